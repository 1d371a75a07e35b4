/*
 * Holds the views of a saved billing card row. A shadowed, rounded outline contains the currency,
 * cardholder name, expiration date, masking dots and last four digits. The class only looks the
 * views up; callers fill and style them.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder

class BillingCardViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
	/**
	 * Every view is looked up once, at construction, so the layout inflated for this holder must
	 * contain each of these IDs.
	 */
	var roundedOutlineShadowContainer: ShadowLayout = itemView.findViewById(R.id.rounded_outline_shadow_container)
	var roundedOutlineContainer: RelativeLayout = itemView.findViewById(R.id.rounded_outline_container)
	var currencyTextView: TextView = itemView.findViewById(R.id.currency_text_view)
	var cardholderNameTextView: TextView = itemView.findViewById(R.id.cardholder_name_text_view)
	var expirationDateTextView: TextView = itemView.findViewById(R.id.expiration_date_text_view)
	var creditCardDotsTextView: TextView = itemView.findViewById(R.id.dots_text_view)
	var lastFourDigitsTextView: TextView = itemView.findViewById(R.id.last_four_digits_text_view)
}
