/*
 * A LinearLayout that passes every touch event to a CustomPressShadowAnimator for press feedback,
 * then does the layout's normal touch handling.
 */
package yapl.android.navigation.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class PressableInboxLinearLayout extends LinearLayout {
    private CustomPressShadowAnimator customPressShadowAnimator;

    public PressableInboxLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        customPressShadowAnimator = new CustomPressShadowAnimator(this, 1, true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The animator sees the event first; the return value comes only from the default
        // handling.
        customPressShadowAnimator.handleTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
