/*
 * Maps each list item's "type" tag to a row model, a layout and a view-holder class for a policy
 * editor list, then fills the row's views when it is bound. getViewHolderDescriptors registers one
 * layout and holder pair per tag in ITEMS. createModelForListItem turns a raw item map into a
 * typed model by its "type" value. onBindViewHolder dispatches on the model's type and casts both
 * holder and model, so the holder created for a tag must be the class registered under that same
 * tag. The control banner is hidden at setup and left untouched afterwards, and the class is open
 * so subclasses can override any of these hooks.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.Gravity
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.misc.KotlinUtils
import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.MenuActionRowListItem
import yapl.android.navigation.views.listpages.models.MenuRowListItem
import yapl.android.navigation.views.listpages.models.MenuSubIconRowListItem
import yapl.android.navigation.views.listpages.models.SectionHeaderListItem
import yapl.android.navigation.views.listpages.viewholders.MenuActionRowViewHolder
import yapl.android.navigation.views.listpages.viewholders.MenuRowViewHolder
import yapl.android.navigation.views.listpages.viewholders.MenuSubIconRowViewHolder
import yapl.android.navigation.views.listpages.viewholders.SectionHeaderViewHolder

open class PolicyEditorListViewControllerDelegate : ListViewControllerDelegate {
    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
        // Hidden once at setup; since updateControlBanner does nothing, the banner stays hidden
        // for the life of the page.
        view.visibility = View.GONE
    }

    override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {}

    override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
        // Keys are the ITEMS tags, and the same four tags are matched in createModelForListItem
        // and onBindViewHolder, so adding a row kind needs an entry in all three places or binding
        // will throw.
        val descriptors = HashMap<String, ViewHolderDescriptor>()
        descriptors[ITEMS.MENU_SECTION_HEADER] = ViewHolderDescriptor(R.layout.section_header_row, SectionHeaderViewHolder::class.java)
        descriptors[ITEMS.GENERIC_MENU_ITEM] = ViewHolderDescriptor(R.layout.menu_item_row, MenuRowViewHolder::class.java)
        descriptors[ITEMS.ACTION_MENU_ITEM] = ViewHolderDescriptor(R.layout.menu_action_item_row, MenuActionRowViewHolder::class.java)
        descriptors[ITEMS.SUBICON_MENU_ITEM] = ViewHolderDescriptor(R.layout.menu_text_action_item_row, MenuSubIconRowViewHolder::class.java)

        return descriptors
    }

    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        // The cast throws if "type" is missing or not a String, and any unlisted tag, for example
        // "divider", ends in IllegalStateException rather than a default row.
        return when (val type = listItem["type"] as String) {
            ITEMS.ACTION_MENU_ITEM -> MenuActionRowListItem(listItem)
            ITEMS.SUBICON_MENU_ITEM -> MenuSubIconRowListItem(listItem)
            ITEMS.GENERIC_MENU_ITEM -> MenuRowListItem(listItem)
            ITEMS.MENU_SECTION_HEADER -> SectionHeaderListItem(listItem)
            else -> throw IllegalStateException("Unable to handle model of type $type")
        }
    }

    override fun customizeRecyclerView(recyclerView: RecyclerView) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
        val modelType = model.type
        // Each branch casts on the assumption that the holder was built from the descriptor
        // registered for the same tag; a model typed "action_menu_item" bound to anything but a
        // MenuActionRowViewHolder fails with ClassCastException.
        when (modelType) {
            ITEMS.ACTION_MENU_ITEM -> updateMenuActionRowItem(holder as MenuActionRowViewHolder, model as MenuActionRowListItem)
            ITEMS.SUBICON_MENU_ITEM -> updateMenuSubIconRowItem(holder as MenuSubIconRowViewHolder, model as MenuSubIconRowListItem)
            ITEMS.GENERIC_MENU_ITEM -> updateMenuRowItem(holder as MenuRowViewHolder, model as MenuRowListItem)
            ITEMS.MENU_SECTION_HEADER -> updateMenuSectionHeader(holder as SectionHeaderViewHolder, model as SectionHeaderListItem)
            else -> throw IllegalStateException("Unable to find proper handler for cell of type ${model.type}")
        }
    }

    private fun updateMenuSectionHeader(viewHolder: SectionHeaderViewHolder, listItem: SectionHeaderListItem) {
        viewHolder.titleTextView.text = listItem.title
        // Gravity is set on every bind, so the alignment does not depend on the layout default or
        // on what the holder showed before.
        viewHolder.titleTextView.gravity = Gravity.START
        ListPagesStyler.styleSettingsSectionHeaderRow(viewHolder)
        ListPagesStyler.styleSettingsSectionHeaderTitle(viewHolder.titleTextView)
    }

    private fun updateMenuRowItem(viewHolder: MenuRowViewHolder, listItem: MenuRowListItem) {
        viewHolder.primaryTextView.text = listItem.primaryText
        viewHolder.secondaryTextView.text = listItem.secondaryText
        // The last row of a section, marked as its footer, hides its separator line, and every
        // other row shows it; the styler then gets both flags to shape the row by its position in
        // the section.
        viewHolder.setSeparatorLineVisibility(!listItem.isSectionFooter)
        ListPagesStyler.styleMenuRowItem(viewHolder, listItem.isSectionHeader, listItem.isSectionFooter)
    }

    private fun updateMenuActionRowItem(viewHolder: MenuActionRowViewHolder, listItem: MenuActionRowListItem) {
        viewHolder.titleTextView.text = listItem.title
        // The icon name is resolved to a drawable resource id at bind time, and the same name also
        // picks the title's text colour.
        viewHolder.iconImageView.setImageResource(KotlinUtils.getDrawableIdentifierFromString(listItem.iconName))
        viewHolder.setTextColorForIcon(listItem.iconName)
        ListPagesStyler.styleMenuActionRowItem(viewHolder)
    }

    private fun updateMenuSubIconRowItem(viewHolder: MenuSubIconRowViewHolder, listItem: MenuSubIconRowListItem) {
        viewHolder.primaryTextView.text = listItem.primaryText
        viewHolder.secondaryTextView.text = listItem.secondaryText
        // The sub-icon row reuses the generic row styler with the same header and footer flags,
        // but unlike the generic row it does not change the separator visibility here.
        viewHolder.secondaryImageView.setImageResource(KotlinUtils.getDrawableIdentifierFromString(listItem.secondaryIconName))
        ListPagesStyler.styleMenuRowItem(viewHolder, listItem.isSectionHeader, listItem.isSectionFooter)
    }

    /**
     * Tag values expected under the "type" key of incoming item maps and reused as descriptor
     * keys.
     */
    object ITEMS {
        const val MENU_SECTION_HEADER = "generic_section_header"
        const val GENERIC_MENU_ITEM = "generic_menu_item"
        const val ACTION_MENU_ITEM = "action_menu_item"
        const val SUBICON_MENU_ITEM = "subicon_menu_item"
    }
}
