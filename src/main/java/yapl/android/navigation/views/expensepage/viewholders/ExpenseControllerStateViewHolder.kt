/*
 * Shows a row with a title and a message describing a state. The constructor finds both text
 * views, styles the row and both texts, and removes the shadow from the inherited shadowContainer.
 * Callers write the text through the public fields.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.expensepage.ExpensePagesStyler

class ExpenseControllerStateViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    lateinit var titleTextView: TextView
    lateinit var messageTextView: TextView

    init {
        titleTextView = itemView.findViewById(R.id.state_title)
        messageTextView = itemView.findViewById(R.id.state_message)
        ExpensePagesStyler.styleStateRow(this)
        ExpensePagesStyler.styleStateTitle(titleTextView)
        ExpensePagesStyler.styleStateMessage(messageTextView)
        ExpensePagesStyler.applyNoShadow(shadowContainer)
    }
}
