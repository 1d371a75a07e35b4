/*
 * Declares the RNImageSize module contract; a subclass implements getSize, and JavaScript reaches
 * the module under the name getName returns.
 */
package com.valnovik.rnimagesize;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/**
 * Generated spec for the RNImageSize native module; the module class extends it.
 */
public abstract class NativeImageSizeModuleSpec extends ReactContextBaseJavaModule
    implements TurboModule {
  public static final String NAME = "RNImageSize";

  public NativeImageSizeModuleSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Asynchronous: the implementation reports its result or an error through the promise rather
   * than a return value, and must settle that promise exactly once.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void getSize(final String src, final Promise promise);
}
