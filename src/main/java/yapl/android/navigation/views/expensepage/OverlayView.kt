/*
 * Shows an overlay that fades in a masked gradient and scales in a purple tooltip bubble with
 * partly bold text. The constructor inflates the layout into this view, looks up the three child
 * views, makes the whole overlay transparent and sets the default text. The overlay stays
 * invisible until presentOverlay makes it opaque and runs three animators together over 1250 ms
 * with deceleration. Those animators fade the gradient in and scale the tooltip and text up from
 * zero with a small overshoot. The two nested views do their own drawing on every draw pass.
 */
package yapl.android.navigation.views.ExpensePage

import org.me.mobiexpensifyg.R
import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import yapl.android.misc.YAPLUtils

open class OverlayView : ConstraintLayout {

    /**
     * These three fields are set in the constructor and then read by the animation helpers, so
     * presentOverlay needs the constructor to have completed.
     */
    private lateinit var gradientView: GradientView
    private lateinit var tooltipView: TooltipView
    private lateinit var textView: TextView

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = inflater.inflate(R.layout.expense_overlay_view, this, true)

        gradientView = view.findViewById(R.id.overlay_gradient_view)
        tooltipView = view.findViewById(R.id.overlay_tooltip_view)
        textView = view.findViewById(R.id.overlay_text_view)

        // Starts fully transparent, so nothing shows until presentOverlay sets alpha to 1.
        alpha = 0f

