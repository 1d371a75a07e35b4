package org.me.mobiexpensifyg;

import com.facebook.react.bridge.BaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import yapl.android.Yapl;
import yapl.android.misc.YAPLUtils;
import yapl.js.jscnative.JSCFunction;

/**
 * The classic app's side that the embedded second app calls (its native module "ClassicApp"): each request runs,
 * on the UI thread, the callback that the classic app's JS stored on Yapl for it, with what the second app passes.
 * displayClassic also closes the second app.
 */
public class ClassicAppModule extends BaseJavaModule {
    @Override
    public String getName() {
        return "ClassicApp";
    }

    private static void run(JSCFunction callback, String value) {
        YAPLUtils.runOnUiThread(() -> Yapl.callJSFunction(callback, value));
    }

    @ReactMethod
    public void displayClassic(String value) {
        YAPLUtils.runOnUiThread(() -> {
            ReactNativeManager.closeNewApp();
            Yapl.callJSFunction(Yapl.getInstance().getDisplayClassicCallback(), value);
        });
    }

    @ReactMethod
    public void switchAccount(String value) {
        run(Yapl.getInstance().getSwitchAccountCallback(), value);
    }

    @ReactMethod
    public void sendAuthToken(String value) {
        run(Yapl.getInstance().getSendAuthTokenCallback(), value);
    }

    @ReactMethod
    public void completeOnboarding(String value) {
        run(Yapl.getInstance().getCompleteOnboardingCallback(), value);
    }

    @ReactMethod
    public void shouldSignOut(String value) {
        run(Yapl.getInstance().getShouldSignOutCallback(), value);
    }

    @ReactMethod
    public void shouldSetNVP(String value) {
        run(Yapl.getInstance().getShouldSetNVPCallback(), value);
    }

    @ReactMethod
    public void shouldUseStaging(String value) {
        run(Yapl.getInstance().getShouldUseStagingCallback(), value);
    }
}
