/*
 * Supplies the GPS list screen's row types and fills each row from its model.
 * getViewHolderDescriptors maps each type key to a layout and a view holder class.
 * createModelForListItem turns a raw map into a model class, chosen by the map's "type" entry.
 * onBindViewHolder then dispatches on the model's type to a private update method that copies
 * model fields into the holder. The same ITEMS keys tie all three steps together, so a new row
 * type must be added to every one of them. An unknown type throws a RuntimeException in both model
 * creation and binding.
 */
package yapl.android.navigation.views.listpages.delegates

import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.expensepage.models.ExpenseControllerHeaderListItem
import yapl.android.navigation.views.expensepage.models.GenericPickerListItem
import yapl.android.navigation.views.expensepage.viewholders.ExpenseControllerHeaderViewHolder
import yapl.android.navigation.views.expensepage.viewholders.GenericPickerViewHolder
import yapl.android.navigation.views.gps.models.GPSControllerDistanceListItem
import yapl.android.navigation.views.gps.models.GPSControllerFooterListItem
import yapl.android.navigation.views.gps.viewholders.GPSControllerDistanceViewHolder
import yapl.android.navigation.views.gps.viewholders.GPSControllerFooterViewHolder
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.GenericLabelListItem
import yapl.android.navigation.views.listpages.viewholders.GenericLabelViewHolder

class GPSListViewControllerDelegate : ListViewControllerDelegate {

    /**
     * Row type keys, which must equal the "type" strings of the incoming item maps. HEADER is
     * grouped under GPS but uses the "expense.header" key.
     */
    class ITEMS {
        object GPS {
            val HEADER = "expense.header"
            val DISTANCE = "gps.distance"
            val FOOTER = "gps.footer"
        }

        object GENERIC {
            val LABEL_FIELD = "generic.label_field"
            val PICKER = "generic.picker"
        }
    }

    /**
     * Builds a new HashMap on each call, with exactly five entries, one per ITEMS key.
     */
    override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
        return hashMapOf(
                ITEMS.GPS.HEADER to ViewHolderDescriptor(R.layout.expense_controller_header_row, ExpenseControllerHeaderViewHolder::class.java),
                ITEMS.GPS.DISTANCE to ViewHolderDescriptor(R.layout.gps_controller_distance_row, GPSControllerDistanceViewHolder::class.java),
                ITEMS.GENERIC.LABEL_FIELD to ViewHolderDescriptor(R.layout.generic_label_field, GenericLabelViewHolder::class.java),
                ITEMS.GPS.FOOTER to ViewHolderDescriptor(R.layout.gps_controller_footer_row, GPSControllerFooterViewHolder::class.java),
                ITEMS.GENERIC.PICKER to ViewHolderDescriptor(R.layout.generic_picker_row, GenericPickerViewHolder::class.java)
        )
    }

    /**
     * The "type" cast throws if the entry is missing or is not a String. For example, a map with
     * "type" set to "gps.distance" yields a GPSControllerDistanceListItem built from the whole
     * map, so that model reads its own fields from the same map.
     */
    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        return when (val type = listItem["type"] as String) {
            ITEMS.GPS.HEADER -> ExpenseControllerHeaderListItem(listItem)
            ITEMS.GPS.DISTANCE -> GPSControllerDistanceListItem(listItem)
            ITEMS.GENERIC.LABEL_FIELD -> GenericLabelListItem(listItem)
            ITEMS.GPS.FOOTER -> GPSControllerFooterListItem(listItem)
            ITEMS.GENERIC.PICKER -> GenericPickerListItem(listItem)
            else -> throw RuntimeException("Unable to handle model of type $type")
        }
    }

    /**
     * The casts assume the holder was created from the descriptor registered under the same key as
     * the model's type. A model whose type differs from its holder's layout fails with
     * ClassCastException.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, listItem: BaseListItem) {
        when (listItem.type) {
            ITEMS.GPS.HEADER -> updateHeader(holder as ExpenseControllerHeaderViewHolder, listItem as ExpenseControllerHeaderListItem)
            ITEMS.GPS.DISTANCE -> updateDistance(holder as GPSControllerDistanceViewHolder, listItem as GPSControllerDistanceListItem)
            ITEMS.GENERIC.LABEL_FIELD -> updateGenericLabel(holder as GenericLabelViewHolder, listItem as GenericLabelListItem)
            ITEMS.GPS.FOOTER -> updateFooter(holder as GPSControllerFooterViewHolder, listItem as GPSControllerFooterListItem)
            ITEMS.GENERIC.PICKER -> updateGenericPicker(holder as GenericPickerViewHolder, listItem as GenericPickerListItem)
            else -> {
                throw RuntimeException("Unable to find proper handler for cell of type ${listItem.type}")
            }
        }
    }

    /**
     * Copies the header's text and expense fields straight across. Status and the pending tag go
     * through ListPagesStyler, which decides how each value looks rather than just setting text.
     */
    private fun updateHeader(viewHolder: ExpenseControllerHeaderViewHolder, model: ExpenseControllerHeaderListItem) {
        viewHolder.avatarFilePath = model.avatarFilePath
        viewHolder.titleTextView.text = model.title
        viewHolder.expenseType = model.expenseType
        viewHolder.expenseTypeDetailsTextView.text = model.expenseTypeDetails
        ListPagesStyler.styleStatus(viewHolder.statusTextView, model.status)
        ListPagesStyler.stylePending(viewHolder.pendingTagView, model.isPendingExpense)
    }

    /**
     * The distance views may be null. The safe calls skip a missing view instead of failing the
     * bind.
     */
    private fun updateDistance(viewHolder: GPSControllerDistanceViewHolder, model: GPSControllerDistanceListItem) {
        viewHolder.distanceTraveled?.text = model.distanceTraveled
        viewHolder.distanceUnit?.text = model.distanceUnit
    }

    private fun updateGenericLabel(viewHolder: GenericLabelViewHolder, model: GenericLabelListItem) {
        viewHolder.labelTitle.text = model.title
        viewHolder.labelContent.text = model.text
    }

    /**
     * The footer passes the whole model to the holder, which sets up its own button parts.
     */
    private fun updateFooter(viewHolder: GPSControllerFooterViewHolder, model: GPSControllerFooterListItem) {
        viewHolder.updateButtonComponents(model)
    }

    /**
     * Every bind replaces the title, options, index and change callback. A recycled holder
     * therefore never keeps the callback of the row it showed before.
     */
    private fun updateGenericPicker(viewHolder: GenericPickerViewHolder, model: GenericPickerListItem) {
        viewHolder.titleTextView.text = model.title
        viewHolder.options = model.options
        viewHolder.currentIndex = model.currentIndex
        viewHolder.onOptionIndexChanged = model.onItemChanged
    }

    /**
     * These hooks are required by ListViewControllerDelegate, but this screen needs no recycler
     * customisation and no control banner.
     */
    override fun customizeRecyclerView(recyclerView: RecyclerView) {}
    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {}
    override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {}
}
