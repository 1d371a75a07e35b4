/*
 * Adds a tappable receipt thumbnail beside the amount field. The thumbnail starts in the empty
 * style, is shown or hidden by shouldShowReceiptButton, and forwards taps to
 * onReceiptButtonTappedCallback. updateThumbnailImage loads an image path and switches between the
 * loaded and empty styles based on the load result. The two padding properties share one
 * margin-styling call, each passing its new value with the other's stored value.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.image.loadTopAlignedImage
import yapl.android.image.ImageViewLoadImageEvent
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.js.jscnative.JSCFunction

class GenericAmountInputReceiptButtonViewHolder(itemView: View) :
    GenericAmountInputFieldViewHolder(itemView) {
    private lateinit var receiptThumbnailContainer: RoundedRelativeLayout
    private lateinit var receiptThumbnailImageView: ImageView
    private lateinit var emptyReceiptThumbnailImageView: ImageView
    private lateinit var textFieldContainer: LinearLayout
    var onReceiptButtonTappedCallback: JSCFunction? = null

    /**
     * The initial false does not call this setter, so the container keeps its layout-defined
     * visibility until the property is first assigned.
     */
    var shouldShowReceiptButton: Boolean = false
        set(value) {
            field = value
            receiptThumbnailContainer.visibility = if (value) View.VISIBLE else View.GONE
        }

    /**
     * Passes the new top value together with the stored bottom value. For example, top = false
     * while bottom is still false styles with (false, false). The default true is not applied
     * until a setter runs.
     */
    var hasExtraTopPadding = true
        set(value) {
            field = value
            ListPagesStyler.styleInputFieldReceiptRowMargins(
                mainContainer, textFieldContainer, receiptThumbnailContainer,
                value, hasExtraBottomPadding
            )
        }

    /**
     * Passes the stored top value together with the new bottom value. For example, bottom = true
     * while top is still at its default styles with (true, true).
     */
    var hasExtraBottomPadding = false
        set(value) {
            field = value
            ListPagesStyler.styleInputFieldReceiptRowMargins(
                mainContainer, textFieldContainer, receiptThumbnailContainer,
                hasExtraTopPadding, value
            )
        }

    init {
        receiptThumbnailContainer = itemView.findViewById(R.id.receipt_thumbnail_container)
        receiptThumbnailImageView = itemView.findViewById(R.id.receipt_thumbnail)
        emptyReceiptThumbnailImageView = itemView.findViewById(R.id.empty_receipt_thumbnail)
        textFieldContainer = itemView.findViewById(R.id.text_field_container)
        // Start in the empty-thumbnail style
        ListPagesStyler.styleInputFieldReceiptButton(receiptThumbnailContainer, receiptThumbnailImageView, true)
        receiptThumbnailContainer.setOnClickListener {
            Yapl.callJSFunction(onReceiptButtonTappedCallback)
        }
    }

    fun updateThumbnailImage(receiptThumbnailPath: String?) {
        // A null path skips loading and goes straight to the empty style.
        if (receiptThumbnailPath == null) {
            showEmptyReceiptThumbnailImageView()
        } else {
            receiptThumbnailImageView.loadTopAlignedImage(
                receiptThumbnailPath,
                false,
                { imageViewLoadImageEvent ->
                    when (imageViewLoadImageEvent) {
                        // Any event other than SUCCESS falls back to the empty placeholder and
                        // style.
                        ImageViewLoadImageEvent.SUCCESS ->
                            showReceiptThumbnailImageView()
                        else ->
                            showEmptyReceiptThumbnailImageView()
                    }
                })
        }
    }

    private fun showReceiptThumbnailImageView() {
        // The placeholder is made INVISIBLE rather than GONE, so it keeps its space in the layout
        // while the loaded image is shown.
        emptyReceiptThumbnailImageView.visibility = View.INVISIBLE
        ListPagesStyler.styleInputFieldReceiptButton(receiptThumbnailContainer, receiptThumbnailImageView, false)
    }

    private fun showEmptyReceiptThumbnailImageView() {
        emptyReceiptThumbnailImageView.visibility = View.VISIBLE
        ListPagesStyler.styleInputFieldReceiptButton(receiptThumbnailContainer, receiptThumbnailImageView, true)
    }
}
