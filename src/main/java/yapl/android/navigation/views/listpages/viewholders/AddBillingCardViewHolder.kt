/*
 * Holds the views of the add-billing-card row and sends button taps to a JavaScript callback
 * through Yapl.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder
import yapl.js.jscnative.JSCFunction

class AddBillingCardViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
	var titleTextView: TextView = itemView.findViewById(R.id.title_text_view)
	var subtitleTextView: TextView = itemView.findViewById(R.id.subtitle_text_view)
	var addCardButton: Button = itemView.findViewById(R.id.add_card_button)

	/**
	 * The click listener reads this field at tap time, so the field can be set after the holder is
	 * built.
	 */
	var onAddButtonTapCallback: JSCFunction? = null

	init {
		addCardButton.setOnClickListener {
			Yapl.callJSFunction(onAddButtonTapCallback)
		}
	}
}
