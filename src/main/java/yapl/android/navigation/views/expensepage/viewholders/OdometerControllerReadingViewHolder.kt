/*
 * Binds one odometer reading row: a receipt-style photo thumbnail with a placeholder, a title and
 * a non-negative amount field with one decimal place. User actions are forwarded to script
 * callbacks that the owner assigns after construction. Tapping the loaded photo calls
 * onImageSelectedCallback, and text or focus changes call the text and focus callbacks with the
 * field's current text. updateImage switches between the photo and the placeholder once loading
 * finishes.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import kotlin.math.roundToInt

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.image.ImageViewLoadImageEvent
import yapl.android.image.loadImage
import yapl.android.misc.RoundedRelativeLayout
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.custom.AmountEditText
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.js.jscnative.JSCFunction

class OdometerControllerReadingViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
  private var odometerImageViewContainer: RoundedRelativeLayout = mainContainer.findViewById(R.id.image_view_container)
  private var odometerImageView: ImageView = mainContainer.findViewById(R.id.image_view)
  private var emptyOdometerImageView: ImageView = mainContainer.findViewById(R.id.empty_image_view)

  var titleTextView: TextView = mainContainer.findViewById(R.id.text_view)
  var editText: AmountEditText = mainContainer.findViewById(R.id.amount_edit_text)

  var onFocusChangedCallback: JSCFunction? = null
  var onImageSelectedCallback: JSCFunction? = null
  var onTextChangedCallback: JSCFunction? = null

  private var hasOdometerImage: Boolean = false
  /**
   * Setting true makes the main container 134dp tall instead of 120dp, converted to pixels and
   * rounded. The initial false is never pushed through the setter, so the layout's own height
   * applies until this is first set.
   */
  var hasExtraBottomMargin: Boolean = false
    set(newValue) {
      field = newValue
      val height = if (newValue) 134f else 120f
      mainContainer.layoutParams.height = YAPLUtils.convertDpToPixel(height).roundToInt()
    }

  init {
    setupImageView()
    setupEditText()

    ExpensePagesStyler.styleRow(this)
    ExpensePagesStyler.styleReceipt(odometerImageView)
    ExpensePagesStyler.styleEmptyReceiptThumbnail(emptyOdometerImageView)
    ExpensePagesStyler.styleFieldTitle(titleTextView)
    ExpensePagesStyler.styleFieldInput(editText.textField)
    odometerImageViewContainer.setCornerRadius(YAPLUtils.convertDpToPixel(6f))
  }

  private fun setupImageView() {
    odometerImageView.setOnClickListener {
      Yapl.callJSFunction(onImageSelectedCallback)
    }
    emptyOdometerImageView.setImageResource(R.drawable.empty_upload_receipt)
  }

  /**
   * A null path shows the placeholder at once. Otherwise the state is decided only when the load
   * reports back, and any event other than SUCCESS counts as no image.
   */
  fun updateImage(imagePath: String?) {
    if (imagePath == null) {
      setHasOdometerImage(false)
      return
    }

    odometerImageView.loadImage(imagePath) { event ->
      setHasOdometerImage(event == ImageViewLoadImageEvent.SUCCESS)
    }
  }

  private fun setHasOdometerImage(newValue: Boolean) {
    hasOdometerImage = newValue
    // INVISIBLE keeps the placeholder's space, and the thumbnail is styled as empty whenever there
    // is no image.
    emptyOdometerImageView.visibility = if (hasOdometerImage) View.INVISIBLE else View.VISIBLE
    ExpensePagesStyler.styleReceiptThumbnail(odometerImageView, !hasOdometerImage)
  }

  private fun setupEditText() {
    editText.setDecimalPlaces(1)
    editText.setAllowNegativeValues(false)
    editText.setAmountEditTextListener(object : AmountEditText.AmountEditTextListener {
      override fun onTextChange(newText: String) {
        Yapl.callJSFunction(onTextChangedCallback, newText)
      }

      override fun onFocusChange(hasFocus: Boolean, text: String) {
        Yapl.callJSFunction(onFocusChangedCallback, hasFocus, text)
      }
    })
  }
}
