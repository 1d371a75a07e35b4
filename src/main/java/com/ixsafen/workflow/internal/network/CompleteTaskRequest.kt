/*
 * Request body for completing a task, serialized as a data list of upload ids.
 */
package com.ixsafen.workflow.internal.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal class CompleteTaskRequest(
    private val data: List<CompletionMetaData>
) {
    /**
     * Each entry writes its uploadId under the JSON key id.
     */
    @Serializable
    internal class CompletionMetaData(
        @SerialName("id") private val uploadId: String,
    )
}
