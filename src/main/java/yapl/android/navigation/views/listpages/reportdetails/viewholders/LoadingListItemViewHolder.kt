/*
 * Holds a loading row's spinner and label; the spinner starts animating in init, so every holder
 * is animating from creation, before any binding sets the label.
 */
package yapl.android.navigation.views.listpages.reportdetails.viewholders

import android.view.View
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.custom.LantalixLoadingSpinner
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder

class LoadingListItemViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    var lantalixLoadingSpinner: LantalixLoadingSpinner = itemView.findViewById(R.id.loading_spinner)
    var titleLabel: TextView = itemView.findViewById(R.id.loading_text)

    init {
        lantalixLoadingSpinner.startAnimating()
    }
}
