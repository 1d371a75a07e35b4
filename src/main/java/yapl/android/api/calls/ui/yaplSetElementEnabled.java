/*
 * Enables or disables an element, choosing the mechanism by view type. Checkbox rows dim and lock
 * their first child, web views block taps through a touch listener, and all other views go through
 * the element's own setEnabled. The background is redrawn afterwards in every case.
 */
package yapl.android.api.calls.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementEnabled extends YAPLUICommandHandler {

    public yaplSetElementEnabled(){

    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        boolean isEnabled = (Boolean) args[2];
        // A LinearLayout is treated as a wrapper whose child at index 0 is a CompoundButton; when
        // disabled it is drawn at 70% opacity and stops taking clicks.
        if(element.view instanceof LinearLayout) {
            CompoundButton checkbox = (CompoundButton)((LinearLayout) element.view).getChildAt(0);
            if(checkbox != null) {
                checkbox.setAlpha(isEnabled ? 1.0f : 0.7f);
                checkbox.setClickable(isEnabled);
            }
        }
        else if(element.view instanceof WebView) {
            // Passing null removes any blocking listener that was set by an earlier disable.
            if(isEnabled) element.view.setOnTouchListener(null);
            else element.view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_UP is consumed, so presses and moves still reach the WebView
                    // while the release that would complete a tap is swallowed.
                    return event.getAction() == MotionEvent.ACTION_UP;
                }
            });
        }
        else element.setEnabled(isEnabled);
        // This runs after every branch, so the background matches the new enabled state.
        element.drawBackground();
        return null;
    }
}
