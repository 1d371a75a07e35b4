/*
 * Creates a new CoordinatesTransformer on each get() through its no-argument constructor, while
 * create() hands back one shared factory.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.facedetector.util;

import com.ixsafen.dagger.internal.Factory;

public final class CoordinatesTransformer_Factory implements Factory<CoordinatesTransformer> {
  @Override
  public CoordinatesTransformer get() {
    return newInstance();
  }

  public static CoordinatesTransformer_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static CoordinatesTransformer newInstance() {
    return new CoordinatesTransformer();
  }

  /**
   * The holder is only initialised when create() first reads INSTANCE, and JVM class
   * initialisation makes that creation happen once across threads.
   */
  private static final class InstanceHolder {
    private static final CoordinatesTransformer_Factory INSTANCE = new CoordinatesTransformer_Factory();
  }
}
