/*
 * Binds the authentication picker form. At construction it finds the welcome text and four
 * provider buttons and styles them. Each updateModel call then fills every button's title and
 * provider from the picker model and wires its tap to the model's JavaScript callback. A tap sends
 * that button's provider name through Yapl, so the script side learns which sign-in route was
 * chosen.
 */
package yapl.android.navigation.views.authentication.forms

import android.view.View
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.navigation.views.authentication.AuthenticationStyler
import yapl.android.navigation.views.custom.ProviderButton
import yapl.js.jscnative.JSCFunction

class AuthenticationPickerFormViewHolder(view: View): AuthenticationFormViewHolder(view) {

    private val welcomeText: TextView = view.findViewById(R.id.welcome_text)
    private val emailButton: ProviderButton = view.findViewById(R.id.email_button)
    private val phoneButton: ProviderButton = view.findViewById(R.id.phone_button)
    private val googleButton: ProviderButton = view.findViewById(R.id.google_button)
    private val appleButton: ProviderButton = view.findViewById(R.id.apple_button)

    /**
     * Styling runs once per holder, before any model arrives, and updateModel only sets content
     * and listeners.
     */
    init {
        // UI Configuration
        AuthenticationStyler.styleWelcomeText(welcomeText)
        AuthenticationStyler.styleProviderButton(emailButton)
        AuthenticationStyler.styleProviderButton(phoneButton)
        AuthenticationStyler.styleProviderButton(googleButton)
        AuthenticationStyler.styleProviderButton(appleButton)
    }

    override fun updateModel(model: AuthenticationFormModel) {
        super.updateModel(model)
        // Smart-casts the model for the rest of the method, and a model of any other form type
        // throws ClassCastException here.
        model as AuthenticationPickerFormModel
        val onClickCallback: JSCFunction = model.onClickCallback

        emailButton.setTitle(model.emailButtonModel["title"] as String)
        // Each button map needs string entries "title" and "provider". A missing entry fails the
        // String cast, and a provider string that names no ProviderButton.Provider constant makes
        // valueOf throw IllegalArgumentException.
        emailButton.provider = ProviderButton.Provider.valueOf(model.emailButtonModel["provider"] as String)
        emailButton.setOnClickListener {
            Yapl.callJSFunction(onClickCallback, emailButton.provider.toString())
        }
        phoneButton.setTitle(model.phoneButtonModel["title"] as String)
        phoneButton.provider = ProviderButton.Provider.valueOf(model.phoneButtonModel["provider"] as String)
        phoneButton.setOnClickListener {
            Yapl.callJSFunction(onClickCallback, phoneButton.provider.toString())
        }
        googleButton.setTitle(model.googleButtonModel["title"] as String)
        googleButton.provider = ProviderButton.Provider.valueOf(model.googleButtonModel["provider"] as String)
        googleButton.setOnClickListener {
            Yapl.callJSFunction(onClickCallback, googleButton.provider.toString())
        }
        appleButton.setTitle(model.appleButtonModel["title"] as String)
        appleButton.provider = ProviderButton.Provider.valueOf(model.appleButtonModel["provider"] as String)
        appleButton.setOnClickListener {
            Yapl.callJSFunction(onClickCallback, appleButton.provider.toString())
        }
    }
}
