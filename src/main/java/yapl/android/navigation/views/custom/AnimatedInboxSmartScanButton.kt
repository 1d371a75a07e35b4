/*
 * Button whose container grows from a narrow start width to a given width, moving the icon and the
 * title so that together they end up centered. animate changes the container width, the icon's
 * left margin and the title's left margin every frame of a linear Animation, from fixed dp start
 * values to values derived from the target width. reset writes back the start values and hides the
 * container; setButtonToEndState applies the final values at once. Every touch is also passed to a
 * CustomPressShadowAnimator.
 */
package yapl.android.navigation.views.custom

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.misc.YAPLUtils

class AnimatedInboxSmartScanButton @JvmOverloads constructor(context: Context,
attrs: AttributeSet? = null,
defStyle: Int = 0):
    LinearLayout(context, attrs, defStyle) {

    private val customPressShadowAnimator: CustomPressShadowAnimator

    /**
     * Start-state sizes in pixels, converted from dp once at construction; reset writes these
     * back.
     */
    private val containerLinearLayoutBeginningStateWidth = YAPLUtils.convertDpToPixel(50.0f)
    private val iconImageViewLeftMarginBeginningState = YAPLUtils.convertDpToPixel(17.5f)

    private val iconImageViewSize = YAPLUtils.convertDpToPixel(25f)
    /**
     * The title's left margin shrinks from 100dp at the start to 15dp at the end.
     */
    private val titleTextViewBeginningStateLeftMargin = YAPLUtils.convertDpToPixel(100f)
    private val titleTextViewEndStateLeftMargin = YAPLUtils.convertDpToPixel(15f)

    private val iconImageView: ImageView
    private val titleTextView: TextView
    private val containerLinearLayout: LinearLayout

    init {
        inflate(context, R.layout.inbox_component_animated_smartscan_button, this)

        this.customPressShadowAnimator = CustomPressShadowAnimator(this, 0, true)

        iconImageView = findViewById(R.id.iconImageView)
        iconImageView.setImageResource(R.drawable.profile_camera)

        titleTextView = findViewById(R.id.textView)

        containerLinearLayout = findViewById(R.id.containerConstraintLayout)
        // The container stays hidden until animate passes time zero or setButtonToEndState runs.
        containerLinearLayout.visibility = View.INVISIBLE

    }



    /**
     * The press animator sees every touch event first; the normal view handling then decides the
     * return value.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        customPressShadowAnimator.handleTouchEvent(event)
        return super.onTouchEvent(event)
    }

    fun setText(text: String) {
        titleTextView.text = text
    }

    /**
     * Width and margin values are in pixels; delay becomes the start offset and duration the run
     * time.
     */
    fun animate(toWidth: Float, delay:Long, duration:Long) {
        val anim = object: Animation() {

            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                // Showing the container once time passes zero keeps it hidden during the start
                // offset.
                if(interpolatedTime > 0f) {
                    containerLinearLayout.visibility = View.VISIBLE
                }

                // Width grows linearly from the start width to toWidth: if 50dp is 150px and
                // toWidth is 600px, then at time 0.5 the width is 150 + 450 × 0.5 = 375px.
                val widthAfterAnimation = (toWidth - (containerLinearLayoutBeginningStateWidth))
                var calculatedWidthValue = containerLinearLayoutBeginningStateWidth + (widthAfterAnimation * interpolatedTime)
                containerLinearLayout.getLayoutParams().width = calculatedWidthValue.toInt()

                // The icon margin moves toward half the space left after the icon, the title and
                // the 15dp gap, which centers the pair. With toWidth 600, icon 75, title 200 and
                // gap 45 it ends at (600 − 75 − 200 − 45) / 2 = 140px. The title's measuredWidth
                // is read on every frame.
                var calculatedIconImageViewLeftMargin = iconImageViewLeftMarginBeginningState + ((((toWidth - iconImageViewSize - titleTextView.measuredWidth - titleTextViewEndStateLeftMargin)/2) - iconImageViewLeftMarginBeginningState) * interpolatedTime)
                var cim = iconImageView.getLayoutParams() as ViewGroup.MarginLayoutParams
                cim.leftMargin = calculatedIconImageViewLeftMargin.toInt()

                // At time 0.5 the margin is 100dp − 85dp × 0.5 = 57.5dp, in pixels.
                var calculatedTitleLeftMargin = titleTextViewBeginningStateLeftMargin - ((titleTextViewBeginningStateLeftMargin - titleTextViewEndStateLeftMargin) * interpolatedTime)
                var ctm = titleTextView.getLayoutParams() as ViewGroup.MarginLayoutParams
                ctm.leftMargin = calculatedTitleLeftMargin.toInt()

                // The layout params are changed in place, so a new layout pass is needed for them
                // to take effect.
                containerLinearLayout.requestLayout()
            }

            // Tells the framework that this animation changes the view's layout bounds.
            override fun willChangeBounds(): Boolean {
                return true
            }

        }
        anim.setStartOffset(delay)
        anim.setDuration(duration);
        // With a linear interpolator, interpolatedTime equals the fraction of time elapsed, so all
        // three values move at a constant rate.
        anim.setInterpolator(LinearInterpolator());
        this.startAnimation(anim)
    }

    /**
     * Stops any running animation, writes back the start width and margins, and hides the
     * container, so the next animate starts from the start state.
     */
    fun reset() {
        invalidate()
        requestLayout()
        this.clearAnimation()
        containerLinearLayout.getLayoutParams().width = containerLinearLayoutBeginningStateWidth.toInt()
        var cim = iconImageView.getLayoutParams() as ViewGroup.MarginLayoutParams
        cim.leftMargin = iconImageViewLeftMarginBeginningState.toInt()
        var ctm = titleTextView.getLayoutParams() as ViewGroup.MarginLayoutParams
        ctm.leftMargin = titleTextViewBeginningStateLeftMargin.toInt()
        containerLinearLayout.visibility = View.INVISIBLE
        requestLayout()
    }


    /**
     * Applies the animation's end values at once. The icon margin uses
     * YAPLUtils.calculateWidthForView for the title, where animate uses measuredWidth.
     */
    fun setButtonToEndState(toWidth: Float) {
        invalidate()
        requestLayout()
        var calculatedIconImageViewLeftMargin = (toWidth - iconImageViewSize - (YAPLUtils.calculateWidthForView(this.titleTextView, toWidth.toInt())) - titleTextViewEndStateLeftMargin)/ 2
        containerLinearLayout.getLayoutParams().width = toWidth.toInt()
        var cim = iconImageView.getLayoutParams() as ViewGroup.MarginLayoutParams
        cim.leftMargin = calculatedIconImageViewLeftMargin.toInt()

        var ctm = titleTextView.getLayoutParams() as ViewGroup.MarginLayoutParams
        ctm.leftMargin = titleTextViewEndStateLeftMargin.toInt()
        containerLinearLayout.visibility = View.VISIBLE
        containerLinearLayout.requestLayout()
        requestLayout()
    }


}
