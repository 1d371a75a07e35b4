/*
 * Holds the title label of a list section header, looked up once by id when the holder is created.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder

class SectionHeaderViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    val titleTextView: TextView = itemView.findViewById(R.id.section_header_title)
}
