/*
 * Assembles the use case that reports whether the face detection module is available, from a Play
 * services ModuleInstallClient and an ML Kit FaceDetector. The factory keeps only the two
 * providers. Each get() pulls one client and one detector and hands them to the module companion,
 * whose result must be non-null. The static method serves callers that already hold both objects.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.di.host;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.google.mlkit.vision.face.FaceDetector;
import com.ixsafen.android.sdk.capture.component.active.video.capture.domain.usecase.GetFaceDetectionModuleAvailabilityUseCase;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;
import com.ixsafen.javax.inject.Provider;

public final class AVCHostModule_Companion_ProvideFaceDetectionModuleAvailabilityUseCaseFactory implements Factory<GetFaceDetectionModuleAvailabilityUseCase> {
    private final Provider<ModuleInstallClient> installClientProvider;
    private final Provider<FaceDetector> faceDetectionModelProvider;

    public AVCHostModule_Companion_ProvideFaceDetectionModuleAvailabilityUseCaseFactory(Provider<ModuleInstallClient> provider, Provider<FaceDetector> provider2) {
        this.installClientProvider = provider;
        this.faceDetectionModelProvider = provider2;
    }

    public static AVCHostModule_Companion_ProvideFaceDetectionModuleAvailabilityUseCaseFactory create(Provider<ModuleInstallClient> provider, Provider<FaceDetector> provider2) {
        return new AVCHostModule_Companion_ProvideFaceDetectionModuleAvailabilityUseCaseFactory(provider, provider2);
    }

    /**
     * The cast narrows the result of the not-null check back to the use case type; a null from the
     * companion fails here rather than later in the capture flow.
     */
    public static GetFaceDetectionModuleAvailabilityUseCase provideFaceDetectionModuleAvailabilityUseCase(ModuleInstallClient moduleInstallClient, FaceDetector faceDetector) {
        return (GetFaceDetectionModuleAvailabilityUseCase) Preconditions.checkNotNullFromProvides(AVCHostModule.Companion.provideFaceDetectionModuleAvailabilityUseCase(moduleInstallClient, faceDetector));
    }

    @Override // com.ixsafen.javax.inject.Provider
    public GetFaceDetectionModuleAvailabilityUseCase get() {
        return provideFaceDetectionModuleAvailabilityUseCase(this.installClientProvider.get(), this.faceDetectionModelProvider.get());
    }
}
