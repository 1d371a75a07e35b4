/*
 * Builds AvcTimer instances, each given the SchedulersProvider that the injected Provider returns
 * at the time of the call.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.util;

import com.ixsafen.android.sdk.capture.internal.util.SchedulersProvider;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.javax.inject.Provider;

public final class AvcTimer_Factory implements Factory<AvcTimer> {
    private final Provider<SchedulersProvider> schedulersProvider;

    public AvcTimer_Factory(Provider<SchedulersProvider> schedulersProvider) {
        this.schedulersProvider = schedulersProvider;
    }

    public static AvcTimer_Factory create(
            Provider<SchedulersProvider> schedulersProvider) {
        return new AvcTimer_Factory(schedulersProvider);
    }

    public static AvcTimer newInstance(SchedulersProvider schedulersProvider) {
        return new AvcTimer(schedulersProvider);
    }

    @Override
    public AvcTimer get() {
        return newInstance(schedulersProvider.get());
    }
}
