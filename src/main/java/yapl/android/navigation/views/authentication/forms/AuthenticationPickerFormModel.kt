package yapl.android.navigation.views.authentication.forms

import yapl.js.jscnative.JSCFunction

/**
 * Reads the picker's single click callback and its four option maps by position, in the order
 * email, phone, Google, Apple.
 */
class AuthenticationPickerFormModel(model: Map<String, Any>) : AuthenticationFormModel(model) {
    private val options = model["options"] as ArrayList<Any>
    val onClickCallback = model["onClickCallback"] as JSCFunction

    /**
     * A list shorter than four entries throws IndexOutOfBoundsException during construction.
     */
    val emailButtonModel = options[0] as Map<String, String>
    val phoneButtonModel = options[1] as Map<String, String>
    val googleButtonModel = options[2] as Map<String, String>
    val appleButtonModel = options[3] as Map<String, String>
}
