/*
 * Builds the loading footer row of a report detail list. The constructor finds the spinner and its
 * title label, styles the row as a footer, and starts the spinner at once. Callers only need to
 * set the title text.
 */
package yapl.android.navigation.views.listpages.reportdetails.viewholders

import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.custom.LantalixLoadingSpinner
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.listpages.ListPagesStyler

class ReportControllerLoadingViewHolder (itemView: View) : RecyclerView.ViewHolder (itemView)
{
    private lateinit var shadowContainer: ShadowLayout

    private lateinit var mainContainer: LinearLayout
    lateinit var lantalixLoadingSpinner: LantalixLoadingSpinner
    lateinit var titleLabel: TextView

    init
    {
        shadowContainer = itemView.findViewById(org.me.mobiexpensifyg.R.id.shadow_container)
        mainContainer = itemView.findViewById(org.me.mobiexpensifyg.R.id.main_container)
        lantalixLoadingSpinner = itemView.findViewById(org.me.mobiexpensifyg.R.id.loading_spinner)
        titleLabel = itemView.findViewById(org.me.mobiexpensifyg.R.id.loading_text)

        // The root view of the row must be a FrameLayout, or this cast throws ClassCastException.
        ListPagesStyler.styleFooterRow(itemView as FrameLayout, shadowContainer, mainContainer)
        // The spinner starts once, when the holder is created, and nothing in this class stops it.
        // A recycled holder therefore keeps the same running spinner.
        lantalixLoadingSpinner.startAnimating()
    }
}
