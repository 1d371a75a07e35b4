package com.ixsafen.android.sdk.capture.ui.restricteddocument.di;

import com.ixsafen.android.sdk.capture.internal.navigation.IxsafenNavigation;
import com.ixsafen.android.sdk.capture.internal.util.SchedulersProvider;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;
import com.ixsafen.javax.inject.Provider;

public final class RestrictedDocumentSelectionHostNavigationModule_ProvideIxsafenNavigationFactory implements Factory<IxsafenNavigation> {
  private final RestrictedDocumentSelectionHostNavigationModule module;

  private final Provider<SchedulersProvider> schedulersProvider;

  public RestrictedDocumentSelectionHostNavigationModule_ProvideIxsafenNavigationFactory(
      RestrictedDocumentSelectionHostNavigationModule module,
      Provider<SchedulersProvider> schedulersProvider) {
    this.module = module;
    this.schedulersProvider = schedulersProvider;
  }

  @Override
  public IxsafenNavigation get() {
    // The SchedulersProvider is fetched on each get(). Whether each call yields a new
    // IxsafenNavigation depends on the module method and on any scoping around this factory.
    return provideIxsafenNavigation(module, schedulersProvider.get());
  }

  public static RestrictedDocumentSelectionHostNavigationModule_ProvideIxsafenNavigationFactory create(
      RestrictedDocumentSelectionHostNavigationModule module,
      Provider<SchedulersProvider> schedulersProvider) {
    return new RestrictedDocumentSelectionHostNavigationModule_ProvideIxsafenNavigationFactory(module, schedulersProvider);
  }

  public static IxsafenNavigation provideIxsafenNavigation(
      RestrictedDocumentSelectionHostNavigationModule instance,
      SchedulersProvider schedulersProvider) {
    // A null from provideIxsafenNavigation throws here instead of being passed on to dependents.
    return Preconditions.checkNotNullFromProvides(instance.provideIxsafenNavigation(schedulersProvider));
  }
}
