/*
 * Binds one reservation row. The views are looked up once by id, and the row containers get the
 * shared list styling at construction. Assigning reservationType updates the type icon and then
 * the receipt thumbnail. The thumbnail falls back to a missing-receipt image when no thumbnail is
 * found for the type.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.me.mobiexpensifyg.R
import yapl.android.misc.ExpensiconUtils
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.listpages.ListPagesStyler

class ReservationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var shadowContainer: ShadowLayout = itemView.findViewById(R.id.shadow_container)
    var mainContainer: RoundedRelativeLayout = itemView.findViewById(R.id.main_container)
    var statusTextView: TextView = itemView.findViewById(R.id.reservation_status)
    var reservationDateTextView: TextView = itemView.findViewById(R.id.resevation_date)
    var reservationTitleTextView: TextView = itemView.findViewById(R.id.reservation_title)
    var reservationReceiptImageView: ImageView = itemView.findViewById(R.id.receipt_image)
    var reservationTypeImageView: ImageView = itemView.findViewById(R.id.reservation_type_icon)
    var timeTextView: TextView = itemView.findViewById(R.id.reservation_time)
    var detailsTextView: TextView = itemView.findViewById(R.id.reservation_details_text)

    /**
     * Stores the value before refreshing the images, because updateIconThumbnailImage reads the
     * field. Null is passed straight to both icon lookups.
     */
    var reservationType: String? = null
        set(value) {
            field = value
            reservationTypeImageView.setImageDrawable(ExpensiconUtils.getExpenseIcon(value))
            updateIconThumbnailImage()
        }

    init {
        applyInitialStyle()
    }

    private fun applyInitialStyle() {
        // The layout's root view must be a FrameLayout, or this cast throws during construction.
        ListPagesStyler.styleRow(itemView as FrameLayout, shadowContainer, mainContainer)
    }

    fun updateIconThumbnailImage() {
        val icon = ExpensiconUtils.getExpenseThumbnail(reservationType)
        // If no thumbnail is found for the type, the missing-receipt drawable is shown. The same
        // thumbnail styling is applied in both branches.
        if (icon != null) {
            reservationReceiptImageView.setImageDrawable(icon)
            ListPagesStyler.styleReceiptThumbnail(reservationReceiptImageView)
        } else {
            reservationReceiptImageView.setImageResource(R.drawable.thumbnail_missing_receipt)
            ListPagesStyler.styleReceiptThumbnail(reservationReceiptImageView)
        }
    }
}
