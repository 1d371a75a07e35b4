/*
 * Shows a subscription's title, price, renewal or expiration date and card digits, plus the
 * buttons to change billing or cancel, all from a JavaScript view model. onViewCreated binds and
 * styles the views and attaches click listeners that call whichever JavaScript callbacks are
 * stored at tap time. setViewModel passes the map under the data key to updateData, which fills
 * the views, stores those callbacks and picks which views are shown. A subscription billed via
 * Apple hides the details and both buttons and shows only a notice. setViewModel needs
 * onViewCreated to have run first, since updateData writes to the lateinit views.
 */
package yapl.android.navigation.views.settings

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import java.text.SimpleDateFormat
import java.util.Locale

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.BaseViewController
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.js.jscnative.JSCFunction

@SuppressLint("YaplTagType")
class SubscriptionManagementViewController: BaseViewController() {
    private lateinit var titleTextView: TextView
    private lateinit var bottomButtonSeparator: View
    private lateinit var billingActionButton: Button
    private lateinit var cancelSubscriptionButton: Button
    private lateinit var pricingTitleTextView: TextView
    private lateinit var pricingDetailsTextView: TextView
    private lateinit var expirationDateTitleTextView: TextView
    private lateinit var expirationDateTextView: TextView
    private lateinit var cardTitleTextView: TextView
    private lateinit var cardDetailsTextView: TextView
    private lateinit var outsideBillingTextView: TextView
    private lateinit var paidPolicyMessageTextView: TextView
    private lateinit var subscriptionDetails: LinearLayout
    /**
     * Set by updateData only on the non-Apple path, so both keep their earlier value (null at
     * first) when the Apple branch returns early.
     */
    private var onCancelSubscriptionPressedCallback: JSCFunction? = null
    private var onBillingActionButtonPressedCallback: JSCFunction? = null
    private lateinit var  mainView: LinearLayout
    private lateinit var  shadowLayout: ShadowLayout
    /**
     * Parses the expiration string from the view model; Locale.ENGLISH keeps parsing and output
     * independent of the device locale.
     */
    private val stringToDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
    /**
     * Output pattern: full English month name, day without a leading zero, a comma, then the
     * four-digit year.
     */
    private val dateToStringFormat = SimpleDateFormat("MMMM d, yyyy", Locale.ENGLISH)

    override fun getName(): String {
        return "SubscriptionManagementView"
    }

    override fun getLayoutResource(): Int {
        return R.layout.subscription_management_view
    }

