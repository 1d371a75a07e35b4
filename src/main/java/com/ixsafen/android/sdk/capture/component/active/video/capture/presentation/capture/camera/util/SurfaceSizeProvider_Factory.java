/*
 * Builds SurfaceSizeProvider instances from a CameraWrapper supplied through a Provider. The
 * wrapper is fetched in get() rather than in the constructor, so each get() asks the provider
 * again and passes its result to newInstance. Whether that yields a shared or a fresh wrapper
 * depends on how the provider itself is scoped.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.util;

import com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.camera.camerawrapper.CameraWrapper;
import com.ixsafen.dagger.internal.Factory;
import com.ixsafen.javax.inject.Provider;

public final class SurfaceSizeProvider_Factory implements Factory<SurfaceSizeProvider> {
    private final Provider<CameraWrapper> cameraWrapperProvider;

    public SurfaceSizeProvider_Factory(Provider<CameraWrapper> cameraWrapperProvider) {
        this.cameraWrapperProvider = cameraWrapperProvider;
    }

    public static SurfaceSizeProvider_Factory create(
            Provider<CameraWrapper> cameraWrapperProvider) {
        return new SurfaceSizeProvider_Factory(cameraWrapperProvider);
    }

    public static SurfaceSizeProvider newInstance(CameraWrapper cameraWrapper) {
        return new SurfaceSizeProvider(cameraWrapper);
    }

    @Override
    public SurfaceSizeProvider get() {
        return newInstance(cameraWrapperProvider.get());
    }
}
