/*
 * Holds the views of one report row on a list page and styles them once, when the holder is built,
 * through ListPagesStyler. Binding code then only sets the content. The status text view is looked
 * up but gets no styling here. Unlike the other holders, this class extends
 * RecyclerView.ViewHolder directly.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.listpages.ListPagesStyler

class BaseReportViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
	var shadowContainer: ShadowLayout = itemView.findViewById(R.id.shadow_container)
	var mainContainer: ConstraintLayout = itemView.findViewById(R.id.main_container)
	var titleTextView: TextView = itemView.findViewById(R.id.title_text)
	var amountTextView: TextView = itemView.findViewById(R.id.amount_text)
	var policyNameTextView: TextView = itemView.findViewById(R.id.policy_name_text)
	var statusTextView: TextView = itemView.findViewById(R.id.status_text)
	var numberOfExpensesTextView: TextView = itemView.findViewById(R.id.number_of_expenses_text)

	/**
	 * The cast requires the root of the row layout to be a FrameLayout; any other root throws
	 * ClassCastException when the holder is created. Because styling runs in init, it happens once
	 * per holder and not on each rebind.
	 */
	init {
		ListPagesStyler.styleRow(itemView as FrameLayout, shadowContainer, mainContainer)
		ListPagesStyler.styleReportsRowTitle(titleTextView)
		ListPagesStyler.styleReportsRowTotal(amountTextView)
		ListPagesStyler.styleReportsRowPolicyLabel(policyNameTextView)
		ListPagesStyler.styleReportsNumberOfExpensesLabel(numberOfExpensesTextView)
	}
}
