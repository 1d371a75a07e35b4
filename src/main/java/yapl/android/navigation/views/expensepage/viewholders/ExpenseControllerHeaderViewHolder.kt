/*
 * Binds the header row of an expense page and forwards taps on the status text to a JavaScript
 * callback. Assigning avatarFilePath, status or expenseType pushes the value into its view and
 * restyles it at once. Styling and the click listener are set up once in init, so a reused holder
 * only needs its properties assigned again.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.image.loadCircleImage
import yapl.android.misc.ExpensiconUtils
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.js.jscnative.JSCFunction

class ExpenseControllerHeaderViewHolder(itemView: View) : ListBaseViewHolder(itemView) {

    private var avatarImageView: ImageView = itemView.findViewById(R.id.avatar_image)
    private var expenseTypeIconImageView: ImageView = itemView.findViewById(R.id.expense_type_image)
    var statusTextView: TextView = itemView.findViewById(R.id.status)
    var titleTextView: TextView = itemView.findViewById(R.id.title_text)
    var expenseTypeDetailsTextView: TextView = itemView.findViewById(R.id.expense_type_details_text)
    var pendingTagView: TextView = itemView.findViewById(R.id.pending_text)

    /**
     * This is read when the tap happens, not when the listener is installed, so it can be assigned
     * or replaced after construction.
     */
    var onStatusTextViewTappedCallback: JSCFunction? = null

    var avatarFilePath: String? = null
        set(newValue) {
            field = newValue
            avatarImageView.loadCircleImage(newValue, R.drawable.avatar_default)
        }

    /**
     * A property initializer does not run the setter, so statusTextView shows nothing from this
     * default until status is assigned.
     */
    var status: String = "Unreported"
        set(newValue) {
            field = newValue
            statusTextView.text = newValue
            ListPagesStyler.styleStatus(statusTextView, newValue)
        }

    var expenseType: String? = null
        set(newValue) {
            field = newValue
            // The icon is looked up again on every assignment, and null is passed through to the
            // lookup as well.
            expenseTypeIconImageView.setImageDrawable(ExpensiconUtils.getExpenseIcon(newValue))
        }

    init {
        ExpensePagesStyler.styleHeaderRow(this)
        ExpensePagesStyler.styleHeaderUsernameText(titleTextView)
        ExpensePagesStyler.styleHeaderExpenseTypeText(expenseTypeDetailsTextView)
        setupStatusTextViewTapping()
    }

    private fun setupStatusTextViewTapping() {
        statusTextView.setOnClickListener(){
            Yapl.callJSFunction(onStatusTextViewTappedCallback)
        }
    }
}
