/*
 * Keeps a single factory instance in a lazily initialised holder class that create() returns. Each
 * get() or newInstance() call still constructs a fresh CameraViewFinderHelper with no arguments,
 * so nothing is shared between callers.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.view.preview;

import com.ixsafen.dagger.internal.Factory;

public final class CameraViewFinderHelper_Factory implements Factory<CameraViewFinderHelper> {
    public static CameraViewFinderHelper_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static CameraViewFinderHelper newInstance() {
        return new CameraViewFinderHelper();
    }

    @Override
    public CameraViewFinderHelper get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final CameraViewFinderHelper_Factory INSTANCE = new CameraViewFinderHelper_Factory();
    }
}
