/*
 * Replaces a report list's banner with Pay and Decline buttons for invoice payment, and inherits
 * the rest of ReportListViewControllerDelegate. Only onButtonTapped is read from the arguments.
 * The buttons call it with "pay" or "decline", and updateControlBanner is empty, so the banner is
 * not refreshed.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.js.jscnative.JSCFunction

class InvoicePaymentListViewControllerDelegate : ReportListViewControllerDelegate() {

    override fun updateControlBanner(view : ViewGroup, arguments : Map<String, Any>)
    {
    }

    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>)
    {
        val onButtonTapped = arguments["onButtonTapped"] as JSCFunction

        val inflater = LayoutInflater.from(view.context)
        // With a non-null root, inflate attaches the layout to view and returns view itself. So
        // the lookups below search the whole banner container.
        val panel = inflater.inflate(R.layout.two_choice_panel, view)

        val btnPayOnline = panel.findViewById<Button>(R.id.right_button)

        ListPagesStyler.styleGuidedReviewApproveButton(btnPayOnline)
        btnPayOnline.setOnClickListener { _ -> Yapl.callJSFunction(onButtonTapped, "pay") }
        btnPayOnline.isEnabled = true
        btnPayOnline.text = view.context.getString(R.string.invoice_pay)

        val btnDecline = panel.findViewById<Button>(R.id.left_button)

        ListPagesStyler.styleGuidedReviewRejectButton(btnDecline)
        btnDecline.setOnClickListener { _ -> Yapl.callJSFunction(onButtonTapped, "decline") }
        btnDecline.isEnabled = true
        btnDecline.text = view.context.getString(R.string.invoice_decline)
    }
}
