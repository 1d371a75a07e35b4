/*
 * Supplies the BarcodeDetector returned by DocumentCaptureModule.Companion's provide method, which
 * receives a Context and two deferred candidate detectors. get() fetches the context eagerly but
 * wraps the two candidate providers in Lazy objects, so this class never builds either candidate
 * itself; only the module method can, by reading a Lazy. The module's result passes through
 * checkNotNullFromProvides before it is returned.
 */
package com.ixsafen.android.sdk.capture.component.document.internal.di;

import android.content.Context;

import com.ixsafen.android.sdk.capture.detector.barcode.BarcodeDetector;
import com.ixsafen.dagger.Lazy;
import com.ixsafen.dagger.internal.DoubleCheck;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;
import com.ixsafen.javax.inject.Provider;

public final class DocumentCaptureModule_Companion_ProvideBarcodeDetector$ixsafen_capture_sdk_core_releaseFactory implements Factory<BarcodeDetector> {
    private final Provider<Context> contextProvider;

    /**
     * Declared without a type argument, so nothing here checks what these two providers return.
     * The module method's Lazy parameters are raw as well.
     */
    private final Provider barcodeDetectorGoogleProvider;

    private final Provider barcodeDetectorEmptyProvider;

    public DocumentCaptureModule_Companion_ProvideBarcodeDetector$ixsafen_capture_sdk_core_releaseFactory(
            Provider<Context> contextProvider,
            Provider barcodeDetectorGoogleProvider,
            Provider barcodeDetectorEmptyProvider) {
        this.contextProvider = contextProvider;
        this.barcodeDetectorGoogleProvider = barcodeDetectorGoogleProvider;
        this.barcodeDetectorEmptyProvider = barcodeDetectorEmptyProvider;
    }

    public static DocumentCaptureModule_Companion_ProvideBarcodeDetector$ixsafen_capture_sdk_core_releaseFactory create(
            Provider<Context> contextProvider,
            Provider barcodeDetectorGoogleProvider,
            Provider barcodeDetectorEmptyProvider) {
        return new DocumentCaptureModule_Companion_ProvideBarcodeDetector$ixsafen_capture_sdk_core_releaseFactory(contextProvider, barcodeDetectorGoogleProvider, barcodeDetectorEmptyProvider);
    }

    public static BarcodeDetector provideBarcodeDetector$ixsafen_capture_sdk_core_release(Context context,
                                                                                               Lazy barcodeDetectorGoogle, Lazy barcodeDetectorEmpty) {
        return Preconditions.checkNotNullFromProvides(DocumentCaptureModule.Companion.provideBarcodeDetector$ixsafen_capture_sdk_core_release(context, barcodeDetectorGoogle, barcodeDetectorEmpty));
    }

    @Override
    public BarcodeDetector get() {
        // New Lazy wrappers are made on every get(), so whatever a Lazy caches applies only to
        // that one module call, not across calls.
        return provideBarcodeDetector$ixsafen_capture_sdk_core_release(contextProvider.get(), DoubleCheck.lazy(barcodeDetectorGoogleProvider), DoubleCheck.lazy(barcodeDetectorEmptyProvider));
    }
}
