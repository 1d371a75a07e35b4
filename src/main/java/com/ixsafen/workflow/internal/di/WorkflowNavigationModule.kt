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
     * This is unscoped, so Dagger calls it again for every IxsafenNavigation request.
     */
    @Provides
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
