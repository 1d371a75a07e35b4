package com.jalderix.nitro.utils;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.jalderix.nitro.utils";
    public static final String BUILD_TYPE = "release";
    public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
    public static final boolean DEBUG = false;
}
