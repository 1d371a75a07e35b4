/*
 * Page that shows a message, instructions and an editable address, all taken from the model by
 * setModel. The address view is filled on every setModel call, even when a text key is missing and
 * false is returned. saveDataBeforeSubmission passes straight through to the address view so that
 * the entered values are stored before the step is submitted.
 */
package yapl.android.navigation.views.cardreplacementstep.pages

import android.view.View
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.KeyboardUtils
import yapl.android.navigation.views.addressverification.AddressItem
import yapl.android.navigation.views.addressverification.AddressVerificationView
import yapl.android.navigation.views.cardreplacementstep.CardReplacementStepViewController
import yapl.android.navigation.views.listpages.ListPagesStyler

class ConfirmAddressPage(view: View,
                         cardReplacementController: CardReplacementStepViewController) :
    CardReplacementStepPageView(view, cardReplacementController) {

    private val stepMessageTextView: TextView = view.findViewById(R.id.confirmation_message)!!
    private val stepInstructionTextView: TextView = view.findViewById(R.id.message_instructions)!!
    private val addressValidationView: AddressVerificationView = view.findViewById(R.id.address_View)!!

    init {
        ListPagesStyler.styleStepMessage(stepMessageTextView)
        ListPagesStyler.styleStepMessage(stepInstructionTextView)
    }

    override fun setModel(model: Map<String, Any?>): Boolean {
        var stepMessage: String? = model["stepMessage"] as? String
        var instruction: String? = model["instructions"] as? String
        var submitText: String? = model["nextButtonText"] as? String

        // A missing or wrongly typed "addressData" value gives an AddressItem built from an empty
        // map.
        var addressModel: AddressItem = AddressItem(model["addressData"] as? Map<String, String> ?: hashMapOf<String, String>())

        addressValidationView.updateModel(addressModel)


        if(stepMessage != null && submitText != null && instruction != null) {
            stepMessageTextView.text = stepMessage
            stepInstructionTextView.text = instruction
            this.submitButton.text = submitText


            // Touching the page outside the inputs closes the keyboard and takes focus away from
            // every address input.
            this.view.setOnTouchListener { v, event ->
                KeyboardUtils.hideKeyboard(v)
                addressValidationView.unFocusAllInputs()
                // Hands the event on to the view's own handling and reports its result, or true
                // when the view is null.
                v?.onTouchEvent(event) ?: true
            }

            return true
        }

        Yapl.logInfo("ConfirmationPage model incomplete. Model: $model")
        return false
    }

    /**
     * Must be called before the step is submitted, so that the address view keeps what the user
     * typed.
     */
    fun saveDataBeforeSubmission() {
        addressValidationView.saveDataBeforeSubmission()
    }
}
