/*
 * Turns the injected Android Context into a Play services ModuleInstallClient through the module
 * companion, and throws if the companion returns null.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.di.host;

import android.content.Context;

import com.google.android.gms.common.moduleinstall.ModuleInstallClient;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;
import com.ixsafen.javax.inject.Provider;

public final class AVCHostModule_Companion_ProvideModuleInstallClientFactory implements Factory<ModuleInstallClient> {
    private final Provider<Context> contextProvider;

    public AVCHostModule_Companion_ProvideModuleInstallClientFactory(Provider<Context> provider) {
        this.contextProvider = provider;
    }

    public static AVCHostModule_Companion_ProvideModuleInstallClientFactory create(Provider<Context> provider) {
        return new AVCHostModule_Companion_ProvideModuleInstallClientFactory(provider);
    }

    public static ModuleInstallClient provideModuleInstallClient(Context context) {
        return (ModuleInstallClient) Preconditions.checkNotNullFromProvides(AVCHostModule.Companion.provideModuleInstallClient(context));
    }

    @Override // com.ixsafen.javax.inject.Provider
    public ModuleInstallClient get() {
        // The context is looked up again on every get(), and this factory caches nothing, so
        // whether one client or several exist depends on the provider and the companion.
        return provideModuleInstallClient(this.contextProvider.get());
    }
}
