package org.me.mobiexpensifyg;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Custom permission string, scoped by the app's package name.
         */
        public static final String C2D_MESSAGE = "org.me.mobiexpensifyg.permission.C2D_MESSAGE";
    }
}
