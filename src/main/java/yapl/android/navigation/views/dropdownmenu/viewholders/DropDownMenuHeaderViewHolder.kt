/*
 * Header row holder: the TextView is looked up once at construction, and each headerText
 * assignment stores the value and writes it to that view.
 */
package yapl.android.navigation.views.dropdownmenu.viewholders

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

class DropDownMenuHeaderViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var headerTextView: TextView

    var headerText: String = ""
        set(newValue) {
            field = newValue

            headerTextView.text = headerText;
        }

    init {
        headerTextView = itemView.findViewById(R.id.header_text_view)
    }
}
