/*
 * Base page for the card replacement step: holds the step's controller and, by default, answers a
 * tap on the next-page button by calling its sendCallback with no arguments.
 */
package yapl.android.navigation.views.cardreplacementstep.pages

import android.view.View
import yapl.android.navigation.views.cardreplacementstep.CardReplacementStepViewController
import yapl.android.navigation.views.steppage.StepPageView

open class CardReplacementStepPageView(
    view: View,
    cardReplacementController: CardReplacementStepViewController
) :
    StepPageView(view) {
    override fun nextPageButtonTapped() {
        cardReplacementStepViewController.sendCallback()
    }

    val cardReplacementStepViewController = cardReplacementController
}
