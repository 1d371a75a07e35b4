/*
 * Stand-in for the fragment that shows the embedded second app: React Native's ReactFragment
 * (com.facebook.react.ReactFragment) rendering the second app's root component with its launch
 * options. The second app cannot run on the JVM, so the fragment shows an empty view that covers
 * the screen, keeps the launch options it was opened with and passes activity results to its host.
 */
package reactnativehost;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SecondAppFragment extends Fragment {
    private SecondAppHost reactHost;

    public static SecondAppFragment newInstance(SecondAppHost reactHost, Bundle launchOptions) {
        SecondAppFragment fragment = new SecondAppFragment();
        fragment.reactHost = reactHost;
        fragment.setArguments(launchOptions);
        reactHost.record("opened " + launchOptions);
        return fragment;
    }

    public Bundle getLaunchOptions() {
        return getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.WHITE);
        view.setClickable(true);
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        reactHost.onActivityResult(getActivity(), requestCode, resultCode, data);
    }
}
