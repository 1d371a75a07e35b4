/*
 * Hands out one shared factory object, held in a nested holder class that the JVM initialises on
 * the first call to create(). Every get() or newInstance() call still builds a new ApiLevelUtil.
 */
package com.ixsafen.android.sdk.capture.component.active.video.capture.presentation.capture.util;

import com.ixsafen.dagger.internal.Factory;

public final class ApiLevelUtil_Factory implements Factory<ApiLevelUtil> {
    public static ApiLevelUtil_Factory create() {
        return InstanceHolder.INSTANCE;
    }

    public static ApiLevelUtil newInstance() {
        return new ApiLevelUtil();
    }

    @Override
    public ApiLevelUtil get() {
        return newInstance();
    }

    private static final class InstanceHolder {
        private static final ApiLevelUtil_Factory INSTANCE = new ApiLevelUtil_Factory();
    }
}
