/*
 * Section header in which tapping the whole container, the action icon or the title calls the same
 * script function.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder
import yapl.js.jscnative.JSCFunction

class MenuSectionHeaderViewHolder(itemView : View) : ListBaseViewHolder(itemView) {
    var titleTextView : TextView = itemView.findViewById(R.id.title_text_view)
    var actionIcon : ImageView = itemView.findViewById(R.id.action_icon)
    var onActionButtonPressedCallback: JSCFunction? = null
    init{
        // mainContainer is inherited from ListBaseViewHolder. Each listener reads
        // onActionButtonPressedCallback when the tap happens. Assigning the callback after init,
        // or again when the holder is reused, takes effect without setting the listeners again.
        mainContainer.setOnClickListener{
            Yapl.callJSFunction(this@MenuSectionHeaderViewHolder.onActionButtonPressedCallback)
        }
        actionIcon.setOnClickListener{
            Yapl.callJSFunction(this@MenuSectionHeaderViewHolder.onActionButtonPressedCallback)
        }
        titleTextView.setOnClickListener{
            Yapl.callJSFunction(this@MenuSectionHeaderViewHolder.onActionButtonPressedCallback)
        }
    }
}
