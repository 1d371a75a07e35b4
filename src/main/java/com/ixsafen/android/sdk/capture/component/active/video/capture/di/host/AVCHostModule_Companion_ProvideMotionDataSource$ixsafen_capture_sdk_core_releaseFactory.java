/*
 * Obtains the MotionDataSource for active video capture from a token provider, a demo data source
 * and a remote data source. The module companion receives all three values and decides; this
 * factory only resolves the providers and checks that the answer is not null. The static method
 * lets callers pass the three values directly.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.di.host;

import com.ixsafen.android.sdk.capture.component.active.video.capture.data.demo.MotionDemoDataSource;
import com.ixsafen.android.sdk.capture.component.active.video.capture.data.remote.MotionRemoteDataSource;
import com.ixsafen.android.sdk.capture.component.active.video.capture.data.repository.MotionDataSource;
import com.ixsafen.android.sdk.capture.internal.token.IxsafenTokenProvider;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;
import com.ixsafen.javax.inject.Provider;

public final class AVCHostModule_Companion_ProvideMotionDataSource$ixsafen_capture_sdk_core_releaseFactory implements Factory<MotionDataSource> {
    /**
     * All three are held as providers, not values, so nothing is resolved until get() runs.
     */
    private final Provider<IxsafenTokenProvider> ixsafenTokenProvider;
    private final Provider<MotionDemoDataSource> motionDemoDataSourceProvider;
    private final Provider<MotionRemoteDataSource> motionRemoteDataSourceProvider;

    public AVCHostModule_Companion_ProvideMotionDataSource$ixsafen_capture_sdk_core_releaseFactory(Provider<IxsafenTokenProvider> provider, Provider<MotionDemoDataSource> provider2, Provider<MotionRemoteDataSource> provider3) {
        this.ixsafenTokenProvider = provider;
        this.motionDemoDataSourceProvider = provider2;
        this.motionRemoteDataSourceProvider = provider3;
    }

    public static AVCHostModule_Companion_ProvideMotionDataSource$ixsafen_capture_sdk_core_releaseFactory create(Provider<IxsafenTokenProvider> provider, Provider<MotionDemoDataSource> provider2, Provider<MotionRemoteDataSource> provider3) {
        return new AVCHostModule_Companion_ProvideMotionDataSource$ixsafen_capture_sdk_core_releaseFactory(provider, provider2, provider3);
    }

    public static MotionDataSource provideMotionDataSource$ixsafen_capture_sdk_core_release(IxsafenTokenProvider ixsafenTokenProvider, MotionDemoDataSource motionDemoDataSource, MotionRemoteDataSource motionRemoteDataSource) {
        return (MotionDataSource) Preconditions.checkNotNullFromProvides(AVCHostModule.Companion.provideMotionDataSource$ixsafen_capture_sdk_core_release(ixsafenTokenProvider, motionDemoDataSource, motionRemoteDataSource));
    }

    @Override // com.ixsafen.javax.inject.Provider
    public MotionDataSource get() {
        // Both the demo and the remote source are obtained on every call before the companion
        // picks, so building either one must succeed even when the other is returned; the token
        // provider's value is handed over as well.
        return provideMotionDataSource$ixsafen_capture_sdk_core_release(this.ixsafenTokenProvider.get(), this.motionDemoDataSourceProvider.get(), this.motionRemoteDataSourceProvider.get());
    }
}
