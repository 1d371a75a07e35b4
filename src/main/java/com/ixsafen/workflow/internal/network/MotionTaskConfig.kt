/*
 * Serializable settings holder mapping the required JSON boolean record_audio onto audioEnabled.
 */
package com.ixsafen.workflow.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class MotionTaskConfig(
    @SerialName("record_audio") val audioEnabled: Boolean
)
