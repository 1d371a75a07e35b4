/*
 * Holds one expense row's views and styles them once when the holder is created. After that, the
 * update methods set each row's content and visibility on every bind. They cover the receipt
 * thumbnail, the SmartScan indicator that takes the place of the expense details, the attendee
 * avatars, the expense-type icon and an uploading overlay. Because recycled rows keep the
 * visibility left by their last bind, each update method sets both the shown and the hidden state.
 * startUploadingSpinner and stopUploadingSpinner undo each other's changes.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.image.ImageViewLoadImageEvent
import yapl.android.image.loadTopAlignedImage
import yapl.android.misc.ExpensiconUtils
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.navigation.views.custom.AvatarBubblesView
import yapl.android.navigation.views.custom.LantalixLoadingSpinner
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.custom.SmartScanningAnimatedView
import yapl.android.navigation.views.listpages.ListPagesStyler

class ExpensesControllerExpenseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var shadowContainer: ShadowLayout = itemView.findViewById(R.id.shadow_container)
    var mainContainer: RoundedRelativeLayout = itemView.findViewById(R.id.main_container)
    private var attendeeAvatarContainer: AvatarBubblesView = itemView.findViewById(R.id.attendee_avatar_container)

    private var receiptThumbnailImageView: ImageView = itemView.findViewById(R.id.receipt_image)
    var receiptSeparatorView: View = itemView.findViewById(R.id.receipt_separator)

    var reportNameTextView: TextView = itemView.findViewById(R.id.report_name_text)
    var statusTextView: TextView = itemView.findViewById(R.id.status_text)
    var pendingTagView: TextView = itemView.findViewById(R.id.pending_label)

    var unsyncedIconImageView: ImageView = itemView.findViewById(R.id.unsynced_icon_image)

    var expenseDetailsContainer: ViewGroup = itemView.findViewById(R.id.expense_details_container)

    var merchantTextView: TextView = itemView.findViewById(R.id.merchant_text)
    var amountTextView: TextView = itemView.findViewById(R.id.amount_text)
    var expenseTypeIconImageView: ImageView = itemView.findViewById(R.id.expense_type_image)
    var expenseTypeDetailsTextView: TextView = itemView.findViewById(R.id.expense_type_details_text)

    var smartScanningAnimatedView: SmartScanningAnimatedView = itemView.findViewById(R.id.smart_scanning_animated_view)

    var overlay: RoundedRelativeLayout = itemView.findViewById(R.id.overlay)
    var spinner: LantalixLoadingSpinner = itemView.findViewById(R.id.spinner)
    var uploading: TextView = itemView.findViewById(R.id.uploading)

    init {
        // Styling runs only here, once per holder, so the update methods only need to change
        // content and visibility.
        applyInitialStyle()
    }

    private fun applyInitialStyle() {
        // The cast needs the row's root view to be a FrameLayout, or construction throws
        // ClassCastException.
        ListPagesStyler.styleRow(itemView as FrameLayout, shadowContainer, mainContainer)
        ListPagesStyler.styleReportName(reportNameTextView)
        ListPagesStyler.styleMerchant(merchantTextView)
        ListPagesStyler.styleUploadingLabel(uploading)
        ListPagesStyler.styleAmount(amountTextView)
        ListPagesStyler.styleExpenseTypeDetails(expenseTypeDetailsTextView)
        ListPagesStyler.styleSmartScanView(smartScanningAnimatedView)
        ListPagesStyler.styleReceiptThumbnailSeparator(receiptSeparatorView)
    }

    /**
     * A null path skips image loading entirely: the thumbnail shows the expense-type drawable, or
     * the missing-receipt placeholder when there is none.
     */
    fun updateThumbnailImage(receiptThumbnailPath: String?, expenseType: String?) {
        if (receiptThumbnailPath == null) {
            ListPagesStyler.styleReceiptThumbnail(receiptThumbnailImageView)
            // getExpenseThumbnail can return null, so the placeholder from the run block is used
            // as the fallback.
            ExpensiconUtils.getExpenseThumbnail(expenseType)?.let {
                receiptThumbnailImageView.setImageDrawable(it)
            } ?: run {
                receiptThumbnailImageView.setImageResource(R.drawable.thumbnail_missing_receipt)
            }

            return
        }

        // Styling waits for the load callback, so the border choice depends on whether the image
        // actually loaded; any other event shows the placeholder.
        receiptThumbnailImageView.loadTopAlignedImage(receiptThumbnailPath, false) {
            if (it == ImageViewLoadImageEvent.SUCCESS) {
                // Bundled images under app/img/ are shown without a border
                val useBorder = !(receiptThumbnailPath).startsWith("app/img/")
                ListPagesStyler.styleReceiptThumbnail(receiptThumbnailImageView, useBorder)
            } else {
                ListPagesStyler.styleReceiptThumbnail(receiptThumbnailImageView)
                receiptThumbnailImageView.setImageResource(R.drawable.thumbnail_missing_receipt)
            }
        }
    }

    /**
     * Exactly one of the details container and the scanning view is visible: if any flag is true,
     * the scanning view replaces the details.
     */
    fun updateSmartScanIndicator(isSmartScanRunning: Boolean, hasSmartScanFailed: Boolean, isCheckingSmartScan: Boolean) {
        if (!isSmartScanRunning && !hasSmartScanFailed && !isCheckingSmartScan) {
            smartScanningAnimatedView.stopAnimation()
            expenseDetailsContainer.visibility = View.VISIBLE
            smartScanningAnimatedView.visibility = View.GONE
        } else {
            smartScanningAnimatedView.visibility = View.VISIBLE
            expenseDetailsContainer.visibility = View.GONE
            // The icon, subtitle and dots are hidden first, so only the running branch shows them
            // again, and a recycled row never keeps leftovers from its last bind.
            smartScanningAnimatedView.isScanningIconVisible = false
            smartScanningAnimatedView.isSmartScanSubtitleVisible = false
            smartScanningAnimatedView.areDotsVisible = false

            // When several flags are true, checking wins over running, and running wins over
            // failed.
            if (isCheckingSmartScan) {
                smartScanningAnimatedView.text = "Checking"
                smartScanningAnimatedView.stopAnimation()
            } else if (isSmartScanRunning) {
                smartScanningAnimatedView.text = "SmartScanning"
                smartScanningAnimatedView.subtitle = "This takes a short while."
                smartScanningAnimatedView.isScanningIconVisible = true
                smartScanningAnimatedView.isSmartScanSubtitleVisible = true
                smartScanningAnimatedView.startAnimation()
            } else if (hasSmartScanFailed) {
                smartScanningAnimatedView.text = "SmartScan Failed"
                smartScanningAnimatedView.stopAnimation()
            } else {
                smartScanningAnimatedView.text = ""
                smartScanningAnimatedView.stopAnimation()
            }

            // Applied after the text is set in every branch, with the failed flag choosing the
            // styling.
            ListPagesStyler.styleSmartScanState(smartScanningAnimatedView, hasSmartScanFailed)
        }
    }

    /**
     * While SmartScan runs the container is hidden, but it is still repopulated so it is current
     * once shown.
     */
    fun updateAttendeesView(isSmartScanRunning: Boolean, attendeeAvatarURLs: List<String>, extraAttendees: Int) {
        attendeeAvatarContainer.visibility =
            if (isSmartScanRunning)
                View.GONE
            else View.VISIBLE
        // Clears the previous bind's avatars and bubbles before the new ones are added, so a
        // recycled row doesn't add to them.
        attendeeAvatarContainer.setAllViewsGone()
        attendeeAvatarContainer.updateNumberBubble(extraAttendees)
        attendeeAvatarContainer.addAvatars(attendeeAvatarURLs)
    }

    /**
     * Each assignment, including null, sets the icon again from ExpensiconUtils.getExpenseIcon.
     */
    var expenseType: String? = null
        set(newValue) {
            field = newValue
            expenseTypeIconImageView.setImageDrawable(ExpensiconUtils.getExpenseIcon(newValue))
        }

    /**
     * Shows the overlay, label and spinner; the merchant text becomes INVISIBLE rather than GONE,
     * so the row keeps its layout.
     */
    fun startUploadingSpinner() {
        overlay.visibility = View.VISIBLE
        uploading.visibility = View.VISIBLE

        // Diameter works out to 44.
        spinner.diameter = 32f + 12f
        spinner.spinnerThickness = 6f
        spinner.startAnimating()

        merchantTextView.visibility = View.INVISIBLE
    }

    /**
     * Undoes startUploadingSpinner: hides the overlay and label, stops the spinner and shows the
     * merchant text again.
     */
    fun stopUploadingSpinner() {
        overlay.visibility = View.INVISIBLE
        uploading.visibility = View.INVISIBLE

        spinner.stopAnimating()

        merchantTextView.visibility = View.VISIBLE
    }
}
