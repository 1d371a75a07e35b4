/*
 * Replaces a text range with the same text drawn in black on a rounded rectangle in the app's
 * background colour. getSize reserves the measured text width plus 12 pixels of padding on each
 * side, and draw fills exactly that width. Both methods must therefore use the same padding.
 */
package yapl.android.misc;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;

public class RoundedBackgroundSpan extends ReplacementSpan {

    private int mBackgroundColor;
    private final int mPadding = 12;

    public RoundedBackgroundSpan() {
        super();
        mBackgroundColor = Yapl.getActivity().getResources().getColor(R.color.background);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) (mPadding + paint.measureText(text.subSequence(start, end).toString()) + mPadding);
    }

    @Override
    public void draw(Canvas canvas,
                     CharSequence text,
                     int start,
                     int end,
                     float x, int top, int y, int bottom,
                     Paint paint
    ) {
        float textWidth = paint.measureText(text.subSequence(start, end).toString());
        // The rectangle starts mPadding below the line top and ends at the line bottom. The text
        // is drawn mPadding in from its left edge.
        RectF rect = new RectF(x, top+mPadding, x + textWidth + 2 * mPadding, bottom);
        paint.setColor(mBackgroundColor);
        canvas.drawRoundRect(rect, mPadding, mPadding, paint);
        paint.setColor(Yapl.getActivity().getResources().getColor(R.color.black));
        canvas.drawText(text, start, end, x + mPadding, y, paint);
    }
}
