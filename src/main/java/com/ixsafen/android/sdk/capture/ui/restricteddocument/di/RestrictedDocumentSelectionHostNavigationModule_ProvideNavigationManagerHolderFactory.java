/*
 * Produces a NavigationManagerHolder by calling the module's provideNavigationManagerHolder with
 * an IxsafenNavigation. create() stores the module and the provider. get() then resolves the
 * navigation and hands both to the static method, which calls the module and rejects a null
 * result. Code that already holds a navigation instance can call the static method directly and
 * skip the provider.
 */
package com.ixsafen.android.sdk.capture.ui.restricteddocument.di;

import com.ixsafen.android.sdk.capture.internal.navigation.IxsafenNavigation;
import com.ixsafen.android.sdk.capture.internal.navigation.navigator.NavigationManagerHolder;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;
import com.ixsafen.javax.inject.Provider;

public final class RestrictedDocumentSelectionHostNavigationModule_ProvideNavigationManagerHolderFactory implements Factory<NavigationManagerHolder> {
  private final RestrictedDocumentSelectionHostNavigationModule module;

  private final Provider<IxsafenNavigation> ixsafenNavigationProvider;

  public RestrictedDocumentSelectionHostNavigationModule_ProvideNavigationManagerHolderFactory(
      RestrictedDocumentSelectionHostNavigationModule module,
      Provider<IxsafenNavigation> ixsafenNavigationProvider) {
    // The module itself is held, not a provider of it, so every get() calls into this same module
    // object.
    this.module = module;
    this.ixsafenNavigationProvider = ixsafenNavigationProvider;
  }

  @Override
  public NavigationManagerHolder get() {
    // The IxsafenNavigation is resolved on every get(). Whether the holder shares a navigation
    // instance with other consumers depends on how ixsafenNavigationProvider is scoped.
    return provideNavigationManagerHolder(module, ixsafenNavigationProvider.get());
  }

  public static RestrictedDocumentSelectionHostNavigationModule_ProvideNavigationManagerHolderFactory create(
      RestrictedDocumentSelectionHostNavigationModule module,
      Provider<IxsafenNavigation> ixsafenNavigationProvider) {
    return new RestrictedDocumentSelectionHostNavigationModule_ProvideNavigationManagerHolderFactory(module, ixsafenNavigationProvider);
  }

  public static NavigationManagerHolder provideNavigationManagerHolder(
      RestrictedDocumentSelectionHostNavigationModule instance,
      IxsafenNavigation ixsafenNavigation) {
    // Preconditions.checkNotNullFromProvides throws if the module method returns null, so
    // dependents never receive a null holder.
    return Preconditions.checkNotNullFromProvides(instance.provideNavigationManagerHolder(ixsafenNavigation));
  }
}
