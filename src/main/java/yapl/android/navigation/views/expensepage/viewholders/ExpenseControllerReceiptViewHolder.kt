/*
 * Shows an expense's receipt image and reports taps on it to a JavaScript callback. When there is
 * no receipt, or the receipt fails to load, it shows a placeholder instead. updateReceiptImage
 * picks the image and calls setShouldUseBigLayout to resize the view. The view gets the tall size
 * only after a receipt loads successfully, and the short size for every placeholder.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.ImageView
import kotlin.math.roundToInt
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.image.ImageViewLoadImageEvent
import yapl.android.image.loadTopAlignedImage
import yapl.android.misc.ExpensiconUtils
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.js.jscnative.JSCFunction

class ExpenseControllerReceiptViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
    private var receiptImageView: ImageView = itemView.findViewById(R.id.receipt_image)
    private var shouldUseBigLayout: Boolean = true

    var onReceiptSelectedCallback: JSCFunction? = null

    init {
        receiptImageView.setOnClickListener {
            Yapl.callJSFunction(onReceiptSelectedCallback)
        }

        ExpensePagesStyler.styleRow(this)
        ExpensePagesStyler.styleReceipt(receiptImageView)
        // The !! requires the base class to have found a separator view for this row.
        ExpensePagesStyler.styleHighlight(separatorLineView!!)
    }

    fun updateReceiptImage(
        receiptPath: String?,
        expenseType: String?,
        hasViolation: Boolean,
        isReadOnly: Boolean
    ) {
        // Placeholder priority: the violation image comes first, then a type-specific
        // empty-receipt icon, then the generic missing-receipt thumbnail.
        if (receiptPath == null) {
            setShouldUseBigLayout(false)
            val missingReceiptDrawable =
                ExpensiconUtils.getExpenseEmptyReceiptIcon(expenseType, isReadOnly)

            if (hasViolation) {
                receiptImageView.setImageResource(R.drawable.empty_missing_receipt)
            } else if (missingReceiptDrawable != null) {
                receiptImageView.setImageDrawable(missingReceiptDrawable)
            } else {
                receiptImageView.setImageResource(R.drawable.thumbnail_missing_receipt)
            }

            return
        }

        // The size is chosen in the load callback, so the view keeps its previous size until that
        // callback runs.
        receiptImageView.loadTopAlignedImage(receiptPath, true) { result ->
            if (result == ImageViewLoadImageEvent.SUCCESS) {
                setShouldUseBigLayout(true)
            } else {
                setShouldUseBigLayout(false)
                receiptImageView.setImageResource(R.drawable.thumbnail_missing_receipt)
            }
        }
    }

    private fun setShouldUseBigLayout(newValue: Boolean) {
        shouldUseBigLayout = newValue

        val imageHeightInDp = if (shouldUseBigLayout) 350.0f else 225.0f
        val imageHeightInPx = YAPLUtils.convertDpToPixel(imageHeightInDp)

        // This sets the height on the existing layout params, rounding the converted pixel value
        // to the nearest whole pixel.
        receiptImageView.layoutParams.height = imageHeightInPx.roundToInt()
        // adjustViewBounds is on only in the big layout, so the view's bounds can follow the
        // loaded image's aspect ratio; placeholders keep the fixed box.
        receiptImageView.adjustViewBounds = shouldUseBigLayout
    }
}
