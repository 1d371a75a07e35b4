/*
 * Page that shows a message and a code field, and gives back the typed code as a number. setModel
 * fills the message and button text, then attaches a watcher that enables the next button only
 * while the field holds exactly six characters. getValidateCode reads the field when the caller
 * needs the value.
 */
package yapl.android.navigation.views.cardreplacementstep.pages

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.navigation.views.cardreplacementstep.CardReplacementStepViewController
import yapl.android.navigation.views.listpages.ListPagesStyler

class ConfirmationPage(view: View,
                       cardReplacementController: CardReplacementStepViewController) :
    CardReplacementStepPageView(view, cardReplacementController) {

    private val stepMessageTextView: TextView = view.findViewById(R.id.confirmation_message)!!
    private val validateInputEditText: TextInputEditText = view.findViewById(R.id.card_replacement_page_edit_text)!!

    init {
        ListPagesStyler.styleStepMessage(stepMessageTextView)
    }

    override fun setModel(model: Map<String, Any?>): Boolean {
        var stepMessage: String? = model["stepMessage"] as? String
        var submitText: String? = model["nextButtonText"] as? String

        if (stepMessage != null && submitText != null) {
            stepMessageTextView.text = stepMessage

            this.submitButton.text = submitText

            // A new watcher is added on each successful setModel call; watchers added earlier stay
            // attached.
            validateInputEditText.addTextChangedListener(object:TextWatcher{
                override fun afterTextChanged(s: Editable?) {
                    // Length counts any characters, not only digits: "12345" leaves the button off
                    // and "123456" turns it on.
                    submitButton.isEnabled = (s.toString().length == 6)
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }
            })

            return true
        }

        Yapl.logInfo("ConfirmationPage model incomplete. Model: $model")
        return false
    }

    /**
     * toInt throws NumberFormatException on text that is not a valid integer, and leading zeros
     * are lost, so "012345" gives 12345.
     */
    fun getValidateCode() = validateInputEditText.text.toString().toInt()
}
