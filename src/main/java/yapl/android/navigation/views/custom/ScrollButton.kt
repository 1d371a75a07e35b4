/*
 * Builds a left-rounded gradient button entirely in code. It is 36dp high and wraps its text, has
 * a 68dp bottom margin for a ConstraintLayout parent, shows a keyboard-down icon on its left, and
 * uses small white regular text.
 */
package yapl.android.navigation.views.custom

import android.content.Context
import android.graphics.Color
import android.view.ViewGroup
import android.widget.Button

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import org.me.mobiexpensifyg.R

import yapl.android.misc.TypefaceUtils
import yapl.android.misc.YAPLUtils
import yapl.android.misc.setFont

class ScrollButton(context: Context): Button(context) {
    init {
        stateListAnimator = null
        setBackgroundResource(R.drawable.rounded_blue_gradient_button_left_only)

        layoutParams = ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, YAPLUtils.convertDpToPixel(36F).toInt()
        ).apply {
            setMargins(0, 0, 0, YAPLUtils.convertDpToPixel(68F).toInt())
        }

        setCompoundDrawables(ContextCompat.getDrawable(context, R.drawable.ic_keyboard_down)?.also {
            // setCompoundDrawables draws nothing without bounds; these are 36 raw pixels, not
            // dp-converted like the height.
            it.setBounds(0, 0, 36, 36)
        }, null, null, null)
        compoundDrawablePadding = 8
        setTextColor(Color.WHITE)
        setFont(TypefaceUtils.typefaceRegular, 12)
        isAllCaps = false
    }
}
