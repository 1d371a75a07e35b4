/*
 * Paints two diagonal gradients, running from bottom-left to top-right, over a plain view.
 * onMeasure sizes both drawables to the area it works out from the measure specs. draw paints them
 * after the view's own drawing, with the translucent first gradient underneath the second, which
 * fades out.
 */
package yapl.android.navigation.views.authentication

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

open class AuthenticationGradientLayer @JvmOverloads constructor(mContext: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(mContext, attrs, defStyleAttr) {

    // Private Constants
    private val firstLinearGradientColors = intArrayOf(Color.argb(166, 81, 93, 103), Color.argb(166, 55, 68, 76))
    /**
     * A color of 0 is fully transparent, so this gradient fades out toward the top-right corner.
     * The first gradient's alpha of 166 leaves both of its colors partly see-through.
     */
    private val secondLinearGradientColors = intArrayOf(Color.rgb(55, 68, 76), 0)

    // Private Vars
    private val firstLinearGradient = GradientDrawable(GradientDrawable.Orientation.BL_TR, firstLinearGradientColors)
    private val secondLinearGradient = GradientDrawable(GradientDrawable.Orientation.BL_TR, secondLinearGradientColors)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec).let {
            when (widthMode) {
                MeasureSpec.EXACTLY -> it
                // The AT_MOST and UNSPECIFIED branches use the size just measured by super.onMeasure,
                // and AT_MOST caps it by the spec.
                MeasureSpec.AT_MOST -> min(measuredWidth, it)
                else -> measuredWidth
            }
        }

        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec).let {
            when (heightMode) {
                MeasureSpec.EXACTLY -> it
                MeasureSpec.AT_MOST -> min(measuredHeight, it)
                else -> measuredHeight
            }
        }

        // Bounds are set only during measurement, so the gradients follow the latest measure pass.
        // A GradientDrawable's bounds start out empty, so nothing is painted before the first
        // measure.
        firstLinearGradient.bounds = Rect(0, 0, widthSize, heightSize)
        secondLinearGradient.bounds = Rect(0, 0, widthSize, heightSize)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        firstLinearGradient.draw(canvas)
        secondLinearGradient.draw(canvas)
    }
}
