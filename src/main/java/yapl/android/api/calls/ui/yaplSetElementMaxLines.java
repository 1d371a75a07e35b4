/*
 * Limits a TextView element to the number of lines given in args[2], and logs an alert for other
 * view types.
 */
package yapl.android.api.calls.ui;

import android.view.View;
import android.widget.TextView;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementMaxLines extends YAPLUICommandHandler {

    public yaplSetElementMaxLines() {}

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        View view = element.view;
        if(!(view instanceof TextView)) {
            Yapl.logAlert("yaplSetElementMaxLines isn't compatible with elements of type '" + element.type + "'");
            return null;
        }
        TextView textView = (TextView)view;
        int maxLines = intCast(args[2]);
        textView.setMaxLines(maxLines);
        // A limit of 1 also switches the view to single-line mode, which keeps the text on one
        // line instead of wrapping it; any other value only sets the maximum.
        if(maxLines == 1) {
            textView.setSingleLine();
        }
        return null;
    }
}
