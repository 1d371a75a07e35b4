/*
 * Holds the text for a details-type authentication form.
 */
package yapl.android.navigation.views.authentication.forms

class AuthenticationDetailsFormModel(model: Map<String, Any>) : AuthenticationFormModel(model) {
    val text: String = model["text"] as String
}
