/*
 * Binds one policy row. The views are looked up once by id. Clicks on the icon, the name and the
 * action text go to JavaScript callbacks that are assigned later. A property setter shows or hides
 * the trailing arrow and changes the action text's right padding to match. Helper methods set the
 * action text, with a fixed color, and the policy type icon.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.ExpensiconUtils
import yapl.android.misc.setIsHidden
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder
import yapl.js.jscnative.JSCFunction

class PolicyViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    var policyNameTextView: TextView = itemView.findViewById(R.id.policy_name_text)
    var policyIconImageView: ImageView = itemView.findViewById(R.id.policy_icon_image)
    var policyActionButton: TextView = itemView.findViewById(R.id.policy_action_button)
    var arrowIconImageView: ImageView = itemView.findViewById(R.id.policy_row_arrow)
    /**
     * Right padding in pixels, since setPadding takes pixels, that the action text keeps while the
     * arrow shows. For example, true gives right padding 40 and false gives 0, with the other
     * three sides unchanged.
     */
    private val actionArrowButtonSpacing = 40

    var onIconSelectedCallback: JSCFunction? = null
    var onActionSelectedCallback: JSCFunction? = null
    /**
     * The default false is stored without running this setter, so the arrow's starting state comes
     * from the init block instead.
     */
    var shouldShowArrowIcon: Boolean = false
    set(showArrow) {
        field = showArrow
        arrowIconImageView.setVisibility(if (showArrow) View.VISIBLE else View.GONE)
        policyActionButton.setPadding(policyActionButton.paddingLeft, policyActionButton.paddingTop,
                if (showArrow) actionArrowButtonSpacing else 0, policyActionButton.paddingBottom)
    }

    init {
        arrowIconImageView.setIsHidden(true)
        // The icon and the name share one callback. Each listener reads its field when clicked, so
        // callbacks assigned after construction are used.
        policyIconImageView.setOnClickListener { Yapl.callJSFunction(onIconSelectedCallback) }
        policyNameTextView.setOnClickListener { Yapl.callJSFunction(onIconSelectedCallback) }
        policyActionButton.setOnClickListener { Yapl.callJSFunction(onActionSelectedCallback) }
    }

    fun setActionButtonText(text: String) {
        policyActionButton.setText(text)
        // The color is set again on every text change. It is resolved through the activity
        // returned by Yapl.getActivity().
        policyActionButton.setTextColor(ContextCompat.getColor(Yapl.getActivity(), R.color.text_supporting))
    }

    fun setPolicyIcon(name: String) {
        val policyIconDrawable: Drawable? = ExpensiconUtils.getPolicyTypeSelectorIcon(name)
        policyIconImageView.setImageDrawable(policyIconDrawable)
    }
}
