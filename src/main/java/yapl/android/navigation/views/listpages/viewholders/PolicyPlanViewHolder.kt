/*
 * Holds the views of one policy plan row, each looked up once by id from the inflated layout. It
 * sends presses of the action button to a JavaScript callback that is assigned after construction.
 * The type and price labels get a bold typeface when the holder is built.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.TypefaceUtils
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder
import yapl.js.jscnative.JSCFunction

class PolicyPlanViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    var roundedOutlineShadowContainer: ShadowLayout = itemView.findViewById(R.id.rounded_outline_shadow_container)
    var roundedOutlineContainer: RelativeLayout = itemView.findViewById(R.id.rounded_outline_container)
    var policyTypeTextView: TextView = itemView.findViewById(R.id.type_text_view)
    var policyIconImageView: ImageView = itemView.findViewById(R.id.policy_icon_image)
    var checkmarkImageView: ImageView = itemView.findViewById(R.id.policy_checkmark)
    var priceTextView: TextView = itemView.findViewById(R.id.price_text_view)
    var priceSubstringTextView: TextView = itemView.findViewById(R.id.price_substring_text_vew)
    var policyDescriptionTextView: TextView = itemView.findViewById(R.id.description_text_view)
    var actionButton: Button = itemView.findViewById(R.id.action_button)

    /**
     * Set by the code that binds the row, and may stay null. The listener reads this field at each
     * press, so assigning a new callback during rebinding takes effect without replacing the
     * listener.
     */
    var onButtonPressedCallback: JSCFunction? = null

    init {
        // Property initializers run before this block, in declaration order, so every looked-up
        // view is ready here.
        actionButton.setOnClickListener { Yapl.callJSFunction(onButtonPressedCallback) }
        policyTypeTextView.typeface = TypefaceUtils.getTypefaceBold()
        priceTextView.typeface = TypefaceUtils.getTypefaceBold()
    }
}
