/*
 * Binds the views of a subscription price option list cell and sends taps on its rounded outline
 * container to a JavaScript callback. The click listener reads the callback field when the tap
 * happens, so the callback can be set after construction.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder
import yapl.js.jscnative.JSCFunction

class SubscriptionPriceOptionViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
  lateinit var roundedOutlineShadowContainer: ShadowLayout
  lateinit var roundedOutlineContainer: RelativeLayout
  lateinit var iconImageView: ImageView
  lateinit var titleTextView: TextView
  lateinit var priceTextView: TextView
  lateinit var subtitleTextView: TextView

  /**
   * Stays null until the owner assigns it, and may be changed when the cell is rebound; the click
   * listener always uses whatever value it holds at tap time.
   */
  var onCellTapCallback: JSCFunction? = null

  init {
    roundedOutlineShadowContainer = itemView.findViewById(R.id.rounded_outline_shadow_container)
    roundedOutlineContainer = itemView.findViewById(R.id.rounded_outline_container)
    iconImageView = itemView.findViewById(R.id.icon_image_view)
    titleTextView = itemView.findViewById(R.id.title_text_view)
    priceTextView = itemView.findViewById(R.id.price_text_view)
    subtitleTextView = itemView.findViewById(R.id.subtitle_text_view)

    roundedOutlineContainer.setOnClickListener { Yapl.callJSFunction(onCellTapCallback) }
  }
}
