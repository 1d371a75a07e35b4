/*
 * Holds a title and a footnote text view, looked up by id once at construction; it adds no
 * behavior to the base holder.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder

class IndividualSubscriptionOutsideBillingViewHolder(itemView: View):ListBaseViewHolder(itemView) {
    val titleTextView:TextView = itemView.findViewById(R.id.title_text_view)
    val footnoteTextView:TextView = itemView.findViewById(R.id.footnote_text_view)
}
