/*
 * Produces a FaceOnDocumentDetector by calling DocumentCaptureModule.Companion's provide method
 * with the context and two Lazy handles, one per candidate provider. Because get() passes the
 * candidate providers only through DoubleCheck.lazy, neither candidate is created unless the
 * module method reads its Lazy. A null from the module method is rejected by
 * checkNotNullFromProvides instead of reaching the caller.
 */
package com.ixsafen.android.sdk.capture.component.document.internal.di;

import android.content.Context;

import com.ixsafen.android.sdk.capture.detector.face.FaceOnDocumentDetector;
import com.ixsafen.dagger.Lazy;
import com.ixsafen.dagger.internal.DoubleCheck;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;
import com.ixsafen.javax.inject.Provider;

public final class DocumentCaptureModule_Companion_ProvideFaceOnDocumentDetector$ixsafen_capture_sdk_core_releaseFactory implements Factory<FaceOnDocumentDetector> {
    private final Provider<Context> contextProvider;

    /**
     * Raw Provider fields leave their element type unchecked here, so a provider of the wrong type
     * would only fail where the module method uses the value.
     */
    private final Provider faceOnDocumentDetectorGoogleProvider;

    private final Provider faceOnDocumentDetectorEmptyProvider;

    public DocumentCaptureModule_Companion_ProvideFaceOnDocumentDetector$ixsafen_capture_sdk_core_releaseFactory(
            Provider<Context> contextProvider,
            Provider faceOnDocumentDetectorGoogleProvider,
            Provider faceOnDocumentDetectorEmptyProvider) {
        this.contextProvider = contextProvider;
        this.faceOnDocumentDetectorGoogleProvider = faceOnDocumentDetectorGoogleProvider;
        this.faceOnDocumentDetectorEmptyProvider = faceOnDocumentDetectorEmptyProvider;
    }

    public static DocumentCaptureModule_Companion_ProvideFaceOnDocumentDetector$ixsafen_capture_sdk_core_releaseFactory create(
            Provider<Context> contextProvider,
            Provider faceOnDocumentDetectorGoogleProvider,
            Provider faceOnDocumentDetectorEmptyProvider) {
        return new DocumentCaptureModule_Companion_ProvideFaceOnDocumentDetector$ixsafen_capture_sdk_core_releaseFactory(contextProvider, faceOnDocumentDetectorGoogleProvider, faceOnDocumentDetectorEmptyProvider);
    }

    /**
     * Static, so the same module call can be made without a factory instance. get() is just this
     * call fed from the stored providers.
     */
    public static FaceOnDocumentDetector provideFaceOnDocumentDetector$ixsafen_capture_sdk_core_release(
            Context context, Lazy faceOnDocumentDetectorGoogle,
            Lazy faceOnDocumentDetectorEmpty) {
        return Preconditions.checkNotNullFromProvides(DocumentCaptureModule.Companion.provideFaceOnDocumentDetector$ixsafen_capture_sdk_core_release(context, faceOnDocumentDetectorGoogle, faceOnDocumentDetectorEmpty));
    }

    @Override
    public FaceOnDocumentDetector get() {
        return provideFaceOnDocumentDetector$ixsafen_capture_sdk_core_release(contextProvider.get(), DoubleCheck.lazy(faceOnDocumentDetectorGoogleProvider), DoubleCheck.lazy(faceOnDocumentDetectorEmptyProvider));
    }
}
