/*
 * Sets the hint text color of an EditText element from an RGB number in args[2], and warns for
 * other view types.
 */
package yapl.android.api.calls.ui;

import android.widget.EditText;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementPlaceholderColor extends YAPLUICommandHandler {

    public yaplSetElementPlaceholderColor(){

    }

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        // Parsing as a float and then truncating accepts both integer and decimal forms; for
        // example 3368601 (0x336699) ends up as 0xFF336699 after the line below.
        int color = (int)Float.parseFloat(args[2].toString());
        // Subtracting 0x1000000 from a plain RGB value gives the opaque ARGB color
        color = color - 0x1000000;

        if( element.view instanceof EditText) {
            EditText et = (EditText)element.view;
            et.setHintTextColor(color);
        }
        else
            Yapl.logWarning("Trying to apply yaplSetElementPlaceholderColor to an unsupported view type: " +
                            element.view.getClass().getSimpleName());
        return null;
    }
}
