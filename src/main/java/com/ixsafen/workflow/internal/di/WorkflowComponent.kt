/*
 * Dagger component for the workflow screens, which depends on the SDK's component and injects the
 * workflow and loading fragments. The companion object caches one instance: get builds it on the
 * first call and returns the cached graph after that. Once destroy clears it, the next get builds
 * a fresh graph.
 */
package com.ixsafen.workflow.internal.di

import android.content.Context
import com.ixsafen.android.sdk.capture.common.SdkController
import com.ixsafen.android.sdk.capture.common.di.SdkComponent
import com.ixsafen.workflow.internal.ui.WorkflowFragment
import com.ixsafen.workflow.internal.ui.WorkflowLoadingFragment
import dagger.Component

@WorkflowScope
@Component(
    dependencies = [(SdkComponent::class)],
    modules = [(WorkflowModule::class), (WorkflowNavigationModule::class)]
)
internal interface WorkflowComponent {

    fun inject(workflowFragment: WorkflowFragment)

    fun inject(workflowLoadingFragment: WorkflowLoadingFragment)

    companion object {
        private var component: WorkflowComponent? = null

        fun get(context: Context): WorkflowComponent {
            if (component == null) {
                // The context is only used to fetch the SDK component, so later calls with a
                // different context reuse the graph built from the first one.
                component = DaggerWorkflowComponent.factory().create(
                    SdkController.instance.getSdkComponent(context)
                )
            }
            return component!!
        }

        fun destroy() {
            component = null
        }
    }

    @Component.Factory
    interface Factory {
        fun create(
            sdKComponent: SdkComponent
        ): WorkflowComponent
    }
}
