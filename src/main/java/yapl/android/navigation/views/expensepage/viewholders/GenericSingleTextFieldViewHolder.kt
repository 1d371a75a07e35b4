/*
 * Holds a row with a single text view, looked up once so binding code can set its text directly.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.TextView

import org.me.mobiexpensifyg.R

class GenericSingleTextFieldViewHolder constructor(itemView: View) : ListBaseViewHolder(itemView) {
    var genericTextView: TextView

    init {
        genericTextView = itemView.findViewById(R.id.generic_textView) as TextView
    }
}
