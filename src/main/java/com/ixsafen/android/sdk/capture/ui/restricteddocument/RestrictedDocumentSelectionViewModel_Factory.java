/*
 * Builds a RestrictedDocumentSelectionViewModel from a SupportedDocumentsRepository. get()
 * resolves the repository provider on each call and passes the result to newInstance, which runs
 * the constructor. create() only wraps the provider and resolves nothing. Nothing is cached, so
 * each get() yields a new view model, and whether the repository is shared depends on how its
 * provider is scoped.
 */
package com.ixsafen.android.sdk.capture.ui.restricteddocument;

import com.ixsafen.android.sdk.capture.internal.ui.countryselection.SupportedDocumentsRepository;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.javax.inject.Provider;

public final class RestrictedDocumentSelectionViewModel_Factory implements Factory<RestrictedDocumentSelectionViewModel> {
  private final Provider<SupportedDocumentsRepository> supportedDocumentsRepositoryProvider;

  public RestrictedDocumentSelectionViewModel_Factory(
      Provider<SupportedDocumentsRepository> supportedDocumentsRepositoryProvider) {
    this.supportedDocumentsRepositoryProvider = supportedDocumentsRepositoryProvider;
  }

  @Override
  public RestrictedDocumentSelectionViewModel get() {
    return newInstance(supportedDocumentsRepositoryProvider.get());
  }

  public static RestrictedDocumentSelectionViewModel_Factory create(
      Provider<SupportedDocumentsRepository> supportedDocumentsRepositoryProvider) {
    return new RestrictedDocumentSelectionViewModel_Factory(supportedDocumentsRepositoryProvider);
  }

  public static RestrictedDocumentSelectionViewModel newInstance(
      SupportedDocumentsRepository supportedDocumentsRepository) {
    return new RestrictedDocumentSelectionViewModel(supportedDocumentsRepository);
  }
}
