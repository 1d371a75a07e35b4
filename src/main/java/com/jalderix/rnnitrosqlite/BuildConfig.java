package com.jalderix.rnnitrosqlite;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.jalderix.rnnitrosqlite";
    public static final int REACT_NATIVE_MINOR_VERSION = 77;
    public static final String BUILD_TYPE = "release";
    public static final boolean IS_NEW_ARCHITECTURE_ENABLED = true;
    public static final boolean DEBUG = false;
}
