/*
 * Provides the MRZDetector for DocumentCaptureViewModule by forwarding a Context and two deferred
 * detector candidates to that module's companion method. The context provider is called on each
 * get(), while the Google and empty candidate providers are only wrapped, so constructing either
 * candidate is left to the module method. Its return value must be non-null, which
 * checkNotNullFromProvides enforces.
 */
package com.ixsafen.android.sdk.capture.component.document.internal.di;

import android.content.Context;

import com.ixsafen.android.sdk.capture.detector.mrz.MRZDetector;
import com.ixsafen.dagger.Lazy;
import com.ixsafen.dagger.internal.DoubleCheck;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;
import com.ixsafen.javax.inject.Provider;

public final class DocumentCaptureViewModule_Companion_ProvideMRZDetector$ixsafen_capture_sdk_core_releaseFactory implements Factory<MRZDetector> {
    private final Provider<Context> contextProvider;

    private final Provider mrzDetectorGoogleProvider;

    private final Provider mrzDetectorEmptyProvider;

    /**
     * Stores the three providers without calling any of them, so building this factory does no
     * work and cannot fail on a missing dependency.
     */
    public DocumentCaptureViewModule_Companion_ProvideMRZDetector$ixsafen_capture_sdk_core_releaseFactory(
            Provider<Context> contextProvider,
            Provider mrzDetectorGoogleProvider,
            Provider mrzDetectorEmptyProvider) {
        this.contextProvider = contextProvider;
        this.mrzDetectorGoogleProvider = mrzDetectorGoogleProvider;
        this.mrzDetectorEmptyProvider = mrzDetectorEmptyProvider;
    }

    public static DocumentCaptureViewModule_Companion_ProvideMRZDetector$ixsafen_capture_sdk_core_releaseFactory create(
            Provider<Context> contextProvider,
            Provider mrzDetectorGoogleProvider,
            Provider mrzDetectorEmptyProvider) {
        return new DocumentCaptureViewModule_Companion_ProvideMRZDetector$ixsafen_capture_sdk_core_releaseFactory(contextProvider, mrzDetectorGoogleProvider, mrzDetectorEmptyProvider);
    }

    public static MRZDetector provideMRZDetector$ixsafen_capture_sdk_core_release(Context context,
                                                                                       Lazy mrzDetectorGoogle, Lazy mrzDetectorEmpty) {
        return Preconditions.checkNotNullFromProvides(DocumentCaptureViewModule.Companion.provideMRZDetector$ixsafen_capture_sdk_core_release(context, mrzDetectorGoogle, mrzDetectorEmpty));
    }

    @Override
    public MRZDetector get() {
        // The arguments go in a fixed order, Google candidate before empty candidate. Because the
        // fields are raw, swapping the constructor's last two arguments would still compile.
        return provideMRZDetector$ixsafen_capture_sdk_core_release(contextProvider.get(), DoubleCheck.lazy(mrzDetectorGoogleProvider), DoubleCheck.lazy(mrzDetectorEmptyProvider));
    }
}
