/*
 * Shows a step message and a spinner of reasons, then reports the chosen reason's code to the
 * controller when the next button is tapped. setModel must run first, since it fills reasonList
 * from the model and builds the spinner from each entry's "name". The selection listener keeps
 * reasonIndex in step with the spinner, so nextPageButtonTapped can look up the "code" of that
 * same entry.
 */
package yapl.android.navigation.views.cardreplacementstep.pages

import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.navigation.views.cardreplacementstep.CardReplacementStepViewController
import yapl.android.navigation.views.listpages.ListPagesStyler

class ChooseReasonPage(view: View,
                     cardReplacementController: CardReplacementStepViewController) :
    CardReplacementStepPageView(view, cardReplacementController) {

    /**
     * Position in reasonList of the chosen reason; it starts at 0, the first entry, until the user
     * picks another.
     */
    private var reasonIndex = 0
    private val stepMessageTextView: TextView = view.findViewById(R.id.confirmation_message)!!
    private val reasonListSpinner: Spinner = view.findViewById(R.id.reason_spinner)!!

    private var reasonList: ArrayList<Map<String, String>> = arrayListOf()

    private var reasonListSpinnerAdapter: ArrayAdapter<String> =
        ArrayAdapter(cardReplacementController.context!!,
            R.layout.spinner_text, ArrayList<String>()
        )

    init {
        ListPagesStyler.styleStepMessage(stepMessageTextView)
    }

    private fun setReasonIndex(newValue: Int) {
        reasonIndex = newValue
        reasonListSpinner.setSelection(newValue)
    }


    /**
     * Returns false and logs the model when any of the three keys is missing or has another type,
     * leaving the page untouched.
     */
    override fun setModel(model: Map<String, Any?>): Boolean {
        val stepMessage: String? = model["stepMessage"] as? String
        val submitText: String? = model["nextButtonText"] as? String
        val reasonList: ArrayList<Map<String, String>>? =
            model["reasonList"] as? ArrayList<Map<String, String>>

        if (stepMessage != null && submitText != null && reasonList != null) {
            stepMessageTextView.text = stepMessage

            this.submitButton.text = submitText

            this.reasonList = reasonList

            setupReasonListSpinner()

            return true
        }

        Yapl.logInfo("ConfirmationPage model incomplete. Model: $model")
        return false
    }

    private fun setupReasonListSpinner() {
        reasonListSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                pos: Int,
                id: Long
            ) {
                // Ignores selection events for the position already stored, for example position 0
                // while reasonIndex is still 0.
                if (reasonIndex == pos) {
                    return
                }

                setReasonIndex(pos)
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        reasonListSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1)
        // Change notices are off, so addAll does not refresh the adapter; the single
        // notifyDataSetChanged below does it once.
        reasonListSpinnerAdapter.setNotifyOnChange(false)
        // Every entry must have a "name" key, or the !! throws a NullPointerException.
        reasonListSpinnerAdapter.addAll(reasonList.map { it["name"]!! })

        reasonListSpinnerAdapter.notifyDataSetChanged()
        reasonListSpinner.adapter = reasonListSpinnerAdapter
    }

    override fun nextPageButtonTapped() {
        // Sends the "code" of the entry at reasonIndex, or an empty string if that entry has none;
        // reasonList must not be empty, since index 0 of an empty list throws.
        cardReplacementStepViewController.sendCallback(reasonList[reasonIndex]["code"] ?: "")
    }
}
