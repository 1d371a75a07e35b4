/*
 * Declares the AppLogs module contract that JavaScript calls under the name getName returns; a
 * subclass implements configure plus the two methods that add and remove a filter condition
 * string.
 */
package com.zenvevo;

import com.facebook.proguard.annotations.DoNotStrip;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

/**
 * Generated spec for the AppLogs native module; the module class extends it.
 */
public abstract class NativeAppLogsSpec extends ReactContextBaseJavaModule
    implements TurboModule {
  public static final String NAME = "AppLogs";

  public NativeAppLogsSpec(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public String getName() {
    return NAME;
  }

  /**
   * Each method here returns void and is called asynchronously from JavaScript, so callers get no
   * result back.
   */
  @ReactMethod
  @DoNotStrip
  public abstract void addFilterCondition(final String condition);

  @ReactMethod
  @DoNotStrip
  public abstract void configure(final ReadableMap config);

  @ReactMethod
  @DoNotStrip
  public abstract void removeFilterCondition(final String condition);
}
