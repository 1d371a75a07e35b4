/*
 * Section header with a title and a description text view. Both are found by id at construction
 * and exposed as mutable properties with no behavior of their own.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder

class MenuSectionDetailedHeaderViewHolder(itemView : View) : ListBaseViewHolder(itemView) {
    var detailsTitleTextView : TextView = itemView.findViewById(R.id.details_row_title)
    var detailsDescriptionTextView : TextView = itemView.findViewById(R.id.details_row_description)
}
