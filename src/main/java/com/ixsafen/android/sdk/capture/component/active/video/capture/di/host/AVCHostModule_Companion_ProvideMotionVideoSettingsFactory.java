/*
 * Derives the motion video settings from the remote configuration by handing IxsafenRemoteConfig
 * to the module companion, and throws if the companion returns no settings.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.di.host;

import com.ixsafen.android.sdk.capture.internal.config.IxsafenRemoteConfig;
import com.ixsafen.api.client.data.SdkConfiguration.MotionCapture.MotionVideoSettings;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;
import com.ixsafen.javax.inject.Provider;

public final class AVCHostModule_Companion_ProvideMotionVideoSettingsFactory implements Factory<MotionVideoSettings> {
    private final Provider<IxsafenRemoteConfig> ixsafenRemoteConfigProvider;

    public AVCHostModule_Companion_ProvideMotionVideoSettingsFactory(Provider<IxsafenRemoteConfig> provider) {
        this.ixsafenRemoteConfigProvider = provider;
    }

    public static AVCHostModule_Companion_ProvideMotionVideoSettingsFactory create(Provider<IxsafenRemoteConfig> provider) {
        return new AVCHostModule_Companion_ProvideMotionVideoSettingsFactory(provider);
    }

    /**
     * If the companion returns null, the not-null check throws here, so code that receives
     * MotionVideoSettings never sees a null.
     */
    public static MotionVideoSettings provideMotionVideoSettings(IxsafenRemoteConfig ixsafenRemoteConfig) {
        return (MotionVideoSettings) Preconditions.checkNotNullFromProvides(AVCHostModule.Companion.provideMotionVideoSettings(ixsafenRemoteConfig));
    }

    @Override // com.ixsafen.javax.inject.Provider
    public MotionVideoSettings get() {
        // The config is read through its provider on each call, so a later get() reflects whatever
        // that provider returns then.
        return provideMotionVideoSettings(this.ixsafenRemoteConfigProvider.get());
    }
}
