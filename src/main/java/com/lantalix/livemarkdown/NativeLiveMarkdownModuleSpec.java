/*
 * Declares the React Native module contract for LiveMarkdownModule: a concrete subclass supplies
 * install, and JavaScript reaches the module under the name getName returns.
 */
package com.lantalix.livemarkdown;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/**
 * Generated spec for the LiveMarkdownModule native module; the module class extends it.
 */
public abstract class NativeLiveMarkdownModuleSpec
    extends ReactContextBaseJavaModule
    implements TurboModule {
  public static final String NAME = "LiveMarkdownModule";

  public NativeLiveMarkdownModuleSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Runs synchronously, blocking the JavaScript caller until the boolean is returned; DoNotStrip
   * keeps the method through shrinking.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  @DoNotStrip
  public abstract boolean install();
}
