/*
 * Request body that wraps any JSON object under the key data.
 */
package com.ixsafen.workflow.internal.network

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
internal class CompleteTaskRequestCustomBody(private val data: JsonObject)
