package yapl.android.navigation.views.twofactorauthentication.pages

import android.view.View
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.navigation.views.twofactorauthentication.TwoFactorAuthenticationSetupViewController

/**
 * This class is for the confirmation page of the 2FA Setup flow
 *
 * Confirmation of recovery codes being saved. Only has a button and text content.
 */
class ConfirmationPage (view: View, twoFASetupViewController: TwoFactorAuthenticationSetupViewController)
    : TwoFactorAuthPageView(view, twoFASetupViewController)
{
    private val titleTextView = view.findViewById<TextView>(R.id.confirmation_title)
    private val messageTextView = view.findViewById<TextView>(R.id.confirmation_message)

    /**
     * Fills the page only when all three strings are present. A missing or non-string entry leaves
     * the views untouched and returns false.
     */
    override fun setModel(model: Map<String, Any?>): Boolean
    {
        val title = model["confirmationTitle"] as? String
        val text = model["confirmationText"] as? String
        val buttonText = model["nextButtonText"] as? String

        if(title != null && text != null && buttonText != null)
        {
            titleTextView.text = title
            messageTextView.text = text
            submitButton.text = buttonText
            return true
        }

        // The whole model is logged so the absent key can be seen.
        Yapl.logInfo("ConfirmationPage model incomplete. Model: $model")
        return false
    }
}
