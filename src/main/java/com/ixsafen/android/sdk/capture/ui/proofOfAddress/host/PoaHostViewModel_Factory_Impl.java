/*
 * Adapts PoaHostViewModel_Factory to the PoaHostViewModel.Factory interface, so a caller passes a
 * SavedStateHandle at creation time and it reaches delegateFactory.get unchanged. create() wraps
 * one adapter in a provider that returns that same adapter on every get().
 */
package com.ixsafen.android.sdk.capture.ui.proofOfAddress.host;

import androidx.lifecycle.SavedStateHandle;

import com.ixsafen.dagger.internal.InstanceFactory;
import com.ixsafen.javax.inject.Provider;

public final class PoaHostViewModel_Factory_Impl implements PoaHostViewModel.Factory {
  private final PoaHostViewModel_Factory delegateFactory;

  PoaHostViewModel_Factory_Impl(PoaHostViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public PoaHostViewModel create(SavedStateHandle handle) {
    return delegateFactory.get(handle);
  }

  public static Provider<PoaHostViewModel.Factory> create(PoaHostViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new PoaHostViewModel_Factory_Impl(delegateFactory));
  }
}
