/*
 * Binds a selector row with a title, a value text and an arrow, plus a required marker, a
 * violation message and a bonus message. Each setter restyles or toggles only the views it
 * touches. The caller writes the value through valueTextView. The bonus message is hidden while a
 * violation is flagged.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.navigation.views.expensepage.ExpensePagesStyler

class GenericSelectorViewHolder constructor(itemView: View) : ListBaseViewHolder(itemView) {

    var titleTextView : TextView
    var valueTextView : TextView
    private val requiredFieldView : View
    private val arrowImageView : ImageView
    private val violationMessageTextView : TextView
    private val bonusMessageTextView : TextView

    var violationMessage: String = ""
        set(newValue){
            field = newValue
            violationMessageTextView.text = newValue
        }

    /**
     * Visibility is decided from hasViolation at this moment, so assign hasViolation first.
     */
    var bonusMessage: String = ""
        set(newValue){
            field = newValue
            bonusMessageTextView.text = newValue
            updateBonusMessageVisibility()
        }

    /**
     * Restyles the separator highlight and arrow and toggles the violation message; bonus message
     * visibility is not recomputed here.
     */
    var hasViolation : Boolean = false
        set(newValue)
        {
            field = newValue
            separatorLineView?.let{
                ExpensePagesStyler.styleHighlight(it, field)
        }
            ExpensePagesStyler.styleSelectorArrow(arrowImageView, field)
            ExpensePagesStyler.styleViolationSpecificMessage(violationMessageTextView)
            updateViolationMessageVisibility()
        }

    var isRequired : Boolean = false
        set(newValue){
            field = newValue
            updateRequireFieldVisibility()
        }

    /**
     * Hides the arrow for read-only rows; the required marker refreshes only when isRequired is
     * assigned.
     */
    var isReadonly : Boolean = false
        set(newValue){
            field = newValue
            ExpensePagesStyler.styleFieldText(valueTextView)
            arrowImageView.visibility = if (field) View.GONE else View.VISIBLE
        }

    init {
        titleTextView = itemView.findViewById(R.id.title_text)
        requiredFieldView =  itemView.findViewById(R.id.required_field_view)
        valueTextView = itemView.findViewById(R.id.value_text)
        arrowImageView = itemView.findViewById(R.id.arrow_image_view)
        violationMessageTextView = itemView.findViewById(R.id.violation_message)
        bonusMessageTextView = itemView.findViewById(R.id.bonus_message)

        ExpensePagesStyler.styleRow(this)
        ExpensePagesStyler.styleFieldTitle(titleTextView)
        ExpensePagesStyler.styleRequiredFieldIndicator(requiredFieldView)
    }

    private fun updateRequireFieldVisibility() {
        // Shown only for a required, editable row with empty value text; a value set before
        // isRequired keeps it hidden.
        val showRequireFieldView = isRequired && !isReadonly && valueTextView.text.isEmpty()
        requiredFieldView.visibility = if (showRequireFieldView) View.VISIBLE else View.GONE
    }

    private fun updateViolationMessageVisibility() {
        violationMessageTextView.visibility = if (hasViolation) View.VISIBLE else View.GONE
    }

    private fun updateBonusMessageVisibility() {

        // Needs no violation and a non-empty message; a bonus with hasViolation true stays hidden.
        if(!hasViolation && bonusMessage.isNotEmpty())
            bonusMessageTextView.visibility = View.VISIBLE
        else
            bonusMessageTextView.visibility = View.GONE
    }
}
