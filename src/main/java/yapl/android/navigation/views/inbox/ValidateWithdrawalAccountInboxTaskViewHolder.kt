/*
 * Shows a form with three inputs that a user fills to validate a withdrawal account. Each update
 * fills the input hints, the button label and the top message from the nested "data" map of the
 * model. A button tap collects the three raw input strings into a JSON object under fixed keys. It
 * then sends that object to the controller with the holder's adapter position.
 */
package yapl.android.navigation.views.inbox

import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONException
import org.json.JSONObject
import org.me.mobiexpensifyg.R
import yapl.android.Yapl

class ValidateWithdrawalAccountInboxTaskViewHolder(inboxViewController: InboxViewController, view: View) :  InboxBaseTaskViewHolder(inboxViewController, view) {
    private lateinit var firstInputLayout: TextInputLayout
    private lateinit var secondInputLayout: TextInputLayout
    private lateinit var thirdInputLayout: TextInputLayout

    private lateinit var firstInput: EditText
    private lateinit var secondInput: EditText
    private lateinit var thirdInput: EditText
    private lateinit var button: Button
    private lateinit var taskMessage: TextView

    init {
        this.firstInputLayout = view.findViewById( R.id.firstValueInputLayout )
        this.secondInputLayout = view.findViewById( R.id.secondValueInputLayout )
        this.thirdInputLayout = view.findViewById( R.id.thirdValueInputLayout )
        this.firstInput = view.findViewById( R.id.firstValueInput )
        this.secondInput = view.findViewById( R.id.secondValueInput )
        this.thirdInput = view.findViewById( R.id.thirdValueInput )
        this.button = view.findViewById( R.id.button )
        this.taskMessage = view.findViewById( R.id.taskMessage )


        this.button.setOnClickListener {
            this.submit()
        }

        this.contentTitle.visibility = View.VISIBLE
        // Only the separate taskMessage view shows text in this task, so the base message view is
        // hidden.
        this.message.visibility = View.GONE
    }

    override fun getContentViewLayouts(): IntArray {
        return intArrayOf( R.layout.task_component_withdrawl_validation, R.layout.task_component_submit_button )
    }


    private fun submit()  {
        val jsonOutput = JSONObject()
        // A JSONException is logged rather than rethrown, so submission still goes ahead with
        // whatever keys were already added.
        try {
            jsonOutput.put(Fields.firstTransaction, this.firstInput.text.toString())
            jsonOutput.put(Fields.secondTransaction, this.secondInput.text.toString())
            jsonOutput.put(Fields.thirdTransaction, this.thirdInput.text.toString())
        } catch ( ex : JSONException) {
            Yapl.logAlert("Error occurred setting json values for deposit validation view holder: " + ex.localizedMessage)
        }

        // The values are not checked, so empty or non-numeric input is sent exactly as typed.
        this.inboxViewController.invokeOnTaskSubmitWithValue(this.adapterPosition, jsonOutput)
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)

        // If "data" is missing, the method returns early, and a reused holder keeps the previous
        // task's hints and labels. A non-map value makes the cast throw.
        val data = model["data"] as Map<*, *>? ?:  return

        // A missing or null entry becomes an empty string, so the field shows no hint.
        this.firstInputLayout.hint = data["field1"] as String? ?: ""
        this.secondInputLayout.hint = data["field2"] as String? ?: ""
        this.thirdInputLayout.hint = data["field3"] as String? ?: ""
        this.button.text = data["buttonTitle"] as String? ?: ""
        this.taskMessage.text = data["messageTop"] as String? ?: ""

    }

    /**
     * These are the JSON key names that submit sends to the controller.
     */
    private object Fields {
        const val firstTransaction = "firstTransaction"
        const val secondTransaction = "secondTransaction"
        const val thirdTransaction = "thirdTransaction"
    }
}
