/*
 * Adds Reject/Approve controls and approved checkmarks to a report list used for guided review,
 * and inherits everything else from ReportListViewControllerDelegate. setupControlBanner inflates
 * the shared two-button panel into the container and sends both taps through one JavaScript
 * callback, which tells them apart by the string argument. The banner is built only once, because
 * updateControlBanner is empty. customizeRecyclerView is also empty, so this list gets none of the
 * parent's recycler changes.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.reportdetails.models.ReportControllerExpenseListItem
import yapl.android.navigation.views.listpages.reportdetails.viewholders.ReportControllerExpenseViewHolder
import yapl.js.jscnative.JSCFunction

class GuidedReviewReportListViewControllerDelegate : ReportListViewControllerDelegate() {

    override fun updateExpense(viewHolder: ReportControllerExpenseViewHolder, listItem: ReportControllerExpenseListItem)
    {
        super.updateExpense(viewHolder, listItem)

        // This runs after the parent has bound the row, so shouldShowApprovedCheck is applied
        // again on every bind, including binds to recycled holders.
        viewHolder.updateApprovedCheckmark(listItem.shouldShowApprovedCheck)
    }

    override fun customizeRecyclerView(recyclerView: RecyclerView) {
    }

    override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>)
    {
    }

    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>)
    {
        val onButtonTapped = arguments["onButtonTapped"] as JSCFunction

        val inflater = LayoutInflater.from(view.context)
        val panel = inflater.inflate(R.layout.two_choice_panel, view)

        val btnReject = panel.findViewById<Button>(R.id.left_button)
        ListPagesStyler.styleGuidedReviewRejectButton(btnReject)
        btnReject.text = view.context.getString(R.string.report_reject)
        // Reject is hidden only when rejectButtonHidden is true. The key must be present, because
        // casting a missing value to Boolean throws.
        btnReject.visibility = if (arguments["rejectButtonHidden"] as Boolean) View.GONE else View.VISIBLE
        btnReject.setOnClickListener { _ -> Yapl.callJSFunction(onButtonTapped, "reject") }

        val btnApprove = panel.findViewById<Button>(R.id.right_button)
        btnApprove.text = view.context.getString(R.string.report_approve)
        ListPagesStyler.styleGuidedReviewApproveButton(btnApprove)
        btnApprove.setOnClickListener { _ -> Yapl.callJSFunction(onButtonTapped, "approve") }
    }
}
