/*
 * Switches a TextView element between two typefaces from TypefaceUtils according to a weight
 * string, and warns for elements that are not TextViews.
 */
package yapl.android.api.calls.ui;

import android.widget.TextView;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;
import yapl.android.misc.TypefaceUtils;

public class yaplSetElementFontWeight extends YAPLUICommandHandler {

    public yaplSetElementFontWeight(){
    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        String weight = stringCast(args[2]);

        if(element.view instanceof TextView) {
            TextView tv = (TextView) element.view;
            // "light" maps to the regular italic face and "regular" to the regular face; any other
            // weight string is ignored with no log.
            if(weight.equals("light")) {
                tv.setTypeface(TypefaceUtils.Companion.getTypefaceRegularItalic());
            }
            else if(weight.equals("regular")) {
                tv.setTypeface(TypefaceUtils.Companion.getTypefaceRegular());
            }
        }
        else Yapl.logWarning("Can't set font style of a " + element.type);
        return null;
    }
}
