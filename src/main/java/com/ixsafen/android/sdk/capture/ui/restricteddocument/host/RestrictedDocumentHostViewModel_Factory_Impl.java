/*
 * Implements RestrictedDocumentHostViewModel.Factory by forwarding each create(handle) to
 * RestrictedDocumentHostViewModel_Factory.get, so a SavedStateHandle chosen by the caller reaches
 * the delegate unchanged.
 */
package com.ixsafen.android.sdk.capture.ui.restricteddocument.host;

import androidx.lifecycle.SavedStateHandle;

import com.ixsafen.dagger.internal.InstanceFactory;
import com.ixsafen.javax.inject.Provider;

public final class RestrictedDocumentHostViewModel_Factory_Impl implements RestrictedDocumentHostViewModel.Factory {
  private final RestrictedDocumentHostViewModel_Factory delegateFactory;

  RestrictedDocumentHostViewModel_Factory_Impl(
      RestrictedDocumentHostViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public RestrictedDocumentHostViewModel create(SavedStateHandle handle) {
    return delegateFactory.get(handle);
  }

  public static Provider<RestrictedDocumentHostViewModel.Factory> create(
      RestrictedDocumentHostViewModel_Factory delegateFactory) {
    // The adapter is built once here, and the returned provider gives back that same instance on
    // every get(), so all users of this provider share one adapter and one delegate.
    return InstanceFactory.create(new RestrictedDocumentHostViewModel_Factory_Impl(delegateFactory));
  }
}
