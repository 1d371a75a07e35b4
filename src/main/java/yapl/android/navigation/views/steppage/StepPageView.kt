/*
 * Base for one step-flow page: it wraps an inflated view and sends submit button taps to
 * nextPageButtonTapped. Subclasses must override setModel and nextPageButtonTapped, since the
 * defaults only log a warning.
 */
package yapl.android.navigation.views.steppage

import android.view.View
import android.widget.Button

import org.me.mobiexpensifyg.R

import yapl.android.misc.YaplLogManager

open class StepPageView(val view: View) {
    /**
     * Looked up at construction, so the view must contain a submit_button Button or constructing
     * the page fails.
     */
    val submitButton: Button = view.findViewById(R.id.submit_button)

    init {
        submitButton.setOnClickListener { nextPageButtonTapped() }
    }

    open fun setModel(model: Map<String, Any?>): Boolean {
        YaplLogManager.logWarning("Must override setModel; User will not be able to do the step flow")
        return false
    }

    open fun nextPageButtonTapped() {
        YaplLogManager.logWarning("Must override nextPageButtonTapped; User will not be able to do the step  flow")
    }
}
