/*
 * Holds one help row's subviews, looked up once by id when the holder is created. HelpListAdapter
 * can then set text, image and styles on each bind without searching the view tree again.
 */
package yapl.android.navigation.views.helplist

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R
import yapl.android.navigation.views.custom.ShadowLayout

class HelpListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val rowContainer : FrameLayout
    val shadowContainer : ShadowLayout
    val mainContainer : ConstraintLayout
    val helpImageView : ImageView
    val helpTitleText : TextView
    val helpDescriptionText : TextView

    /**
     * The ids must exist in the cell layout the adapter inflates; lookups are scoped to itemView,
     * so this shadow_container is the row's own, not the page's.
     */
    init {

        rowContainer = itemView.findViewById(R.id.row_container)
        shadowContainer = itemView.findViewById(R.id.shadow_container)
        mainContainer = itemView.findViewById(R.id.main_container)
        helpImageView = itemView.findViewById(R.id.help_image_view)
        helpTitleText = itemView.findViewById(R.id.help_title_text)
        helpDescriptionText = itemView.findViewById(R.id.help_description_text)
    }

}
