/*
 * Builds IxsafenCameraControllerImpl objects by holding one Provider per constructor dependency
 * and resolving all six only when get() is called. The constructor or the static create() only
 * stores the providers; get() pulls a value from each and hands them to the static newInstance(),
 * which calls the controller constructor. Because nothing is resolved early, the camera, recorder,
 * face detector, view-finder helper, persistent-surface check and schedulers a controller receives
 * are whatever each provider yields at that moment.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera;

import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.camerawrapper.CameraWrapper;
import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.facedetector.FaceDetectorAvc;
import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.recorder.RecorderWrapper;
import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.recorder.persistentsurface.IsPersistentSurfaceSupportedUseCase;
import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.view.preview.CameraViewFinderHelper;
import com.ixsafen.android.sdk.capture.internal.util.SchedulersProvider;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.javax.inject.Provider;

/**
 * Produces a new IxsafenCameraControllerImpl on every get() and keeps none of them, so any sharing
 * of controllers has to come from how this factory is wired in.
 */
public final class IxsafenCameraControllerImpl_Factory implements Factory<IxsafenCameraControllerImpl> {
  /**
   * Providers are held instead of their values, so whether each dependency is fresh or shared per
   * controller is decided by whatever bound that provider, not by this class.
   */
  private final Provider<CameraWrapper> cameraWrapperProvider;

  private final Provider<RecorderWrapper> recorderWrapperProvider;

  private final Provider<IsPersistentSurfaceSupportedUseCase> isPersistentSurfaceSupportedUseCaseProvider;

  private final Provider<FaceDetectorAvc> faceDetectorProvider;

  private final Provider<CameraViewFinderHelper> cameraViewFinderHelperProvider;

  private final Provider<SchedulersProvider> schedulersProvider;

  public IxsafenCameraControllerImpl_Factory(Provider<CameraWrapper> cameraWrapperProvider,
      Provider<RecorderWrapper> recorderWrapperProvider,
      Provider<IsPersistentSurfaceSupportedUseCase> isPersistentSurfaceSupportedUseCaseProvider,
      Provider<FaceDetectorAvc> faceDetectorProvider,
      Provider<CameraViewFinderHelper> cameraViewFinderHelperProvider,
      Provider<SchedulersProvider> schedulersProvider) {
    this.cameraWrapperProvider = cameraWrapperProvider;
    this.recorderWrapperProvider = recorderWrapperProvider;
    this.isPersistentSurfaceSupportedUseCaseProvider = isPersistentSurfaceSupportedUseCaseProvider;
    this.faceDetectorProvider = faceDetectorProvider;
    this.cameraViewFinderHelperProvider = cameraViewFinderHelperProvider;
    this.schedulersProvider = schedulersProvider;
  }

  /**
   * Static counterpart of the constructor; it adds no caching, so two calls give two independent
   * factories.
   */
  public static IxsafenCameraControllerImpl_Factory create(
      Provider<CameraWrapper> cameraWrapperProvider,
      Provider<RecorderWrapper> recorderWrapperProvider,
      Provider<IsPersistentSurfaceSupportedUseCase> isPersistentSurfaceSupportedUseCaseProvider,
      Provider<FaceDetectorAvc> faceDetectorProvider,
      Provider<CameraViewFinderHelper> cameraViewFinderHelperProvider,
      Provider<SchedulersProvider> schedulersProvider) {
    return new IxsafenCameraControllerImpl_Factory(cameraWrapperProvider, recorderWrapperProvider, isPersistentSurfaceSupportedUseCaseProvider, faceDetectorProvider, cameraViewFinderHelperProvider, schedulersProvider);
  }

  /**
   * Lets code that already holds the six dependencies build a controller without providers; the
   * parameter order mirrors the controller constructor, so reordering either side must be done on
   * both.
   */
  public static IxsafenCameraControllerImpl newInstance(CameraWrapper cameraWrapper,
      RecorderWrapper recorderWrapper,
      IsPersistentSurfaceSupportedUseCase isPersistentSurfaceSupportedUseCase,
      FaceDetectorAvc faceDetector, CameraViewFinderHelper cameraViewFinderHelper,
      SchedulersProvider schedulersProvider) {
    return new IxsafenCameraControllerImpl(cameraWrapper, recorderWrapper, isPersistentSurfaceSupportedUseCase, faceDetector, cameraViewFinderHelper, schedulersProvider);
  }

  @Override
  public IxsafenCameraControllerImpl get() {
    // Java evaluates these arguments left to right, so the providers are queried in declaration
    // order; if one throws, the later ones are not called and no controller is built.
    return newInstance(cameraWrapperProvider.get(), recorderWrapperProvider.get(), isPersistentSurfaceSupportedUseCaseProvider.get(), faceDetectorProvider.get(), cameraViewFinderHelperProvider.get(), schedulersProvider.get());
  }
}
