/*
 * Runs a two-factor setup flow as a step-page controller whose pages JS picks by name.
 * setViewModel adds a required Boolean shouldIncludePasswordSetup to the base checks and sets the
 * progress bar to four or three steps. transitionToPage parses the page name, builds the matching
 * page object, lets it read the arguments, slides it in and moves the progress bar. Pages report
 * back through sendCallback, which sends the shown page's type and the entered values to the
 * stored JS callback.
 */
package yapl.android.navigation.views.twofactorauthentication

import com.kofigyan.stateprogressbar.StateProgressBar

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.steppage.StepPageViewController
import yapl.android.navigation.views.twofactorauthentication.pages.ConfirmationPage
import yapl.android.navigation.views.twofactorauthentication.pages.RecoveryCodesPage
import yapl.android.navigation.views.twofactorauthentication.pages.SetPasswordPage
import yapl.android.navigation.views.twofactorauthentication.pages.Setup2FAPage
import yapl.android.navigation.views.twofactorauthentication.pages.TwoFactorAuthPageView

class TwoFactorAuthenticationSetupViewController: StepPageViewController() {

    /**
     * Order matters: transitionToPage uses the ordinal as the progress step index, so SET_PASSWORD
     * has to stay first.
     */
    enum class TwoFactorAuthPage {
        SET_PASSWORD,
        RECOVERY_CODES,
        SETUP_2FA,
        CONFIRMATION
    }

    /**
     * Stays true until setViewModel reads the value; it chooses both the progress labels and the
     * step offset.
     */
    private var shouldIncludePasswordSetup: Boolean = true

    /**
     * Mid-slide this still names the outgoing page. It is null when no page is shown or the id
     * matches none of the four.
     */
    private val currentPageType : TwoFactorAuthPage?
        get() {
            return when (currentPageView?.id) {
                R.id.twofa_page_set_password -> TwoFactorAuthPage.SET_PASSWORD
                R.id.twofa_page_recovery_codes -> TwoFactorAuthPage.RECOVERY_CODES
                R.id.twofa_page_setup_2fa -> TwoFactorAuthPage.SETUP_2FA
                R.id.twofa_page_confirmation -> TwoFactorAuthPage.CONFIRMATION
                else -> null
            }
        }

    override fun getName(): String {
        return "TwoFactorAuthenticationSetupView"
    }

    override fun setViewModel(viewModel: Map<String, Any?>): Boolean {
        // The super call already ran setupProgressBar with the old flag, so the bar is set up
        // again below once the flag has been read.
        if(!super.setViewModel(viewModel)) { return false }

        // A missing or non-Boolean value fails the whole call, after the callback has already been
        // stored.
        shouldIncludePasswordSetup = viewModel["shouldIncludePasswordSetup"] as? Boolean ?: return false

        this.setupProgressBar()
        return true
    }

    override fun setupProgressBar() {
        super.setupProgressBar()
        if (shouldIncludePasswordSetup) {
            this.stateProgressBar?.setMaxStateNumber(StateProgressBar.StateNumber.FOUR)
            this.stateProgressBar?.setStateDescriptionData(arrayOf("Password", "Recovery", "Verify", "Done"))
        } else {
            this.stateProgressBar?.setMaxStateNumber(StateProgressBar.StateNumber.THREE)
            this.stateProgressBar?.setStateDescriptionData(arrayOf("Recovery", "Verify", "Done"))
        }
    }

    /**
     * Same dispatch as the base class; only "transitionToPage" is handled.
     */
    override fun invokeViewMethod(method: String, arguments: Map<String, Any?>): Any? {
        return when (method) {
            "transitionToPage" -> this.transitionToPage(arguments)
            else -> {
                Yapl.logInfo("Unable to invoke method named: $method")
                false
            }
        }
    }

    override fun transitionToPage(arguments: Map<String, Any?>): Boolean {
        // valueOf needs the exact enum name, e.g. "SETUP_2FA"; any other string is logged and
        // returns false.
        val pageTypeValue = arguments["page"] as? String ?: return false
        val pageType: TwoFactorAuthPage
        try {
            pageType = TwoFactorAuthPage.valueOf(pageTypeValue)
        } catch (e: Exception) {
            Yapl.logInfo("TwoFactorAuth: Could not initialize page of type $pageTypeValue")
            return false
        }
        val pageView = newPageView(pageType)
        // The page reads its own fields from the same arguments, and a false result stops the call
        // before anything is shown.
        if (!pageView.setModel(arguments)) { return false }

        // Set new page as current page
        if (currentPageViewHolder == null) {
            Yapl.logInfo("TwoFactorAuth: currentPageViewHolder was null")
            return false
        }

        this.transitionPages(currentPageView, pageView.view)

        // Without the password step the progress bar has one step fewer, so indexes shift down by
        // one: SETUP_2FA has ordinal 2 and gets index 1, the second of three steps.
        var pageNumber = pageType.ordinal
        if (!shouldIncludePasswordSetup) {
            pageNumber -= 1
        }
        this.stateProgressBar?.setCurrentStateNumber(StateProgressBar.StateNumber.values()[pageNumber])
        return true
    }

    /**
     * Both when blocks cover every enum value, so a new page type needs a layout entry and a class
     * entry.
     */
    private fun newPageView(pageType: TwoFactorAuthPage): TwoFactorAuthPageView {
        val resourceId = when (pageType) {
            TwoFactorAuthPage.SET_PASSWORD -> R.layout.two_factor_page_set_password
            TwoFactorAuthPage.RECOVERY_CODES -> R.layout.two_factor_page_recovery_codes
            TwoFactorAuthPage.SETUP_2FA -> R.layout.two_factor_page_setup_2fa
            TwoFactorAuthPage.CONFIRMATION -> R.layout.two_factor_page_confirmation
        }

        // The holder is passed only as the layout parent, and false keeps the view detached until
        // transitionPages adds it.
        val inflatedPageView = layoutInflater.inflate(resourceId, currentPageViewHolder, false)
        // Creates an instance of the page's specific class
        // This is required to bind views and button click actions
        return when (pageType) {
            TwoFactorAuthPage.SET_PASSWORD -> SetPasswordPage(inflatedPageView, this)
            TwoFactorAuthPage.RECOVERY_CODES -> RecoveryCodesPage(inflatedPageView, this)
            TwoFactorAuthPage.SETUP_2FA -> Setup2FAPage(inflatedPageView, this)
            TwoFactorAuthPage.CONFIRMATION -> ConfirmationPage(inflatedPageView, this)
        }
    }

    /**
     * Sends the current page type and the entered values to the JS callback.
     * Missing values are replaced by an error text.
     */
    fun sendCallback(confirmationCode: String? = null, password: String? = null, confirmPassword: String? = null) {
        // This is read when the call is made, so it reflects the holder's first child. The
        // template "$pageId" turns null into the text "null".
        val pageId = this.currentPageType
        Yapl.callJSFunction(
            this.callback,
            "$pageId",
            confirmationCode ?: "Confirmation code error",
            password ?:  "Password error",
            confirmPassword ?: "Confirm password error"
        )
    }
}
