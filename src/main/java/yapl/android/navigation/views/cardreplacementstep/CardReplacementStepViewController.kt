/*
 * Drives the three-page card replacement flow on top of StepPageViewController. For each
 * transitionToPage call, the controller inflates the named page, wraps it in its page class and
 * applies the model. It then animates away from the current page and moves the three-state
 * progress bar. When a page calls sendCallback, the controller tells the shown page from the
 * current view's id, lets that page save or validate its input, and reports to the stored
 * JavaScript callback.
 */
package yapl.android.navigation.views.cardreplacementstep

import android.view.View

import com.kofigyan.stateprogressbar.StateProgressBar

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.cardreplacementstep.pages.ChooseReasonPage
import yapl.android.navigation.views.cardreplacementstep.pages.ConfirmAddressPage
import yapl.android.navigation.views.cardreplacementstep.pages.ConfirmationPage
import yapl.android.navigation.views.steppage.StepPageView
import yapl.android.navigation.views.steppage.StepPageViewController

class CardReplacementStepViewController: StepPageViewController() {

    /**
     * Declaration order matters because transitionToPage maps each ordinal onto a progress bar
     * state. The names are matched exactly against the "page" argument.
     */
    enum class ReplacementStepPage
    {
        CHOOSE_REASON,
        CONFIRM_ADDRESS,
        CONFIRMATION
    }

    override fun getName(): String = "CardReplacementStepView"

    private fun getCurrentPageType(): ReplacementStepPage? {
        return when (currentPageView?.id) {
            R.id.card_replacement_page_choose_reason -> ReplacementStepPage.CHOOSE_REASON
            R.id.card_replacement_page_confirm_address -> ReplacementStepPage.CONFIRM_ADDRESS
            R.id.card_replacement_page_confirmation -> ReplacementStepPage.CONFIRMATION
            else -> null
        }
    }

    /**
     * Holds the page object from the latest transitionToPage call, so sendCallback can reach
     * page-specific methods.
     */
    private var currentPageStep: StepPageView? = null


    //region Progress Bar

    override fun setupProgressBar() {
        super.setupProgressBar()
        stateProgressBar?.setMaxStateNumber(StateProgressBar.StateNumber.THREE)
        stateProgressBar?.setStateDescriptionData(
            arrayOf("Reason","Address","Complete")
        )
    }

    //endregion

    //region YAPL Interface

    override fun transitionToPage(arguments: Map<String, Any?>): Boolean {
        val pageName = arguments["page"] as? String ?: return false
        // valueOf is case-sensitive and throws for unknown names, so "confirmation" fails while
        // "CONFIRMATION" succeeds. The failure is logged and reported as false.
        val pageType = try {
            ReplacementStepPage.valueOf(pageName)
        } catch (e: Exception) {
            Yapl.logInfo("Card Replacement: Could not initialize page of type $pageName")
            return false
        }

        val nextPageView = newPageView(pageType)
        currentPageStep = nextPageView
        if (!nextPageView.setModel(arguments)) { return false }

        if (currentPageViewHolder == null) {
            Yapl.logInfo("Card Replacement: currentPageViewHolder was null")
            return false
        }

        // The transition runs only after the model is accepted and a container exists. The
        // progress update then indexes by ordinal, so CONFIRM_ADDRESS (ordinal 1) selects the
        // second StateNumber entry.
        transitionPages(
            currentPageView = currentPageView,
            nextPageView = nextPageView.view
        )

        // Progress bar states follow the page order
        stateProgressBar?.setCurrentStateNumber(StateProgressBar.StateNumber.values()[pageType.ordinal])

        return true
    }

    //endregion

    //region Page Views

    private fun newPageView(pageType: ReplacementStepPage): StepPageView {
        val pageLayoutId = when (pageType) {
            ReplacementStepPage.CHOOSE_REASON -> R.layout.card_replacement_page_choose_reason
            ReplacementStepPage.CONFIRM_ADDRESS -> R.layout.card_replacement_page_confirm_address
            ReplacementStepPage.CONFIRMATION -> R.layout.card_replacement_page_confirmation
        }

        // With attachToRoot false, the parent only supplies layout parameters, and the view is not
        // added to the container here.
        val view = layoutInflater.inflate(
            pageLayoutId,
            currentPageViewHolder,
            false
        )

        return when (pageType) {
            ReplacementStepPage.CHOOSE_REASON -> ChooseReasonPage(view, this)
            ReplacementStepPage.CONFIRM_ADDRESS -> ConfirmAddressPage(view, this)
            ReplacementStepPage.CONFIRMATION -> ConfirmationPage(view, this)
        }
    }

    //endregion

    //region Callback

    fun sendCallback(reasonCode: String? = null) {
        val pageType = getCurrentPageType()

        var validationCode = 0
        // Only the address page saves its fields before reporting, and only the confirmation page
        // contributes a validation code. Other pages send 0.
        if (pageType == ReplacementStepPage.CONFIRM_ADDRESS) {
            val viewHolder = currentPageStep as? ConfirmAddressPage
            viewHolder?.saveDataBeforeSubmission()
        } else if (pageType == ReplacementStepPage.CONFIRMATION) {
            val viewHolder = currentPageStep as? ConfirmationPage
            if (viewHolder != null) {
                validationCode = viewHolder.getValidateCode()
            }
        }

        // A null pageType is sent as the text "null", since Kotlin's toString on a nullable value
        // yields that.
        Yapl.callJSFunction(
            callback,
            pageType.toString(),
            if (reasonCode == null) "Reason code error" else reasonCode,
            "Placeholder for address argument",
            validationCode
        )
    }

    //endregion
}
