/*
 * Measures how tall some text would be at a given width by building a throwaway TextView with the
 * requested text, size and weight, then handing it to a shared measuring helper.
 */
package yapl.android.api.calls;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.TextView;

import yapl.android.Yapl;
import yapl.android.api.YAPLCommandHandler;
import yapl.android.misc.YAPLUtils;

public class yaplCalculateHeightForTextView extends YAPLCommandHandler {
    @Override
    public Object handleCommand(final Object[] args) {
        String text = (String) args[1];
        int width = intCast(args[2]);
        int size = intCast(args[3]);
        // args[4] must be a Boolean; true selects bold and false selects normal.
        int style = ((Boolean) args[4]) ? Typeface.BOLD : Typeface.NORMAL;

        TextView textView = new TextView(Yapl.getActivity().getApplicationContext());
        textView.setText(text);
        // The size is applied in raw pixels, not scaled units.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        textView.setTypeface(null, style);

        return YAPLUtils.calculateHeightForView(textView, width);
    }
}
