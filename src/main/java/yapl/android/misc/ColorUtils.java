package yapl.android.misc;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

public class ColorUtils {

    /**
     * Immutably adjusts a color's alpha to a given factor.
     *
     * @param color the original color
     * @param factor percent alpha to use (e.g. 0.5 = 50% alpha)
     * @return the original color with alpha adjusted to the given factor
     */
    public static int adjustAlpha(int color, float factor) {
        // Scales the existing alpha rather than replacing it: alpha 200 with factor 0.5 gives 100.
        int alpha = Math.round(Color.alpha(color) * factor);
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);

        return Color.argb(alpha, red, green, blue);
    }

    /**
     * Returns a Color from a base10 number of 6 digits.
     */
    public static int colorFromBase10Number(int colorBase10) {
        // toHexString drops leading zeros, so the string is left-padded to six digits: 255 becomes
        // "ff", then "0000ff". That parses as opaque blue.
        String color = Integer.toHexString(colorBase10);
        while (color.length() < 6) color = "0" + color;
        return Color.parseColor("#" + color);
    }

    /**
     * Animates a {@link TextView}'s 2 color states for a given duration.
     *
     * @param textView the view to animate
     * @param colorId1 the first color to animate between
     * @param colorId2 the second color to animate between
     * @param duration how long each animation should last
     */
    public static void animateTextColor(TextView textView, int colorId1, int colorId2, long duration) {
        // The arguments are color resource ids, so they are resolved to ARGB ints before
        // animating.
        int color1 = ContextCompat.getColor(textView.getContext(), colorId1);
        int color2 = ContextCompat.getColor(textView.getContext(), colorId2);

        // Runs once, from the first color to the second, over duration ms. ArgbEvaluator
        // interpolates each channel separately.
        ValueAnimator transition = ValueAnimator.ofObject(new ArgbEvaluator(), color1, color2);
        transition.setDuration(duration);
        transition.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                // The animated value is the interpolated ARGB int, boxed as an Object.
                textView.setTextColor((int) valueAnimator.getAnimatedValue());
            }
        });
        transition.start();
    }

}
