package yapl.android.navigation.views.twofactorauthentication.pages

import android.view.View
import yapl.android.navigation.views.steppage.StepPageView
import yapl.android.navigation.views.twofactorauthentication.TwoFactorAuthenticationSetupViewController

/**
 * This class expands upon StepPageView with the additional available parameter of the 2FA Setup ViewController
 * This allows the pages to call directly into callbacks on the 2FA setup ViewController
 */
open class TwoFactorAuthPageView (view: View, twoFASetupViewController: TwoFactorAuthenticationSetupViewController)
    : StepPageView(view)
{
    /**
     * Exposed so each page can call sendCallback with its own arguments.
     */
    val twoFactorAuthSetupViewController = twoFASetupViewController

    /**
     * The default Next sends the callback with no arguments. Pages that collect input override
     * this to pass their values.
     */
    override fun nextPageButtonTapped()
    {
        twoFactorAuthSetupViewController.sendCallback()
    }
}
