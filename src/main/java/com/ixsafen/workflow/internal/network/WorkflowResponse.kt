/*
 * Holds one workflow task decoded from JSON by kotlinx.serialization, mapping the snake_case keys
 * onto Kotlin property names.
 */
package com.ixsafen.workflow.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

/**
 * If the config or input key is absent, decoding fills in an empty JsonObject instead of null.
 */
@Serializable
internal data class WorkflowResponse(
    val id: String?,
    @SerialName("task_def_id") val taskDefId: String?,
    @SerialName("config") val configuration: JsonObject? = JsonObject(emptyMap()),
    @SerialName("input") val taskInput: JsonObject? = JsonObject(emptyMap()),
    @SerialName("precedes_applicant_task") val hasNextTask: Boolean?,
)
