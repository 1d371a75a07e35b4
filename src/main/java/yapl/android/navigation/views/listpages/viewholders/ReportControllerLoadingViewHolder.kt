/*
 * Holds the loading footer row of the report list. Construction styles it as a footer around the
 * shadow and main containers and starts the spinner animation. No method here stops the spinner.
 */
package yapl.android.navigation.views.ListPages.ViewHolders

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import org.me.mobiexpensifyg.R
import yapl.android.navigation.views.ListPages.ListPagesStyler
import yapl.android.navigation.views.custom.LantalixLoadingSpinner
import yapl.android.navigation.views.custom.ShadowLayout

internal class ReportControllerLoadingViewHolder(view: View?) : RecyclerView.ViewHolder(view) {


    //region Native Outlets
    
    private var shadowContainer = view?.findViewById(R.id.yapl_ui_shadow_container) as ShadowLayout
    private var mainContainer = view?.findViewById(R.id.yapl_ui_main_container) as LinearLayout
    var lantalixLoadingSpinner = view?.findViewById(R.id.yapl_ui_lantalix_loading_spinner) as LantalixLoadingSpinner
    var titleLabel = view?.findViewById(R.id.yapl_ui_title) as TextView
    
    //endregion

    init {
        // The root view is cast to FrameLayout, so a layout with any other root type throws here.
        ListPagesStyler.styleFooterRow(view as FrameLayout, shadowContainer, mainContainer)

        // The spinner starts when the holder is constructed, not when it is bound to a position.
        lantalixLoadingSpinner.startAnimating()
        
    }
    
}
