/*
 * Button that runs the shared press-scale animation on every touch event, then hands the event to
 * the normal button handling so clicks still fire.
 */
package yapl.android.navigation.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

/**
 * Custom android button view.
 */
public class LantalixSubmitButton extends AppCompatButton {

    private CustomPressShadowAnimator pressShadowAnimator;

    public LantalixSubmitButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Zero layers and no shadow, so only the scale animation runs.
        pressShadowAnimator = new CustomPressShadowAnimator(this, 0, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        pressShadowAnimator.handleTouchEvent(event);
        return super.onTouchEvent(event);
    }
}
