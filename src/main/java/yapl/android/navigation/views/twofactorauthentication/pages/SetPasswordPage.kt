package yapl.android.navigation.views.twofactorauthentication.pages

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.withBoldedEmails
import yapl.android.navigation.views.twofactorauthentication.TwoFactorAuthenticationSetupViewController

/**
 * This class is for the set password page of the 2FA Setup flow
 *
 * User will input their password and confirm it.
 */
class SetPasswordPage (view: View, twoFASetupViewController: TwoFactorAuthenticationSetupViewController)
    : TwoFactorAuthPageView(view, twoFASetupViewController)
{
    private val introTextView = view.findViewById<TextView>(R.id.message_intro)
    private val mainTextView = view.findViewById<TextView>(R.id.message_main)
    private val passwordInputLayout = view.findViewById<TextInputLayout>(R.id.password_input_layout)
    private val confirmPasswordInputLayout = view.findViewById<TextInputLayout>(R.id.confirm_password_input_layout)
    private val passwordInput = view.findViewById<TextInputEditText>(R.id.password_input)
    private val confirmPasswordInput = view.findViewById<TextInputEditText>(R.id.confirm_password_input)

    /**
     * All five strings are required. Only on success is the keyboard listener installed, so a
     * failed model leaves the GO key without submission.
     */
    override fun setModel(model: Map<String, Any?>): Boolean
    {
        val introText = model["messageIntro"] as? String
        val mainText = model["messageMain"] as? String
        val passwordText = model["placeholder"] as? String
        val confirmPasswordText = model["confirmPlaceholder"] as? String
        val buttonText = model["nextButtonText"] as? String

        if(introText != null && mainText != null && passwordText != null && confirmPasswordText != null && buttonText != null)
        {
            // Intro gets any emails in it bolded
            // All the others are just short lines of plaintext
            introTextView.text = introText.withBoldedEmails()
            mainTextView.text = mainText
            passwordInputLayout.hint = passwordText
            confirmPasswordInputLayout.hint = confirmPasswordText
            submitButton.text = buttonText

            // Enable user to submit with the return key instead of needing to tap the button
            setupSubmissionFromKeyboard()

            // After configuring the model is active on this page
            return true
        }

        Yapl.logInfo("SetPasswordPage model incomplete. Model: $model")
        return false
    }

    // Add editor action listener to support submission from keyboard return key as well
    private fun setupSubmissionFromKeyboard()
    {
        // The ?. skips listener setup when the view is null.
        confirmPasswordInput?.setOnEditorActionListener { v, actionId, event ->

            if(actionId == EditorInfo.IME_ACTION_GO)
            {
                // Tapped on enter. Proceed as if save was tapped
                nextPageButtonTapped()
            }

            // Returning false leaves the action unconsumed, so the editor's default handling still
            // runs after submission.
            false
        }
    }

    // Sends the password and its confirmation along with the callback
    override fun nextPageButtonTapped()
    {
        // An empty field gives an empty string.
        val password = passwordInput?.text.toString()
        // The controller gets a fixed first argument, then the password and its confirmation.
        // Nothing here checks that they match or are non-empty.
        val confirmPassword = confirmPasswordInput?.text.toString()

        // Pass password over to backend
        twoFactorAuthSetupViewController.sendCallback("placeholder for confirmation code argument", password, confirmPassword)
    }
}
