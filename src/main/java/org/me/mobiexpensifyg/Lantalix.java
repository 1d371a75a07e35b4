package org.me.mobiexpensifyg;

import reactnativehost.SecondAppHost;

import yapl.android.Yapl;

/**
 * The Application: the yapl shell, plus the host of the embedded second app (React Native). The
 * host is created on first use and torn down with the activity.
 */
public class Lantalix extends Yapl {
    private SecondAppHost reactHost;

    public static Lantalix getInstance() {
        return (Lantalix) Yapl.getInstance();
    }

    public SecondAppHost getReactHost() {
        if (reactHost == null) {
            reactHost = new SecondAppHost();
        }
        return reactHost;
    }

    public void tearDownHost() {
        if (reactHost != null) {
            reactHost.onHostDestroy();
            reactHost = null;
        }
    }
}
