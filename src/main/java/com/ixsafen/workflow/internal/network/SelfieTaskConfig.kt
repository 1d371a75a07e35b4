/*
 * Maps the required JSON boolean show_intro onto showIntro during serialization.
 */
package com.ixsafen.workflow.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SelfieTaskConfig(
    @SerialName("show_intro") val showIntro: Boolean
)
