/*
 * Clips the layout's drawing to a rounded rectangle. setCornerRadius stores the radius and asks
 * for a redraw. draw then builds the path from the current size, clips the canvas to it, lets the
 * layout draw, and restores the canvas.
 */
package yapl.android.misc;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout whose background and children are clipped to rounded corners.
 */
public class RoundedRelativeLayout extends RelativeLayout {

    /**
     * In pixels. 0 leaves the corners square and draws without clipping.
     */
    private float cornerRadius = 0;
    /**
     * Reused on each draw instead of being allocated every frame.
     */
    private final Path clipPath = new Path();
    private final RectF clipRect = new RectF();

    public RoundedRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setCornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        if (cornerRadius <= 0) {
            super.draw(canvas);
            return;
        }

        // The path is rebuilt on each draw, so a change in size is picked up.
        clipRect.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(clipRect, cornerRadius, cornerRadius, Path.Direction.CW);

        // Restoring keeps the clip from reaching what is drawn after this view.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.draw(canvas);
        canvas.restoreToCount(save);
    }
}
