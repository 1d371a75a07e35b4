/*
 * Extends the generic input field row with a rounded receipt thumbnail next to the text field, and
 * tapping the thumbnail calls onReceiptButtonTappedCallback. Three properties drive the extra UI.
 * The padding flag reapplies the row margins. The visibility flag shows or hides the thumbnail.
 * The violation flag picks which empty-receipt icon is drawn.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.js.jscnative.JSCFunction

class GenericInputFieldReceiptButtonViewHolder(view: View) : GenericInputFieldViewHolder(view) {
    // Callback
    var onReceiptButtonTappedCallback: JSCFunction? = null

    // Views
    private val receiptThumbnailContainer: RoundedRelativeLayout = view.findViewById(R.id.receipt_thumbnail_container)
    private val receiptThumbnailImageView: ImageView = view.findViewById(R.id.receipt_thumbnail)
    private val emptyReceiptThumbnailImageView: ImageView = view.findViewById(R.id.empty_receipt_thumbnail)
    private val textFieldContainer: LinearLayout = view.findViewById(R.id.text_field_container)

    /**
     * Margins are applied only when this is assigned. The initial true value is never applied by
     * init.
     */
    var hasExtraTopPadding = true
        set(value) {
            field = value
            ListPagesStyler.styleInputFieldReceiptRowMargins(mainContainer, textFieldContainer, receiptThumbnailContainer, hasExtraTopPadding, false)
        }

    var shouldShowReceiptButton = false
        set(value) {
            field = value
            receiptThumbnailContainer.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * The icon changes only on assignment or a direct call to updateReceiptButtonIcon.
     */
    var hasReceiptViolation = false
        set(value) {
            field = value
            updateReceiptButtonIcon()
        }

    init {
        ListPagesStyler.styleInputFieldReceiptButton(receiptThumbnailContainer, receiptThumbnailImageView, isFrame = true)
        receiptThumbnailContainer.setOnClickListener {
            Yapl.callJSFunction(onReceiptButtonTappedCallback)
        }
    }

    /**
     * True selects the missing-receipt drawable and false selects the plain empty-receipt one.
     */
    fun updateReceiptButtonIcon() {
        val button = if (hasReceiptViolation) R.drawable.empty_missing_receipt else R.drawable.empty_receipt
        emptyReceiptThumbnailImageView.setImageResource(button)
    }
}
