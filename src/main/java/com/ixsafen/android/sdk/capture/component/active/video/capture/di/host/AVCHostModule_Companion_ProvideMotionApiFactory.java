/*
 * Creates the remote MotionApi from the shared IxsafenFetcher, leaves construction to the module
 * companion and throws if it returns null.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.di.host;

import com.ixsafen.android.sdk.capture.component.active.video.capture.data.remote.MotionApi;
import com.ixsafen.api.client.IxsafenFetcher;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;
import com.ixsafen.javax.inject.Provider;

public final class AVCHostModule_Companion_ProvideMotionApiFactory implements Factory<MotionApi> {
    private final Provider<IxsafenFetcher> ixsafenFetcherProvider;

    public AVCHostModule_Companion_ProvideMotionApiFactory(Provider<IxsafenFetcher> provider) {
        this.ixsafenFetcherProvider = provider;
    }

    public static AVCHostModule_Companion_ProvideMotionApiFactory create(Provider<IxsafenFetcher> provider) {
        return new AVCHostModule_Companion_ProvideMotionApiFactory(provider);
    }

    public static MotionApi provideMotionApi(IxsafenFetcher ixsafenFetcher) {
        return (MotionApi) Preconditions.checkNotNullFromProvides(AVCHostModule.Companion.provideMotionApi(ixsafenFetcher));
    }

    @Override // com.ixsafen.javax.inject.Provider
    public MotionApi get() {
        // Each get() fetches the fetcher and asks the companion again, keeping no MotionApi of its
        // own, so calling it twice may not yield the same instance.
        return provideMotionApi(this.ixsafenFetcherProvider.get());
    }
}
