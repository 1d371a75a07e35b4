/*
 * Fills the dependency fields of an ActiveVideoCaptureFragment from ten providers held by this
 * injector. The constructor and create() only store the providers. Nothing is fetched until
 * injectMembers is called with a fragment; it then reads each provider once and hands the value to
 * the matching static inject method. Those static methods assign the fragment's fields directly,
 * so they can also be called on their own to set a single dependency.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.view;

import com.ixsafen.android.sdk.capture.common.result.HapticFeedback;
import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.IxsafenCameraController;
import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.util.SurfaceSizeProvider;
import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.util.AvcTimer;
import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.viewmodel.ActiveVideoCaptureViewModelImpl;
import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.viewmodel.headturn.HeadTurnGuidanceViewModel;
import com.ixsafen.android.sdk.capture.internal.analytics.inhouse.IxsafenAnalytics;
import com.ixsafen.android.sdk.capture.internal.service.AnnouncementService;
import com.ixsafen.android.sdk.capture.internal.util.SchedulersProvider;
import com.ixsafen.dagger.MembersInjector;
import com.ixsafen.javax.inject.Provider;

public final class ActiveVideoCaptureFragment_MembersInjector implements MembersInjector<ActiveVideoCaptureFragment> {
    private final Provider<SurfaceSizeProvider> surfaceSizeProvider;
    private final Provider<IxsafenCameraController> cameraControllerProvider;
    private final Provider<HeadTurnGuidanceViewModel> headTurnGuidanceViewModelProvider;
    private final Provider<SchedulersProvider> schedulersProvider;
    private final Provider<IxsafenAnalytics> analyticsProvider;
    private final Provider<HapticFeedback> hapticFeedbackProvider;
    /**
     * Both timer providers share the type Provider<AvcTimer>, so only argument position tells them
     * apart. Swapping them in the constructor or in create() would still compile but would put
     * each timer in the other's field.
     */
    private final Provider<AvcTimer> delayStartRecordingTimerProvider;
    private final Provider<AvcTimer> delayTimerProvider;
    private final Provider<AnnouncementService> announcementServiceProvider;
    /**
     * Supplies the assisted factory for the fragment's view model; this injector sets no view
     * model instance itself.
     */
    private final Provider<ActiveVideoCaptureViewModelImpl.Factory> viewModelFactoryProvider;

    /**
     * Argument order must match the field list one for one. The providers are stored without being
     * called, so building the injector never constructs any dependency.
     */
    public ActiveVideoCaptureFragment_MembersInjector(
            Provider<SurfaceSizeProvider> surfaceSizeProvider,
            Provider<IxsafenCameraController> cameraControllerProvider,
            Provider<HeadTurnGuidanceViewModel> headTurnGuidanceViewModelProvider,
            Provider<SchedulersProvider> schedulersProvider,
            Provider<IxsafenAnalytics> analyticsProvider,
            Provider<HapticFeedback> hapticFeedbackProvider,
            Provider<AvcTimer> delayStartRecordingTimerProvider,
            Provider<AvcTimer> delayTimerProvider,
            Provider<AnnouncementService> announcementServiceProvider,
            Provider<ActiveVideoCaptureViewModelImpl.Factory> viewModelFactoryProvider) {
        this.surfaceSizeProvider = surfaceSizeProvider;
        this.cameraControllerProvider = cameraControllerProvider;
        this.headTurnGuidanceViewModelProvider = headTurnGuidanceViewModelProvider;
        this.schedulersProvider = schedulersProvider;
        this.analyticsProvider = analyticsProvider;
        this.hapticFeedbackProvider = hapticFeedbackProvider;
        this.delayStartRecordingTimerProvider = delayStartRecordingTimerProvider;
        this.delayTimerProvider = delayTimerProvider;
        this.announcementServiceProvider = announcementServiceProvider;
        this.viewModelFactoryProvider = viewModelFactoryProvider;
    }

    /**
     * Returns the injector typed as the MembersInjector interface, passing its arguments through
     * in the same order as the constructor.
     */
    public static MembersInjector<ActiveVideoCaptureFragment> create(
            Provider<SurfaceSizeProvider> surfaceSizeProvider,
            Provider<IxsafenCameraController> cameraControllerProvider,
            Provider<HeadTurnGuidanceViewModel> headTurnGuidanceViewModelProvider,
            Provider<SchedulersProvider> schedulersProvider,
            Provider<IxsafenAnalytics> analyticsProvider,
            Provider<HapticFeedback> hapticFeedbackProvider,
            Provider<AvcTimer> delayStartRecordingTimerProvider,
            Provider<AvcTimer> delayTimerProvider,
            Provider<AnnouncementService> announcementServiceProvider,
            Provider<ActiveVideoCaptureViewModelImpl.Factory> viewModelFactoryProvider) {
        return new ActiveVideoCaptureFragment_MembersInjector(surfaceSizeProvider, cameraControllerProvider, headTurnGuidanceViewModelProvider, schedulersProvider, analyticsProvider, hapticFeedbackProvider, delayStartRecordingTimerProvider, delayTimerProvider, announcementServiceProvider, viewModelFactoryProvider);
    }

    /**
     * Writes straight into the fragment's field, so that field has to be visible from this
     * package. ActiveVideoCaptureFragment sits in the same package, so package-private access is
     * enough.
     */
    public static void injectAnalytics(ActiveVideoCaptureFragment instance, IxsafenAnalytics analytics) {
        instance.analytics = analytics;
    }

    public static void injectAnnouncementService(ActiveVideoCaptureFragment instance,
                                                 AnnouncementService announcementService) {
        instance.announcementService = announcementService;
    }

    public static void injectCameraController(ActiveVideoCaptureFragment instance,
                                              IxsafenCameraController cameraController) {
        instance.cameraController = cameraController;
    }

    /**
     * Sets delayStartRecordingTimer only. delayTimer is set separately by injectDelayTimer, and
     * the two may be different AvcTimer objects depending on what their providers return.
     */
    public static void injectDelayStartRecordingTimer(ActiveVideoCaptureFragment instance,
                                                      AvcTimer delayStartRecordingTimer) {
        instance.delayStartRecordingTimer = delayStartRecordingTimer;
    }

    public static void injectDelayTimer(ActiveVideoCaptureFragment instance, AvcTimer delayTimer) {
        instance.delayTimer = delayTimer;
    }

    public static void injectHapticFeedback(ActiveVideoCaptureFragment instance,
                                            HapticFeedback hapticFeedback) {
        instance.hapticFeedback = hapticFeedback;
    }

    public static void injectHeadTurnGuidanceViewModel(ActiveVideoCaptureFragment instance,
                                                       HeadTurnGuidanceViewModel headTurnGuidanceViewModel) {
        instance.headTurnGuidanceViewModel = headTurnGuidanceViewModel;
    }

    public static void injectSchedulersProvider(ActiveVideoCaptureFragment instance,
                                                SchedulersProvider schedulersProvider) {
        instance.schedulersProvider = schedulersProvider;
    }

    public static void injectSurfaceSizeProvider(ActiveVideoCaptureFragment instance,
                                                 SurfaceSizeProvider surfaceSizeProvider) {
        instance.surfaceSizeProvider = surfaceSizeProvider;
    }

    public static void injectViewModelFactory(ActiveVideoCaptureFragment instance,
                                              ActiveVideoCaptureViewModelImpl.Factory viewModelFactory) {
        instance.viewModelFactory = viewModelFactory;
    }

    @Override
    public void injectMembers(ActiveVideoCaptureFragment instance) {
        injectSurfaceSizeProvider(instance, surfaceSizeProvider.get());
        injectCameraController(instance, cameraControllerProvider.get());
        injectHeadTurnGuidanceViewModel(instance, headTurnGuidanceViewModelProvider.get());
        injectSchedulersProvider(instance, schedulersProvider.get());
        injectAnalytics(instance, analyticsProvider.get());
        injectHapticFeedback(instance, hapticFeedbackProvider.get());
        // If AvcTimer_Factory stands behind both providers, these two calls yield two separate
        // timers, because that factory builds a new AvcTimer on each get().
        injectDelayStartRecordingTimer(instance, delayStartRecordingTimerProvider.get());
        injectDelayTimer(instance, delayTimerProvider.get());
        injectAnnouncementService(instance, announcementServiceProvider.get());
        injectViewModelFactory(instance, viewModelFactoryProvider.get());
    }
}
