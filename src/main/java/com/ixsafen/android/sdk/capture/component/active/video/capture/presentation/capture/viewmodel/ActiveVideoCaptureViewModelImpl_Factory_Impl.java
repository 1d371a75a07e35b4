/*
 * Adapts ActiveVideoCaptureViewModelImpl_Factory to the ActiveVideoCaptureViewModelImpl.Factory
 * interface, forwarding the fallback flag given to create to the delegate's get.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.viewmodel;

import com.ixsafen.dagger.internal.InstanceFactory;
import com.ixsafen.javax.inject.Provider;

public final class ActiveVideoCaptureViewModelImpl_Factory_Impl implements ActiveVideoCaptureViewModelImpl.Factory {
    private final ActiveVideoCaptureViewModelImpl_Factory delegateFactory;

    /**
     * Package-private, so code outside this package obtains the adapter only through the static
     * create.
     */
    ActiveVideoCaptureViewModelImpl_Factory_Impl(
            ActiveVideoCaptureViewModelImpl_Factory delegateFactory) {
        this.delegateFactory = delegateFactory;
    }

    /**
     * Wraps the one adapter in an InstanceFactory, so every get() on the returned Provider yields
     * that same adapter object.
     */
    public static Provider<ActiveVideoCaptureViewModelImpl.Factory> create(
            ActiveVideoCaptureViewModelImpl_Factory delegateFactory) {
        return InstanceFactory.create(new ActiveVideoCaptureViewModelImpl_Factory_Impl(delegateFactory));
    }

    @Override
    public ActiveVideoCaptureViewModelImpl create(boolean isCaptureFallbackMode) {
        return delegateFactory.get(isCaptureFallbackMode);
    }
}
