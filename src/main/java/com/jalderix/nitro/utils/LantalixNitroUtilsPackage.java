/*
 * Runs LantalixNitroUtilsOnLoad.initializeNative once when the class loads; registers no React
 * modules, since getModule returns null for any name and the info map is empty.
 */
package com.jalderix.nitro.utils;

import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import java.util.HashMap;

public class LantalixNitroUtilsPackage extends TurboReactPackage {
  static {
    LantalixNitroUtilsOnLoad.initializeNative();
  }

  @Override
  public NativeModule getModule(String name, ReactApplicationContext reactContext) {
    return null;
  }

  @Override
  public ReactModuleInfoProvider getReactModuleInfoProvider() {
    return () -> new HashMap<>();
  }
}
