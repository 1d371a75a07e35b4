/*
 * Nested serializable config: the JSON text object decodes into TextConfig.
 */
package com.ixsafen.workflow.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class RetryTaskConfig(
    @SerialName("text")
    val textConfig: TextConfig
) {
    /**
     * Every key is required because none has a default, so a missing headline, description or
     * button_title fails decoding.
     */
    @Serializable
    class TextConfig(
        @SerialName("headline") val heading: String,
        @SerialName("description") val description: String,
        @SerialName("button_title") val buttonTitle: String
    )
}
