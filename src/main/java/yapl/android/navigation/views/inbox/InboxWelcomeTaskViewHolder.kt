/*
 * Shows a welcome task as four pressable option tiles, each with a title, a description, a fixed
 * image and a checkmark, and submits the index of the tile the user taps. The init block finds the
 * four tiles by fixed ids and tags each one with its index. updateModel fills the tiles from the
 * model's choices, marks the tile whose value matches selectedValue and gives all tiles the same
 * height. onOptionClicked animates the change and submits. Both methods share activeIndex, where
 * -1 means nothing is selected.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.custom.PressableInboxLinearLayout

class InboxWelcomeTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseTaskViewHolder(inboxViewController, view) {
    // Overrides
    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(R.layout.task_component_welcome)
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        // This is reset first so that a model with no matching choice leaves no stale selection
        // for onOptionClicked to treat as the previous one.
        activeIndex = -1

        val choices = modelData["choices"] as List<Map<String, Any>>
        var maxHeight = 0

        // Choices map to tiles by position, so at most four fit; a fifth choice would index past
        // the views and imageResources arrays and throw.
        for (i in choices.indices) {
            val view = views[i]
            val title = view?.findViewById<TextView>(R.id.taskOptionTitle)
            if (title != null) {
                title.text = choices[i]["text"] as String
            }
            val subtitle = view?.findViewById<TextView>(R.id.taskOptionSubtitle)
            if (subtitle != null) {
                subtitle.text = choices[i]["description"] as String
            }
            val image = view?.findViewById<ImageView>(R.id.taskOptionImage)
            if (image != null) {
                image.setImageResource(imageResources[i])
            }
            // Selection styling runs only when selectedValue is set; otherwise each tile keeps the
            // checkmark and colors it already has, and activeIndex stays -1.
            if (selectedValue != null) {
                var checkmark : ImageView? = null
                if(view != null) {
                    checkmark = view.findViewById(R.id.taskCheckmarkImage)
                }

                // The match ignores case, so a selectedValue of "ABC" matches a choice value of
                // "abc". If several choices match, the last one becomes activeIndex.
                val isCurrentTitleSelected = selectedValue.equals(choices[i]["value"] as String, ignoreCase = true)
                if(isCurrentTitleSelected) {
                    activeIndex = i
                    checkmark?.visibility = View.VISIBLE
                    title?.setTextColor(ContextCompat.getColor(Yapl.getActivity(), R.color.text_heading))
                    subtitle?.setTextColor(ContextCompat.getColor(Yapl.getActivity(), R.color.text_body))
                } else {
                    checkmark?.visibility = View.INVISIBLE
                    title?.setTextColor(ContextCompat.getColor(Yapl.getActivity(), R.color.text_supporting))
                    subtitle?.setTextColor(ContextCompat.getColor(Yapl.getActivity(), R.color.text_supporting))
                    // Only the unselected tiles get a grayscale image.
                    YAPLUtils.applyGrayScaleToImage(image)
                }
            }

            val height = estimatedHeightForButton(view)
            if(maxHeight < height) { maxHeight = height }
        }
        // All tiles are then set to the tallest estimate so that they line up with equal height.
        redrawMaxHeight(maxHeight)
    }

    // Variables
    private val views = arrayOfNulls<PressableInboxLinearLayout>(4)
    /**
     * Tile i is found by viewResources[i] and shown with imageResources[i], so these arrays must
     * keep the same order and length as views.
     */
    private val viewResources = intArrayOf(R.id.track_option, R.id.submit_option, R.id.collect_option, R.id.control_option)
    private val imageResources = intArrayOf(R.drawable.inbox_track, R.drawable.inbox_submit, R.drawable.inbox_collect, R.drawable.inbox_control)
    private var activeIndex : Int = -1

    // Init
    init {
        val viewCount = views.size
        for (i in 0 until viewCount) {
            views[i] = view.findViewById(viewResources[i])
            // The tag carries the index, so the click listener can recover which tile was tapped.
            views[i]?.tag = i
            views[i]?.setOnClickListener { v -> onOptionClicked(v.tag as Int)  }
        }
    }

    // Helpers
    private fun redrawMaxHeight(height: Int) {
        val viewCount = views.size
        for (i in 0 until viewCount) {
            val parameters = views[i]?.layoutParams
            if (parameters != null) {
                parameters.height = height
            }
            views[i]?.requestLayout()
        }
    }

    private fun estimatedHeightForButton(view : PressableInboxLinearLayout?): Int {
        val displayMetrics = Yapl.getActivity().resources.displayMetrics
        val parameters = view?.layoutParams as LinearLayout.LayoutParams
        // Half the screen width minus two shadows and both margins. For example, a 1080px screen
        // with SHADOW_WIDTH 10 and margins totalling 48px gives 540 - (20 + 48) = 472. The
        // view must be non-null with LinearLayout params, or the cast above throws.
        val maxWidth = (displayMetrics.widthPixels / 2) - (SHADOW_WIDTH * 2 + parameters.leftMargin * 2)
        return YAPLUtils.calculateHeightForView(view, maxWidth)
    }

    private fun onOptionClicked(viewIndex: Int) {
        val previousIndex = activeIndex
        val isInitialSelection = previousIndex == -1
        activeIndex = viewIndex

        // Tapping the tile that is already active submits again without any animation.
        if (viewIndex == previousIndex) {
            inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, viewIndex)
            return
        }

        val viewCount = views.size
        for (i in 0 until viewCount) {
            val view = views[i]
            val checkmark: ImageView? = view?.findViewById(R.id.taskCheckmarkImage)
            // On the first selection every other tile animates out; after that, only the
            // previously active tile does. For example, with tile 1 active, tapping 3 deselects 1
            // and selects 3 and leaves 0 and 2 untouched. With no tile active, tapping 2 deselects
            // 0, 1 and 3.
            when {
                (isInitialSelection && (i != activeIndex) || !isInitialSelection && (i == previousIndex)) -> {
                    animateWelcomeChoiceDeselection(view, checkmark)
                }
                i == activeIndex -> {
                    val isSameIndex = (activeIndex == previousIndex)
                    animateWelcomeChoiceSelection(view, checkmark, isInitialSelection, isSameIndex, activeIndex)
                }
            }
        }

        // The submitted value is the tile index from 0 to 3, not the choice's value string.
        inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, viewIndex)
    }

    private fun animateWelcomeChoiceSelection(view: View?, checkmarkImage: ImageView?, shouldSkipStateChange: Boolean, isSelectingSameElement: Boolean, index: Int) {
        YAPLUtils.animateInboxMultipleChoiceSelection(view, checkmarkImage, shouldSkipStateChange, isSelectingSameElement)
    }

    private fun animateWelcomeChoiceDeselection(view: View?, checkmarkImage: ImageView?) {
        YAPLUtils.animateInboxMultipleChoiceDeselection(view, checkmarkImage)
    }
}
