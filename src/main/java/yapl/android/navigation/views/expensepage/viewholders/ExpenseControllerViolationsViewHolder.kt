/*
 * Shows a row describing violations, with a title, a subtitle and a resolve button. The
 * constructor only finds and styles the views. updateViolationsMessages then fills all three
 * texts, sizes the button from its label and replaces the button's click handler with the given JS
 * callback.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.js.jscnative.JSCFunction

class ExpenseControllerViolationsViewHolder(itemView: View) :

    ListBaseViewHolder(itemView) {
    private lateinit var mainText: TextView
    private lateinit var subTitleText: TextView
    private lateinit var resolveButton: Button

    init {
        mainText = itemView.findViewById(R.id.main_text)
        subTitleText = itemView.findViewById(R.id.subtitle_text)
        resolveButton = itemView.findViewById(R.id.resolve_button)

        ExpensePagesStyler.styleRow(this)
        ExpensePagesStyler.styleResolvableViolationButton(resolveButton)
        ExpensePagesStyler.styleResolvableViolationMessageTitle(mainText)
    }

    fun updateViolationsMessages(
        title: String,
        subTitle: String,
        resolvableMessage: String,
        onButtonTappedCallback: JSCFunction
    ) {
        mainText.text = title
        subTitleText.text = subTitle
        resolveButton.text = resolvableMessage

        resolveButton.layoutParams.apply {
            // The width depends on the exact label text. "Resolve" gets 82dp and any other label
            // gets 102dp, each converted to pixels. The layout params object is changed in place
            // rather than replaced.
            width = when (resolvableMessage) {
                "Resolve" -> YAPLUtils.convertDpToPixel(82F).toInt()
                else -> YAPLUtils.convertDpToPixel(102F).toInt()
            }
        }
        // Each call replaces the previous listener, so a reused row calls only the latest
        // callback.
        resolveButton.setOnClickListener {
            Yapl.callJSFunction(onButtonTappedCallback)
        }
    }
}
