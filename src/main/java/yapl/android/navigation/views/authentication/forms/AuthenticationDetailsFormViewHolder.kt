/*
 * Shows a details form by applying the shared button setup first and then styling the details
 * label with the model's text.
 */
package yapl.android.navigation.views.authentication.forms

import android.view.View
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.navigation.views.authentication.AuthenticationStyler

class AuthenticationDetailsFormViewHolder(view: View) : AuthenticationFormViewHolder(view) {
    private val detailsTextView: TextView = view.findViewById(R.id.details_text)

    override fun updateModel(model: AuthenticationFormModel) {
        super.updateModel(model)
        // The cast narrows the type for the next line and throws ClassCastException if a holder is
        // given a model of another subclass.
        model as AuthenticationDetailsFormModel
        AuthenticationStyler.styleDetailsLabel(detailsTextView, model.text)
    }
}
