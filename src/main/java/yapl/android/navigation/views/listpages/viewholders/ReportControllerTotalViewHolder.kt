/*
 * Holds the views of the report-total row in a RecyclerView list. Construction looks up the
 * reimbursable, billable, tax, reward and total views by id and passes the row's root frame,
 * shadow container and main container to ListPagesStyler.styleRow. Callers fill the public
 * nullable views, and showReportTotalIsInaccurateIfNeeded can repaint the main container
 * afterwards.
 */
package yapl.android.navigation.views.ListPages.ViewHolders

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import org.me.mobiexpensifyg.Lantalix
import org.me.mobiexpensifyg.R
import yapl.android.navigation.views.ListPages.ListPagesStyler
import yapl.android.navigation.views.custom.ShadowLayout

class ReportControllerTotalViewHolder(view: View?) : RecyclerView.ViewHolder(view) {

	/* views */
	var reimbursableContainerView: RelativeLayout? = null
	var reimbursableTextView: TextView? = null
	var billableContainerView: RelativeLayout? = null
	var billableTextView: TextView? = null
	var taxContainerView: RelativeLayout? = null
	var taxNameTextView: TextView? = null
	var taxTotalTextView: TextView? = null
	var rewardContainerView: RelativeLayout? = null
	var rewardTotalTextView: TextView? = null
	var totalTextView: TextView? = null
	/**
	 * Non-null containers: the cast throws if the view is null or lacks this id.
	 */
	private val shadowContainer: ShadowLayout = view?.findViewById<ShadowLayout>(R.id.container_shadow) as ShadowLayout
	private val mainContainer: LinearLayout = view?.findViewById<LinearLayout>(R.id.container_main) as LinearLayout


	init {
		reimbursableContainerView = view?.findViewById(R.id.rsptvh_reimbursable_container)
		reimbursableTextView      = view?.findViewById(R.id.rgttvh_reimbursable_textView)
		billableContainerView     = view?.findViewById(R.id.rgttvh_billable_container)
		billableTextView          = view?.findViewById(R.id.rgttvh_billable_textView)
		taxContainerView          = view?.findViewById(R.id.rgttvh_tax_container)
		taxNameTextView           = view?.findViewById(R.id.rgttvh_tax_nameView)
		taxTotalTextView          = view?.findViewById(R.id.rgttvh_tax_total_textView)
		rewardContainerView       = view?.findViewById(R.id.rgttvh_reward_container)
		rewardTotalTextView       = view?.findViewById(R.id.rgttvh_reward_total_textView)
		totalTextView             = view?.findViewById(R.id.rgttvh_total_textView)

		// Runs after both container properties are set, because Kotlin runs property initializers
		// and init blocks in declaration order. The root view must be a FrameLayout or the cast
		// throws.
		ListPagesStyler.styleRow(view as FrameLayout, shadowContainer, mainContainer)
	}


	/**
	 * Builds a new GradientDrawable on each call, so the error color applies on true and the
	 * default border color on false, replacing whatever background styleRow gave mainContainer.
	 */
	fun showReportTotalIsInaccurateIfNeeded(show: Boolean) {
		val roundShape = GradientDrawable()
		// The color lookup needs this instance to be a Context.
		val me = Lantalix.getInstance()
		if (show) {
			roundShape.setColor(ContextCompat.getColor(me as Context, R.color.edittext_error_border))
		} else {
			roundShape.setColor(ContextCompat.getColor(me as Context, R.color.edittext_default_border))
		}
		mainContainer.setBackground(roundShape)
	}
}
