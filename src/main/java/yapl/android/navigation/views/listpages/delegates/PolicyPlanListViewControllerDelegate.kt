/*
 * Supplies a single row kind, a policy plan card, to a list page, with the descriptor, model
 * creation and binding all keyed on the tag "policy_plan". The banner hooks and the RecyclerView
 * customization do nothing. Binding copies the texts, icon and press callback into the holder,
 * styles the button and the rounded outline by selectability, selection and section position, and
 * then picks one of three row styles.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.misc.ExpensiconUtils
import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.PolicyPlanListItem
import yapl.android.navigation.views.listpages.viewholders.PolicyPlanViewHolder
import yapl.android.navigation.views.settings.AccountSettingsStyler

class PolicyPlanListViewControllerDelegate() : ListViewControllerDelegate {
    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {}

    override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {}

    override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
        val descriptors: MutableMap<String, ViewHolderDescriptor> = HashMap()
        // Only one layout and holder pair is registered, so every row on this page is inflated as
        // a PolicyPlanViewHolder.
        descriptors[POLICY_PLAN_ROW_ID] = ViewHolderDescriptor(R.layout.policy_plan_row, PolicyPlanViewHolder::class.java)
        return descriptors
    }

    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        val modelType = listItem["type"] as String

        // Any tag other than "policy_plan" throws IllegalStateException, and a missing or
        // non-String "type" fails on the cast above.
        if(modelType == POLICY_PLAN_ROW_ID) {
            return PolicyPlanListItem(listItem)
        } else {
            throw IllegalStateException("Unable to handle model of type $modelType")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
        val modelType = model.type

        // The cast relies on the holder having come from the single registered descriptor, which
        // holds as long as models are only made by createModelForListItem.
        if(modelType == POLICY_PLAN_ROW_ID) {
            updatePolicyPlanRow(holder as PolicyPlanViewHolder, model as PolicyPlanListItem)
        } else {
            throw IllegalStateException("Unable to find proper handler for cell of type ${model.type}")
        }
    }

    override fun customizeRecyclerView(recyclerView: RecyclerView) {}

    private fun updatePolicyPlanRow(viewHolder: PolicyPlanViewHolder, listItem: PolicyPlanListItem) {
        viewHolder.policyTypeTextView.text = listItem.policyType
        viewHolder.policyDescriptionTextView.text = listItem.description
        viewHolder.priceTextView.text = listItem.priceText
        viewHolder.priceSubstringTextView.text = listItem.priceSubText
        viewHolder.policyIconImageView.setImageDrawable(ExpensiconUtils.getPolicyTypeIcon(listItem.iconName))
        // The callback is replaced on every bind, so a recycled holder triggers the current item's
        // callback rather than the one from the row it showed before.
        viewHolder.onButtonPressedCallback = listItem.onButtonPressedCallback
        viewHolder.actionButton.text = listItem.buttonText
        // isButtonSelectable decides how the checkmark and action button are styled, while
        // isSelected only feeds the outline styling on the next line.
        AccountSettingsStyler.stylePolicyPlanButton(viewHolder.checkmarkImageView, viewHolder.actionButton, listItem.isButtonSelectable)
        AccountSettingsStyler.stylePolicyPlanLayout(viewHolder.roundedOutlineContainer, viewHolder.roundedOutlineShadowContainer, listItem.isSectionFooter, listItem.isSectionHeader, listItem.isSelected)
        // Footer is checked before header, so an item flagged as both, such as the only row in its
        // section, gets the footer style; only rows with neither flag get the plain row style.
        if (listItem.isSectionFooter) {
            ListPagesStyler.styleFooterRow(viewHolder.itemView as FrameLayout, viewHolder.shadowContainer, viewHolder.mainContainer)
        } else if (listItem.isSectionHeader) {
            ListPagesStyler.styleHeaderRow(viewHolder.itemView as FrameLayout, viewHolder.shadowContainer, viewHolder.mainContainer)
        } else {
            ListPagesStyler.styleRow(viewHolder.itemView as FrameLayout, viewHolder.shadowContainer, viewHolder.mainContainer)
        }
    }

    companion object {
        /**
         * Must equal the "type" value sent for plan rows, since creation, descriptor lookup and
         * binding all compare against it.
         */
        private const val POLICY_PLAN_ROW_ID = "policy_plan"
    }
}
