/*
 * Holds the views of the row that marks unread items in a report list. Its label and separator are
 * styled once, at construction, by the shared list styler.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.listpages.ListPagesStyler

class ReportControllerUnreadIndicatorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var shadowContainer: ShadowLayout = itemView.findViewById(R.id.shadow_container)
    var mainContainer: ConstraintLayout = itemView.findViewById(R.id.main_container)
    var indicatorLabel: TextView = itemView.findViewById(R.id.indicator_label)
    var separatorView: View = itemView.findViewById(R.id.separator_view)

    init {
        // This runs only when the holder is created, so rebinding a reused holder keeps this
        // styling.
        ListPagesStyler.styleUnreadIndicator(indicatorLabel, separatorView)
    }
}
