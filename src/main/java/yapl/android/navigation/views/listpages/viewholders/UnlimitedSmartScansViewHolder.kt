/*
 * Binds the title, message and upgrade button of an unlimited SmartScans list cell. Taps on the
 * button call onUpgradeButtonTapCallback, which is read at tap time and can be assigned after
 * construction.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.Button
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder
import yapl.js.jscnative.JSCFunction

class UnlimitedSmartScansViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
  lateinit var titleTextView: TextView
  lateinit var messageTextView: TextView
  lateinit var upgradeButton: Button

  var onUpgradeButtonTapCallback: JSCFunction? = null

  init {
    titleTextView = itemView.findViewById(R.id.title_text_view)
    messageTextView = itemView.findViewById(R.id.message_text_view)
    upgradeButton = itemView.findViewById(R.id.upgrade_button)

    upgradeButton.setOnClickListener{ Yapl.callJSFunction(onUpgradeButtonTapCallback) }
  }
}
