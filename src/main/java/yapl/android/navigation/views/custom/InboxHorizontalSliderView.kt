/*
 * Renders a horizontally scrolling row of option buttons, one per model entry, and tracks which
 * one is active. setupOptions rebuilds the row from the model maps and image resource ids, marks
 * the option whose value matches selectedValue, and styles the others as deselected. A click
 * animates the new selection and any needed deselections, updates activeIndex, and then runs
 * onOptionSelection so the owner can read getActiveIndex. The inner LinearLayout is added once in
 * init and is centered on the first layout pass if it is narrower than the scroll view.
 */
package yapl.android.navigation.views.custom

import android.content.Context
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import org.me.mobiexpensifyg.R

import yapl.android.misc.YAPLUtils

class InboxHorizontalSliderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : HorizontalScrollView(context, attrs, defStyleAttr) {

    private val sliderLayout = LinearLayout(context)
    /**
     * -1 means no option is active; setupOptions sets it from selectedValue and clicks change it.
     */
    private var activeIndex: Int = -1
    var onOptionSelection: Runnable? = null

    init {
        setupSliderLayout(context, attrs)
    }

    fun getActiveIndex(): Int = activeIndex

    fun setupOptions(modelData: List<Map<String, Any>>, images: List<Int>, selectedValue: String?) {
        sliderLayout.removeAllViews()
        activeIndex = -1
        
        // Add buttons data driven
        val inflater = LayoutInflater.from(getContext())
        
        // images is read at the same index, so it needs at least as many entries as modelData.
        modelData.forEachIndexed { index, map ->
            val sliderLayoutView: LinearLayout = inflater.inflate(R.layout.task_component_slider_button, sliderLayout, false) as LinearLayout

            // Retrieve options data
            val optionValue: String = map["value"].toString()
            val optionTitle: String = map["text"].toString()
            val optionSubtitle: String? = map["description"]?.toString()
            val optionImage = getImageFromResource(images[index])

            // The match ignores case; if several options match, the last one becomes activeIndex.
            val isSelectedValue: Boolean = selectedValue != null && selectedValue.equals(optionValue, ignoreCase = true)
            // Deselected styling (grey image, dimmed text) applies only when selectedValue is
            // non-null, so with nothing preselected every option keeps its normal look.
            setupButtonImage(sliderLayoutView, optionImage, isSelectedValue, selectedValue)
            setupCheckmarkImage(sliderLayoutView, isSelectedValue)
            setupTitleText(sliderLayoutView, optionTitle, isSelectedValue, selectedValue)
            setupSubtitleText(sliderLayoutView, optionSubtitle, isSelectedValue, selectedValue)

            // The tag stores the index so the shared click logic can tell which child was tapped.
            sliderLayoutView.tag = index

            if (isSelectedValue) { activeIndex = index }

            sliderLayoutView.setOnClickListener { view ->
                val was_null = activeIndex == -1
                val previousIndex = activeIndex

                // Handle multiple choice selection/deselection
                for (i in 0 until sliderLayout.childCount) {
                    val childView = sliderLayout.getChildAt(i)
                    val checkmarkImage = childView.findViewById<ImageView>(R.id.taskCheckmarkImage)
                    if (i == view.tag.toString().toInt()) {
                        activeIndex = i
                        YAPLUtils.animateInboxMultipleChoiceSelection(
                            childView, checkmarkImage, was_null, previousIndex == i,
                        )
                    } else if (was_null || i == previousIndex) {
                        YAPLUtils.animateInboxMultipleChoiceDeselection(childView, checkmarkImage)
                    }
                }
                
                // Trigger the callback
                onOptionSelection?.run()
            }

            // Add the loaded view to the layout
            sliderLayout.addView(sliderLayoutView)
        }
    }
    
    private fun setupSliderLayout(context: Context, attrs: AttributeSet?) {
        // Wrap-content layout params for the sliderLayout
        val baseParams = if (attrs != null) LayoutParams(context, attrs) else LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        val layoutParams = baseParams.apply {
            width = LayoutParams.WRAP_CONTENT
            height = LayoutParams.WRAP_CONTENT
        }
        sliderLayout.layoutParams = layoutParams
        
        // Auto-center if sliderLayout width less than view width
        sliderLayout.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Skip until this view has been laid out
                if (width == 0) return

                // Here width is the scroll view's. Centering is checked only on this first
                // laid-out pass, so a row rebuilt later is not re-centered.
                if (sliderLayout.width < width) {
                    with(sliderLayout.layoutParams as LayoutParams) {
                        gravity = Gravity.CENTER
                        sliderLayout.layoutParams = this
                    }
                }

                // Remove listener so it only runs once
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })
        
        // Add the sliderLayout to the scroll view
        addView(sliderLayout)
    }
    
    private fun getImageFromResource(imageResource: Int): Drawable? {
        // -1 marks an option with no image, and the layout's own image is kept.
        if (imageResource == -1) { return null }
        return ContextCompat.getDrawable(context, imageResource)
    }
    
    private fun setupButtonImage(buttonLayout: LinearLayout, buttonImage: Drawable?, isSelected: Boolean, selectedValue: String?) {
        val imageView = buttonLayout.findViewById<ImageView>(R.id.taskOptionImage)
        if (buttonImage != null) {
            imageView.setImageDrawable(buttonImage)
        }
        if (selectedValue != null) {
            // Change the saturation level of the image
            // 0: gray-scale, 1: normal, 2: over-saturated. Can go higher
            val colorMatrix = ColorMatrix()
            // Saturation 1 keeps the selected image in colour; 0 turns deselected images to
            // greyscale.
            colorMatrix.setSaturation(if (isSelected) 1.0f else 0.0f)
            val colorFilter = ColorMatrixColorFilter(colorMatrix)
            imageView.colorFilter = colorFilter
        }
    }
    
    private fun setupCheckmarkImage(buttonLayout: LinearLayout, isSelected: Boolean) {
        // INVISIBLE rather than GONE keeps the checkmark's space in the layout whether or not it
        // is shown.
        buttonLayout.findViewById<ImageView>(R.id.taskCheckmarkImage).visibility = if (isSelected) View.VISIBLE else View.INVISIBLE
    }
    
    private fun setupTitleText(buttonLayout: LinearLayout, buttonTitle: String?, isSelected: Boolean, selectedValue: String?) {
        buttonLayout.findViewById<TextView>(R.id.taskOptionTitle).apply {
            text = buttonTitle
            if (!isSelected && selectedValue != null) {
                setTextColor(ContextCompat.getColor(buttonLayout.context, R.color.text_heading_deselected))
            }
        }
    }
    
    private fun setupSubtitleText(buttonLayout: LinearLayout, buttonSubtitle: String?, isSelected: Boolean, selectedValue: String?) {
        // Optional subtitle configuration
        buttonLayout.findViewById<TextView>(R.id.taskOptionSubtitle).apply {
            // A missing description hides the subtitle view entirely.
            if (buttonSubtitle != null) {
                text = buttonSubtitle
                visibility = View.VISIBLE
            } else {
                visibility = View.GONE
            }
            if (!isSelected && selectedValue != null) {
                setTextColor(ContextCompat.getColor(buttonLayout.context, R.color.inbox_subtitle_deselected))
            }
        }
    }

}
