/*
 * Binds one per-diem sub-rate row with a tappable rate picker, a whole-number quantity field and a
 * delete button. Every user action is forwarded to a script callback that the owner assigns after
 * construction. The holder keeps no selection or quantity state of its own, so the value texts
 * must be set from outside. Setup wires the listeners before the row is styled.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.custom.AmountEditText
import yapl.android.navigation.views.expensepage.ExpensePagesStyler
import yapl.js.jscnative.JSCFunction

class PerDiemSubRateSelectorViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
  // Sub Rate Selector
  var subRateSelectorContainer: LinearLayout = itemView.findViewById(R.id.sub_rate_selector_container)
  var subRateSelectorTitleText: TextView = itemView.findViewById(R.id.sub_rate_selector_title_text)
  var subRateSelectorValueText: TextView = itemView.findViewById(R.id.sub_rate_selector_value_text)

  // Sub Rate Quantity
  var subRateQuantityContainer: LinearLayout = itemView.findViewById(R.id.sub_rate_quantity_container)
  var subRateQuantityTitleText: TextView = itemView.findViewById(R.id.sub_rate_quantity_title_text)
  var subRateQuantityEditText: AmountEditText = itemView.findViewById(R.id.sub_rate_quantity_edit_text)

  // Delete button
  val deleteButton: ImageButton = itemView.findViewById(R.id.delete_button)

  // Vertical separator
  var verticalSeparatorLineView: View = itemView.findViewById(R.id.vertical_seperator_line_view)

  /**
   * Each callback may be null until it is bound. A tap or edit that arrives earlier passes null to
   * Yapl.callJSFunction.
   */
  var onSubRateSelectorTapCallback: JSCFunction? = null
  var onDeleteTapCallback: JSCFunction? = null
  var onQuantityFocusChangedCallback: JSCFunction? = null
  var onQuantityTextChangedCallback: JSCFunction? = null

  init {
    setupFields()
    setupDeleteButton()
    ExpensePagesStyler.styleRow(this)
  }

  private fun setupFields() {
    ExpensePagesStyler.styleFieldTitle(subRateSelectorTitleText)
    ExpensePagesStyler.styleFieldTitle(subRateQuantityTitleText)

    subRateSelectorContainer.setOnClickListener {
      Yapl.callJSFunction(onSubRateSelectorTapCallback)
    }

    ExpensePagesStyler.styleFieldText(subRateSelectorValueText)
    ExpensePagesStyler.styleFieldText(subRateQuantityEditText.textField)
    // Tapping anywhere in the quantity container moves focus into the edit field, so the whole
    // cell acts as the input target.
    subRateQuantityContainer.setOnClickListener {
      subRateQuantityEditText.requestFocus()
    }

    // Zero decimal places and no negatives limit the quantity to whole counts such as 0, 1 or 3.
    subRateQuantityEditText.setDecimalPlaces(0)
    subRateQuantityEditText.setAllowNegativeValues(false)
    subRateQuantityEditText.setAmountEditTextListener(object : AmountEditText.AmountEditTextListener {
      // Both listeners pass the field's current text as a string. The holder does no parsing of
      // its own.
      override fun onTextChange(newText: String) {
        Yapl.callJSFunction(onQuantityTextChangedCallback, newText)
      }

      override fun onFocusChange(hasFocus: Boolean, text: String) {
        Yapl.callJSFunction(onQuantityFocusChangedCallback, hasFocus, text)
      }
    })

    ExpensePagesStyler.styleHighlight(verticalSeparatorLineView)
  }

  private fun setupDeleteButton() {
    deleteButton.setOnClickListener {
      Yapl.callJSFunction(onDeleteTapCallback)
    }
  }
}
