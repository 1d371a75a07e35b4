/*
 * Turns a loosely typed map into form models. The map's "type" string picks one of three
 * subclasses through fromModel. The base class parses the form type and the optional submit and
 * cancel buttons. A button entry that is missing or not a map leaves that button null.
 */
package yapl.android.navigation.views.authentication.forms

import yapl.js.jscnative.JSCFunction

open class AuthenticationFormModel(val model: Map<String, Any>) {
    enum class FormType {
        INPUT, DETAILS, PICKER
    }

    class ButtonModel(val model: Map<String, Any>) {
        val text = model["text"] as String
        val onClickCallback = model["onClickCallback"] as JSCFunction
    }

    /**
     * valueOf throws IllegalArgumentException for a type string that matches no enum name, and the
     * cast throws if "type" is missing.
     */
    val formType = FormType.valueOf(model["type"] as String)
    val submitButton = (model["submitButton"] as? Map<String, Any>)?.let { ButtonModel(it) }
    val cancelButton = (model["cancelButton"] as? Map<String, Any>)?.let { ButtonModel(it) }

    companion object {
        fun fromModel(model: Map<String, Any>): AuthenticationFormModel {
            // The type is parsed here and again in the constructor, so every subclass ends up with
            // a formType that matches the class chosen.
            return when (FormType.valueOf(model["type"] as String)) {
                FormType.DETAILS -> AuthenticationDetailsFormModel(model)
                FormType.INPUT -> AuthenticationInputFormModel(model)
                FormType.PICKER -> AuthenticationPickerFormModel(model)
            }
        }
    }
}
