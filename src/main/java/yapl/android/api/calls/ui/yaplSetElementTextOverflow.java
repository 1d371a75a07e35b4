/*
 * Sets how a TextView element handles text that does not fit, from the string in args[2].
 * "ellipsis" cuts the text at the end with an ellipsis, while "clip" and "wrap" both remove
 * ellipsizing. Other strings change nothing, and non-TextView elements get an alert.
 */
package yapl.android.api.calls.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import yapl.android.Yapl;
import yapl.android.api.YAPLUICommandHandler;
import yapl.android.gui.YaplElement;

public class yaplSetElementTextOverflow extends YAPLUICommandHandler {

    public yaplSetElementTextOverflow(){}

    @Override
    public Object handleCommand(Object[] args, YaplElement element, int callbackIndex) {
        View view = element.view;
        if(!(view instanceof TextView)) {
            Yapl.logAlert("yaplSetElementTextOverflow isn't compatible with elements of " +
                    "type '" + element.type + "'");
            return null;
        }
        TextView textView = (TextView)view;
        String overflow = stringCast(args[2]);
        if(overflow.equals("ellipsis")) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
        }
        else if(overflow.equals("clip")) {
            textView.setEllipsize(null);
        }
        else if(overflow.equals("wrap")) {
            // "wrap" also disables the horizontal scroll bar. It does not touch the line limit or
            // single-line mode, so a view already set to one line stays on one line.
            textView.setEllipsize(null);
            textView.setHorizontalScrollBarEnabled(false);
        }
        return null;
    }
}
