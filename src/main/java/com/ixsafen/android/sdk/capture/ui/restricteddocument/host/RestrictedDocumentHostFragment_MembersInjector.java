/*
 * Assigns a RestrictedDocumentHostViewModel.Factory to the factory field of a
 * RestrictedDocumentHostFragment. injectMembers resolves the provider once per call and stores the
 * result, so the fragment holds a concrete factory rather than a provider.
 */
package com.ixsafen.android.sdk.capture.ui.restricteddocument.host;

import com.ixsafen.dagger.MembersInjector;
import com.ixsafen.javax.inject.Provider;

public final class RestrictedDocumentHostFragment_MembersInjector implements MembersInjector<RestrictedDocumentHostFragment> {
  private final Provider<RestrictedDocumentHostViewModel.Factory> factoryProvider;

  public RestrictedDocumentHostFragment_MembersInjector(
      Provider<RestrictedDocumentHostViewModel.Factory> factoryProvider) {
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<RestrictedDocumentHostFragment> create(
      Provider<RestrictedDocumentHostViewModel.Factory> factoryProvider) {
    return new RestrictedDocumentHostFragment_MembersInjector(factoryProvider);
  }

  @Override
  public void injectMembers(RestrictedDocumentHostFragment instance) {
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectFactory(RestrictedDocumentHostFragment instance,
      RestrictedDocumentHostViewModel.Factory factory) {
    // A direct field write, so the field cannot be private. It stays unset until injectMembers or
    // this method has run.
    instance.factory = factory;
  }
}
