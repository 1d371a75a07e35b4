/*
 * Builds the active-video face detector from two injected inputs: a flag saying whether to use ML
 * Kit, and a factory for the motion face detector. get() resolves both providers on each call and
 * passes the values to the module companion, which makes the choice and must not return null. The
 * static method serves callers that already hold both values.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.di.activeVideoCaptureFragment;

import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.MotionFaceDetectorFactory;
import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.facedetector.FaceDetectorAvc;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;
import com.ixsafen.javax.inject.Provider;

public final class ActiveVideoCaptureFragmentModule_Companion_ProvideFaceDetectorFactory implements Factory<FaceDetectorAvc> {
    private final Provider<Boolean> shouldUseMLKitProvider;
    private final Provider<MotionFaceDetectorFactory> motionFaceDetectorFactoryProvider;

    public ActiveVideoCaptureFragmentModule_Companion_ProvideFaceDetectorFactory(Provider<Boolean> provider, Provider<MotionFaceDetectorFactory> provider2) {
        this.shouldUseMLKitProvider = provider;
        this.motionFaceDetectorFactoryProvider = provider2;
    }

    public static ActiveVideoCaptureFragmentModule_Companion_ProvideFaceDetectorFactory create(Provider<Boolean> provider, Provider<MotionFaceDetectorFactory> provider2) {
        return new ActiveVideoCaptureFragmentModule_Companion_ProvideFaceDetectorFactory(provider, provider2);
    }

    public static FaceDetectorAvc provideFaceDetector(boolean shouldUseMLKit, MotionFaceDetectorFactory motionFaceDetectorFactory) {
        return (FaceDetectorAvc) Preconditions.checkNotNullFromProvides(ActiveVideoCaptureFragmentModule.Companion.provideFaceDetector(shouldUseMLKit, motionFaceDetectorFactory));
    }

    @Override // com.ixsafen.javax.inject.Provider
    public FaceDetectorAvc get() {
        // The flag provider yields a boxed Boolean, so booleanValue() throws if that provider
        // returns null; both values are fetched on every call, whatever the flag's value.
        return provideFaceDetector(this.shouldUseMLKitProvider.get().booleanValue(), this.motionFaceDetectorFactoryProvider.get());
    }
}
