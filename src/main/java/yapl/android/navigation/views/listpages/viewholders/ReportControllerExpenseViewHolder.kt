/*
 * Holds the views of one expense row in a RecyclerView list and exposes update methods that the
 * caller invokes to fill in each part of the row. The outlets are looked up once in the property
 * initializers, and the init block then styles the amount label and rounds the thumbnail
 * container. updateMerchantText picks one of four states: SmartScanning, SmartScan failed,
 * uploading, or normal. That state decides whether the merchant label or the animated status view
 * is shown, together with the amount and type icon. The violation and approval methods share one
 * icon view, so the later call decides what it shows. Thumbnails load asynchronously, and a
 * callback picks between the real image and a placeholder.
 */
package yapl.android.navigation.views.ListPages.ViewHolders

import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import org.me.mobiexpensifyg.Lantalix
import org.me.mobiexpensifyg.R

import yapl.android.misc.ImageViewLoadImageEvent
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.misc.YAPLUtils
import yapl.android.misc.loadTopAlignedImage
import yapl.android.navigation.views.ListPages.ListPagesStyler
import yapl.android.navigation.views.custom.AvatarBubblesView
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.custom.SmartScanningAnimatedView

internal class ReportControllerExpenseViewHolder(view: View?) : RecyclerView.ViewHolder(view) {

    //region Native Outlets
    
    var shadowContainer = view?.findViewById(R.id.yapl_ui_shadow_container) as ShadowLayout
    /**
     * Each outlet is cast to a non-null type, so a null view, or an id that is missing from the
     * layout, makes construction throw.
     */
    var mainContainer = view?.findViewById(R.id.yapl_ui_main_container) as LinearLayout
    var rowSeparator = view?.findViewById(R.id.yapl_ui_view_row_separator) as View
    var attendeeAvatarContainer = view?.findViewById(R.id.yapl_ui_attendee_avatar_container) as AvatarBubblesView
    private var merchantTextView = view?.findViewById(R.id.yapl_ui_merchant) as TextView
    var amountTextView = view?.findViewById(R.id.yapl_ui_amount) as TextView
    var createdDateTextView = view?.findViewById(R.id.yapl_ui_created_date) as TextView
    private var receiptThumbnailImageView = view?.findViewById(R.id.yapl_ui_receipt_thumbnail) as ImageView
    private var emptyReceiptThumbnailImageView = view?.findViewById(R.id.yapl_ui_empty_receipt_thumbnail) as ImageView
    private var expenseTypeIconImageView = view?.findViewById(R.id.yapl_ui_expense_type_icon) as ImageView
    var expenseTypeIconLabelTextView = view?.findViewById(R.id.yapl_ui_expense_type_icon_label) as TextView

    private var violationIconImageView = view?.findViewById(R.id.yapl_ui_violation_icon) as ImageView

    private var rewardContentLinearLayout = view?.findViewById(R.id.yapl_ui_reward_content) as LinearLayout
    private var rewardStatusTextView = view?.findViewById(R.id.yapl_ui_reward_status) as TextView
    private var rewardStatusIconImageView = view?.findViewById(R.id.yapl_ui_reward_status_icon) as ImageView

    private var receiptThumbnailContainer = view?.findViewById(R.id.yapl_ui_receipt_thumbnail_container) as RoundedRelativeLayout
    private var smartScanningAnimatedView = view?.findViewById(R.id.yapl_ui_smart_scanning_animated_view) as SmartScanningAnimatedView
    
    //endregion

    init {
        
        // Property initializers and init blocks run in declaration order, so every outlet above is
        // already assigned when this styling uses them.
        ListPagesStyler.styleReportExpenseAmountLabel(amountTextView)


        // Rounds the thumbnail container's corners, with the radius passed through
        // convertDpToPixel before it is set.
        receiptThumbnailContainer.cornerRadius = YAPLUtils.convertDpToPixel(6F)

    }


    //region Self Updating
    
    fun updateMerchantText(merchantName: String?, isSmartScanning: Boolean, isSmartScanFailed: Boolean, isUploading: Boolean) {
        
        // Used only as the context for resolving color resources in the branches below.
        val context = Lantalix.getInstance()

        // The flags are checked in order, so SmartScanning wins over failed, and failed wins over
        // uploading. For example, isSmartScanning and isUploading both true shows "SmartScanning".
        if (isSmartScanning){
            
            merchantTextView.visibility = View.GONE
            smartScanningAnimatedView.visibility = View.VISIBLE
            ListPagesStyler.styleSmartScanView(smartScanningAnimatedView, false)
            smartScanningAnimatedView.text = "SmartScanning"
            smartScanningAnimatedView.startAnimation()

            amountTextView.visibility = View.GONE
            expenseTypeIconImageView.visibility = View.GONE

        } else if (isSmartScanFailed){

            merchantTextView.visibility = View.GONE
            smartScanningAnimatedView.visibility = View.VISIBLE
            ListPagesStyler.styleSmartScanView(smartScanningAnimatedView, false, false)
            smartScanningAnimatedView.text = "SmartScan Failed"
            // The failed state shows red text with no dots and stops the animation, so the message
            // stays still.
            smartScanningAnimatedView.areDotsVisible = false
            smartScanningAnimatedView.setTextColor(ContextCompat.getColor(context, R.color.yapl_ui_fire_engine_red))
            smartScanningAnimatedView.stopAnimation()

            amountTextView.visibility = View.GONE
            expenseTypeIconImageView.visibility = View.GONE

        } else if (isUploading) {

            merchantTextView.visibility = View.GONE
            smartScanningAnimatedView.visibility = View.VISIBLE
            ListPagesStyler.styleSmartScanView(smartScanningAnimatedView, false, false)
            smartScanningAnimatedView.text = "Uploading"
            smartScanningAnimatedView.setTextColor(ContextCompat.getColor(context, R.color.yapl_ui_text_light_pewter))
            smartScanningAnimatedView.startAnimation()

            amountTextView.visibility = View.GONE
            expenseTypeIconImageView.visibility = View.GONE

        } else {
            // The normal branch restores every view the other branches hid. Holders are reused for
            // other rows, so without this a recycled row would keep a status view. A null
            // merchantName leaves the label empty.
            merchantTextView.visibility = View.VISIBLE
            smartScanningAnimatedView.visibility = View.GONE
            merchantTextView.text = merchantName
            merchantTextView.setTextColor(ContextCompat.getColor(context, R.color.yapl_ui_text_light_pewter))

            amountTextView.visibility = View.VISIBLE
            expenseTypeIconImageView.visibility = View.VISIBLE
        }
    }


