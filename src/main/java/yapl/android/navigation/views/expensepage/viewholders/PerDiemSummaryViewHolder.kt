/*
 * Builds the per-diem summary row, which shows a fixed "Total" title and three pill text views.
 * The constructor looks up the four views and styles them once. Callers then fill each pill on its
 * own through the update methods. Each update hands a list of attribute maps to
 * ExpensePagesStyler.formatTextViewWithTypes.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.android.navigation.views.listpages.ListPagesStyler

class PerDiemSummaryViewHolder(itemView: View) : ListBaseViewHolder(itemView) {

    lateinit var titleLabel: TextView
    lateinit var firstDayPill: TextView
    lateinit var tripPill: TextView
    lateinit var lastDayPill: TextView

    init {
        titleLabel = itemView.findViewById(R.id.summary_title_text)
        firstDayPill = itemView.findViewById(R.id.first_day_pill)
        tripPill = itemView.findViewById(R.id.trip_pill)
        lastDayPill = itemView.findViewById(R.id.last_day_pill)

        // Must run after the findViewById assignments, because setupFields reads the lateinit
        // fields, and reading one before assignment throws.
        setupFields()
        ExpensePagesStyler.styleRow(this)
    }

    private fun setupFields() {
        titleLabel.text = "Total"
        ExpensePagesStyler.styleFieldTitle(titleLabel)

        ListPagesStyler.stylePerDiemSummaryPill(firstDayPill)
        ListPagesStyler.stylePerDiemSummaryPill(tripPill)
        ListPagesStyler.stylePerDiemSummaryPill(lastDayPill)
    }

    /**
     * The list goes straight to the styler, and the holder keeps no reference to it.
     */
    fun updateFirstDayPill(stringWithAttributes: List<Map<String, String>>) {
        ExpensePagesStyler.formatTextViewWithTypes(firstDayPill, stringWithAttributes)
    }

    fun updateTripPill(stringWithAttributes: List<Map<String, String>>) {
        ExpensePagesStyler.formatTextViewWithTypes(tripPill, stringWithAttributes)
    }

    fun updateLastDayPill(stringWithAttributes: List<Map<String, String>>) {
        ExpensePagesStyler.formatTextViewWithTypes(lastDayPill, stringWithAttributes)
    }
}
