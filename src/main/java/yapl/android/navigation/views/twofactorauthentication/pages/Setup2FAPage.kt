package yapl.android.navigation.views.twofactorauthentication.pages

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.withSpacesInserted
import yapl.android.navigation.views.twofactorauthentication.TwoFactorAuthenticationSetupViewController

/**
 * This class is for the setup page of the 2FA Setup flow
 *
 * User will copy secret token to their authenticator app and input generated code to this app to activate 2FA
 */
class Setup2FAPage (view: View, twoFASetupViewController: TwoFactorAuthenticationSetupViewController)
    : TwoFactorAuthPageView(view, twoFASetupViewController)
{
    private val messageInstructionsTextView = view.findViewById<TextView>(R.id.message_instructions)
    private val secretTokenTextView = view.findViewById<TextView>(R.id.secret_token_text)
    /**
     * The whole secret_key row acts as the copy button, not only its text.
     */
    private val copyButtonOverall = view.findViewById<LinearLayout>(R.id.secret_key)
    private val copyButtonTextView = view.findViewById<TextView>(R.id.copy_button_text)
    private val messageConfirmationPromptTextView = view.findViewById<TextView>(R.id.message_confirmation_prompt)
    private val confirmationInputLayout = view.findViewById<TextInputLayout>(R.id.confirmation_box_layout)
    private val confirmationInput = view.findViewById<TextInputEditText>(R.id.confirmation_box_input)

    // This is for the copy clipboard functionality
    private var secretToken: String? = null

    override fun setModel(model: Map<String, Any?>): Boolean
    {
        val instructionText = model["instructionText"] as? String
        // Assigned before the check below, so it holds this model's value even when setModel
        // returns false.
        secretToken = model["secretTokenText"] as? String
        val copyButtonText = model["copyButtonText"] as? String
        val confirmationPromptText = model["confirmationPromptText"] as? String
        val confirmationBoxPlaceholderText = model["confirmationBoxPlaceholderText"] as? String
        val buttonText = model["nextButtonText"] as? String

        // secretToken is a mutable property, so Kotlin does not smart-cast it after this null
        // check. That is why it is read with ?. further down.
        if(instructionText != null && secretToken != null && copyButtonText != null && confirmationPromptText != null
            && confirmationBoxPlaceholderText != null && buttonText != null)
        {
            /// BEGIN CONFIGURING TEXT
            messageInstructionsTextView.text = instructionText
            // Spaces are inserted, with 4 as the argument, only in the displayed copy. The
            // clipboard gets the unspaced secretToken.
            secretTokenTextView.text = secretToken?.withSpacesInserted(4)
            copyButtonTextView.text = copyButtonText
            messageConfirmationPromptTextView.text = confirmationPromptText
            confirmationInputLayout.hint = confirmationBoxPlaceholderText
            submitButton.text = buttonText

            // Copy token to clipboard button
            copyButtonOverall.setOnClickListener {
                copySecretToken()
            }

            // Enable user to submit with the return key instead of needing to tap the button
            setupSubmissionFromKeyboard()

            // After configuring the model is active on this page
            return true
        }

        Yapl.logInfo("Setup2FAPage model incomplete. Model keys: ${model.keys}")
        return false
    }

    // Add editor action listener to support submission from keyboard return key as well
    private fun setupSubmissionFromKeyboard()
    {
        // The GO action submits the code. Returning false leaves the action unconsumed, so the
        // editor's default handling still runs.
        confirmationInput.setOnEditorActionListener { v, actionId, event ->

            if(actionId == EditorInfo.IME_ACTION_GO)
            {
                // Tapped on enter. Proceed as if save was tapped
                nextPageButtonTapped()
            }

            false
        }
    }

    // Callback for copying secret token to clipboard
    private fun copySecretToken()
    {
        // Uses the application context, so copying does not depend on the current activity.
        val clipboardManager = Yapl.getInstance().applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData: ClipData =  ClipData.newPlainText("Lantalix recovery codes", secretToken)
        clipboardManager.setPrimaryClip(clipData)
    }

    // Callback for when we tap the Next button on the page. Sends the 2FA code to the backend
    override fun nextPageButtonTapped() {
        // The code goes out as typed, with no length or digit check here.
        val code = confirmationInput.text.toString()

        // Hide keyboard now that we are running callback
        val inputMethodManager =
            Yapl.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden before the callback runs. HIDE_NOT_ALWAYS keeps it open if it was
        // forced open.
        inputMethodManager.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)

        // Send the callback
        twoFactorAuthSetupViewController.sendCallback(code)
    }
}
