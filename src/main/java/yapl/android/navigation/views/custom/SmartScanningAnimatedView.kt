/*
 * Shows a "scanning" label made of a headline and an optional subtitle in two TextSwitchers that
 * cross-fade when their text changes, followed by three dots that pulse one after another, plus a
 * scanning icon. The init block inflates the layout and binds the child views, then reassigns
 * every styling property so each setter pushes its default onto the views; because the setters
 * touch lateinit views, none may run before that binding. startAnimation resets the dots and calls
 * animate, which builds one ObjectAnimator per dot from shared keyframe times and plays them in a
 * fresh AnimatorSet. stopAnimation ends that set and restores the dots to a fully shown rest pose,
 * and the animatorSet field is the only animation state the two share.
 */
package yapl.android.navigation.views.custom

import android.animation.AnimatorSet
import android.animation.Keyframe
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.animation.DecelerateInterpolator
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import org.me.mobiexpensifyg.R

import yapl.android.misc.TypefaceUtils

class SmartScanningAnimatedView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    // Views
    private lateinit var smartScanningTextSwitcher: TextSwitcher
    /**
     * A TextSwitcher alternates between its two child TextViews, so every style setter below has
     * to update both or the next switch would show unstyled text.
     */
    private lateinit var smartScanningTextSwitcherTextView1: TextView
    private lateinit var smartScanningTextSwitcherTextView2: TextView
    private lateinit var smartScanSubtitleTextSwitcher: TextSwitcher
    private lateinit var smartScanningSubtitleSwitcherTextView1: TextView
    private lateinit var smartScanningSubtitleSwitcherTextView2: TextView
    private lateinit var dot1: TextView
    private lateinit var dot2: TextView
    private lateinit var dot3: TextView
    private lateinit var scanningImageView: ImageView

    /**
     * A property initializer fills the backing field without running the setter, so this default
     * reaches the switcher only after an explicit assignment.
     */
    var text = "SmartScanning"
        set(text) {
            field = text
            smartScanningTextSwitcher.setText(text)
        }

    var subtitle: String = ""
        set(subtitle) {
            field = subtitle

            // Empty or whitespace-only text, for example "  ", hides the subtitle switcher.
            val showSubtitle = !subtitle.isBlank()
            this.isSmartScanSubtitleVisible = showSubtitle
            smartScanSubtitleTextSwitcher.setText(subtitle)
        }

    /**
     * The same default is reassigned in init, which is where it is first applied to the views.
     */
    var textColor: Int = ContextCompat.getColor(context, R.color.brand_green)
        set(color) {
            field = color
            smartScanningTextSwitcherTextView1.setTextColor(color)
            smartScanningTextSwitcherTextView2.setTextColor(color)
            dot1.setTextColor(color)
            dot2.setTextColor(color)
            dot3.setTextColor(color)
        }

    var subtitleColor: Int = Color.BLACK
        set(color) {
            field = color
            smartScanningSubtitleSwitcherTextView1.setTextColor(color)
            smartScanningSubtitleSwitcherTextView2.setTextColor(color)
        }

    var textFont: Typeface = TypefaceUtils.getTypefaceBold()
        set(font) {
            field = font
            smartScanningTextSwitcherTextView1.setTypeface(font)
            smartScanningTextSwitcherTextView2.setTypeface(font)
            dot1.setTypeface(font)
            dot2.setTypeface(font)
            dot3.setTypeface(font)
        }

    var textFontSize: Float = 14f
        set(fontSize) {
            field = fontSize
            smartScanningTextSwitcherTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            smartScanningTextSwitcherTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            dot1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            dot2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            dot3.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        }

    var subtitleFont: Typeface = TypefaceUtils.getTypefaceRegular()
        set(font) {
            field = font
            smartScanningSubtitleSwitcherTextView1.setTypeface(font)
            smartScanningSubtitleSwitcherTextView2.setTypeface(font)
        }

    var subtitleFontSize: Float = 12f
        set(fontSize) {
            field = fontSize
            smartScanningSubtitleSwitcherTextView1.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
            smartScanningSubtitleSwitcherTextView2.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize)
        }

    var areDotsVisible: Boolean = true
        set(isVisible) {
            field = isVisible
            // INVISIBLE, unlike GONE, keeps the dots' space in the layout.
            dot1.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            dot2.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
            dot3.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        }

    var isScanningIconVisible: Boolean = true
        set(isVisible) {
            field = isVisible
            // GONE removes the icon's space from the layout.
            scanningImageView.visibility = if (isVisible) View.VISIBLE else View.GONE
        }

    var isSmartScanSubtitleVisible: Boolean = false
        set(isVisible) {
            field = isVisible
            smartScanSubtitleTextSwitcher.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
        }

    // Animations
    private var animatorSet = AnimatorSet()

    // Lifecycle
    init {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // With attachToRoot true, the returned view is this layout itself, so findViewById
        // searches the inflated children.
        val view = inflater.inflate(R.layout.smart_scanning_animated_layout, this, true)
        smartScanningTextSwitcher = view.findViewById(R.id.textSwitcher)
        smartScanningTextSwitcherTextView1 = view.findViewById(R.id.textSwitcherTextView1)
        smartScanningTextSwitcherTextView2 = view.findViewById(R.id.textSwitcherTextView2)
        smartScanSubtitleTextSwitcher = view.findViewById(R.id.subtitleSwitcher)
        smartScanningSubtitleSwitcherTextView1 = view.findViewById(R.id.subtitleSwitcherTextView1)
        smartScanningSubtitleSwitcherTextView2 = view.findViewById(R.id.subtitleSwitcherTextView2)
        dot1 = view.findViewById(R.id.dot1)
        dot2 = view.findViewById(R.id.dot2)
        dot3 = view.findViewById(R.id.dot3)
        scanningImageView = view.findViewById(R.id.scanning_icon_image_view)

        // Initialize Values
        textColor = ContextCompat.getColor(context, R.color.brand_green)
        subtitleColor = Color.BLACK
        textFont = TypefaceUtils.getTypefaceBold()
        textFontSize = 14f
        subtitleFont = TypefaceUtils.getTypefaceRegular()
        subtitleFontSize = 12f
        areDotsVisible = true
        isScanningIconVisible = true
        isSmartScanSubtitleVisible = false

        // Both switchers share these same two Animation instances: fade in over 200 ms, fade out
        // over 100 ms.
        val fadein = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        fadein.duration = 200
        val fadeout = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        fadeout.duration = 100
        smartScanningTextSwitcher.setInAnimation(fadein)
        smartScanningTextSwitcher.setOutAnimation(fadeout)
        smartScanSubtitleTextSwitcher.setInAnimation(fadein)
        smartScanSubtitleTextSwitcher.setOutAnimation(fadeout)
    }

    /**
     * Pairs each value with the fractions 0, 0.45+delay, 0.6+delay and 1, so start and end stay
     * fixed while the plateau moves later. With delay 0.2 the times are 0, 0.65, 0.8 and 1. Values
     * must have at most four entries, or times[index] goes out of bounds.
     */
    private fun getKeyFramesFromValues(values: Array<Float>, delay: Float): Array<Keyframe> {
        val times = arrayOf(0f, 0.45f + delay, 0.6f + delay, 1f)

        val keyframes = mutableListOf<Keyframe>()
        for ((index, value) in values.withIndex()) {
            // Inserting at an increasing index is the same as appending, so the keyframes stay in
            // time order.
            keyframes.add(index, Keyframe.ofFloat(times[index], value))
        }

        return keyframes.toTypedArray()
    }

    // Actions
    fun startAnimation() {
        // These starting values match the first keyframe of alphaAnimatorDot, so the dots do not
        // jump when the animators start.
        val dots = arrayOf(dot1, dot2, dot3)
        // Reset the views to their default values
        dots.forEach { dot ->
            dot.alpha = 0f
            dot.scaleX = 0.5f
            dot.scaleY = 0.5f
            dot.translationY = -0.01f
        }

        // Show all of the views
        areDotsVisible = true

        // One full fade-in, hold and fade-out cycle lasts 3000 ms.
        animate(3000)
    }

    fun stopAnimation() {
        // Listeners are removed before end() and cancel() so that no end callback fires while
        // stopping; the dots are then set explicitly to opaque, full size and untranslated,
        // whatever point the animation reached.
        animatorSet.removeAllListeners()
        animatorSet.end()
        animatorSet.cancel()

        val dots = arrayOf(dot1, dot2, dot3)
        // Reset the views to their default values
        dots.forEach { dot ->
            dot.alpha = 1f
            dot.scaleX = 1f
            dot.scaleY = 1f
            dot.translationY = 0f
        }
    }

    /**
     * The previous set is cancelled before it is replaced, so two sets never drive the same dots
     * at once.
     */
    private fun animate(animationDuration: Long) {
        val dotOneAnimation = alphaAnimatorDot(dot1)
        val dotTwoAnimation = alphaAnimatorDot(dot2, delay = 0.1f)
        val dotThreeAnimation = alphaAnimatorDot(dot3, delay = 0.2f)

        // Animation.INFINITE is -1, the same value as ValueAnimator.INFINITE, so each dot repeats
        // its cycle until stopAnimation runs.
        dotOneAnimation.repeatCount = Animation.INFINITE
        dotTwoAnimation.repeatCount = Animation.INFINITE
        dotThreeAnimation.repeatCount = Animation.INFINITE

        animatorSet.cancel()
        animatorSet = AnimatorSet()
        animatorSet.apply {
            // AnimatorSet passes its interpolator and duration down to each child, so all three
            // dots ease out over the same 3000 ms and differ only in their keyframe delay.
            interpolator = DecelerateInterpolator()
            playTogether(dotOneAnimation, dotTwoAnimation, dotThreeAnimation)
            duration = animationDuration
            start()
        }
    }

    /**
     * All four properties share one set of keyframe times, so each dot fades in, grows from half
     * size and settles by 0.01 px at the same moments.
     */
    private fun alphaAnimatorDot(view: View, delay: Float = 0f): ObjectAnimator {
        val translation = arrayOf(-0.01f, 0f, 0f, -0.01f)
        val alpha = arrayOf(0f, 1f, 1f, 0f)
        val scale = arrayOf(0.5f, 1f, 1f, 0.5f)

        val alphaPropertyValuesHolder = getKeyFramesFromValues(alpha, delay).run {
            PropertyValuesHolder.ofKeyframe("alpha", *this)
        }
        val xPropertyValuesHolder = getKeyFramesFromValues(scale, delay).run {
            PropertyValuesHolder.ofKeyframe("scaleX", *this)
        }
        val yPropertyValuesHolder = getKeyFramesFromValues(scale, delay).run {
            PropertyValuesHolder.ofKeyframe("scaleY", *this)
        }
        val translationPropertyValuesHolder = getKeyFramesFromValues(translation, delay).run {
            PropertyValuesHolder.ofKeyframe("translationY", *this)
        }
        return ObjectAnimator.ofPropertyValuesHolder(
            view,
            alphaPropertyValuesHolder,
            xPropertyValuesHolder,
            yPropertyValuesHolder,
            translationPropertyValuesHolder
        )
    }
}
