/*
 * Binds a row holding one styled button whose clicks call a JavaScript callback.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.Button

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.js.jscnative.JSCFunction

class GenericSingleButtonViewHolder constructor(itemView: View) : ListBaseViewHolder(itemView) {

    var button: Button
    var onButtonPressedCallback: JSCFunction? = null;

    init {
        button = itemView.findViewById(R.id.button) as Button
        ExpensePagesStyler.styleRow(this)
        ListPagesStyler.styleGenericSingleButton(button)
        // The callback is read at click time, so it can be assigned after construction; while it
        // is unset, null is passed to callJSFunction.
        button.setOnClickListener { Yapl.callJSFunction(onButtonPressedCallback) }
    }
}
