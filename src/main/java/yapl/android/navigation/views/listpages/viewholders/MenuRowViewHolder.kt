/*
 * Open menu row holding primary text, secondary text and an arrow image, all found by id once. It
 * is subclassed by MenuSubIconRowViewHolder, which adds a secondary image.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder

open class MenuRowViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    val primaryTextView :TextView = itemView.findViewById(R.id.primary_text_view)
    val secondaryTextView : TextView = itemView.findViewById(R.id.secondary_text_view)
    val arrowImageView : ImageView = itemView.findViewById(R.id.arrow_image_view)

}
