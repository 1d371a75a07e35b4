/*
 * Shows a bottom-right-aligned row of overlapping circular avatars, followed by a circle that
 * holds a count of extra attendees. The count bubble is created once in the constructor and always
 * stays the last child. addAvatars inserts avatar views before it and reuses hidden ones first, so
 * callers hide everything with setAllViewsGone, then call addAvatars, then updateNumberBubble.
 * Each child has a -8dp left margin so the circles overlap, and onMeasure adds marginWidthOffset
 * back to the measured width.
 */
package yapl.android.navigation.views.custom

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import de.hdodenhof.circleimageview.CircleImageView

import org.me.mobiexpensifyg.R

import yapl.android.image.loadImage
import yapl.android.misc.YAPLUtils

class AvatarBubblesView : LinearLayout {

    private val additionalAttendeesCircle = FrameLayout(context)
    /**
     * Only ever grows; avatars are hidden, never removed, so this holds every avatar created so
     * far.
     */
    private var avatarViews = arrayOf<CircleImageView>()
    var iconDiameter: Int = 0
    var marginWidthOffset: Float = 0F

    constructor(context: Context, attributes: AttributeSet) : super(context, attributes) {

        // Avatar icon diameter attribute
        val attributeArray = context.theme.obtainStyledAttributes(attributes, R.styleable.AvatarBubblesView, 0, 0)
        try {
            // Reads the first styleable attribute as a dp size, defaulting to 24dp, and converts
            // it to pixels; this must happen before initializeNumberBubble, which sizes the bubble
            // from it.
            iconDiameter = YAPLUtils.convertDpToPixel(attributeArray.getInt(0, 24).toFloat()).toInt()
        } finally {
            attributeArray.recycle()
        }

        gravity = Gravity.END or Gravity.BOTTOM
        orientation = HORIZONTAL

        initializeNumberBubble()
        setAllViewsGone()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {

        // Add 8dp width for each avatar view that is added into the container
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Example: three shown avatars leave marginWidthOffset at 24, so 24dp converted to pixels
        // is added to the children's measured width.
        val newWidth = measuredWidth + YAPLUtils.convertDpToPixel(marginWidthOffset).toInt()
        setMeasuredDimension(newWidth, measuredHeight)
    }

    fun setAllViewsGone() {
        additionalAttendeesCircle.visibility = GONE
        avatarViews.forEach { it.visibility = GONE }
    }

    private fun initializeNumberBubble() {
        additionalAttendeesCircle.background = ResourcesCompat.getDrawable(resources, R.drawable.circle_with_text, context.theme)

        // Layout params
        val lp = FrameLayout.LayoutParams(iconDiameter, iconDiameter)
        lp.setMargins(YAPLUtils.convertDpToPixel(-8F).toInt(), 0, 0, 0)

        val textView = TextView(context)
        textView.textSize = 12F
        textView.setTextColor(Color.BLACK)
        textView.gravity = Gravity.CENTER
        additionalAttendeesCircle.addView(textView)

        // Add to view
        addView(additionalAttendeesCircle, lp)
    }

    fun addAvatars(imageURLs: List<String>) {
        // Reset so the offset counts only the avatars shown by this call.
        marginWidthOffset = 0F

        imageURLs.forEach { imageURL ->
            // Find view to reuse
            var avatar = avatarViews.firstOrNull { it.visibility == GONE }

            // If there isn't a view to reuse then create one
            if (avatar == null) {
                avatar = CircleImageView(context)
                avatarViews = avatarViews.plus(avatar)

                avatar.borderColor = Color.WHITE
                avatar.borderWidth = YAPLUtils.convertDpToPixel(1.5F).toInt()

                // Layout params
                val lp = LayoutParams(iconDiameter, iconDiameter)
                lp.setMargins(YAPLUtils.convertDpToPixel(-8F).toInt(), 0, 0, 0)
                // Inserting at childCount - 1 keeps the count bubble as the last child, to the
                // right of every avatar.
                addView(avatar, childCount - 1, lp)
            }

            // Each shown avatar widens the measured width by 8dp
            marginWidthOffset += 8F

            avatar.loadImage(imageURL, R.drawable.avatar_default, false)
            avatar.visibility = VISIBLE
        }
    }

    fun updateNumberBubble(additionalAttendees: Int) {
        // A zero or negative count returns early and leaves the bubble's visibility as it was.
        if (additionalAttendees <= 0) { return }

        // Counts from 1 to 9 are formatted into a string resource with 1.5dp of right padding; 10
        // or more show a bare "+" with no padding.
        if (additionalAttendees < 10) {
            (additionalAttendeesCircle.getChildAt(0) as? TextView)?.apply {
                text = resources.getString(R.string.plus_symbol_with_int, additionalAttendees)
            }
            additionalAttendeesCircle.getChildAt(0)
                .setPadding(0, 0, YAPLUtils.convertDpToPixel(1.5F).toInt(), 0)
        } else {
            (additionalAttendeesCircle.getChildAt(0) as? TextView)?.apply {
                text = "+"
            }
            additionalAttendeesCircle.getChildAt(0).setPadding(0, 0, 0, 0)
        }

        additionalAttendeesCircle.visibility = VISIBLE
    }
}
