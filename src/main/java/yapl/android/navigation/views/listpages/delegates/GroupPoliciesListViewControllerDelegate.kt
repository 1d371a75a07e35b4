/*
 * Extends PoliciesListViewControllerDelegate with four more row types: policy plan, toggle, number
 * input and add-billing-card. Each override handles its own keys first and passes any other type
 * to the parent, so the parent's rows keep working. The descriptor map is the parent's map with
 * these four entries added. Binding copies model values and callbacks into the holder, then styles
 * the row frame through ListPagesStyler as a regular or footer row.
 */
package yapl.android.navigation.views.listpages.delegates

import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.ExpensiconUtils
import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.expensepage.models.GenericToggleListItem
import yapl.android.navigation.views.expensepage.viewholders.GenericToggleViewHolder
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.AddBillingCardListItem
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.GenericNumberInputListItem
import yapl.android.navigation.views.listpages.models.PolicyPlanListItem
import yapl.android.navigation.views.listpages.viewholders.AddBillingCardViewHolder
import yapl.android.navigation.views.listpages.viewholders.GenericNumberInputViewHolder
import yapl.android.navigation.views.listpages.viewholders.PolicyPlanViewHolder
import yapl.android.navigation.views.settings.AccountSettingsStyler

class GroupPoliciesListViewControllerDelegate : PoliciesListViewControllerDelegate() {
    companion object {
        /**
         * These keys are merged into the parent's descriptor map. A parent key with the same
         * string would be overwritten here.
         */
        private const val POLICY_PLAN_ROW_ID = "policy_plan"
        private const val GENERIC_TOGGLE_MENU_ITEM = "generic_toggle_menu_item"
        private const val GENERIC_NUMBER_INPUT_ITEM = "generic_number_input_item"
        private const val ADD_BILLING_CARD = "add_billing_card"
    }

