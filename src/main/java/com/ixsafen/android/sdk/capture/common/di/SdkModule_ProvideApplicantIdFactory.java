/*
 * Supplies the applicant id string from the SdkModule passed at construction; get() delegates to
 * the static provider, which asks the module again on every call and throws rather than hand on a
 * null id.
 */
package com.ixsafen.android.sdk.capture.common.di;

import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.dagger.internal.Preconditions;

public final class SdkModule_ProvideApplicantIdFactory implements Factory<String> {
    private final SdkModule module;

    public SdkModule_ProvideApplicantIdFactory(SdkModule sdkModule) {
        this.module = sdkModule;
    }

    public static SdkModule_ProvideApplicantIdFactory create(SdkModule sdkModule) {
        return new SdkModule_ProvideApplicantIdFactory(sdkModule);
    }

    public static String provideApplicantId(SdkModule sdkModule) {
        return Preconditions.checkNotNullFromProvides(sdkModule.provideApplicantId());
    }

    @Override // com.ixsafen.javax.inject.Provider
    public String get() {
        return provideApplicantId(this.module);
    }
}
