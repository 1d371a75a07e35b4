/*
 * Supplies DFMClassCheckUseCase objects that need no dependencies; get() and newInstance() each
 * build a new use case on every call.
 */
package com.ixsafen.android.sdk.capture.internal.usecase;

import com.ixsafen.dagger.internal.Factory;

public final class DFMClassCheckUseCase_Factory implements Factory<DFMClassCheckUseCase> {
  @Override
  public DFMClassCheckUseCase get() {
    return newInstance();
  }

  public static DFMClassCheckUseCase_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static DFMClassCheckUseCase newInstance() {
    return new DFMClassCheckUseCase();
  }

  /**
   * This holder class is loaded only on the first create(), so the single shared factory is built
   * lazily and once.
   */
  private static final class InstanceHolder {
    private static final DFMClassCheckUseCase_Factory INSTANCE = new DFMClassCheckUseCase_Factory();
  }
}
