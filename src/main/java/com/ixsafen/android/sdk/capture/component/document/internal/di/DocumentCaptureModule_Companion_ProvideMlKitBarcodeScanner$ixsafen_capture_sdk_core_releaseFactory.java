/*
 * Supplies an ML Kit BarcodeScanner from DocumentCaptureModule.Companion. The factory needs no
 * inputs, so create() always returns one shared factory held in a nested holder class.
 */
package com.ixsafen.android.sdk.capture.component.document.internal.di;

import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;

public final class DocumentCaptureModule_Companion_ProvideMlKitBarcodeScanner$ixsafen_capture_sdk_core_releaseFactory implements Factory<BarcodeScanner> {
    public static DocumentCaptureModule_Companion_ProvideMlKitBarcodeScanner$ixsafen_capture_sdk_core_releaseFactory create() {
        return InstanceHolder.INSTANCE;
    }

    public static BarcodeScanner provideMlKitBarcodeScanner$ixsafen_capture_sdk_core_release() {
        return Preconditions.checkNotNullFromProvides(DocumentCaptureModule.Companion.provideMlKitBarcodeScanner$ixsafen_capture_sdk_core_release());
    }

    @Override
    public BarcodeScanner get() {
        return provideMlKitBarcodeScanner$ixsafen_capture_sdk_core_release();
    }

    private static final class InstanceHolder {
        private static final DocumentCaptureModule_Companion_ProvideMlKitBarcodeScanner$ixsafen_capture_sdk_core_releaseFactory INSTANCE = new DocumentCaptureModule_Companion_ProvideMlKitBarcodeScanner$ixsafen_capture_sdk_core_releaseFactory();
    }
}
