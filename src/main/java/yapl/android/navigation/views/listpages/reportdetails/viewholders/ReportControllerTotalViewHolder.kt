/*
 * Holds the totals row of a report detail list. The constructor looks up each view once and
 * applies the standard row styling. Each breakdown line (subtotal, discount, reimbursable,
 * billable, tax, reward) has a container and a text view, so a caller can hide a whole line or
 * fill in its amount. `showReportTotalIsInaccurateIfNeeded` recolours the main container to flag a
 * total that may be wrong.
 */
package yapl.android.navigation.views.listpages.reportdetails.viewholders

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.listpages.ListPagesStyler

class ReportControllerTotalViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
{
    private lateinit var shadowContainer: ShadowLayout
    private lateinit var mainContainer: LinearLayout

    /**
     * Each public container is paired with the text views that follow it. Callers can toggle a
     * container's visibility without touching its text.
     */
    lateinit var subtotalContainerView: RelativeLayout

    lateinit var subtotalTextView: TextView
    lateinit var discountContainerView: RelativeLayout
    lateinit var discountTotalTextView: TextView
    lateinit var reimbursableContainerView: RelativeLayout
    lateinit var reimbursableTextView: TextView
    lateinit var billableContainerView: RelativeLayout
    lateinit var billableTextView: TextView
    lateinit var taxContainerView: RelativeLayout
    lateinit var taxNameTextView: TextView
    lateinit var taxTotalTextView: TextView
    lateinit var rewardContainerView: RelativeLayout
    lateinit var rewardTotalTextView: TextView
    lateinit var totalTextView: TextView

    init
    {
        shadowContainer = itemView.findViewById(org.me.mobiexpensifyg.R.id.shadow_container)
        mainContainer = itemView.findViewById(org.me.mobiexpensifyg.R.id.main_container)

        /**
         * hook up all views
         */
        subtotalContainerView = itemView.findViewById(org.me.mobiexpensifyg.R.id.subtotal_container)
        subtotalTextView = itemView.findViewById(org.me.mobiexpensifyg.R.id.subtotal_text)
        discountContainerView = itemView.findViewById(org.me.mobiexpensifyg.R.id.discount_container)
        discountTotalTextView = itemView.findViewById(org.me.mobiexpensifyg.R.id.discount_total_text)
        reimbursableContainerView = itemView.findViewById(org.me.mobiexpensifyg.R.id.reimbursable_container)
        reimbursableTextView = itemView.findViewById(org.me.mobiexpensifyg.R.id.reimbursable_total_text)
        billableContainerView = itemView.findViewById(org.me.mobiexpensifyg.R.id.billable_container)
        billableTextView = itemView.findViewById(org.me.mobiexpensifyg.R.id.billable_total_text)
        taxContainerView = itemView.findViewById(org.me.mobiexpensifyg.R.id.tax_container)
        taxNameTextView = itemView.findViewById(org.me.mobiexpensifyg.R.id.tax_name_text)
        taxTotalTextView = itemView.findViewById(org.me.mobiexpensifyg.R.id.tax_total_text)
        rewardContainerView = itemView.findViewById(org.me.mobiexpensifyg.R.id.reward_container)
        rewardTotalTextView = itemView.findViewById(org.me.mobiexpensifyg.R.id.reward_total_text)
        totalTextView = itemView.findViewById(org.me.mobiexpensifyg.R.id.total_text)

        // The root view of the row must be a FrameLayout, or this cast throws ClassCastException.
        ListPagesStyler.styleRow(itemView as FrameLayout,shadowContainer,mainContainer)
    }

    /**
     * Both branches set a colour, so a recycled holder never keeps the warning from its previous
     * report. That holds as long as this is called on every bind.
     */
    fun showReportTotalIsInaccurateIfNeeded(isReportTotalAccurate: Boolean)
    {
        // A new drawable is built on each call and replaces the whole background of
        // `mainContainer`. Whatever background was there before is discarded.
        val shape = GradientDrawable()
        // The application-wide `Yapl` instance is used as the Context for the colour lookup,
        // instead of the Context of `itemView`.
        val yapl = Yapl.getInstance()

        if (isReportTotalAccurate)
        {
            shape.setColor(ContextCompat.getColor(yapl, R.color.white))
        }
        else
        {
            shape.setColor(ContextCompat.getColor(yapl, R.color.warning_background_yellow))
        }

        mainContainer.background = shape
    }
}
