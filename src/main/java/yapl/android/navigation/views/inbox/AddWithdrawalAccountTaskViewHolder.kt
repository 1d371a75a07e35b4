/*
 * Reuses the deposit-account task's layout, icon style and button label, changing only the banner
 * image. It also binds its own click listener to the same button id, which submits the value 0 for
 * the current adapter position.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button
import org.me.mobiexpensifyg.R

class AddWithdrawalAccountTaskViewHolder(inboxViewController: InboxViewController, view: View) : AddDepositAccountTaskViewHolder(inboxViewController, view) {

    private var button: Button

    init {
        button = view.findViewById(R.id.button) as Button
        initButton(view)
        contentTitle.visibility = View.VISIBLE
        message.visibility = View.GONE
    }

    private fun initButton(view: View) {
        button.setOnClickListener { inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, 0) }
    }

    override fun getBannerImageResourceID(): Int {
        return org.me.mobiexpensifyg.R.drawable.inbox_withdrawal
    }
}