    override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
        // The cast requires the parent to return a mutable HashMap; any other Map type throws
        // ClassCastException. The returned map is modified in place before it is returned.
        val viewHolderDescriptors = super.getViewHolderDescriptors() as HashMap<String, ViewHolderDescriptor>
        viewHolderDescriptors[POLICY_PLAN_ROW_ID] = ViewHolderDescriptor(
            R.layout.policy_plan_row,
            PolicyPlanViewHolder::class.java
        )
        viewHolderDescriptors[GENERIC_TOGGLE_MENU_ITEM] = ViewHolderDescriptor(
            R.layout.generic_toggle_row,
            GenericToggleViewHolder::class.java
        )
        viewHolderDescriptors[GENERIC_NUMBER_INPUT_ITEM] = ViewHolderDescriptor(
            R.layout.generic_number_input_row,
            GenericNumberInputViewHolder::class.java
        )
        viewHolderDescriptors[ADD_BILLING_CARD] = ViewHolderDescriptor(
            R.layout.add_billing_card_row,
            AddBillingCardViewHolder::class.java
        )
        return viewHolderDescriptors
    }

    /**
     * A missing or non-String "type" throws here before the parent is reached. Known types return
     * early, and every other string goes to the parent's factory, which decides whether it is
     * supported.
     */
    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        val type = listItem["type"] as String
        when (type) {
            POLICY_PLAN_ROW_ID -> return PolicyPlanListItem(listItem)
            ADD_BILLING_CARD -> return AddBillingCardListItem(listItem)
            GENERIC_TOGGLE_MENU_ITEM -> return GenericToggleListItem(listItem)
            GENERIC_NUMBER_INPUT_ITEM -> return GenericNumberInputListItem(listItem)
        }
        return super.createModelForListItem(listItem)
    }

    /**
     * Types not handled here go to the parent, which binds its own rows and decides what happens
     * for unknown types.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
        when (model.type) {
            POLICY_PLAN_ROW_ID -> updatePolicyPlanRow(holder as PolicyPlanViewHolder, model as PolicyPlanListItem)
            ADD_BILLING_CARD -> updateAddBillingCardRow(holder as AddBillingCardViewHolder, model as AddBillingCardListItem)
            GENERIC_TOGGLE_MENU_ITEM -> updateGenericToggle(holder as GenericToggleViewHolder, model as GenericToggleListItem)
            GENERIC_NUMBER_INPUT_ITEM -> updateGenericNumberInput(holder as GenericNumberInputViewHolder, model as GenericNumberInputListItem)
            else -> super.onBindViewHolder(holder, model)
        }
    }

    /**
     * Sets the text, icon and callback, then styles the button from isButtonSelectable. The
     * outline is styled from the header, footer and selected flags. Finally the outer frame is
     * styled as a footer or a regular row.
     */
    private fun updatePolicyPlanRow(viewHolder: PolicyPlanViewHolder, listItem: PolicyPlanListItem) {
        viewHolder.policyTypeTextView.text = listItem.policyType
        viewHolder.policyDescriptionTextView.text = listItem.description
        viewHolder.priceTextView.text = listItem.priceText
        // The icon is looked up by the model's iconName through ExpensiconUtils.
        viewHolder.policyIconImageView.setImageDrawable(ExpensiconUtils.getPolicyTypeIcon(listItem.iconName))
        viewHolder.onButtonPressedCallback = listItem.onButtonPressedCallback
        viewHolder.actionButton.text = listItem.buttonText

        AccountSettingsStyler.stylePolicyPlanButton(
            viewHolder.checkmarkImageView,
            viewHolder.actionButton,
            listItem.isButtonSelectable
        )

        AccountSettingsStyler.stylePolicyPlanLayout(
            viewHolder.roundedOutlineContainer,
            viewHolder.roundedOutlineShadowContainer,
            listItem.isSectionFooter,
            listItem.isSectionHeader,
            listItem.isSelected
        )

        // Only the last row of a section gets footer styling; all other plan rows get the regular
        // row style. Both paths require itemView to be a FrameLayout.
        if (listItem.isSectionFooter) {
            ListPagesStyler.styleFooterRow(
                viewHolder.itemView as FrameLayout,
                viewHolder.shadowContainer,
                viewHolder.mainContainer
            )
        } else {
            ListPagesStyler.styleRow(
                viewHolder.itemView as FrameLayout,
                viewHolder.shadowContainer,
                viewHolder.mainContainer
            )
        }
    }

    /**
     * Each bind forces a visible separator, a 17sp title and the slate_gray color. A recycled
     * holder therefore does not keep styling from earlier use.
     */
    private fun updateGenericToggle(viewHolder: GenericToggleViewHolder, listItem: GenericToggleListItem) {
        viewHolder.titleTextView.text = listItem.title
        viewHolder.onToggleChangedCallback = listItem.onToggleChangedCallback
        viewHolder.setToggleState(listItem.toggleState)

        viewHolder.setSeparatorLineVisibility(true)
        viewHolder.titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17f)
        // The color is resolved against the current activity from Yapl.getActivity().
        viewHolder.titleTextView.setTextColor(
            ContextCompat.getColor(Yapl.getActivity(), R.color.slate_gray)
        )

        // Header and footer flags let the styler adjust the row for its place in the section.
        ListPagesStyler.styleGenericToggleRowItem(
            viewHolder,
            listItem.isSectionHeader,
            listItem.isSectionFooter
        )
    }

    private fun updateGenericNumberInput(viewHolder: GenericNumberInputViewHolder, listItem: GenericNumberInputListItem) {
        viewHolder.titleTextView.text = listItem.title
        viewHolder.onValueChangedCallback = listItem.onValueChangedCallback
        // BufferType.EDITABLE keeps the text editable, so the user can change the value after the
        // bind.
        viewHolder.numberInputTextView.setText(listItem.value, TextView.BufferType.EDITABLE)

        ListPagesStyler.styleRow(
            viewHolder.itemView as FrameLayout,
            viewHolder.shadowContainer,
            viewHolder.mainContainer
        )
    }

    /**
     * The add-card row is always styled as a footer row with the green gradient button background.
     * Taps go to the model's callback.
     */
    private fun updateAddBillingCardRow(viewHolder: AddBillingCardViewHolder, listItem: AddBillingCardListItem) {
        viewHolder.onAddButtonTapCallback = listItem.onAddButtonTapCallback

        viewHolder.addCardButton.setBackgroundResource(R.drawable.rounded_green_gradient_button)
        ListPagesStyler.styleFooterRow(
            viewHolder.itemView as FrameLayout,
            viewHolder.shadowContainer,
            viewHolder.mainContainer
        )
    }

    /**
     * Replaces the parent's customizeRecyclerView with a no-op, so the parent's recycler setup is
     * not applied on this screen.
     */
    override fun customizeRecyclerView(recyclerView: RecyclerView) {}
}
