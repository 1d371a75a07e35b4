/*
 * Sets the viewModelProvider field on a RestrictedDocumentSelectionFragment. The provider itself
 * is stored, not a view model, so the fragment decides when and how often to call get(). The
 * host-fragment injector in this document instead resolves its factory at injection time.
 */
package com.ixsafen.android.sdk.capture.ui.restricteddocument;

import com.ixsafen.dagger.MembersInjector;
import com.ixsafen.javax.inject.Provider;

public final class RestrictedDocumentSelectionFragment_MembersInjector implements MembersInjector<RestrictedDocumentSelectionFragment> {
  private final Provider<RestrictedDocumentSelectionViewModel> viewModelProvider;

  public RestrictedDocumentSelectionFragment_MembersInjector(
      Provider<RestrictedDocumentSelectionViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<RestrictedDocumentSelectionFragment> create(
      Provider<RestrictedDocumentSelectionViewModel> viewModelProvider) {
    return new RestrictedDocumentSelectionFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(RestrictedDocumentSelectionFragment instance) {
    injectViewModelProvider(instance, viewModelProvider);
  }

  public static void injectViewModelProvider(RestrictedDocumentSelectionFragment instance,
      Provider<RestrictedDocumentSelectionViewModel> viewModelProvider) {
    // A direct field write, so the field cannot be private. It stays unset until injectMembers or
    // this method runs.
    instance.viewModelProvider = viewModelProvider;
  }
}
