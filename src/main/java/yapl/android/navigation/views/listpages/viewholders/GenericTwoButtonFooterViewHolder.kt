/*
 * Footer row with two buttons whose taps each call their own script function, and a thin separator
 * line between them. Each hide flag switches its button between GONE and VISIBLE and then works
 * out the separator again, which shows only while neither flag is set. Construction sets up the
 * listeners first and then applies the footer and highlight styling.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.Button

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder
import yapl.js.jscnative.JSCFunction

/*
    Footer row with a left and a right button.
 */
class GenericTwoButtonFooterViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    var leftButton : Button =  itemView.findViewById(R.id.left_button)
    var rightButton : Button =  itemView.findViewById(R.id.right_button)
    private var buttonSeparatorLineView: View = itemView.findViewById(R.id.button_separator_line_view)
    var onLeftButtonTapCallback: JSCFunction? = null
    var onRightButtonTapCallback: JSCFunction? = null

    /**
     * Initial property values do not run the setter, so the buttons and separator keep the
     * visibility the layout gives them until a flag is first assigned.
     */
    var hideLeftButton: Boolean = false

        set(newValue) {
            field = newValue
            leftButton.visibility  = when(newValue) {
                true -> View.GONE
                false -> View.VISIBLE
            }
            // Checks both flags, so setting hideLeftButton back to false while hideRightButton is
            // true still leaves the separator GONE.
            buttonSeparatorLineView.visibility = if (hideLeftButton || hideRightButton) View.GONE else View.VISIBLE
        }

    var hideRightButton: Boolean = false
        set(newValue) {
            field = newValue
            rightButton.visibility = when(newValue) {
                true -> View.GONE
                false -> View.VISIBLE
            }
            buttonSeparatorLineView.visibility = if (hideLeftButton || hideRightButton) View.GONE else View.VISIBLE
        }

    init {
        setupButtonComponents()
        ExpensePagesStyler.styleFooterRow(this)
        ExpensePagesStyler.styleHighlight(buttonSeparatorLineView)
    }
    /*
        Initializes button click listeners
     */
    private fun setupButtonComponents() {
        leftButton.setOnClickListener {
            Yapl.callJSFunction(this.onLeftButtonTapCallback)
        }
        rightButton.setOnClickListener {
            // Like the left listener, this reads its callback at tap time, so callbacks set after
            // construction are the ones that get called.
            Yapl.callJSFunction(this.onRightButtonTapCallback)
        }
    }
}
