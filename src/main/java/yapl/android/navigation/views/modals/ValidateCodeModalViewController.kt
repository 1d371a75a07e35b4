/*
 * Shows a modal where a code is typed and confirmed. setViewModel passes the "data" map to
 * updateModalData unless the base class takes the model first. updateModalData wires the confirm
 * button to send the typed number to a JS callback, and it ties the button's enabled state to the
 * text length.
 */
package yapl.android.navigation.views.modals

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.TypefaceUtils
import yapl.js.jscnative.JSCFunction

class ValidateCodeModalViewController : BaseModalViewController() {
    override fun getName(): String = "ValidateCodeModalViewController"

    private lateinit var confirmButton: Button
    private lateinit var titleTextView: TextView
    private lateinit var validateEditText: EditText

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        confirmButton = view.findViewById(R.id.validate_code_modal_confirm_button)
        titleTextView = view.findViewById(R.id.validate_code_modal_title_text)
        titleTextView.typeface = TypefaceUtils.typefaceBold

        validateEditText = view.findViewById(R.id.validate_code_modal_page_edit_text)
        super.onViewCreated(view, savedInstanceState)
    }

    override fun setViewModel(viewModel: Map<String, Any>): Boolean {
        if (super.setViewModel(viewModel)) {
            return true
        }
        if (viewModel.containsKey("data")) {
            val data = viewModel["data"] as Map<String, Any>
            updateModalData(data)
            return true
        }
        return false
    }

    /**
     * Each call adds another TextWatcher, while the click listener is replaced each time.
     */
    fun updateModalData(data: Map<String, Any>) {
        val callback = data["confirmButtonClickCallback"] as? JSCFunction
        confirmButton.setOnClickListener {
            // The callback comes from a safe cast and may be null. The text is parsed with toInt,
            // so it must hold only digits, and "012345" is sent as 12345.
            Yapl.callJSFunction(
                callback,
                validateEditText.text.toString().toInt()
            )
        }
        validateEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // Only a length of exactly six enables the button, so "12345" leaves it disabled
                // and "123456" enables it. The state before the first edit comes from the layout.
                confirmButton.isEnabled = s.toString().length == 6
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
    }

    override fun getLayoutResource(): Int = R.layout.validate_code_modal
}
