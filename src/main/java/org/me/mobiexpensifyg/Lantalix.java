package org.me.mobiexpensifyg;

import reactnativehost.SecondAppHost;

import yapl.android.Yapl;
import yapl.android.managers.PushNotificationManager;

/**
 * The Application: the yapl shell, plus the host of the embedded second app (React Native). The
 * host is created on first use and torn down with the activity.
 */
public class Lantalix extends Yapl {
    private SecondAppHost reactHost;

    public static Lantalix getInstance() {
        return (Lantalix) Yapl.getInstance();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Pushes that start the process reach the push listener before any activity exists.
        PushNotificationManager.getInstance();
    }

    public SecondAppHost getReactHost() {
        if (reactHost == null) {
            reactHost = new SecondAppHost(new ClassicAppModule());
        }
        return reactHost;
    }

    public void tearDownHost() {
        if (reactHost != null) {
            reactHost.onHostDestroy();
            reactHost = null;
        }
        ReactNativeManager.onHostDestroyed();
    }
}
