/*
 * Drives a list of policy, section-header, subscription-price, billing-card and footer rows. It
 * maps six type strings to layouts and view-holder classes, turns each raw item map into the
 * matching model, and at bind time copies the model's text, icons, visibility flags and callbacks
 * into the holder. Layout styling is then handed to a styler. The type strings in the companion
 * object tie these three steps together, so a new row kind needs an entry in all three. An
 * unrecognized type throws in both the model factory and the binder, and the RecyclerView and
 * control-banner hooks are left empty.
 */
package yapl.android.navigation.views.listpages.delegates

import android.text.SpannableStringBuilder
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R
import yapl.android.misc.CustomTypefaceSpan
import yapl.android.misc.ExpensiconUtils
import yapl.android.misc.KotlinUtils
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.withBoldedSubstring
import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.BillingCardListItem
import yapl.android.navigation.views.listpages.models.GenericTwoButtonFooterListItem
import yapl.android.navigation.views.listpages.models.MenuSectionHeaderListItem
import yapl.android.navigation.views.listpages.models.PolicyListItem
import yapl.android.navigation.views.listpages.models.SectionHeaderListItem
import yapl.android.navigation.views.listpages.models.SubscriptionPriceOptionListItem
import yapl.android.navigation.views.listpages.viewholders.BillingCardViewHolder
import yapl.android.navigation.views.listpages.viewholders.GenericTwoButtonFooterViewHolder
import yapl.android.navigation.views.listpages.viewholders.MenuSectionHeaderViewHolder
import yapl.android.navigation.views.listpages.viewholders.PolicyViewHolder
import yapl.android.navigation.views.listpages.viewholders.SectionHeaderViewHolder
import yapl.android.navigation.views.listpages.viewholders.SubscriptionPriceOptionViewHolder
import yapl.android.navigation.views.settings.AccountSettingsStyler

open class PoliciesListViewControllerDelegate : ListViewControllerDelegate {
    /**
     * Row-kind keys; each must match an item map's "type" value exactly, and the same key selects
     * the descriptor, the model class and the bind method.
     */
    companion object {
        private const val POLICY_ROW_ID = "policy"
        private const val SECTION_HEADER_ID = "section_header"
        private const val MENU_SECTION_HEADER_ID = "menu_section_header"
        private const val PRICE_OPTION = "price_option"
        private const val BILLING_CARD = "billing_card"
        private const val GENERIC_TWO_BUTTON_FOOTER = "generic_two_button_footer"
    }

