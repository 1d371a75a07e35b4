package com.ixsafen.android.sdk.capture.internal.camera.factory;

import android.content.Context;

import com.ixsafen.android.sdk.capture.internal.camera.camerax.CameraX;
import com.ixsafen.android.sdk.capture.internal.config.IxsafenRemoteConfig;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.javax.inject.Provider;

/**
 * Builds a new IxsafenCameraFactory on each get() and resolves all three providers every time.
 * Nothing is cached here, so any single-instance behaviour must come from a wrapping provider.
 */
public final class IxsafenCameraFactory_Factory implements Factory<IxsafenCameraFactory> {
  private final Provider<Context> applicationContextProvider;

  private final Provider<IxsafenRemoteConfig> remoteConfigProvider;

  private final Provider<CameraX.Factory> cameraxFactoryProvider;

  public IxsafenCameraFactory_Factory(Provider<Context> applicationContextProvider,
      Provider<IxsafenRemoteConfig> remoteConfigProvider,
      Provider<CameraX.Factory> cameraxFactoryProvider) {
    this.applicationContextProvider = applicationContextProvider;
    this.remoteConfigProvider = remoteConfigProvider;
    this.cameraxFactoryProvider = cameraxFactoryProvider;
  }

  @Override
  public IxsafenCameraFactory get() {
    return newInstance(applicationContextProvider.get(), remoteConfigProvider.get(), cameraxFactoryProvider.get());
  }

  public static IxsafenCameraFactory_Factory create(Provider<Context> applicationContextProvider,
      Provider<IxsafenRemoteConfig> remoteConfigProvider,
      Provider<CameraX.Factory> cameraxFactoryProvider) {
    return new IxsafenCameraFactory_Factory(applicationContextProvider, remoteConfigProvider, cameraxFactoryProvider);
  }

  public static IxsafenCameraFactory newInstance(Context applicationContext,
      IxsafenRemoteConfig remoteConfig, CameraX.Factory cameraxFactory) {
    // Static so callers that already hold the three values need no providers. The argument order
    // must match the IxsafenCameraFactory constructor.
    return new IxsafenCameraFactory(applicationContext, remoteConfig, cameraxFactory);
  }
}
