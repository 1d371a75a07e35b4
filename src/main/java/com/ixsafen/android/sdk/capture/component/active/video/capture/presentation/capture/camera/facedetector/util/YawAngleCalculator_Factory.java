/*
 * Hands out a fresh YawAngleCalculator per get(); the factory needs no dependencies, so create()
 * returns one lazily built shared instance.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.facedetector.util;

import com.ixsafen.dagger.internal.Factory;

public final class YawAngleCalculator_Factory implements Factory<YawAngleCalculator> {
  @Override
  public YawAngleCalculator get() {
    return newInstance();
  }

  public static YawAngleCalculator_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static YawAngleCalculator newInstance() {
    // No caching here: two get() calls yield two separate calculators.
    return new YawAngleCalculator();
  }

  private static final class InstanceHolder {
    private static final YawAngleCalculator_Factory INSTANCE = new YawAngleCalculator_Factory();
  }
}
