/*
 * Builds and binds the rows of a settings list from plain maps. Each map's "type" string selects a
 * model class in createModelForListItem. The same string selects a row layout and view holder
 * class through getViewHolderDescriptors. onBindViewHolder then switches on model.type and calls a
 * private update method. That method copies text, icons and callbacks into the holder and then
 * hands it to ListPagesStyler. The companion keys tie these three steps together, and both when
 * blocks throw IllegalStateException for a key they don't list.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.misc.KotlinUtils
import yapl.android.misc.setFont
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.setIsHidden
import yapl.android.misc.setPadding
import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.expensepage.models.GenericToggleListItem
import yapl.android.navigation.views.expensepage.viewholders.GenericToggleViewHolder
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.AccountHeaderListItem
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.MenuActionRowListItem
import yapl.android.navigation.views.listpages.models.MenuRowListItem
import yapl.android.navigation.views.listpages.models.MenuSectionDetailedHeaderListItem
import yapl.android.navigation.views.listpages.models.PolicyListItem
import yapl.android.navigation.views.listpages.models.SectionHeaderListItem
import yapl.android.navigation.views.listpages.viewholders.AccountHeaderViewHolder
import yapl.android.navigation.views.listpages.viewholders.MenuActionRowViewHolder
import yapl.android.navigation.views.listpages.viewholders.MenuRowViewHolder
import yapl.android.navigation.views.listpages.viewholders.MenuSectionDetailedHeaderViewHolder
import yapl.android.navigation.views.listpages.viewholders.PolicyViewHolder
import yapl.android.navigation.views.listpages.viewholders.SectionHeaderViewHolder

class SettingsListViewControllerDelegate : ListViewControllerDelegate {
    /**
     * These values are the strings expected in each map's "type" entry and in model.type. Some
     * names don't match their values; MENU_SECTION_HEADER, for example, matches
     * "generic_section_header".
     */
    companion object {
        const val ACCOUNT_HEADER = "account_header"
        const val MENU_SECTION_HEADER = "generic_section_header"
        const val GENERIC_MENU_ITEM = "generic_menu_item"
        const val GENERIC_TOGGLE_MENU_ITEM = "generic_toggle_menu_item"
        const val ACTION_MENU_ITEM = "action_menu_item"
        const val POLICY_ITEM = "policy_item"
        const val DETAILS_ITEM = "details_item"
    }

    /**
     * Assigned only in customizeRecyclerView; reading it before that call throws
     * UninitializedPropertyAccessException.
     */
    lateinit var recyclerView:RecyclerView

    /**
     * Applies the background colour resource to the list and then keeps a reference to it.
     */
    override fun customizeRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setBackgroundResource(R.color.background)
        this.recyclerView = recyclerView
    }

    /**
     * Returns a freshly built map on every call. Each key pairs the layout resource to inflate
     * with the view holder class to create for rows of that type.
     */
    override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
        return hashMapOf( ACCOUNT_HEADER to ViewHolderDescriptor(R.layout.account_header_row, AccountHeaderViewHolder::class.java)
                           , MENU_SECTION_HEADER to ViewHolderDescriptor(R.layout.section_header_row, SectionHeaderViewHolder::class.java)
                           , GENERIC_MENU_ITEM to ViewHolderDescriptor(R.layout.menu_item_row, MenuRowViewHolder::class.java)
                           , GENERIC_TOGGLE_MENU_ITEM to ViewHolderDescriptor(R.layout.generic_toggle_row, GenericToggleViewHolder::class.java)
                           , ACTION_MENU_ITEM to ViewHolderDescriptor(R.layout.menu_action_item_row, MenuActionRowViewHolder::class.java)
                           , POLICY_ITEM to ViewHolderDescriptor(R.layout.policy_row, PolicyViewHolder::class.java)
                           , DETAILS_ITEM to ViewHolderDescriptor(R.layout.titled_details_row, MenuSectionDetailedHeaderViewHolder::class.java)
        )
    }

    /**
     * A missing or non-String "type" entry fails the cast before the when runs. The whole map is
     * passed to the chosen model's constructor; for example, {"type": "policy_item", …} becomes a
     * PolicyListItem.
     */
    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        return when(val listItemType = listItem["type"] as String) {
            ACCOUNT_HEADER -> AccountHeaderListItem(listItem)
            MENU_SECTION_HEADER -> SectionHeaderListItem(listItem)
            GENERIC_MENU_ITEM -> MenuRowListItem(listItem)
            GENERIC_TOGGLE_MENU_ITEM -> GenericToggleListItem(listItem)
            ACTION_MENU_ITEM -> MenuActionRowListItem(listItem)
            POLICY_ITEM -> PolicyListItem(listItem)
            DETAILS_ITEM -> MenuSectionDetailedHeaderListItem(listItem)
            else -> throw IllegalStateException("Unable to handle model of type $listItemType")
        }
    }

    /**
     * The casts in each branch assume the holder was created from the descriptor registered under
     * the same key as model.type. If the two disagree, a ClassCastException is thrown.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
        when(model.type) {
            ACCOUNT_HEADER -> {
                updateAccountHeader(holder as AccountHeaderViewHolder, model as AccountHeaderListItem)
            }

            MENU_SECTION_HEADER -> {
                updateMenuSectionHeader(holder as SectionHeaderViewHolder, model as SectionHeaderListItem)
            }

            GENERIC_MENU_ITEM -> {
                updateMenuRowItem(holder as MenuRowViewHolder, model as MenuRowListItem)
            }

            GENERIC_TOGGLE_MENU_ITEM -> {
                updateGenericToggle(holder as GenericToggleViewHolder, model as GenericToggleListItem)
            }

            ACTION_MENU_ITEM -> {
                updateMenuActionRowItem(holder as MenuActionRowViewHolder, model as MenuActionRowListItem)
            }

            POLICY_ITEM -> {
                updatePolicyView(holder as PolicyViewHolder, model as PolicyListItem)
            }

            DETAILS_ITEM -> {
                updateDetailsView(holder as MenuSectionDetailedHeaderViewHolder, model as MenuSectionDetailedHeaderListItem)
            }

            else -> { throw IllegalStateException("Unable to find proper handler for cell of type ${model.type}") }
        }
    }

    /**
     * Sets the avatar, name, email and edit-profile callback, then styles the row according to
     * isInDelegateMode.
     */
    private fun updateAccountHeader(viewHolder: AccountHeaderViewHolder, listItem: AccountHeaderListItem) {

        viewHolder.updateAvatarImage(listItem.avatarImageURL)
        viewHolder.displayNameTextView.text = listItem.displayName
        viewHolder.emailTextView.text = listItem.email
        viewHolder.onEditProfilePressedCallback = listItem.onEditProfileTapped

        ListPagesStyler.styleAccountHeaderRow(viewHolder, listItem.isInDelegateMode)
    }

    private fun updateMenuSectionHeader(viewHolder: SectionHeaderViewHolder, listItem: SectionHeaderListItem) {
        viewHolder.titleTextView.text = listItem.title

        /*
         * Special case: a controller ID of "version" centers the title and adds bottom padding.
         */
        viewHolder.titleTextView.gravity = if(listItem.controllerID == "version") Gravity.CENTER else Gravity.START
        // Section header styling runs after the gravity is chosen, on every bind.
        ListPagesStyler.styleSettingsSectionHeaderRow(viewHolder)
        ListPagesStyler.styleSettingsSectionHeaderTitle(viewHolder.titleTextView)

        // Top padding is always 15. Bottom padding is 15 only for the "version" header and 0
        // otherwise. Because holders are recycled, both gravity and padding are reset on each
        // bind, so a reused holder does not keep the version layout.
        viewHolder.rowContainer.setPadding(0, 15, 0, if (listItem.controllerID == "version") 15 else 0)
    }

    private fun updateMenuRowItem(viewHolder: MenuRowViewHolder, listItem: MenuRowListItem) {

        viewHolder.primaryTextView.text = listItem.primaryText
        viewHolder.secondaryTextView.text = listItem.secondaryText
        // Section footer rows hide their separator line; all other rows show it.
        viewHolder.setSeparatorLineVisibility(!listItem.isSectionFooter)
        // INVISIBLE rather than GONE keeps the arrow's space in the layout when the row is not
        // selectable.
        viewHolder.arrowImageView.visibility = if (listItem.isSelectable) View.VISIBLE else View.INVISIBLE
        // The header and footer flags are passed so the styler can treat the first and last rows
        // of a section differently.
        ListPagesStyler.styleMenuRowItem(viewHolder, listItem.isSectionHeader, listItem.isSectionFooter)
    }

    private fun updateGenericToggle(viewHolder: GenericToggleViewHolder, listItem: GenericToggleListItem) {

        viewHolder.titleTextView.text = listItem.title
        // Both callbacks are reassigned on every bind, so a recycled holder reports to the item it
        // now shows rather than to a previous one.
        viewHolder.onToggleChangedCallback = listItem.onToggleChangedCallback
        viewHolder.onRowSelectedCallback = listItem.onRowSelectedCallback
        viewHolder.setToggleState(listItem.toggleState)
        // Same footer rule as menu rows: the separator is hidden only for the last row of a
        // section.
        viewHolder.setSeparatorLineVisibility(!listItem.isSectionFooter)

        ListPagesStyler.styleGenericToggleRowItem(viewHolder, listItem.isSectionHeader, listItem.isSectionFooter)
    }

    private fun updateMenuActionRowItem(viewHolder: MenuActionRowViewHolder, listItem: MenuActionRowListItem) {
        viewHolder.titleTextView.text = listItem.title

        // iconName is turned into a drawable resource id by name. The same name is then used to
        // choose the title's text colour.
        viewHolder.iconImageView.setImageResource(KotlinUtils.getDrawableIdentifierFromString(listItem.iconName))
        viewHolder.setTextColorForIcon(listItem.iconName)

        // Styling is the same for every action row; no per-item flags are passed.
        ListPagesStyler.styleMenuActionRowItem(viewHolder)
    }

    private fun updatePolicyView(viewHolder: PolicyViewHolder, listItem: PolicyListItem) {

        viewHolder.policyNameTextView.text = listItem.name
        viewHolder.setPolicyIcon(listItem.iconName)
        viewHolder.shouldShowArrowIcon = listItem.shouldShowArrowIcon
        // The action button is hidden when shouldShowActionButton is false. Its text and callback
        // are still set below.
        viewHolder.policyActionButton.setIsHidden(!listItem.shouldShowActionButton)
        viewHolder.setActionButtonText(listItem.actionButtonText)
        viewHolder.onActionSelectedCallback = listItem.onActionSelectedCallback
        viewHolder.onIconSelectedCallback = listItem.onIconSelectedCallback

        // Fonts are applied on each bind: regular 14 for the button and bold for the policy name.
        viewHolder.policyActionButton.setFont(TypefaceUtils.getTypefaceRegular(), 14)
        viewHolder.policyNameTextView.typeface = TypefaceUtils.getTypefaceBold()

        // The cast requires the root of policy_row to be a FrameLayout; any other root throws
        // ClassCastException here.
        ListPagesStyler.styleRow(viewHolder.itemView as FrameLayout, viewHolder.shadowContainer, viewHolder.mainContainer)
    }

    private fun updateDetailsView(viewHolder: MenuSectionDetailedHeaderViewHolder, listItem: MenuSectionDetailedHeaderListItem) {

        // Title and description are copied directly; the description gets the regular font at size
        // 14.
        viewHolder.detailsTitleTextView.text = listItem.title
        viewHolder.detailsDescriptionTextView.text = listItem.description
        viewHolder.detailsDescriptionTextView.setFont(TypefaceUtils.getTypefaceRegular(), 14)

        // Same FrameLayout requirement as the policy row, but for the titled_details_row layout,
        // styled as a header.
        ListPagesStyler.styleHeaderRow(viewHolder.itemView as FrameLayout, viewHolder.shadowContainer, viewHolder.mainContainer)
    }


    /**
     * Does nothing, so this list adds no content to the control banner.
     */
    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {

    }

    /**
     * Also empty; banner updates have no effect for this list.
     */
    override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {

    }
}
