/*
 * Adds two row kinds to the inherited expense list: a per-diem summary and a sub-rate selector.
 * The same pair of type strings drives all three overrides. They are added to the parent's
 * view-holder map, used to pick which model class wraps an incoming item map, and matched again at
 * bind time to copy the model's fields and callbacks into the holder. Any other type falls through
 * to the parent at each step, so the parent's own rows keep working unchanged.
 */
package yapl.android.navigation.views.listpages.delegates

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R
import yapl.android.misc.setIsVisible
import yapl.android.navigation.views.ViewHolderDescriptor
import yapl.android.navigation.views.expensepage.models.PerDiemSubRateSelectorListItem
import yapl.android.navigation.views.expensepage.models.PerDiemSummaryListItem
import yapl.android.navigation.views.expensepage.viewholders.PerDiemSubRateSelectorViewHolder
import yapl.android.navigation.views.expensepage.viewholders.PerDiemSummaryViewHolder
import yapl.android.navigation.views.listpages.models.BaseListItem

class PerDiemInternationalListViewControllerDelegate : ExpenseListViewControllerDelegate() {
    /**
     * Type keys for the two per-diem rows; each must equal the "type" value in an item map exactly
     * for the per-diem branches below to be taken.
     */
    private object PERDIEM {
        const val SUMMARY = "perdiem.summary"
        const val SUB_RATE_SELECTOR = "perdiem.sub_rate_selector"
    }

    override fun getViewHolderDescriptors(): Map<String, ViewHolderDescriptor> {
        // Starts from the parent's rows and adds two more; the parent's map must be a HashMap at
        // runtime for this cast to succeed.
        val descriptors = super.getViewHolderDescriptors() as HashMap<String, ViewHolderDescriptor>

        descriptors[PERDIEM.SUMMARY] = ViewHolderDescriptor(R.layout.per_diem_summary_row, PerDiemSummaryViewHolder::class.java)
        descriptors[PERDIEM.SUB_RATE_SELECTOR] = ViewHolderDescriptor(R.layout.per_diem_sub_rate_selector_row, PerDiemSubRateSelectorViewHolder::class.java)

        return descriptors
    }

    override fun createModelForListItem(listItem: Map<String, Any>): BaseListItem {
        // Reads the row kind; the cast throws if the "type" entry is missing or is not a String.
        val type = listItem["type"] as String
        return if (type == PERDIEM.SUMMARY) {
            PerDiemSummaryListItem(listItem)
        } else if (type == PERDIEM.SUB_RATE_SELECTOR) {
            PerDiemSubRateSelectorListItem(listItem)
        } else {
            super.createModelForListItem(listItem)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, model: BaseListItem) {
        when (model.type) {
            PERDIEM.SUMMARY -> {
                // These casts hold because the holder was built from the descriptor registered
                // under the same type key as the model.
                updatePerDiemSummary(holder as PerDiemSummaryViewHolder, model as PerDiemSummaryListItem)
            }
            PERDIEM.SUB_RATE_SELECTOR -> {
                updatePerDiemSubRateSelector(holder as PerDiemSubRateSelectorViewHolder, model as PerDiemSubRateSelectorListItem)
            }
            else -> {
                super.onBindViewHolder(holder, model)
            }
        }
    }

    private fun updatePerDiemSummary(viewHolder: PerDiemSummaryViewHolder, model: PerDiemSummaryListItem) {
        viewHolder.updateFirstDayPill(model.firstDayText)
        viewHolder.updateTripPill(model.tripText)
        viewHolder.updateLastDayPill(model.lastDayText)
    }

    private fun updatePerDiemSubRateSelector(viewHolder: PerDiemSubRateSelectorViewHolder, model: PerDiemSubRateSelectorListItem) {
        viewHolder.deleteButton.setIsVisible(model.showDeleteButton)
        viewHolder.subRateSelectorTitleText.text = model.selectorTitle
        viewHolder.subRateQuantityTitleText.text = model.quantityTitle
        viewHolder.subRateSelectorValueText.text = model.subRateText
        // Formats the integer quantity as plain digits (for example 3 becomes "3") into an
        // editable buffer, so the user can change it in place.
        viewHolder.subRateQuantityEditText.textField.setText(String.format("%d", model.quantity), TextView.BufferType.EDITABLE)

        // Callbacks are reassigned on every bind because RecyclerView reuses holders; without
        // this, a recycled holder would fire the previous row's callbacks.
        viewHolder.onDeleteTapCallback = model.onDeleteTapCallback
        viewHolder.onQuantityFocusChangedCallback = model.onQuantityFocusChangedCallback
        viewHolder.onQuantityTextChangedCallback = model.onQuantityAmountChangedCallback
        viewHolder.onSubRateSelectorTapCallback = model.onSubRateSelectorTapCallback
    }
}
