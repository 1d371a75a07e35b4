/*
 * Row with a title and read-only content text, styled once at construction through
 * ExpensePagesStyler. Inside the apply block this means the styler, so the holder and its views
 * are reached through the qualified this@GenericLabelViewHolder.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder

class GenericLabelViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    var labelTitle: TextView = itemView.findViewById(R.id.text_view)
    var labelContent: TextView = itemView.findViewById(R.id.content_text_view)

    init {
        ExpensePagesStyler.apply {
            styleRow(this@GenericLabelViewHolder)
            styleFieldTitle(this@GenericLabelViewHolder.labelTitle)
            styleNonEditableText(this@GenericLabelViewHolder.labelContent)
        }
    }
}
