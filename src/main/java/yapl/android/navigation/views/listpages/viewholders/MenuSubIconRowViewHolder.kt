/*
 * Menu row that adds a secondary image to the text views and arrow it inherits from
 * MenuRowViewHolder.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.ImageView

import org.me.mobiexpensifyg.R

class MenuSubIconRowViewHolder(itemView : View) : MenuRowViewHolder(itemView) {
    val secondaryImageView : ImageView = itemView.findViewById(R.id.secondary_image_view)
}
