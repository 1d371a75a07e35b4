/*
 * Supplies CameraWrapperImpl instances from an Android Context and the motion-capture video
 * settings, both taken from providers each time get() runs and passed through newInstance() to the
 * constructor.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.camerawrapper;

import android.content.Context;

import com.ixsafen.api.client.data.SdkConfiguration;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.javax.inject.Provider;

public final class CameraWrapperImpl_Factory implements Factory<CameraWrapperImpl> {
  private final Provider<Context> contextProvider;

  /**
   * Settings come from a provider instead of a fixed value, so each wrapper gets the settings that
   * provider returns when get() is called.
   */
  private final Provider<SdkConfiguration.MotionCapture.MotionVideoSettings> motionVideoSettingsProvider;

  public CameraWrapperImpl_Factory(Provider<Context> contextProvider,
      Provider<SdkConfiguration.MotionCapture.MotionVideoSettings> motionVideoSettingsProvider) {
    this.contextProvider = contextProvider;
    this.motionVideoSettingsProvider = motionVideoSettingsProvider;
  }

  public static CameraWrapperImpl_Factory create(Provider<Context> contextProvider,
      Provider<SdkConfiguration.MotionCapture.MotionVideoSettings> motionVideoSettingsProvider) {
    return new CameraWrapperImpl_Factory(contextProvider, motionVideoSettingsProvider);
  }

  public static CameraWrapperImpl newInstance(Context context,
      SdkConfiguration.MotionCapture.MotionVideoSettings motionVideoSettings) {
    return new CameraWrapperImpl(context, motionVideoSettings);
  }

  @Override
  public CameraWrapperImpl get() {
    // The Context is resolved before the settings, matching the constructor's parameter order.
    return newInstance(contextProvider.get(), motionVideoSettingsProvider.get());
  }
}
