/*
 * Draws a circular loading indicator: a full ring in secondaryColor with a half ring in
 * primaryColor over it, both centred in the view. Changing a colour, thickness or diameter
 * invalidates the view so it redraws. startAnimating spins the whole view about its centre with an
 * endless linear rotation and makes it visible. stopAnimating clears the animation and hides the
 * view, and isAnimating follows both.
 */
package yapl.android.navigation.views.custom

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation

import androidx.core.content.ContextCompat

import org.me.mobiexpensifyg.R

import yapl.android.misc.YAPLUtils

class LantalixLoadingSpinner @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var primaryColor = ContextCompat.getColor(context, R.color.brand_green)
        set(value) {
            field = value
            invalidate()
        }
    var secondaryColor = Color.LTGRAY
        set(value) {
            field = value
            invalidate()
        }
    var spinnerThickness = YAPLUtils.convertDpToPixel(2F)
        set(value) {
            field = value
            invalidate()
        }
    var diameter = YAPLUtils.convertDpToPixel(40F)
        set(value) {
            field = value
            invalidate()
        }
    var isAnimating = false

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // The grey ring is drawn first so the coloured half ring paints over it.
        drawBottomRing(canvas)
        drawTopRing(canvas)
    }

    // Draw bottom circle
    private fun drawBottomRing(canvas: Canvas?) {
        // The radius is half the diameter, truncated to an int; for example, a 40dp diameter at
        // density 2 is 80px, giving a radius of 40.
        canvas?.drawPath(
            arcWithRoundedCorners((diameter / 2).toInt(), 0F, 360F),
            getPaint(secondaryColor, spinnerThickness)
        )
    }

    // Draw top circle
    private fun drawTopRing(canvas: Canvas?) {
        // A 180-degree sweep from 0 runs clockwise from three o'clock to nine o'clock, covering
        // the lower half.
        canvas?.drawPath(
            arcWithRoundedCorners((diameter / 2).toInt(), 0F, 180F),
            getPaint(primaryColor, spinnerThickness)
        )
    }

    // Public functions
    fun startAnimating() {
        beginAnimation()
    }

    fun stopAnimating() {
        cancelAnimation()
    }

    // Private
    private fun beginAnimation() {
        val rotate = RotateAnimation(
            0F, 360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F
        )
        rotate.repeatCount = Animation.INFINITE
        // One full turn every 700ms, repeated until cancelled.
        rotate.duration = 700L
        rotate.interpolator = LinearInterpolator()
        rotate.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                isAnimating = true
                visibility = VISIBLE
            }

            override fun onAnimationEnd(animation: Animation) {
                isAnimating = false
                clearAnimation()
                visibility = INVISIBLE
            }

            override fun onAnimationRepeat(animation: Animation) {
                // On each repeat, a view that was hidden from outside cancels its own animation.
                if (visibility == VISIBLE) return
                cancelAnimation()
            }
        })
        startAnimation(rotate)
    }

    private fun cancelAnimation() {
        isAnimating = false
        clearAnimation()
        visibility = INVISIBLE
    }

    private fun arcWithRoundedCorners(radius: Int, startAngle: Float, endAngle: Float): Path {
        val shape = Path()
        val centerX = width.toFloat() / 2.0f
        val centerY = height.toFloat() / 2.0f
        val oval = RectF()
        oval.set(centerX - radius.toFloat(), centerY - radius.toFloat(), centerX + radius.toFloat(), centerY + radius.toFloat())
        // Path.addArc treats the third argument as a sweep, so endAngle is the arc length measured
        // from startAngle.
        shape.addArc(oval, startAngle, endAngle)
        return shape
    }

    private fun getPaint(color: Int, thickness: Float): Paint {
        // Paints for circle ring drawing
        val paint = Paint()

        paint.color = color
        paint.strokeWidth = thickness
        paint.style = Paint.Style.STROKE

        return paint
    }
}
