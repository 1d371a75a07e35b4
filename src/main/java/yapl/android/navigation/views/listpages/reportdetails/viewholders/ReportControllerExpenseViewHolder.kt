/*
 * Binds one expense row of a report's list. The RecyclerView holder looks up its child views once,
 * and callers then push state through separate update methods rather than through a single bind.
 * Each update method owns its own group of views, except violationIconImageView, which both the
 * violation update and the approved-check update write, so the later call wins. updateMerchantText
 * reads the original-amount text already on screen, so that text must be set before it runs.
 * Receipt thumbnails switch between a loaded image and a placeholder, and for a given path the
 * choice is made in an asynchronous load callback.
 */
package yapl.android.navigation.views.listpages.reportdetails.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import java.util.Locale

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.image.ImageViewLoadImageEvent
import yapl.android.image.loadTopAlignedImage
import yapl.android.misc.ExpensiconUtils
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.custom.AvatarBubblesView
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.custom.SmartScanningAnimatedView
import yapl.android.navigation.views.listpages.ListPagesStyler

class ReportControllerExpenseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var shadowContainer: ShadowLayout = itemView.findViewById(R.id.shadow_container)
    var mainContainer: LinearLayout = itemView.findViewById(R.id.main_container)
    var rowSeparator: View = itemView.findViewById(R.id.row_separator)
    private val attendeeAvatarContainer: AvatarBubblesView = itemView.findViewById(R.id.attendee_avatar_container)
    private val merchantTextView: TextView = itemView.findViewById(R.id.merchant_text)
    var amountTextView: TextView = itemView.findViewById(R.id.amount_text)
    var originalAmountTextView: TextView = itemView.findViewById(R.id.original_amount_text)
    var createdDateTextView: TextView = itemView.findViewById(R.id.created_date)
    private val receiptThumbnailImageView: ImageView = itemView.findViewById(R.id.receipt_thumbnail)
    private val emptyReceiptThumbnailImageView: ImageView = itemView.findViewById(R.id.empty_receipt_thumbnail)
    private val expenseTypeIconImageView: ImageView = itemView.findViewById(R.id.expense_type_icon)
    var expenseTypeIconLabelTextView: TextView = itemView.findViewById(R.id.expense_type_icon_label)
    private val violationIconImageView: ImageView = itemView.findViewById(R.id.violation_icon)
    private val rewardContentLinearLayout: LinearLayout = itemView.findViewById(R.id.reward_content_container)
    private val rewardStatusTextView: TextView = itemView.findViewById(R.id.reward_status_textView)
    private val rewardStatusIconImageView: ImageView = itemView.findViewById(R.id.reward_status_imageView)
    private val receiptThumbnailContainer: RoundedRelativeLayout = itemView.findViewById(R.id.receipt_thumbnail_container)
    var pendingTagView: TextView = itemView.findViewById(R.id.pending_label)
    private val smartScanningAnimatedView: SmartScanningAnimatedView = itemView.findViewById(R.id.smart_scanning_animated_view)

    /**
     * Assigning this refreshes the type icon at once through ExpensiconUtils; updateThumbnailImage
     * takes its own expenseType argument and does not read this field.
     */
    var expenseType: String? = null
        set(value) {
            field = value
            expenseTypeIconImageView.setImageDrawable(ExpensiconUtils.getExpenseIcon(value))
        }

    /**
     * Label styling and the 6dp corner rounding, converted to pixels, are applied once per holder,
     * not on each rebind.
     */
    init {
        ListPagesStyler.styleReportExpenseAmountLabel(amountTextView)
        receiptThumbnailContainer.setCornerRadius(YAPLUtils.convertDpToPixel(6f))
    }

    /**
     * Branches are checked in order, so running beats failed, which beats uploading: a row with
     * isSmartScanRunning and hasSmartScanFailed both true shows the running state. Every status
     * branch hides the merchant text, both amount labels and the type icon and shows the animated
     * view instead; only the last branch restores them.
     */
    fun updateMerchantText(merchantText: String?, isSmartScanRunning: Boolean, hasSmartScanFailed: Boolean, isUploading: Boolean) {
        val context = Yapl.getInstance()

        if (isSmartScanRunning) {
            merchantTextView.visibility = View.GONE
            smartScanningAnimatedView.visibility = View.VISIBLE
            ListPagesStyler.styleSmartScanView(smartScanningAnimatedView, false)
            smartScanningAnimatedView.text = "SmartScanning"
            smartScanningAnimatedView.startAnimation()
            amountTextView.visibility = View.GONE
            originalAmountTextView.visibility = View.GONE
            expenseTypeIconImageView.visibility = View.GONE
        } else if (hasSmartScanFailed) {
            merchantTextView.visibility = View.GONE
            smartScanningAnimatedView.visibility = View.VISIBLE
            ListPagesStyler.styleSmartScanView(smartScanningAnimatedView, false, false)
            // The failed state is static: the dots are hidden, the animation is stopped and the
            // text is brand red.
            smartScanningAnimatedView.text = "SmartScan Failed"
            smartScanningAnimatedView.areDotsVisible = false
            smartScanningAnimatedView.textColor = ContextCompat.getColor(context, R.color.brand_red)
            smartScanningAnimatedView.stopAnimation()
            amountTextView.visibility = View.GONE
            originalAmountTextView.visibility = View.GONE
            expenseTypeIconImageView.visibility = View.GONE
        } else if (isUploading) {
            merchantTextView.visibility = View.GONE
            smartScanningAnimatedView.visibility = View.VISIBLE
            ListPagesStyler.styleSmartScanView(smartScanningAnimatedView, false, false)
            smartScanningAnimatedView.text = "Uploading"
            smartScanningAnimatedView.textColor = ContextCompat.getColor(context, R.color.text_body)
            smartScanningAnimatedView.startAnimation()
            amountTextView.visibility = View.GONE
            originalAmountTextView.visibility = View.GONE
            expenseTypeIconImageView.visibility = View.GONE
        } else {
            merchantTextView.visibility = View.VISIBLE
            smartScanningAnimatedView.visibility = View.GONE
            merchantTextView.text = merchantText
            merchantTextView.setTextColor(ContextCompat.getColor(context, R.color.text_body))
            amountTextView.visibility = View.VISIBLE
            // Visibility follows whatever text the holder already shows, so set
            // originalAmountTextView.text before calling this; a blank value such as "  " keeps it
            // GONE.
            if (originalAmountTextView.text != null && !originalAmountTextView.text.isBlank()) {
                originalAmountTextView.visibility = View.VISIBLE
            } else {
                originalAmountTextView.visibility = View.GONE
            }
            expenseTypeIconImageView.visibility = View.VISIBLE
        }
    }

    fun updateExpenseViolation(shouldShowViolations: Boolean) {
        violationIconImageView.visibility = if (shouldShowViolations) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * This shares violationIconImageView with updateExpenseViolation, so calling both on one row
     * leaves the result of whichever runs last; passing true also replaces the icon image.
     */
    fun updateApprovedCheckmark(shouldShowApprovedCheck: Boolean) {
        if (shouldShowApprovedCheck) {
            violationIconImageView.visibility = View.VISIBLE
            violationIconImageView.setImageResource(R.drawable.expense_row_approved_check)
        } else {
            violationIconImageView.visibility = View.GONE
            violationIconImageView.setImageResource(2131231061)
        }
    }

    /**
     * A null text hides the whole reward container and returns before touching the label or the
     * icon, so their previous content stays in place while hidden.
     */
    fun updateRewardStatus(rewardStatusText: String?, rewardStatusIconType: String?) {
        if (rewardStatusText == null) {
            rewardContentLinearLayout.visibility = View.GONE
            return
        }
        // The text is upper-cased in the device's default locale.
        rewardStatusTextView.text = rewardStatusText.uppercase(Locale.getDefault())
        rewardStatusIconImageView.setImageDrawable(ExpensiconUtils.getRewardTypeIcon(rewardStatusIconType))
        // A null icon type reaches getRewardTypeIcon as null but reaches the styler as an empty
        // string.
        ListPagesStyler.styleExpenseRewardLabel(rewardStatusTextView, rewardStatusIconType ?: "")
        rewardContentLinearLayout.visibility = View.VISIBLE
    }

    /**
     * INVISIBLE rather than GONE keeps the placeholder's layout space while the loaded image
     * shows; the styler's flag is false here and true in the empty mode below.
     */
    private fun showReceiptThumbnailImageView() {
        emptyReceiptThumbnailImageView.visibility = View.INVISIBLE
        ListPagesStyler.styleReportReceiptThumbnail(receiptThumbnailImageView, false)
    }

    private fun showEmptyReceiptThumbnailImageView() {
        emptyReceiptThumbnailImageView.visibility = View.VISIBLE
        ListPagesStyler.styleReportReceiptThumbnail(receiptThumbnailImageView, true)
    }

    /**
     * A null path shows the placeholder synchronously, using the type thumbnail when
     * ExpensiconUtils returns one and the missing-receipt image otherwise; no load is started.
     */
    fun updateThumbnailImage(receiptThumbnailPath: String?, expenseType: String?) {
        if (receiptThumbnailPath == null) {
            showEmptyReceiptThumbnailImageView()

            // Set icon for empty receipts
            val expenseThumbnail = ExpensiconUtils.getExpenseThumbnail(expenseType)
            if (expenseThumbnail != null) {
                emptyReceiptThumbnailImageView.setImageDrawable(expenseThumbnail)
            } else {
                emptyReceiptThumbnailImageView.setImageResource(R.drawable.thumbnail_missing_receipt)
            }
            return
        }

        // The load is asynchronous and the callback picks the mode; any event other than SUCCESS
        // falls back to the missing-receipt image, not the type thumbnail.
        receiptThumbnailImageView.loadTopAlignedImage(receiptThumbnailPath, playTransition = true) { event ->
            when (event) {
                ImageViewLoadImageEvent.SUCCESS -> showReceiptThumbnailImageView()
                else -> {
                    showEmptyReceiptThumbnailImageView()
                    emptyReceiptThumbnailImageView.setImageResource(R.drawable.thumbnail_missing_receipt)
                }
            }
        }
    }

    /**
     * While scanning, the container is hidden but its contents are still rebuilt. Existing views
     * are set gone first, then the extra-attendee count bubble and the avatars are added.
     */
    fun updateAttendeesView(isSmartScanRunning: Boolean, attendeeAvatarURLs: List<String>, extraAttendees: Int) {
        attendeeAvatarContainer.visibility = if (isSmartScanRunning) {
            View.GONE
        } else {
            View.VISIBLE
        }

        attendeeAvatarContainer.setAllViewsGone()
        attendeeAvatarContainer.updateNumberBubble(extraAttendees)
        attendeeAvatarContainer.addAvatars(attendeeAvatarURLs)
    }
}