    /**
     * Setting this, even to the same value, reloads the type icon. The field is stored first
     * because the icon lookup reads it back through the getter.
     */
    var expenseType: String? = null
        set(value: String?) {
            field = value
            expenseTypeIconImageView.setImageDrawable(ListPagesStyler.expenseTypeIconImage(expenseType))
        }


    /**
     * This only toggles visibility, so the icon shows whatever image updateApprovedCheckmark set
     * last.
     */
    fun updateExpenseViolation(isViolation: Boolean){
        violationIconImageView.visibility = if (isViolation) View.VISIBLE else View.GONE
    }


    /**
     * Shares the icon view with updateExpenseViolation. The unapproved image is set even while
     * hidden, so a later visibility change by the other method shows that image.
     */
    fun updateApprovedCheckmark(isApproved: Boolean){
        if (isApproved) {
            violationIconImageView.visibility = View.VISIBLE
            violationIconImageView.setImageResource(R.drawable.yapl_ui_approved_checkmark)
        } else {
            violationIconImageView.visibility = View.GONE
            violationIconImageView.setImageResource(R.drawable.yapl_ui_unapproved_checkmark)
        }
    }


    /**
     * A null status hides the reward section. A non-null status is uppercased, for example
     * "pending" becomes "PENDING", and then requires rewardType to be non-null, otherwise the !!
     * below throws.
     */
    fun updateRewardStatus(rewardStatus: String?, rewardType: String?){
        if (rewardStatus == null){
            rewardContentLinearLayout.visibility = View.GONE
        } else {
            rewardStatusTextView.text = rewardStatus.toUpperCase()
            rewardStatusIconImageView.setImageDrawable(ListPagesStyler.rewardTypeIconImage(rewardType))
            ListPagesStyler.styleExpenseRewardLabel(rewardStatusTextView, rewardType!!)
            rewardContentLinearLayout.visibility = View.VISIBLE
        }
    }
    
    
    /**
     * The placeholder is made INVISIBLE rather than GONE, so it keeps its space in the layout.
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
     * A null URL skips loading and shows a placeholder chosen by expense type, with a generic
     * receipt image when the styler returns none. Otherwise the image loads asynchronously and the
     * callback decides what is shown.
     */
    fun updateThumbnailImage(thumbnailUrl: String?, expenseTypeName: String?) {

        if (thumbnailUrl == null) {
            
            showEmptyReceiptThumbnailImageView()

            val emptyReceiptImage = ListPagesStyler.expenseTypeThumbnailImage(expenseTypeName)

            if (emptyReceiptImage != null) {
                emptyReceiptThumbnailImageView.setImageDrawable(emptyReceiptImage)
            } else {
                emptyReceiptThumbnailImageView.setImageResource(R.drawable.yapl_ui_receipt_placeholder)
            }
            
        } else {
            
            receiptThumbnailImageView.loadTopAlignedImage(thumbnailUrl, true, {
                event: ImageViewLoadImageEvent ->

                if (event == ImageViewLoadImageEvent.SUCCESS) {

                    showReceiptThumbnailImageView()

                } else {

                    // On a failed load the placeholder is always the generic receipt image, not
                    // the type-specific one.
                    showEmptyReceiptThumbnailImageView()
                    emptyReceiptThumbnailImageView.setImageResource(R.drawable.yapl_ui_receipt_placeholder)

                }
                
            })
            
        }
        
    }

    /**
     * The bubbles are cleared and rebuilt even when isHidden is true. Clearing first stops avatars
     * from a previous row from staying when the holder is reused.
     */
    fun updateAttendeesView(isHidden: Boolean, attendeeAvatarURLs: List<String>, attendeeCount: Int) {
        attendeeAvatarContainer.visibility = if (isHidden) View.GONE else View.VISIBLE
        attendeeAvatarContainer.setAllViewsGone()
        attendeeAvatarContainer.updateNumberBubble(attendeeCount)
        attendeeAvatarContainer.addAvatars(attendeeAvatarURLs)
    }
    
    //endregion
}
