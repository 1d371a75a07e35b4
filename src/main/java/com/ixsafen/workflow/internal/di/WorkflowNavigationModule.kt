package com.ixsafen.workflow.internal.di

import com.ixsafen.android.sdk.capture.internal.navigation.Navigator
import com.ixsafen.android.sdk.capture.internal.navigation.IxsafenNavigation
import com.ixsafen.android.sdk.capture.internal.navigation.navigator.NavigationManagerHolder
import com.ixsafen.android.sdk.capture.internal.util.SchedulersProvider
import dagger.Module
import dagger.Provides

@Module
internal object WorkflowNavigationModule {

    /**
     * Scoped to the workflow, so the holder and navigator below come from the same IxsafenNavigation.
     */
    @Provides
    @WorkflowScope
    fun provideIxsafenNavigation(schedulersProvider: SchedulersProvider) = IxsafenNavigation(schedulersProvider)

    /**
     * The holder and navigator are not built here; they are read off the injected
     * IxsafenNavigation.
     */
    @Provides
    fun provideNavigationManagerHolder(ixsafenNavigation: IxsafenNavigation): NavigationManagerHolder =
        ixsafenNavigation.navigationManagerHolder

    @Provides
    fun provideNavigator(ixsafenNavigation: IxsafenNavigation): Navigator = ixsafenNavigation.navigator
}
