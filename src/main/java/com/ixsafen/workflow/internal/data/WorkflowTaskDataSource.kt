/*
 * Keeps the current workflow task observable.
 */
package com.ixsafen.workflow.internal.data

import com.ixsafen.workflow.internal.ui.model.FlowTask
import io.reactivex.rxjava3.subjects.BehaviorSubject

internal class WorkflowTaskDataSource {
    /**
     * Starts at NoRunningTask, and each new subscriber first receives the latest value.
     */
    val flowTask = BehaviorSubject.createDefault<FlowTask>(FlowTask.NoRunningTask)
}
