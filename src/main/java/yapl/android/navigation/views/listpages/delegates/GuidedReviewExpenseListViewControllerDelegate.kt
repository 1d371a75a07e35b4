/*
 * Puts a Reject and Approve button panel into the expense list's control banner. Both buttons
 * report to the same JS function passed in the arguments, with "reject" or "approve" as the
 * argument. Reject can be hidden through a flag, and the banner container is made visible at the
 * end.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.js.jscnative.JSCFunction

class GuidedReviewExpenseListViewControllerDelegate : ExpenseListViewControllerDelegate() {
    public override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
        // Both arguments are required; each cast throws if its entry is missing or has the wrong
        // type.
        val onButtonTapped = arguments["onButtonTapped"] as JSCFunction
        val rejectButtonHidden = arguments["rejectButtonHidden"] as Boolean

        // Because a root is given, the panel is attached to view, and inflate returns view itself.
        // The findViewById calls below therefore search the whole banner container.
        val rootView = LayoutInflater.from(view.context).inflate(R.layout.two_choice_panel, view)

        val leftButton = rootView.findViewById<Button>(R.id.left_button)
        leftButton.text = "Reject"
        ListPagesStyler.styleGuidedReviewRejectButton(leftButton)
        leftButton.setOnClickListener { Yapl.callJSFunction(onButtonTapped, "reject") }
        // GONE rather than INVISIBLE, so a hidden Reject button also gives up its space in the
        // panel.
        val visibility = if (rejectButtonHidden) {
            View.GONE
        } else {
            View.VISIBLE
        }
        leftButton.visibility = visibility

        val rightButton = rootView.findViewById<View>(R.id.right_button) as Button
        rightButton.text = "Approve"
        ListPagesStyler.styleGuidedReviewApproveButton(rightButton)
        rightButton.setOnClickListener { Yapl.callJSFunction(onButtonTapped, "approve") }

        // Need to set parent view to visible if it's hidden
        view.visibility = View.VISIBLE
    }
}
