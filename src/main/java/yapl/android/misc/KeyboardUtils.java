/*
 * Tracks soft keyboard visibility by watching global layout passes on a main container view and
 * comparing its visible window frame with the screen height. setMainContainer must be called
 * before any state is tracked. After that, the layout listener updates the shared static
 * visibility flag and the recorded keyboard height, and notifies every registered KeyboardListener
 * when visibility flips. showKeyboard and hideKeyboard wrap InputMethodManager for a given view.
 */
package yapl.android.misc;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import java.util.LinkedList;
import java.util.List;

import yapl.android.Yapl;

public class KeyboardUtils {

    public static final int ANIMATION_DURATION = 80;

    private static int sKeyboardHeight;
    private static boolean sIsKeyboardVisible;

    private static final List<KeyboardListener> sKeyboardListeners = new LinkedList<>();

    public static void setMainContainer(ViewGroup mainContainer) {
        // The listener is detached from the previous container so that only one container drives
        // the state. With a null argument it stays detached and the old container is kept.
        if (sMainContainer != null) {
            YAPLUtils.removeOnGlobalLayoutListener(sMainContainer, sOnGlobalLayoutListener);
        }

        if (mainContainer == null) {
            Yapl.logAlert("Called setMainContainer with null container");
            return;
        }

        sMainContainer = mainContainer;
        sMainContainer.getViewTreeObserver().addOnGlobalLayoutListener(sOnGlobalLayoutListener);
    }

    public static void addKeyboardListener(KeyboardListener keyboardListener) {
        synchronized(sKeyboardListeners) {
            sKeyboardListeners.add(keyboardListener);
        }
    }

    public static void removeKeyboardListener(KeyboardListener keyboardListener) {
        synchronized (sKeyboardListeners) {
            sKeyboardListeners.remove(keyboardListener);
        }
    }

    public static int getKeyboardHeight() {
        return sKeyboardHeight;
    }

    public static boolean isKeyboardVisible() { return sIsKeyboardVisible; }

    public static void showKeyboard(View inFocus) {
        InputMethodManager imm = (InputMethodManager) inFocus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(inFocus, 0);
    }

    public static boolean hideKeyboard(View inFocus) {
        if (inFocus == null) return false;
        InputMethodManager imm = (InputMethodManager) inFocus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        return imm.hideSoftInputFromWindow(inFocus.getWindowToken(), 0);
    }

    private static ViewGroup sMainContainer;
    private static int sScreenHeight;

    private static final ViewTreeObserver.OnGlobalLayoutListener sOnGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            // Screen height is read once, on the first layout pass, and then cached.
            if (sScreenHeight == 0) sScreenHeight = Yapl.getActivity().getScreenSize().y;

            Rect r = new Rect();
            sMainContainer.getWindowVisibleDisplayFrame(r);

            // For example, a 2000-pixel screen with a 1200-pixel visible frame gives 800. That is
            // at least 500, so the keyboard counts as visible.
            int heightDiff = sScreenHeight - (r.height());

            // The keyboard counts as visible when it covers at least a quarter of the screen
            boolean oldKeyboardIsVisible = sIsKeyboardVisible;
            sIsKeyboardVisible = heightDiff >= sScreenHeight * 0.25;

            if (oldKeyboardIsVisible != sIsKeyboardVisible) {
                // Only the first visible height is recorded; later openings keep that value even
                // if the keyboard's height differs.
                if (sKeyboardHeight == 0 && sIsKeyboardVisible) {
                    sKeyboardHeight = heightDiff;
                }

                // Notification holds the same lock as add and remove, so another thread cannot
                // change the list mid-notification.
                synchronized(sKeyboardListeners) {
                    for (KeyboardListener listener : sKeyboardListeners) {
                        listener.onKeyboardVisibilityChanged(sIsKeyboardVisible);
                    }
                }
            }
        }
    };

    public interface KeyboardListener {
        void onKeyboardVisibilityChanged(boolean isVisible);
    }

}
