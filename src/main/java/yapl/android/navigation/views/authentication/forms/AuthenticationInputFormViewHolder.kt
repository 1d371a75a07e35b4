/*
 * Drives a single-field input form. updateModel fills the hint, text, body and keyboard type from
 * the model. onAttached can focus the field and open the keyboard, and willDetach clears focus and
 * hides it; both run their work through YAPLUtils.runOnUiThread with a delay argument. Pressing
 * the keyboard's done action submits the typed text unless a load or transition is in progress.
 * onDetached restores the defaults, so a reused holder starts clean.
 */
package yapl.android.navigation.views.authentication.forms

import android.text.InputType
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import org.me.mobiexpensifyg.R
import yapl.android.misc.KeyboardUtils
import yapl.android.misc.YAPLUtils
import yapl.android.misc.setIsHidden
import yapl.android.navigation.views.authentication.AuthenticationStyler

class AuthenticationInputFormViewHolder(view: View) : AuthenticationFormViewHolder(view) {
    private val textInputLayout: TextInputLayout = view.findViewById(R.id.text_input_layout)
    private val editText: EditText = view.findViewById(R.id.edit_text)
    private val underlineView: View = view.findViewById(R.id.underline_view)
    private val errorText: TextView = view.findViewById(org.me.mobiexpensifyg.R.id.error_text)
    private val bodyText: TextView = view.findViewById(R.id.body_text)

    var shouldAutoOpenKeyboard = true
        set(value) {
            field = value
            // When auto-open is turned off, the root view becomes focusable, including in touch
            // mode. Turning it back on undoes this.
            view.isFocusable = !field
            view.isFocusableInTouchMode = !field
        }

    var errorMessage: String? = null
        get() = field
        set(value) {
            field = value
            errorText.text = value
            // Setting null hides the error text and styles the underline as non-error. Any string
            // shows the text and sets the error style.
            errorText.setIsHidden(field == null)
            AuthenticationStyler.styleUnderline(underlineView, field != null)
        }

    init {
        setupTextField()
    }

    fun clearText() {
        textInputLayout.editText?.setText("")
    }

    override fun updateModel(model: AuthenticationFormModel) {
        super.updateModel(model)
        model as AuthenticationInputFormModel
        textInputLayout.hint = model.placeholder
        editText.setText(model.text, TextView.BufferType.EDITABLE)
        bodyText.text = model.bodyText
        val inputType = when(model.inputType) {
            AuthenticationInputFormModel.InputType.TEXT -> InputType.TYPE_CLASS_TEXT
            // Password and email combine their variation flag with TYPE_CLASS_TEXT, because a
            // variation has no effect without its class.
            AuthenticationInputFormModel.InputType.PASSWORD -> InputType.TYPE_TEXT_VARIATION_PASSWORD or InputType.TYPE_CLASS_TEXT
            AuthenticationInputFormModel.InputType.EMAIL -> InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS or InputType.TYPE_CLASS_TEXT
            AuthenticationInputFormModel.InputType.PHONE -> InputType.TYPE_CLASS_PHONE
            AuthenticationInputFormModel.InputType.NUMBER -> InputType.TYPE_CLASS_NUMBER
        }

        editText.inputType = inputType
    }

    override fun onAttached() {
        super.onAttached()
        YAPLUtils.runOnUiThread({
            // The flag is read inside the block, not when the block is scheduled, so the value it
            // has at run time decides whether the keyboard opens.
            if (shouldAutoOpenKeyboard) {
                textInputLayout.requestFocus()
                KeyboardUtils.showKeyboard(editText)
            }
        }, 200)
    }

    override fun willDetach() {
        super.willDetach()

        YAPLUtils.runOnUiThread({
            textInputLayout.clearFocus()
            KeyboardUtils.hideKeyboard(editText)
        }, 150)
    }

    override fun onDetached() {
        super.onDetached()
        // Going through the errorMessage setter also hides the error label and resets the
        // underline, not just the stored field.
        shouldAutoOpenKeyboard = true
        errorMessage = null
    }

    override fun submitValue(): String {
        return editText.text.toString()
    }

    private fun setupTextField() {
        AuthenticationStyler.styleInputField(textInputLayout, underlineView, errorText)
        AuthenticationStyler.styleWelcomeText(bodyText)
        editText.setOnEditorActionListener { _, actionId, _ ->
            if (!isLoading && !isTransitioning) {
                // When not busy, only IME_ACTION_DONE submits and is consumed. Other actions
                // return false, so the default editor handling still applies.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit()
                    return@setOnEditorActionListener true
                }
                return@setOnEditorActionListener false
            }
            // Swallow editor actions while loading or transitioning
            return@setOnEditorActionListener true
        }
    }
}
