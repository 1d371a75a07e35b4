/*
 * Extends the policies list with two more row kinds: an unlimited SmartScans upgrade row and a
 * subscription-outside-billing footer. Each kind uses one type string, and that string must appear
 * in all three hooks. getViewHolderDescriptors maps it to a layout and holder class,
 * createModelForListItem turns the raw map into a model, and onBindViewHolder casts the holder and
 * model back and fills the row. At each step, any other type falls through to
 * PoliciesListViewControllerDelegate.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.View
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import java.util.HashMap

import org.me.mobiexpensifyg.R

import yapl.android.misc.TypefaceUtils
import yapl.android.misc.withBoldedSubstring
import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.IndividualSubscriptionOutsideBillingListItem
import yapl.android.navigation.views.listpages.models.UnlimitedSmartScansListItem
import yapl.android.navigation.views.listpages.viewholders.IndividualSubscriptionOutsideBillingViewHolder
import yapl.android.navigation.views.listpages.viewholders.UnlimitedSmartScansViewHolder
import yapl.android.navigation.views.settings.AccountSettingsStyler

class IndividualPoliciesListViewControllerDelegate : PoliciesListViewControllerDelegate() {

    companion object {
        /**
         * Each value must match the type field of the incoming item map, and the same constant is
         * used as the key in all three hooks.
         */
        private const val UNLIMITED_SMARTSCANS = "unlimited_smartscans"
        private const val INDIVIDUAL_SUBSCRIPTION_OUTSIDE_BILLING = "individual_subscription_outside_billing"
    }

    override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
        // The parent's map is changed in place. This depends on it being a HashMap, because the
        // cast throws for any other Map type.
        val descriptors = super.getViewHolderDescriptors()
        (descriptors as HashMap)[UNLIMITED_SMARTSCANS] = ViewHolderDescriptor(R.layout.unlimited_smartscans_row, UnlimitedSmartScansViewHolder::class.java)
        (descriptors as HashMap)[INDIVIDUAL_SUBSCRIPTION_OUTSIDE_BILLING] = ViewHolderDescriptor(R.layout.individual_subscription_outside_billing_row, IndividualSubscriptionOutsideBillingViewHolder::class.java)

        return descriptors
    }

    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        // Every item must carry a String type. A missing or non-String value throws here, before
        // any branch runs or the parent is consulted.
        val type = listItem["type"] as String

        when (type) {
            UNLIMITED_SMARTSCANS -> {
                return UnlimitedSmartScansListItem(listItem)
            }
            INDIVIDUAL_SUBSCRIPTION_OUTSIDE_BILLING -> {
                return IndividualSubscriptionOutsideBillingListItem(listItem)
            }
        }

        return super.createModelForListItem(listItem)
    }

    /**
     * The holder's class comes from the descriptor registered under the same type. These casts
     * hold only while the descriptor map and this switch stay in step.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
        when (model.type) {
            UNLIMITED_SMARTSCANS -> {
                updateUnlimitedSmartScansRow(holder as UnlimitedSmartScansViewHolder, model as UnlimitedSmartScansListItem)
            }
            INDIVIDUAL_SUBSCRIPTION_OUTSIDE_BILLING -> {
                updateOutsideBillingRow(holder as IndividualSubscriptionOutsideBillingViewHolder, model as IndividualSubscriptionOutsideBillingListItem)
            }
            else -> {
                super.onBindViewHolder(holder, model)
            }
        }
    }

    /**
     * Both row binders require each row layout's root to be a FrameLayout, because the footer
     * styling casts itemView to one.
     */
    private fun updateUnlimitedSmartScansRow(viewHolder: UnlimitedSmartScansViewHolder, listItem: UnlimitedSmartScansListItem) {
        viewHolder.titleTextView.text = listItem.title
        // Builds the exact phrase to emphasise: for example, priceText "$4.99" gives
        // "$4.99/month.". That phrase is passed to withBoldedSubstring along with the full
        // message.
        val message = listItem.priceText + "/month."
        viewHolder.messageTextView.text = listItem.message.withBoldedSubstring(message)
        // Stored on the holder at each bind, so the upgrade button uses the callback of the item
        // currently bound.
        viewHolder.onUpgradeButtonTapCallback = listItem.confirmButtonCallback
        viewHolder.upgradeButton.text = listItem.confirmButtonText
        viewHolder.upgradeButton.setBackgroundResource(R.drawable.rounded_green_gradient_button)

        (viewHolder.itemView as FrameLayout).let { itemView ->
            ListPagesStyler.styleFooterRow(itemView, viewHolder.shadowContainer, viewHolder.mainContainer)
        }
        viewHolder.titleTextView.typeface = TypefaceUtils.typefaceBold
    }

    private fun updateOutsideBillingRow(viewHolder: IndividualSubscriptionOutsideBillingViewHolder, listItem: IndividualSubscriptionOutsideBillingListItem) {
        AccountSettingsStyler.styleSubscriptionDetailsTitle(viewHolder.titleTextView)
        // If both flags are true, the paid-policy text is set second, so it is the text that
        // shows.
        if (listItem.isSubscriptionCancelled) {
            viewHolder.footnoteTextView.setText(listItem.expirationDateMessage)
        }
        if (listItem.isOnPaidPolicy) {
            viewHolder.footnoteTextView.setText(R.string.subscription_on_paid_policy_message)
        }
        // The footnote is visible only when one of the two messages was set. Otherwise it is set
        // to GONE and takes no space.
        viewHolder.footnoteTextView.visibility = if (listItem.isOnPaidPolicy || listItem.isSubscriptionCancelled) View.VISIBLE else View.GONE

        (viewHolder.itemView as FrameLayout).let { itemView ->
            ListPagesStyler.styleFooterRow(itemView, viewHolder.shadowContainer, viewHolder.mainContainer)
        }
    }
}