    /**
     * Returns true when the base class handles the model or a data map is applied, and false when
     * neither happens, so a map without a data key is reported as unhandled. The data value is
     * cast unchecked to a string-keyed map.
     */
    override fun setViewModel(viewModel: Map<String, Any>): Boolean {
        if (super.setViewModel(viewModel)) return true

        if (viewModel.containsKey("data")) {
            @Suppress("UNCHECKED_CAST")
            updateData(viewModel["data"] as Map<String, Any>)
            return true
        }

        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mainView = view.findViewById(R.id.main_view)
        shadowLayout = view.findViewById(R.id.shadow_container)
        titleTextView = view.findViewById(R.id.title_text)
        billingActionButton = view.findViewById(R.id.billing_action_button)
        cancelSubscriptionButton = view.findViewById(R.id.cancel_subscription_button)
        pricingTitleTextView = view.findViewById(R.id.pricing_title_text)
        pricingDetailsTextView = view.findViewById(R.id.pricing_details_text)
        expirationDateTitleTextView = view.findViewById(R.id.expiration_title_text)
        expirationDateTextView = view.findViewById(R.id.expiration_date_text)
        cardTitleTextView = view.findViewById(R.id.card_title_text)
        cardDetailsTextView = view.findViewById(R.id.card_details_text)
        outsideBillingTextView = view.findViewById(R.id.outside_billing_text)
        paidPolicyMessageTextView = view.findViewById(R.id.on_paid_policy_message)
        subscriptionDetails = view.findViewById(R.id.subscription_details)
        bottomButtonSeparator = view.findViewById(R.id.row_separator)

        // Both listeners look up their callback field when tapped, so a tap before updateData has
        // stored one passes null to Yapl.callJSFunction.
        billingActionButton.setOnClickListener {
            Yapl.callJSFunction(onBillingActionButtonPressedCallback)
        }

        cancelSubscriptionButton.setOnClickListener {
            Yapl.callJSFunction(onCancelSubscriptionPressedCallback)
        }

        AccountSettingsStyler.styleSubscriptionManagementView(mainView, shadowLayout)
        AccountSettingsStyler.styleSubscriptionDetailsTitle(titleTextView)
        AccountSettingsStyler.styleSubscriptionDetailsText(pricingTitleTextView)
        AccountSettingsStyler.styleSubscriptionDetailsText(pricingDetailsTextView)
        AccountSettingsStyler.styleSubscriptionDetailsText(expirationDateTitleTextView)
        AccountSettingsStyler.styleSubscriptionDetailsText(expirationDateTextView)
        AccountSettingsStyler.styleSubscriptionDetailsText(cardTitleTextView)
        AccountSettingsStyler.styleSubscriptionDetailsText(cardDetailsTextView)
        AccountSettingsStyler.styleBillingActionButton(billingActionButton)
        AccountSettingsStyler.styleCancelSubscriptionButton(cancelSubscriptionButton)
        AccountSettingsStyler.stylePolicySmartScansMessage(paidPolicyMessageTextView)

        // Called last, after every view is bound and styled.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * The three flags and the title are read with non-null casts, so a missing key throws before
     * any view changes. expiration is read with as? and becomes null if it is absent or not a
     * string.
     */
    private fun updateData(data: Map<String, Any>) {
        val yapl = Yapl.getInstance()
        val newDate = data["expiration"] as? String
        val isCancelled = data["isCancelled"] as Boolean
        val isBilledViaApple = data["isBilledViaApple"] as Boolean
        val isOnPolicy = data["isOnPolicy"] as Boolean

        titleTextView.text = data["title"] as String
        // The policy message is shown or hidden on every path, including the Apple one.
        paidPolicyMessageTextView.visibility = if (isOnPolicy) View.VISIBLE else View.GONE

        // The early return skips the price, date, card and callback fields, so they keep whatever
        // an earlier update set.
        if (isBilledViaApple) {
            // If the subscription is billed via Apple, we only display this notice.
            subscriptionDetails.visibility = View.GONE
            billingActionButton.visibility = View.GONE
            cancelSubscriptionButton.visibility = View.GONE
            bottomButtonSeparator.visibility = View.GONE
            outsideBillingTextView.visibility = View.VISIBLE
            return
        }

        pricingDetailsTextView.text = data["price"] as String
        // Format the expiration date string so it looks pretty.
        expirationDateTextView.text = this.dateToStringFormat.format(this.stringToDateFormat.parse(newDate))
        cardDetailsTextView.text = data["cardLastFourDigits"] as String
        // Both casts are non-null, so a non-Apple model must supply both functions.
        onBillingActionButtonPressedCallback = data["billingActionCallback"] as JSCFunction
        onCancelSubscriptionPressedCallback = data["cancelSubscription"] as JSCFunction

        // A cancelled subscription labels the date as an expiration, shows a renew button and
        // hides the cancel button and its separator. An active one labels it as a renewal, shows
        // an update-billing button and shows both. Each branch sets every one of these views, so a
        // later update that switches state restores them.
        if (isCancelled) {
            this.expirationDateTitleTextView.text = yapl.getString(R.string.subscription_expiration_label)
            this.billingActionButton.text = yapl.getString(R.string.subscription_renew_button_title)
            this.cancelSubscriptionButton.visibility = View.GONE
            this.bottomButtonSeparator.visibility = View.GONE
        } else {
            this.expirationDateTitleTextView.text = yapl.getString(R.string.subscription_renewal_label)
            this.billingActionButton.text = yapl.getString(R.string.subscription_update_billing_button_title)
            this.cancelSubscriptionButton.visibility = View.VISIBLE
            this.bottomButtonSeparator.visibility = View.VISIBLE
        }
    }
}
