/*
 * Turns untyped row maps into models and binds them to report-list rows. createModelForListItem
 * picks a model class from each map's "type" string, and getViewHolderDescriptors registers a
 * layout and view holder under the same ids. onBindViewHolder then matches model.type against
 * those ids to choose one of three private fill-in methods. The three id fields are the shared
 * vocabulary, so a new row kind needs a matching branch in each of these places. The delegate also
 * sets the list background and edge spacing, and its banner hooks do nothing.
 */
package yapl.android.navigation.views.listpages.delegates

import org.me.mobiexpensifyg.R
import android.graphics.Rect
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import java.util.HashMap

import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.android.navigation.views.listpages.models.BaseListItem
import yapl.android.navigation.views.listpages.models.BaseReportListItem
import yapl.android.navigation.views.listpages.models.GenericPlaceholderListItem
import yapl.android.navigation.views.listpages.models.SectionHeaderListItem
import yapl.android.navigation.views.listpages.viewholders.BaseReportViewHolder
import yapl.android.navigation.views.listpages.viewholders.GenericPlaceholderViewHolder
import yapl.android.navigation.views.listpages.viewholders.SectionHeaderViewHolder
import yapl.android.navigation.views.ViewHolderDescriptor

class ReportsListViewControllerDelegate : ListViewControllerDelegate {
    /**
     * Row-type ids compared with the "type" entry of incoming maps and with model.type, and used
     * as keys of the descriptor map.
     */
    val REPORT_ROW_ID: String = "report"
    val SECTION_HEADER_ROW_ID: String = "sectionHeader"
    val PLACEHOLDER_ID: String = "generic_placeholder"


    override fun customizeRecyclerView(recyclerView: RecyclerView) {
        recyclerView.setBackgroundResource(R.color.ypWhite2)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // Converted to pixels once per decoration, from 12dp and 5dp, then rounded to whole
            // pixels.
            private val HORIZONTAL_MARGIN = Math.round(YAPLUtils.convertDpToPixel(12.toFloat()))
            private val VERTICAL_MARGIN = Math.round(YAPLUtils.convertDpToPixel(5.toFloat()))

            // Adds spacing above the first row and below the last row only
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                // Offsets depend only on the layout position, so every row other than the first
                // and last gets zero on both edges.
                val childLayoutPosition = recyclerView.getChildLayoutPosition(view)
                outRect.top = if (childLayoutPosition == 0) VERTICAL_MARGIN else 0
                outRect.bottom = if (childLayoutPosition == recyclerView.adapter?.itemCount!! - 1) HORIZONTAL_MARGIN else 0
            }
        })
    }

    /**
     * A new map is built on each call, and put replaces any earlier entry with the same key, so
     * the ids must stay distinct.
     */
    override fun getViewHolderDescriptors(): MutableMap<String, ViewHolderDescriptor> {
        val rowDescriptors = HashMap<String, ViewHolderDescriptor>()

        rowDescriptors.put(REPORT_ROW_ID, ViewHolderDescriptor(
                R.layout.list_item_report,
                BaseReportViewHolder::class.java
        ))

        rowDescriptors.put(SECTION_HEADER_ROW_ID, ViewHolderDescriptor(
                R.layout.list_item_section_header,
                SectionHeaderViewHolder::class.java
        ))

        rowDescriptors.put(PLACEHOLDER_ID, ViewHolderDescriptor(
                R.layout.list_item_placeholder,
                GenericPlaceholderViewHolder::class.java
        ))

        return rowDescriptors
    }

    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        // A missing or non-String "type" entry makes this cast throw before any branch is tried.
        val rowType = listItem.get("type") as String

        return when {
            rowType == REPORT_ROW_ID -> {
                BaseReportListItem(listItem)
            }
            rowType == SECTION_HEADER_ROW_ID -> {
                SectionHeaderListItem(listItem)
            }
            rowType == PLACEHOLDER_ID -> {
                GenericPlaceholderListItem(listItem)
            }
            else -> {
                // An unknown type throws here, so no model is ever created without a matching
                // descriptor.
                throw IllegalStateException("Unable to handle model of type $rowType")
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
        // The casts assume that the holder came from the descriptor registered under the same id;
        // a mismatch throws ClassCastException.
        when (model.type) {
            REPORT_ROW_ID -> {
                this.updateReport(holder as BaseReportViewHolder, model as BaseReportListItem)
            }
            PLACEHOLDER_ID -> {
                this.updatePlaceholder(
                    holder as GenericPlaceholderViewHolder,
                    model as GenericPlaceholderListItem
                )
            }
            SECTION_HEADER_ROW_ID -> {
                this.updateSectionHeader(
                    holder as SectionHeaderViewHolder,
                    model as SectionHeaderListItem
                )
            }
            else -> {
                throw IllegalStateException("Unable to find proper handler for cell of type ${model.type}")
            }
        }
    }

    private fun updateReport(holder: BaseReportViewHolder, item: BaseReportListItem) {
        holder.statusTextView?.let {
            // capitalize upper-cases only the first character, so "open" shows as "Open", while
            // styleStatus below receives the raw status.
            it.text = item.status.capitalize()
        }

        holder.amountTextView?.let {
            it.text = item.amount
        }

        holder.titleTextView?.let {
            it.text = item.title
        }

        holder.policyNameTextView?.let {
            it.text = item.policyName
        }

        holder.numberOfExpensesTextView?.let {
            it.text = item.numberOfExpenses
        }

        ListPagesStyler.styleStatus(holder.statusTextView!!, item.status)
    }

    private fun updateSectionHeader(holder: SectionHeaderViewHolder, item: SectionHeaderListItem) {
        holder.titleTextView.text = item.title

        // Styling is applied on every bind, so each recycled holder gets header styling again.
        ListPagesStyler.styleSectionHeaderRow(holder)
        ListPagesStyler.styleSectionHeaderTitle(holder.titleTextView)
    }

    fun updatePlaceholder(viewHolder: GenericPlaceholderViewHolder, listItem: GenericPlaceholderListItem) {

        viewHolder?.titleTextView?.let {
            it.text = listItem.title
        }

        viewHolder?.subtitleTextView?.let {
            it.text = listItem.subtitle
        }

        viewHolder?.iconImageView?.let {
            // Every placeholder gets the same icon; only the texts and the callback come from the
            // item.
            it.setImageResource(R.drawable.placeholder_report)
        }

        viewHolder?.addButton?.let {
            it.text = listItem.buttonLabelText
        }

        // Assigned on every bind, so a recycled holder does not keep the callback from its
        // previous item.
        viewHolder?.onButtonTapCallback = listItem.onButtonTapCallback

        // This cast requires the placeholder layout's root view to be a FrameLayout.
        val rowContainer = viewHolder.itemView as FrameLayout
        ListPagesStyler.styleRow(rowContainer, viewHolder.shadowContainer, viewHolder.mainContainer)
    }

    /**
     * Both banner hooks ignore their view and arguments.
     */
    override fun setupControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
        // no banner
    }

    override fun updateControlBanner(view: ViewGroup, arguments: Map<String, Any>) {
        // no banner
    }
}
