package org.me.mobiexpensifyg;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import reactnativehost.SecondAppFragment;
import reactnativehost.SecondAppHost;

import yapl.android.Yapl;
import yapl.android.YaplActivityBase;

/**
 * Hands the screen over to the embedded second app (React Native), shown in a fragment over the
 * yapl screens, and passes activity results and configuration changes on to it.
 */
public class ReactNativeManager {
    private static final String REACT_NATIVE_FRAGMENT_TAG = "ReactNativeFragment";
    // A flag, not a fragment lookup: after another activity the fragment lookup returns null.
    private static boolean isReactNativeFragmentOpened = false;

    public static boolean isReactNativeFragmentOpened() {
        return isReactNativeFragmentOpened;
    }

    /**
     * The prefix and value of the deep link become the second app's launch props.
     */
    public static void openNewApp(String deeplinkPrefix, String deeplinkValue) {
        YaplActivityBase activity = Yapl.getActivity();
        SecondAppHost reactHost = Lantalix.getInstance().getReactHost();
        reactHost.onHostResume(activity, activity);

        Bundle launchOptions = new Bundle();
        launchOptions.putString("deeplinkPrefix", deeplinkPrefix);
        launchOptions.putString("deeplinkValue", deeplinkValue);
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, SecondAppFragment.newInstance(reactHost, launchOptions), REACT_NATIVE_FRAGMENT_TAG)
                .commit();
        isReactNativeFragmentOpened = true;
    }

    /**
     * Closes the second app: its fragment goes, and Back goes to the classic app again.
     */
    public static void closeNewApp() {
        FragmentManager fragments = Yapl.getActivity().getSupportFragmentManager();
        Fragment fragment = fragments.findFragmentByTag(REACT_NATIVE_FRAGMENT_TAG);
        if (fragment != null) {
            fragments.beginTransaction().remove(fragment).commit();
        }
        isReactNativeFragmentOpened = false;
    }

    /**
     * The host is torn down with the activity, and the second app with it.
     */
    static void onHostDestroyed() {
        isReactNativeFragmentOpened = false;
    }

    public static void sendActivityResultToFragment(int requestCode, int resultCode, Intent data) {
        Fragment fragment = Yapl.getActivity().getSupportFragmentManager().findFragmentByTag(REACT_NATIVE_FRAGMENT_TAG);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onConfigurationChanged() {
        if (isReactNativeFragmentOpened) {
            Lantalix.getInstance().getReactHost().onConfigurationChanged(Yapl.getActivity());
        }
    }
}
