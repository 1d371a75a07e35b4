/*
 * Binds a form model's submit and cancel buttons to an inflated form view and tracks its
 * lifecycle. Subclasses call super.updateModel and then fill their own fields. The submit button
 * sends submitValue() to the stored JS callback. The attach and detach hooks keep isAttached
 * current, and onDetached also stops any loading spinner. Both buttons are looked up as optional,
 * so layouts without them still work.
 */
package yapl.android.navigation.views.authentication.forms

import android.view.View
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.navigation.views.authentication.AuthenticationStyler
import yapl.android.navigation.views.custom.SubmitLoadingButton
import yapl.js.jscnative.JSCFunction

open class AuthenticationFormViewHolder(val view: View) {
    private val submitButton: SubmitLoadingButton? = view.findViewById<View>(R.id.submit_button) as? SubmitLoadingButton
    private val cancelTextView: TextView? = view.findViewById<View>(R.id.cancel_text) as? TextView
    private var submitCallback: JSCFunction? = null

    var isLoading = false
        set(value) {
            field = value
            // The spinner is only started or stopped when the requested state differs from the
            // button's current one, which avoids restarting an animation that is already running.
            if (submitButton != null && value == submitButton.isLoading) return
            if (field) {
                submitButton?.startLoading()
            } else {
                submitButton?.stopLoading()
            }
        }
    var isTransitioning = false
    var isAttached = false
        private set


    init {
        submitButton?.let { AuthenticationStyler.styleSubmitButton(it) }
        cancelTextView?.let { AuthenticationStyler.styleCancelLabel(it) }
    }

    protected open fun submitValue(): String? = null

    open fun updateModel(model: AuthenticationFormModel) {
        // Callbacks for form buttons
        if (model.submitButton == null) {
            // INVISIBLE rather than GONE keeps the button's space in the layout. Clearing the
            // callback means a stale submit cannot reach the previous model.
            submitButton?.visibility = View.INVISIBLE
            submitCallback = null
        } else {
            submitCallback = model.submitButton.onClickCallback
            submitButton?.let {
                it.setText(model.submitButton.text)
                it.setOnClickListener { submit() }
                AuthenticationStyler.styleSubmitButton(it)
                it.visibility = View.VISIBLE
            }
        }

        if (model.cancelButton == null) {
            cancelTextView?.visibility = View.INVISIBLE
            return
        } else {
            cancelTextView?.let {
                it.text = model.cancelButton.text
                // The cancel callback is read from the model captured at bind time and receives no
                // arguments, unlike submit.
                it.setOnClickListener { Yapl.callJSFunction(model.cancelButton.onClickCallback) }

                AuthenticationStyler.styleCancelLabel(it)
                it.visibility = View.VISIBLE
            }
        }
    }

    open fun onAttached() {
        isAttached = true
    }

    open fun willDetach() {

    }

    open fun onDetached() {
        isAttached = false
        // Resetting isLoading here stops the spinner, so a holder that is reattached later does
        // not show a leftover loading state.
        isLoading = false
    }

    protected fun submit() {
        // submitCallback is null when the model has no submit button. The base class sends a null
        // value, and the input subclass sends the field's text.
        Yapl.callJSFunction(submitCallback, submitValue())
    }
}
