/*
 * Stand-in for the host of the embedded second app: React Native's ReactHost
 * (com.facebook.react.ReactHost) running the second app's own JS bundle and native libraries,
 * none of which run on the JVM. It keeps the few calls the app makes on that host and records
 * what reaches the second app: activity results and configuration changes. It holds the native modules that the
 * app gives it, and calls them as the second app's own JS would when asked (callNativeModule); it calls none by itself.
 * Back goes to the activity's default handler, as it does when the second app's JS does not
 * handle it.
 */
package reactnativehost;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactMethod;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecondAppHost {
    private static final String TAG = "SecondApp";

    private DefaultHardwareBackBtnHandler defaultBackButtonImpl;
    private final List<String> received = new ArrayList<>();
    private final List<NativeModule> nativeModules;

    public SecondAppHost(NativeModule... nativeModules) {
        this.nativeModules = Arrays.asList(nativeModules);
    }

    /** Calls a method of a native module as the second app's JS does: NativeModules.[module].[method](args). */
    public void callNativeModule(String module, String method, Object... args) throws ReflectiveOperationException {
        for (NativeModule nativeModule : nativeModules) {
            for (Method candidate : nativeModule.getClass().getMethods()) {
                if (nativeModule.getName().equals(module) && candidate.getName().equals(method) && candidate.isAnnotationPresent(ReactMethod.class)) {
                    candidate.invoke(nativeModule, args);
                    return;
                }
            }
        }
        throw new NoSuchMethodException("NativeModules." + module + "." + method);
    }

    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler defaultBackButtonImpl) {
        this.defaultBackButtonImpl = defaultBackButtonImpl;
    }

    public boolean onBackPressed() {
        record("back");
        if (defaultBackButtonImpl == null) {
            return false;
        }
        defaultBackButtonImpl.invokeDefaultOnBackPressed();
        return true;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        record("activityResult " + requestCode + " " + resultCode + " " + data);
    }

    public void onConfigurationChanged(Context context) {
        record("configurationChanged");
    }

    public void onHostDestroy() {
        defaultBackButtonImpl = null;
    }

    void record(String event) {
        Log.i(TAG, event);
        received.add(event);
    }

    /** What has reached the second app, oldest first. */
    public List<String> getReceived() {
        return received;
    }
}
