/*
 * Applies one of three font styles, "regular", "bold" or "italic", to a TextView element. Any
 * other string leaves the typeface unchanged with no log, and non-TextView elements get a warning.
 */
package yapl.android.api.calls.ui;

import android.graphics.Typeface;
import android.widget.TextView;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementFontStyle extends YAPLUICommandHandler {

    public yaplSetElementFontStyle(){
    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        String style = stringCast(args[2]);

        if(element.view instanceof TextView)
        {
            // A null typeface makes TextView pick its default font in the requested style, so any
            // custom font family set earlier is replaced.
            if(style.equals("regular"))
                ((TextView) element.view).setTypeface(null, Typeface.NORMAL);
            else if(style.equals("bold"))
                ((TextView) element.view).setTypeface(null, Typeface.BOLD);
            else if(style.equals("italic"))
                ((TextView) element.view).setTypeface(null, Typeface.ITALIC);
        }
        else Yapl.logWarning("Can't set font style of a " + element.type);
        return null;
    }
}
