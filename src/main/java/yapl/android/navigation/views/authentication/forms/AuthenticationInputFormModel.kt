/*
 * Models a text-input form: the input kind, an optional prefilled text, a required placeholder and
 * an optional body text.
 */
package yapl.android.navigation.views.authentication.forms

class AuthenticationInputFormModel(model: Map<String, Any>) : AuthenticationFormModel(model) {
    enum class InputType {
        TEXT, PASSWORD, EMAIL, PHONE, NUMBER
    }

    /**
     * An unknown name makes valueOf throw. A missing placeholder makes its cast throw, but absent
     * text or bodyText simply become null.
     */
    val inputType: InputType = InputType.valueOf(model["inputType"] as String)
    val text = model["text"] as String?
    val placeholder = model["placeholder"] as String
    val bodyText = model["bodyText"] as String?
}
