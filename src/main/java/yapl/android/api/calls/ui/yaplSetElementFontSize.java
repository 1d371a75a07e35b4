/*
 * Sets the font size of a TextView element from the number in args[2], and logs a warning for
 * other view types.
 */
package yapl.android.api.calls.ui;

import android.util.TypedValue;
import android.widget.TextView;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.android.misc.YAPLUtils;

public class yaplSetElementFontSize extends YAPLUICommandHandler {

    public yaplSetElementFontSize(){
    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        // The value is converted before the type check and truncated to int. It is then applied
        // with COMPLEX_UNIT_PX, so TextView uses it as raw pixels and does not scale it again.
        int fontSize = (int) YAPLUtils.convertDpToPixel(intCast(args[2]));
        if(element.view instanceof TextView)
            ((TextView) element.view).setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        else Yapl.logWarning("Can't set font size of a " + element.type);
        return null;
    }
}
