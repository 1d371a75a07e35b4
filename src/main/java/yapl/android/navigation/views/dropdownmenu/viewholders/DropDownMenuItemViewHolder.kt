/*
 * Menu item row holder that looks up its title, icon and scaling container views at construction
 * and builds two scale animators on the container. Setting titleText writes it to the title view;
 * setting iconType maps the key to a drawable and loads it through the activity returned by
 * Yapl.getActivity(). onPressAnimation shrinks the container to 95% and dims it to 0.7 alpha;
 * offPressAnimation reverses both animators and restores full opacity, so calling it undoes the
 * first call.
 */
package yapl.android.navigation.views.dropdownmenu.viewholders

import android.animation.ObjectAnimator
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl

class DropDownMenuItemViewHolder : RecyclerView.ViewHolder {
    var titleTextView: TextView
    var iconImageView: ImageView

    var scalingContainerLayout: LinearLayout

    var titleText: String = ""
        set(newValue) {
            field = newValue

            titleTextView.text = titleText;
        }
    var iconType: String = ""
        set(newValue) {
            field = newValue

            updateIcon()
        }

    private val mOnPressScale: Float = 0.95f
    /**
     * Animation length in milliseconds, so the scale change is effectively instant.
     */
    private val mDuration = 1

    private var mXAnimation: ObjectAnimator
    private var mYAnimation: ObjectAnimator

    constructor(itemView: View) : super(itemView) {
        titleTextView = itemView.findViewById(R.id.title_text_view)
        iconImageView = itemView.findViewById(R.id.imageView)

        scalingContainerLayout = itemView.findViewById(R.id.scalingContainerLayout)
        // With a single value, the animator starts from the property's current value, so start()
        // scales toward 0.95 and reverse() plays back to that starting value.
        mXAnimation = ObjectAnimator.ofFloat(scalingContainerLayout, "scaleX", mOnPressScale)
        mYAnimation = ObjectAnimator.ofFloat(scalingContainerLayout, "scaleY", mOnPressScale)
        mXAnimation.duration = mDuration.toLong()
        mYAnimation.duration = mDuration.toLong()
    }

    private fun updateIcon() {
        // Unrecognized keys fall back to the generic expense drawable.
        val drawable = when(iconType) {
            //ExpenseTypes
            "cem_time" -> R.drawable.cem_time
            "cem_distance" -> R.drawable.cem_distance
            "cem_per_diem" -> R.drawable.cem_per_diem
            "cem_receipt" -> R.drawable.cem_receipt
            "cem_no_receipt" -> R.drawable.cem_no_receipt
            "crm_report" -> R.drawable.crm_report
            "cem_gps" -> R.drawable.cem_gps
            "cem_odometer" -> R.drawable.cem_odometer
            "cem_expense" -> R.drawable.cem_expense
            "crm_invoice" -> R.drawable.crm_invoice

            else -> R.drawable.expense
        }

        iconImageView.setImageDrawable(ContextCompat.getDrawable(Yapl.getActivity(), drawable))
    }

    fun onPressAnimation() {
        mXAnimation.start()
        mYAnimation.start()

        scalingContainerLayout.alpha = 0.7F
    }
    fun offPressAnimation() {
        mXAnimation.reverse()
        mYAnimation.reverse()

        scalingContainerLayout.alpha = 1F
    }
}
