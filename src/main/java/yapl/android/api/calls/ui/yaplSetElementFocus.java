/*
 * Gives an element input focus and shows the soft keyboard for it, posting both steps to the UI
 * thread.
 */
package yapl.android.api.calls.ui;

import android.view.View;

import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.android.misc.KeyboardUtils;
import yapl.android.misc.YAPLUtils;

public class yaplSetElementFocus extends YAPLUICommandHandler {

    public yaplSetElementFocus(){}

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        final View view = element.view;
        // The work is posted, so the handler returns null before focus is actually requested;
        // inside the Runnable, focus is requested before the keyboard is shown.
        YAPLUtils.runOnUiThread(new Runnable() {
            public void run() {
                view.requestFocus();
                KeyboardUtils.showKeyboard(view);
            }
        });
        return null;
    }
}
