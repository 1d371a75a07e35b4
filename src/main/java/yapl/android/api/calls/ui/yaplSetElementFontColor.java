/*
 * Sets the text color of a TextView element from JavaScript color values. It logs an alert instead
 * when the view is not a TextView or when the color argument is null or undefined.
 */
package yapl.android.api.calls.ui;

import android.widget.TextView;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.android.misc.YAPLUtils;

public class yaplSetElementFontColor extends YAPLUICommandHandler {

    public yaplSetElementFontColor(){
    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        if(!(element.view instanceof TextView)) {
            Yapl.logAlert("Can't set font color of a " + element.type);
        }
        else if(YAPLCommandHandler.isUndefinedOrNull(args[2])) {
            Yapl.logAlert("Can't set font color of null/undefined");
        }
        else {
            // args[2] and args[3] are both handed to getRGBAColorFromJSValues to produce the
            // color; only args[2] is checked for null or undefined above.
            element.setFontColor(YAPLUtils.getRGBAColorFromJSValues(args[2], args[3]));
        }
        return null;
    }
}
