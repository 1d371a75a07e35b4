/*
 * Sets up a RecyclerView for an expenses list. It paints the list background, adds spacing above
 * the first row and below the last, and registers three row kinds by string id, each with a layout
 * and a view holder class. Raw item maps are turned into typed models by their "type" value, and
 * each view holder is then filled from its model. The same three ids drive descriptor
 * registration, model creation and binding, so a new row kind must be added in all three places.
 * An unknown type throws IllegalStateException both when the model is built and when it is bound.
 */
package yapl.android.navigation.views.listpages.delegates

import org.me.mobiexpensifyg.R
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import java.util.Locale

import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.ExpensesControllerExpenseListItem
import yapl.android.navigation.views.listpages.models.GenericPlaceholderListItem
import yapl.android.navigation.views.listpages.models.SectionHeaderListItem
import yapl.android.navigation.views.listpages.viewholders.ExpensesControllerExpenseViewHolder
import yapl.android.navigation.views.listpages.viewholders.GenericPlaceholderViewHolder
import yapl.android.navigation.views.listpages.viewholders.SectionHeaderViewHolder
import yapl.android.navigation.views.ViewHolderDescriptor

open class ExpensesListViewControllerDelegate : ListViewControllerDelegate {

    /**
     * These ids must equal the "type" strings in incoming item maps, and the model's type checked
     * in onBindViewHolder.
     */
    private val EXPENSE_ROW_ID = "expense"
    private val SECTION_HEADER_ROW_ID = "sectionHeader"
    private val PLACEHOLDER_ID = "generic_placeholder"

    override fun customizeRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setBackgroundResource(R.color.list_background)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {

            private val HORIZONTAL_MARGIN = Math.round(YAPLUtils.convertDpToPixel(12f))
            private val VERTICAL_MARGIN = Math.round(YAPLUtils.convertDpToPixel(5f))

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                val dataIndex = recyclerView.getChildLayoutPosition(view)

                // Both offsets are reset on every call, so rows in the middle get no extra
                // spacing.
                outRect.top = 0
                outRect.bottom = 0

                // A one-item list meets both conditions, so that row gets 5 dp above it and 12 dp
                // below it.
                if (dataIndex == 0) {
                    outRect.top = VERTICAL_MARGIN
                }

                // The adapter must already be attached when layout runs, or the non-null assertion
                // throws.
                if (dataIndex == recyclerView.adapter!!.itemCount - 1) {
                    outRect.bottom = HORIZONTAL_MARGIN
                }
            }

        })
    }

    /**
     * A new map is built on each call, keyed by the same ids that createModelForListItem and
     * onBindViewHolder switch on.
     */
    override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
        val descriptors: HashMap<String, ViewHolderDescriptor> = hashMapOf()

        descriptors.put(EXPENSE_ROW_ID, ViewHolderDescriptor(R.layout.expenses_controller_cell_expense, ExpensesControllerExpenseViewHolder::class.java))
        descriptors.put(SECTION_HEADER_ROW_ID, ViewHolderDescriptor(R.layout.section_header_row_cell, SectionHeaderViewHolder::class.java))
        descriptors.put(PLACEHOLDER_ID, ViewHolderDescriptor(R.layout.generic_placeholder_cell, GenericPlaceholderViewHolder::class.java))

        return descriptors
    }

    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        // A missing or non-string "type" value fails this cast before the when is reached.
        val type = listItem.get("type") as String
        val model: BaseListItem

        when (type) {
            EXPENSE_ROW_ID -> model = ExpensesControllerExpenseListItem(listItem)
            PLACEHOLDER_ID -> model = GenericPlaceholderListItem(listItem)
            SECTION_HEADER_ROW_ID -> model = SectionHeaderListItem(listItem)
            else -> throw IllegalStateException("Unable to handle model of type ${type}")
        }

        return model
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
        when (model.type) {
            // The casts rely on each holder having been created from the descriptor with the same
            // id, so a mismatch throws ClassCastException.
            EXPENSE_ROW_ID -> updateExpense(holder as ExpensesControllerExpenseViewHolder, model as ExpensesControllerExpenseListItem)
            PLACEHOLDER_ID -> updatePlaceholder(holder as GenericPlaceholderViewHolder, model as GenericPlaceholderListItem)
            SECTION_HEADER_ROW_ID -> updateSectionHeader(holder as SectionHeaderViewHolder, model as SectionHeaderListItem)
            else -> throw IllegalStateException("Unable to find proper handler for cell of type ${model.type}")
        }
    }

    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {

    }

    override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {

    }

    private fun updateSectionHeader(holder: SectionHeaderViewHolder, listItem: SectionHeaderListItem) {
        // The title is uppercased using the device's default locale.
        holder.titleTextView.text = listItem.title.uppercase(Locale.getDefault())
        ListPagesStyler.styleSectionHeaderRow(holder)
        ListPagesStyler.styleSectionHeaderTitle(holder.titleTextView)
    }

    fun updateExpense(viewHolder: ExpensesControllerExpenseViewHolder, listItem: ExpensesControllerExpenseListItem) {
        ListPagesStyler.styleStatus(viewHolder.statusTextView, listItem.status)
        viewHolder.reportNameTextView.text = listItem.reportName
        viewHolder.statusTextView.text = listItem.status.capitalize()
        viewHolder.merchantTextView.text = listItem.merchant
        viewHolder.amountTextView.text = listItem.amount
        viewHolder.expenseType = listItem.expenseType
        viewHolder.expenseTypeDetailsTextView.text = listItem.expenseTypeDetails

        // The unsynced icon shows only for an unsynced expense that is not uploading, so an
        // unsynced row that is uploading hides it.
        viewHolder.unsyncedIconImageView.visibility = if (listItem.isUnsynced && !listItem.isUploading) View.VISIBLE else View.GONE

        viewHolder.updateThumbnailImage(listItem.receiptThumbnailFilePath, listItem.expenseType)
        viewHolder.updateSmartScanIndicator(listItem.isSmartScanRunning, listItem.hasSmartScanFailed, listItem.isCheckingSmartScan)
        // Null image URLs are dropped before the attendee bubbles are built.
        viewHolder.updateAttendeesView(listItem.isSmartScanRunning, listItem.bubbleAttendeeImageURLs.filterNotNull(), listItem.extraAttendeeBubbleNumber)

        // The spinner is stopped explicitly because RecyclerView reuses holders, and a reused row
        // would otherwise keep spinning from an earlier item.
        if (listItem.isUploading) {
            viewHolder.startUploadingSpinner()
        } else {
            viewHolder.stopUploadingSpinner()
        }
    }

    /**
     * This method is open so subclasses can change how placeholders are filled. Safe calls skip
     * any view the holder does not have, and the icon is always set to the blank drawable
     * regardless of the item.
     */
    open fun updatePlaceholder(viewHolder: GenericPlaceholderViewHolder, listItem: GenericPlaceholderListItem) {
        viewHolder.titleTextView?.text = listItem.title
        viewHolder.subtitleTextView?.text = listItem.subtitle
        viewHolder.iconImageView?.setImageResource(R.drawable.ydif_img_blank)
        viewHolder.addButton?.text = listItem.buttonLabelText
        viewHolder.onButtonTapCallback = listItem.onButtonTapCallback

        // The row root must be a FrameLayout, or this cast throws.
        ListPagesStyler.styleRow(viewHolder.itemView as FrameLayout, viewHolder.shadowContainer, viewHolder.mainContainer)
    }

}
