/*
 * Holds the header row's text view and keeps it showing whatever string is assigned to headerText.
 */
package yapl.android.navigation.views.CreateExpenseMenu.ViewHolders

import org.me.mobiexpensifyg.R
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.widget.TextView

class CreateExpenseMenuHeaderViewHolder internal constructor(view: View?): RecyclerView.ViewHolder(view!!) {
    /**
     * Looked up once per holder; the cast throws if the layout lacks header_text_view.
     */
    var headerTextView: TextView = view?.findViewById<View>(R.id.header_text_view) as TextView

    var headerText: String = ""
        set(newValue) {
            field = newValue
            headerTextView.text = field
        }
}