    override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
        // Builds a new HashMap on each call, with one entry per key above.
        val descriptors: MutableMap<String, ViewHolderDescriptor> = HashMap()
        descriptors[POLICY_ROW_ID] = ViewHolderDescriptor(R.layout.policy_row, PolicyViewHolder::class.java)
        descriptors[SECTION_HEADER_ID] = ViewHolderDescriptor(R.layout.section_header_row, SectionHeaderViewHolder::class.java)
        descriptors[MENU_SECTION_HEADER_ID] = ViewHolderDescriptor(R.layout.menu_section_header_row, MenuSectionHeaderViewHolder::class.java)
        descriptors[PRICE_OPTION] = ViewHolderDescriptor(R.layout.subscription_price_option_row, SubscriptionPriceOptionViewHolder::class.java)
        descriptors[BILLING_CARD] = ViewHolderDescriptor(R.layout.billing_card_row, BillingCardViewHolder::class.java)
        descriptors[GENERIC_TWO_BUTTON_FOOTER] = ViewHolderDescriptor(R.layout.generic_two_button_footer_row, GenericTwoButtonFooterViewHolder::class.java)
        return descriptors
    }

    public override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        val type = listItem["type"] as String
        // Any type not listed here throws instead of producing a default model, so the data source
        // must send only these six keys.
        when (type) {
            POLICY_ROW_ID -> {
                return PolicyListItem(listItem)
            }
            SECTION_HEADER_ID -> {
                return SectionHeaderListItem(listItem)
            }
            MENU_SECTION_HEADER_ID -> {
                return MenuSectionHeaderListItem(listItem)
            }
            PRICE_OPTION -> {
                return SubscriptionPriceOptionListItem(listItem)
            }
            BILLING_CARD -> {
                return BillingCardListItem(listItem)
            }
            GENERIC_TWO_BUTTON_FOOTER -> {
                return GenericTwoButtonFooterListItem(listItem)
            }
            else -> {
                throw IllegalStateException("Unable to handle model of type $type")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
        // Each cast assumes the holder came from the descriptor registered under the model's type
        // key; a mismatch fails with ClassCastException.
        when (model.type) {
            PRICE_OPTION -> {
                updateSubscriptionPriceOptionRow(holder as SubscriptionPriceOptionViewHolder, model as SubscriptionPriceOptionListItem)
            }
            BILLING_CARD -> {
                updateBillingCardRow(holder as BillingCardViewHolder, model as BillingCardListItem)
            }
            MENU_SECTION_HEADER_ID -> {
                updateMenuSectionHeader(holder as MenuSectionHeaderViewHolder, model as MenuSectionHeaderListItem)
            }
            POLICY_ROW_ID -> {
                updatePolicyRow(holder as PolicyViewHolder, model as PolicyListItem)
            }
            GENERIC_TWO_BUTTON_FOOTER -> {
                updateFooter(holder as GenericTwoButtonFooterViewHolder, model as GenericTwoButtonFooterListItem)
            }
            SECTION_HEADER_ID -> {
                updateHeader(holder as SectionHeaderViewHolder, model as SectionHeaderListItem)
            }
            else -> {
                throw IllegalStateException("Unable to find proper handler for cell of type " + model.type)
            }
        }
    }

    /**
     * Left empty, so this delegate applies no extra RecyclerView setup; the two banner hooks below
     * likewise do nothing.
     */
    override fun customizeRecyclerView(recyclerView: RecyclerView) {
    }

    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
    }

    override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
    }

    private fun updatePolicyRow(viewHolder: PolicyViewHolder, listItem: PolicyListItem) {
        viewHolder.policyNameTextView.text = listItem.name
        viewHolder.policyIconImageView.setImageDrawable(ExpensiconUtils.getPolicyTypeSelectorIcon(listItem.iconName))
        // Uses GONE rather than INVISIBLE, so a hidden button takes no space in the row.
        viewHolder.policyActionButton.visibility = if (listItem.shouldShowActionButton) View.VISIBLE else View.GONE
        // The active policy's name is bold and every other name is regular weight; both cases are
        // set, so a recycled holder does not keep the previous row's weight.
        viewHolder.policyNameTextView.typeface = if (listItem.isActivePolicy) TypefaceUtils.getTypefaceBold() else TypefaceUtils.getTypefaceRegular()
        viewHolder.onActionSelectedCallback = listItem.onActionSelectedCallback
        viewHolder.onIconSelectedCallback = listItem.onIconSelectedCallback

        // A section footer hides its separator and gets footer styling; any other policy row keeps
        // the separator and gets standard row styling.
        viewHolder.setSeparatorLineVisibility(!listItem.isSectionFooter)
        if (listItem.isSectionFooter) {
            ListPagesStyler.styleFooterRow(viewHolder.itemView as FrameLayout, viewHolder.shadowContainer, viewHolder.mainContainer)
        } else {
            ListPagesStyler.styleRow(viewHolder.itemView as FrameLayout, viewHolder.shadowContainer, viewHolder.mainContainer)
        }
    }

    private fun updateHeader(viewHolder: SectionHeaderViewHolder, listItem: SectionHeaderListItem) {
        viewHolder.titleTextView.text = listItem.title

        // A null isHint is styled as a non-hint title.
        ListPagesStyler.stylePolicySectionHeaderTitle(viewHolder.titleTextView, listItem.isHint ?: false)

        // When a bold substring is given, the plain title set above is replaced by a copy with
        // that substring bolded.
        if (listItem.boldTitleText != null) {
            viewHolder.titleTextView.text = listItem.title.withBoldedSubstring(listItem.boldTitleText!!)
        }

        // In-table headers use their own styling; the others use the policy header style, which
        // also takes the extra-top-margin flag.
        if (listItem.isInTable) {
            ListPagesStyler.styleInTableSectionHeaderRow(viewHolder)
        } else {
            ListPagesStyler.stylePolicySectionHeaderRow(viewHolder, listItem.hasExtraTopMargin)
        }
    }

    private fun updateMenuSectionHeader(viewHolder: MenuSectionHeaderViewHolder, listItem: MenuSectionHeaderListItem) {
        viewHolder.titleTextView.text = listItem.title

        viewHolder.actionIcon.visibility = if (listItem.shouldShowActionButton) View.VISIBLE else View.GONE
        viewHolder.onActionButtonPressedCallback = listItem.onActionButtonTappedCallback
        // The icon is looked up from a drawable name through a string-to-resource helper, and it
        // is set even when the button is hidden.
        viewHolder.actionIcon.setImageResource(KotlinUtils.getDrawableIdentifierFromString(listItem.actionButtonIcon))

        // A header that is the only row in its group has no separator and is styled as collapsed;
        // otherwise it keeps the separator and gets standard header styling.
        viewHolder.setSeparatorLineVisibility(!listItem.isOnlyRow)
        if (listItem.isOnlyRow) {
            ListPagesStyler.styleCollapsedHeaderRow(viewHolder)
        } else {
            ListPagesStyler.styleHeaderRow(viewHolder.rowContainer, viewHolder.shadowContainer, viewHolder.mainContainer)
        }
    }

    private fun updateSubscriptionPriceOptionRow(viewHolder: SubscriptionPriceOptionViewHolder, listItem: SubscriptionPriceOptionListItem) {
        viewHolder.titleTextView.text = listItem.title
        viewHolder.subtitleTextView.text = listItem.subtitle

        // Bold the price (and the secondary price, if any) where they appear in the price text
        val styledText =
            SpannableStringBuilder()
        styledText.append(listItem.priceText)

        val price = listItem.price
        // Finds only the first occurrence. For example, priceText "Pay $5 per user" with price
        // "$5" gives start 4 and end 6, which bolds characters 4 and 5. If the price is absent,
        // indexOf returns -1 and no span is set.
        val startIndex = listItem.priceText.indexOf(price)
        val endIndex = startIndex + price.length
        if (startIndex >= 0) {
            styledText.setSpan(
                CustomTypefaceSpan(TypefaceUtils.getTypefaceBold()),
                startIndex, endIndex, 0
            )
        }

        val secondaryPrice = listItem.secondaryPrice
        if (secondaryPrice != null) {
            // The optional secondary price is bolded the same way, at its first occurrence in the
            // price text, and is skipped when null or not found.
            val secondaryStartIndex = listItem.priceText.indexOf(secondaryPrice)
            val secondaryEndIndex = secondaryStartIndex + secondaryPrice.length
            if (secondaryStartIndex >= 0) {
                styledText.setSpan(
                    CustomTypefaceSpan(TypefaceUtils.getTypefaceBold()),
                    secondaryStartIndex,
                    secondaryEndIndex,
                    0
                )
            }
        }
        // The styled builder itself is assigned, so the bold spans reach the TextView.
        viewHolder.priceTextView.text = styledText

        viewHolder.iconImageView.setImageResource(KotlinUtils.getDrawableIdentifierFromString(listItem.icon))
        viewHolder.onCellTapCallback = listItem.onCellTapCallback

        // Separator visibility comes straight from the model here, whereas the policy and
        // menu-header rows derive it from their footer or only-row flags.
        viewHolder.setSeparatorLineVisibility(listItem.shouldShowSeparator)
        // Padding and selected-state appearance are left to the styler.
        AccountSettingsStyler.stylePriceOptionRow(viewHolder, listItem.hasExtraBottomPadding, listItem.isSelected)
    }

    private fun updateBillingCardRow(viewHolder: BillingCardViewHolder, listItem: BillingCardListItem) {
        viewHolder.cardholderNameTextView.text = listItem.cardholderName
        viewHolder.expirationDateTextView.text = listItem.expirationDate
        viewHolder.lastFourDigitsTextView.text = listItem.lastFourDigits
        viewHolder.currencyTextView.text = listItem.currency
        // The cancelled-subscription flag affects only styling; the four text fields are filled
        // the same way in either case.
        AccountSettingsStyler.styleBillingCardRow(viewHolder, listItem.isSubscriptionCancelled)
    }

    private fun updateFooter(viewHolder: GenericTwoButtonFooterViewHolder, listItem: GenericTwoButtonFooterListItem) {
        viewHolder.leftButton.text = listItem.leftButtonTitle
        viewHolder.rightButton.text = listItem.rightButtonTitle

        // Hiding is left to the holder's flags; titles and callbacks are still assigned to a
        // hidden button.
        viewHolder.hideLeftButton = listItem.isLeftButtonHidden
        viewHolder.hideRightButton = listItem.isRightButtonHidden

        viewHolder.onLeftButtonTapCallback = listItem.onLeftButtonTapCallback
        viewHolder.onRightButtonTapCallback = listItem.onRightButtonTapCallback

        // This footer row always gets footer styling, with no alternative branch.
        ListPagesStyler.styleFooterRow(viewHolder.itemView as FrameLayout, viewHolder.shadowContainer, viewHolder.mainContainer)
    }
}
