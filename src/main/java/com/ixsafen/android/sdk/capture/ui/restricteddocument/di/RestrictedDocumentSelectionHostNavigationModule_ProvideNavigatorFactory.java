/*
 * Produces a Navigator from the module's provideNavigator method, fed with an IxsafenNavigation
 * resolved from a provider. get() fetches the navigation and passes it with the stored module to
 * the static provideNavigator, which calls the module and rejects a null result. create() only
 * stores its arguments.
 */
package com.ixsafen.android.sdk.capture.ui.restricteddocument.di;

import com.ixsafen.android.sdk.capture.internal.navigation.Navigator;
import com.ixsafen.android.sdk.capture.internal.navigation.IxsafenNavigation;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;
import com.ixsafen.javax.inject.Provider;

public final class RestrictedDocumentSelectionHostNavigationModule_ProvideNavigatorFactory implements Factory<Navigator> {
  private final RestrictedDocumentSelectionHostNavigationModule module;

  private final Provider<IxsafenNavigation> ixsafenNavigationProvider;

  public RestrictedDocumentSelectionHostNavigationModule_ProvideNavigatorFactory(
      RestrictedDocumentSelectionHostNavigationModule module,
      Provider<IxsafenNavigation> ixsafenNavigationProvider) {
    // The same module object is reused by every get().
    this.module = module;
    this.ixsafenNavigationProvider = ixsafenNavigationProvider;
  }

  @Override
  public Navigator get() {
    // The IxsafenNavigation is fetched again on each call. Sharing one instance with the holder
    // depends on the provider's scope, not on this class.
    return provideNavigator(module, ixsafenNavigationProvider.get());
  }

  public static RestrictedDocumentSelectionHostNavigationModule_ProvideNavigatorFactory create(
      RestrictedDocumentSelectionHostNavigationModule module,
      Provider<IxsafenNavigation> ixsafenNavigationProvider) {
    return new RestrictedDocumentSelectionHostNavigationModule_ProvideNavigatorFactory(module, ixsafenNavigationProvider);
  }

  public static Navigator provideNavigator(RestrictedDocumentSelectionHostNavigationModule instance,
      IxsafenNavigation ixsafenNavigation) {
    // A null Navigator from the module throws here, at the point of provision, instead of failing
    // later in a class that depends on it.
    return Preconditions.checkNotNullFromProvides(instance.provideNavigator(ixsafenNavigation));
  }
}