        updateTextViewWithText("Tap Save to submit this receipt for your chance to be reimbursed!")
    }

    class GradientView : View {
        @JvmOverloads
        constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

        /**
         * Draws both drawables stretched to this view's size, then blends them so the gradient
         * keeps only the mask's alpha. The result is drawn at the origin.
         */
        override fun draw(canvas: Canvas) {
            super.draw(canvas)

            val bitmap1 = getBitmapFromDrawable(R.drawable.ic_expense_scanning_header_gradient)
            val bitmap2 = getBitmapFromDrawable(R.drawable.ic_expense_scanning_header_gradient_mask)

            // The mask bitmap has the view's width and height, so the result bitmap matches the
            // view as well.
            val resultBitmap = Bitmap.createBitmap(bitmap2.width, bitmap2.height, Bitmap.Config.ARGB_8888)
            val tempCanvas = Canvas(resultBitmap)

            // Keep the gradient only where the mask is drawn
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)

            // The order matters: the gradient becomes the destination, and the mask drawn next
            // with DST_IN multiplies it by the mask's alpha.
            tempCanvas.drawBitmap(bitmap1, 0f, 0f, null)
            tempCanvas.drawBitmap(bitmap2, 0f, 0f, paint)
            paint.xfermode = null

            canvas.drawBitmap(resultBitmap, 0f, 0f, Paint())
        }

        /**
         * Draws the drawable resource into a new ARGB bitmap the size of this view, stretching it
         * to the full bounds.
         */
        private fun getBitmapFromDrawable(resId: Int): Bitmap {
            val drawable = ContextCompat.getDrawable(context, resId) as Drawable
            val canvas = Canvas()
            val bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
            canvas.setBitmap(bitmap)
            drawable.setBounds(0, 0, this.width, this.height)
            drawable.draw(canvas)
            return bitmap
        }
    }

    class TooltipView : View {
        @JvmOverloads
        constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr)

        /**
         * Both gradient stops use the same colour, so the fill is a solid purple.
         */
        override fun draw(canvas: Canvas) {
            super.draw(canvas)

            val paint = Paint()

            paint.style = Paint.Style.FILL
            paint.shader = LinearGradient(0f, 0f, 0f, this.height.toFloat(), ContextCompat.getColor(context, R.color.yaplPurple), ContextCompat.getColor(context, R.color.yaplPurple), Shader.TileMode.MIRROR)

            // Draw the triangle
            val triangleWidth: Float = this.width - YAPLUtils.convertDpToPixel(40f).toFloat()
            val triangleHeight = YAPLUtils.convertDpToPixel(20f).toFloat()

            val trianglePath = Path()
            trianglePath.moveTo(triangleWidth, 0f)
            trianglePath.lineTo(triangleWidth + (triangleHeight / 2), triangleHeight / 2)
            trianglePath.lineTo(triangleWidth, triangleHeight)
            trianglePath.lineTo(triangleWidth - (triangleHeight / 2), triangleHeight / 2)
            trianglePath.close()
            canvas.drawPath(trianglePath, paint)

            // Draw the round rect
            val cornerRadius: Float = YAPLUtils.convertDpToPixel(20f)
            // The rectangle is inset 15dp at the sides and 8dp at the top and bottom. This leaves
            // the upper 8dp of the diamond above it as a pointer.
            val rect = RectF(YAPLUtils.convertDpToPixel(15f), YAPLUtils.convertDpToPixel(8f), this.width - YAPLUtils.convertDpToPixel(15f), this.height - YAPLUtils.convertDpToPixel(8f))

            val roundRectPath = Path()
            roundRectPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW)
            canvas.drawPath(roundRectPath, paint)
        }
    }

    /**
     * Whatever the text, characters 4 to 8 are the ones made bold.
     */
    fun updateTextViewWithText(text: String) {
        val builder = SpannableStringBuilder()
        builder.append(text)
        // Bold the characters 4..8 ("Save" in the default text)
        builder.setSpan(StyleSpan(Typeface.BOLD), 4, 8, 0)

        textView.text = builder
    }

    /**
     * Each call resets the children to scale 0 and alpha 0 first, so calling it again replays the
     * whole entrance.
     */
    fun presentOverlay() {
        val gradientAnimator = gradientViewFadeInAnimation()
        val tooltipAnimator = scaleAnimationForView(tooltipView)
        val textAnimator = scaleAnimationForView(textView)

        this.alpha = 1.0f

        val set = AnimatorSet()
        set.interpolator = DecelerateInterpolator()
        set.playTogether(gradientAnimator, tooltipAnimator, textAnimator)
        // This duration and interpolator are set on the AnimatorSet, so they apply to every child
        // animator and override any values of their own.
        set.duration = 1250
        set.start()
    }

    /**
     * The pivot X is the overlay's width, given in the child's own coordinates, with the pivot at
     * the top. When the child is as wide as the overlay, it grows out of its top-right corner.
     */
    private fun scaleAnimationForView(view: View): ObjectAnimator {
        view.scaleX = 0f
        view.scaleY = 0f

        view.pivotX = this.width.toFloat()
        view.pivotY = 0f

        // Scale reaches 1.0 at fraction 0.4 of the interpolated progress, overshoots to 1.02 at
        // 0.6 and settles back to 1.0 at 0.8.
        val scaleXValuesHolder = PropertyValuesHolder.ofKeyframe("scaleX",
                Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(0.4f, 1.0f),
                Keyframe.ofFloat(0.6f, 1.02f),
                Keyframe.ofFloat(0.8f, 1.0f),
                Keyframe.ofFloat(1.0f, 1.0f))

        val scaleYValuesHolder = PropertyValuesHolder.ofKeyframe("scaleY",
                Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(0.4f, 1.0f),
                Keyframe.ofFloat(0.6f, 1.02f),
                Keyframe.ofFloat(0.8f, 1.0f),
                Keyframe.ofFloat(1.0f, 1.0f))

        return ObjectAnimator.ofPropertyValuesHolder(view, scaleXValuesHolder, scaleYValuesHolder)
    }

    /**
     * Alpha rises from 0 to 1 over the first half of the progress and then holds at 1.
     */
    private fun gradientViewFadeInAnimation(): ObjectAnimator {
        gradientView.alpha = 0.0f

        val alphaValuesHolder = PropertyValuesHolder.ofKeyframe(
                "alpha",
                Keyframe.ofFloat(0.0f, 0.0f),
                Keyframe.ofFloat(0.5f, 1.0f),
                Keyframe.ofFloat(1.0f, 1.0f))

        return ObjectAnimator.ofPropertyValuesHolder(gradientView, alphaValuesHolder)
    }
}
