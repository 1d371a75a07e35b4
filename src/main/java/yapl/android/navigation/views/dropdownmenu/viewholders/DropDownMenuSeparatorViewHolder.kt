/*
 * Separator row holder that needs no view references, only the inflated view.
 */
package yapl.android.navigation.views.dropdownmenu.viewholders

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class DropDownMenuSeparatorViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
