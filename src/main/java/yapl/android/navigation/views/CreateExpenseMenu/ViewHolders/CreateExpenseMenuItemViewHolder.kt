/*
 * Binds one tappable create-expense menu row: assigning titleText writes the title view, and
 * assigning iconType picks the row's drawable through updateIcon. Two ObjectAnimators shrink the
 * scaling container on both axes together, and callers pair onPressAnimation with
 * offPressAnimation to shrink and dim the row, then restore it. Views and animators are bound once
 * per holder, so reuse only changes text, icon and press state.
 */
package yapl.android.navigation.views.CreateExpenseMenu.ViewHolders

import org.me.mobiexpensifyg.R
import android.animation.ObjectAnimator
import android.content.Context
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import yapl.android.Yapl

class CreateExpenseMenuItemViewHolder internal constructor(view: View?): RecyclerView.ViewHolder(view!!) {
    var titleTextView: TextView = view?.findViewById<View>(R.id.title_text_view) as TextView
    var iconImageView: ImageView = view?.findViewById<View>(R.id.icon_image_view) as ImageView
    var scalingContainerLayout: LinearLayout = view?.findViewById<View>(R.id.scaling_container_layout) as LinearLayout
    /**
     * Scale target while pressed: 0.95 shrinks the row by 5 percent on each axis.
     */
    private val mOnPressScale = 0.95F
    /**
     * Milliseconds, so the scale change is near instant rather than a visible tween.
     */
    private val mDuration = 1

    var titleText: String = ""
        set(newValue) {
            field = newValue
            titleTextView.text = field
        }

    var iconType: String = ""
        set(newValue) {
            field = newValue
            updateIcon()
        }

    /**
     * Declared after scalingContainerLayout so the target view is already set; only an end value
     * is given, so the animator takes the start scale from the view when run.
     */
    private var mXAnimation: ObjectAnimator? = ObjectAnimator.ofFloat(scalingContainerLayout, "scaleX", mOnPressScale)
    private var mYAnimation: ObjectAnimator? = ObjectAnimator.ofFloat(scalingContainerLayout, "scaleY", mOnPressScale)

    init {
        mXAnimation?.duration = mDuration.toLong()
        mYAnimation?.duration = mDuration.toLong()
    }

    fun updateIcon() {
        // Unmatched values, including the initial empty string, fall back to the economy icon; the
        // Context cast fails if Yapl.getActivity() yields something else.
        when (iconType) {
            "cem_gps" -> iconImageView.setImageDrawable(ContextCompat.getDrawable(Yapl.getActivity() as Context, R.drawable.home_plus_icon_gps))
            "cem_no_receipt" -> iconImageView.setImageDrawable(ContextCompat.getDrawable(Yapl.getActivity() as Context, R.drawable.home_plus_icon_no_receipt))
            "cem_distance" -> iconImageView.setImageDrawable(ContextCompat.getDrawable(Yapl.getActivity() as Context, R.drawable.home_plus_icon_distance))
            "cem_expense" -> iconImageView.setImageDrawable(ContextCompat.getDrawable(Yapl.getActivity() as Context, R.drawable.home_plus_icon_expense))
            "cem_odometer" -> iconImageView.setImageDrawable(ContextCompat.getDrawable(Yapl.getActivity() as Context, R.drawable.home_plus_icon_odometer))
            "cem_per_diem" -> iconImageView.setImageDrawable(ContextCompat.getDrawable(Yapl.getActivity() as Context, R.drawable.home_plus_icon_per_diem))
            "cem_receipt" -> iconImageView.setImageDrawable(ContextCompat.getDrawable(Yapl.getActivity() as Context, R.drawable.home_plus_icon_receipt))
            "cem_time" -> iconImageView.setImageDrawable(ContextCompat.getDrawable(Yapl.getActivity() as Context, R.drawable.home_plus_icon_time))
            else -> iconImageView.setImageDrawable(ContextCompat.getDrawable(Yapl.getActivity() as Context, R.drawable.home_plus_icon_economy))
        }
    }

    fun onPressAnimation() {
        mXAnimation?.start()
        mYAnimation?.start()
        // Alpha is set directly, not animated, so the dimming appears at once.
        scalingContainerLayout.alpha = 0.7F
    }

    fun offPressAnimation() {
        mXAnimation?.reverse()
        mYAnimation?.reverse()
        scalingContainerLayout.alpha = 1.0F
    }
}
