/*
 * Runs the authentication screen: a container that swaps form views with slide-and-fade
 * animations, a navigation element at the top, and a footer with three text switchers and a
 * privacy link. The JavaScript side drives it through setViewModel and invokeViewMethod, which
 * dispatch by string name to private handlers. Most handlers act on whichever form holder is
 * active. transitionToForm parses a form model, reuses or inflates a holder for its type, and
 * animates the old holder out while the new one comes in. The lateinit views are bound in
 * onViewCreated, so no handler may run before it.
 */
package yapl.android.navigation.views.authentication

import android.os.Bundle
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.Transformation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextSwitcher
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.image.loadCircleImage
import yapl.android.image.loadImage
import yapl.android.misc.KeyboardUtils
import yapl.android.misc.YAPLUtils
import yapl.android.misc.YAPLUtils.AnimationListenerAdapter
import yapl.android.navigation.views.BaseViewController
import yapl.android.navigation.views.authentication.forms.AuthenticationDetailsFormViewHolder
import yapl.android.navigation.views.authentication.forms.AuthenticationFormModel
import yapl.android.navigation.views.authentication.forms.AuthenticationFormModel.FormType
import yapl.android.navigation.views.authentication.forms.AuthenticationFormViewHolder
import yapl.android.navigation.views.authentication.forms.AuthenticationInputFormViewHolder
import yapl.android.navigation.views.authentication.forms.AuthenticationPickerFormViewHolder
import yapl.js.jscnative.JSCFunction

class AuthenticationViewController : BaseViewController() {

    /**
     * Full slide-in time in milliseconds; the outgoing animation runs for 80% of it, so 500 gives
     * 400 ms out and 500 ms in.
     */
    private val formTransitionDuration: Long = 500

    /**
     * Null until the first transitionToForm. During a transition it still points to the outgoing
     * holder until the incoming animation ends.
     */
    private var activeFormViewHolder: AuthenticationFormViewHolder? = null
    private lateinit var formContainerFrameLayout: FrameLayout
    private lateinit var lantalixSloganTextSwitcher: TextSwitcher
    private lateinit var lantalixNameTextSwitcher: TextSwitcher
    private lateinit var lantalixMetalineTextSwitcher: TextSwitcher
    private lateinit var navigationElementImageView: ImageView
    private lateinit var navigationElementTextSwitcher: TextSwitcher
    private lateinit var navigationElementBackArrow: ImageView
    private lateinit var navigationElementContainerView: View
    private var onNavigationElementClickedCallback: JSCFunction? = null
    /**
     * Holders are kept per form type so their views can be reused across transitions. Entries are
     * only ever added here, one each time no free holder of that type exists.
     */
    private val formNameToFormViewHolders: MutableMap<FormType, MutableList<AuthenticationFormViewHolder>> =
        HashMap()

    override fun getName(): String
        = "AuthenticationView"

    /**
     * The navigation and footer views are bound before super.onViewCreated runs. Tapping any empty
     * area of the root view hides the keyboard.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        formContainerFrameLayout = view.findViewById(R.id.form_container)
        setupNavigationElement(view)
        setupFooter(view)
        super.onViewCreated(view, savedInstanceState)
        view.setOnClickListener { KeyboardUtils.hideKeyboard(view) }
    }

    /**
     * The base class gets the first chance at the model. Here only the navigation-click callback
     * key is recognised, and false tells the caller the keys were not handled. A null or
     * non-function value makes the cast throw.
     */
    override fun setViewModel(viewModel: Map<String, Any?>): Boolean {
        if (super.setViewModel(viewModel)) {
            return true
        } else if (viewModel.containsKey("setOnNavigationElementClicked")) {
            onNavigationElementClickedCallback =
                viewModel["setOnNavigationElementClicked"] as JSCFunction
            return true
        }
        return false
    }

    /**
     * Returns true for any known method name, and false after logging an alert otherwise.
     * Arguments are cast with as, so a missing or mistyped value throws instead of returning
     * false.
     */
    override fun invokeViewMethod(method: String, arguments: Map<String, Any?>): Any {
        when (method) {
            "setBackgroundImage" -> setBackgroundImage(arguments)
            "setActiveFormIsLoading" -> setActiveFormIsLoading(
                arguments["activeFormIsLoading"] as Boolean
            )
            "displayErrorMessage" -> displayErrorMessage(arguments["message"] as String)
            "clearErrorMessage" -> clearErrorMessage()
            "clearPassword" -> clearPassword()
            "transitionToForm" -> transitionToForm(arguments)
            else -> {
                Yapl.logAlert("Unable to invoke method named: $method")
                return false
            }
        }
        return true
    }

    /**
     * Makes the name and metaline switchers visible and sets all three texts. Each of slogan, name
     * and metaLine must be a non-null String or the cast throws.
     */
    private fun setBackgroundImage(arguments: Map<String, Any?>) {
        lantalixNameTextSwitcher.visibility = View.VISIBLE
        lantalixMetalineTextSwitcher.visibility = View.VISIBLE
        val slogan = arguments["slogan"] as String
        lantalixSloganTextSwitcher.setText(slogan)
        val name = arguments["name"] as String
        lantalixNameTextSwitcher.setText(name)
        val metaLine = arguments["metaLine"] as String
        lantalixMetalineTextSwitcher.setText(metaLine)
    }

    /**
     * Does nothing when no form has been shown yet.
     */
    private fun setActiveFormIsLoading(activeFormIsLoading: Boolean) {
        activeFormViewHolder?.isLoading = activeFormIsLoading
    }

    /**
     * This and the three methods below act only when the active holder is an input form. For
     * detail or picker holders, or no form, the as? cast yields null and the call does nothing.
     */
    private fun setActiveFormToNotAutoOpenKeyboard() {
        val activeInputFormViewHolder = activeFormViewHolder as? AuthenticationInputFormViewHolder
        activeInputFormViewHolder?.shouldAutoOpenKeyboard = false
    }

    private fun displayErrorMessage(message: String) {
        val activeInputFormViewHolder = activeFormViewHolder as? AuthenticationInputFormViewHolder
        activeInputFormViewHolder?.errorMessage = message
    }

    private fun clearErrorMessage() {
        val activeInputFormViewHolder = activeFormViewHolder as? AuthenticationInputFormViewHolder
        activeInputFormViewHolder?.errorMessage = null
    }

    private fun clearPassword() {
        val activeInputFormViewHolder = activeFormViewHolder as? AuthenticationInputFormViewHolder
        activeInputFormViewHolder?.clearText()
    }

    private fun transitionToForm(arguments: Map<String, Any?>) {
        // If the active form is still transitioning, then don't start another transition.
        val activeFormViewHolder = activeFormViewHolder
        // A local copy is read so the null check and the isTransitioning test see the same holder.
        if (activeFormViewHolder != null && activeFormViewHolder.isTransitioning) {
            return
        }

        // The navigation element is optional; when it is missing or not a map, the header stays as
        // it was.
        val navigationElement = arguments["navigationElement"] as? Map<String, Any?>
        if (navigationElement != null) {
            updateNavigationElement(navigationElement)
        }
        val formAsMap = arguments["form"] as Map<String, Any>
        val form = AuthenticationFormModel.fromModel(formAsMap)
        // The string must be exactly FORWARD or BACKWARD, or valueOf throws
        // IllegalArgumentException.
        val direction = Direction.valueOf(arguments["direction"] as String)
        transitionToForm(form, direction)
    }

    private fun transitionToForm(form: AuthenticationFormModel, direction: Direction) {
        // Instantiate a view holder for the form we are transitioning to and set its model.
        val slideInViewHolder = recycleFormViewHolder(form.formType)
        // The holder gets its model before it is attached, so onAttached already sees the new
        // form.
        slideInViewHolder.updateModel(form)

        // Start transitioning out the current form if there is one. There is no current form
        // during the first transition.
        val slideOutViewHolder = activeFormViewHolder
        // On the first transition the form is attached without animation and becomes active at
        // once.
        if (slideOutViewHolder == null) {
            formContainerFrameLayout.addView(slideInViewHolder.view)
            slideInViewHolder.onAttached()
            activeFormViewHolder = slideInViewHolder
            setActiveFormToNotAutoOpenKeyboard() // prevent keyboard from opening on first form
            return
        } else {
            // Setting this flag makes any further transitionToForm call return early until the
            // slide-in listener clears it.
            slideOutViewHolder.isTransitioning = true
            slideOutViewHolder.willDetach()
            // Forward pushes the old form left by the full view width, for example -1080 for a
            // 1080 px view; backward pushes it to +1080. With no view the offset is 0 and the form
            // only fades.
            val endX = (if (direction == Direction.FORWARD) -1 else 1) * (view?.width ?: 0)
            val slideOutAnimation: Animation = object : Animation() {
                override fun applyTransformation(
                    interpolatedTime: Float,
                    transformation: Transformation
                ) {
                    // The view properties are set directly instead of through the Transformation.
                    // Translation runs linearly from 0 to endX while alpha goes from 1 to 0.
                    slideOutViewHolder.view.translationX = endX * interpolatedTime
                    slideOutViewHolder.view.alpha = 1 - interpolatedTime
                }
            }
            slideOutAnimation.setAnimationListener(object : AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation) {
                    // Removing the view clears its parent, which is what lets
                    // recycleFormViewHolder hand this holder out again.
                    slideOutViewHolder.onDetached()
                    formContainerFrameLayout.removeView(slideOutViewHolder.view)
                }
            })
            slideOutAnimation.apply {
                interpolator = LinearInterpolator()
                // 500 × 0.8 = 400 ms, so the old form is gone before the new one settles.
                duration = (formTransitionDuration * 0.8).toLong()
                fillAfter = true
            }
            slideOutViewHolder.view.startAnimation(slideOutAnimation)
        }

        // Add the new form and slide it in.
        formContainerFrameLayout.addView(slideInViewHolder.view)
        slideInViewHolder.isTransitioning = true
        slideInViewHolder.onAttached()
        // The new form enters from the side opposite the exit, +width when going forward. view!!
        // throws if the fragment has no view.
        val startX = (if (direction == Direction.FORWARD) 1 else -1) * view!!.width.toFloat()
        slideInViewHolder.view.translationX = startX
        // The start offset and transparency are applied before the animation starts, so the form
        // is not drawn at rest before the first frame.
        slideInViewHolder.view.alpha = 0f
        val slideInAnimation: Animation = object : Animation() {
            override fun applyTransformation(
                interpolatedTime: Float,
                transformation: Transformation
            ) {
                // With startX 1080 and t = 0.5, translation is 540 and alpha is 0.5; at t = 1 the
                // form sits at 0 and is fully opaque.
                slideInViewHolder.view.translationX = (1 - interpolatedTime) * startX
                slideInViewHolder.view.alpha = interpolatedTime
            }
        }
        slideInAnimation.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation) {
                // The active holder switches only here. Until then, error, loading and password
                // calls still reach the outgoing form.
                activeFormViewHolder = slideInViewHolder
                // Both flags are cleared at 500 ms, after the slide-out has already ended at 400
                // ms.
                slideOutViewHolder.isTransitioning = false
                slideInViewHolder.isTransitioning = false
            }
        })
        slideInAnimation.apply {
            interpolator = LinearInterpolator()
            duration = formTransitionDuration
            fillAfter = true
        }
        slideInViewHolder.view.startAnimation(slideInAnimation)
    }

    /**
     * A holder of the same form type whose view is no longer attached is reused. A fresh holder
     * is inflated only when none is free.
     */
    private fun recycleFormViewHolder(form: FormType): AuthenticationFormViewHolder {
        // An empty list is created the first time a form type is requested.
        if (formNameToFormViewHolders[form] == null) formNameToFormViewHolders[form] = ArrayList(3)

        // A holder counts as free only when its view is detached and it is not active. An outgoing
        // form that is still animating keeps its parent, so it is skipped.
        formNameToFormViewHolders[form]?.firstOrNull {
            it.view.parent == null && it !== activeFormViewHolder
        }?.let { return it }
        // A new view holder is created only when none is free, and recorded under its form type.
        val holderToUse = instantiateNewFormViewHolder(form)
        formNameToFormViewHolders[form]?.add(holderToUse)
        return holderToUse
    }

    private fun instantiateNewFormViewHolder(form: FormType): AuthenticationFormViewHolder {
        // The when expressions over the enum are exhaustive, so a new FormType needs both a layout
        // and a holder class here.
        val layoutId = when (form) {
            FormType.INPUT -> R.layout.authentication_input_form_fragment
            FormType.DETAILS -> R.layout.authentication_details_form_fragment
            FormType.PICKER -> R.layout.authentication_picker_form_fragment
        }
        val layoutInflater = layoutInflater
        // Passing false for attachToRoot leaves attaching to the caller, which does it with
        // addView in transitionToForm.
        val view = layoutInflater.inflate(layoutId, formContainerFrameLayout, false)
        val viewHolder: AuthenticationFormViewHolder = when (form) {
            FormType.INPUT -> AuthenticationInputFormViewHolder(view)
            FormType.DETAILS -> AuthenticationDetailsFormViewHolder(view)
            FormType.PICKER -> AuthenticationPickerFormViewHolder(view)
        }
        return viewHolder
    }

    private fun setupFooter(view: View) {
        val display = context?.resources?.displayMetrics
        // Screen width in dp is widthPixels divided by density; 720 px at density 2.0 gives 360
        // dp, which is not small. With no display metrics the fallback is 0, which counts as
        // small.
        val smallScreen = (display?.widthPixels?.div(display.density) ?: 0f as Float) < 360f
        val footerSeparator: View = view.findViewById(R.id.footer_separator)
        AuthenticationStyler.styleFooterSeparator(footerSeparator)
        // Besides styling the privacy label, this apply block binds the three lantalix switchers.
        // setBackgroundImage therefore depends on setupFooter having run.
        val privacyPolicyTextView =
            (view.findViewById(R.id.privacy_policy_text) as TextView).apply {
                AuthenticationStyler.stylePrivacyPolicyLabel(
                    this,
                    "By logging in, you agree to the",
                    "privacy policy."
                )
                lantalixSloganTextSwitcher =
                    view.findViewById(R.id.lantalix_slogan_switcher) as TextSwitcher
                lantalixNameTextSwitcher =
                    view.findViewById(R.id.lantalix_name_switcher) as TextSwitcher
                lantalixMetalineTextSwitcher =
                    view.findViewById(R.id.lantalix_metaline_switcher) as TextSwitcher
                AuthenticationStyler.styleLantalixSloganSwitcher(
                    lantalixSloganTextSwitcher,
                    smallScreen
                )
                AuthenticationStyler.styleLantalixNameAndMetalineSwitchers(
                    lantalixNameTextSwitcher,
                    lantalixMetalineTextSwitcher,
                    smallScreen
                )
                // Tapping the label opens the privacy page in the default app.
                setOnClickListener {
                    YAPLUtils.openURLWithDefaultApp("http://www.app-vendor.example/privacy")
                }
            }
    }

    private fun updateNavigationElement(navigationElement: Map<String, Any?>) {
        // A missing or non-Boolean flag counts as false.
        val showConciergeIcon = navigationElement["showConciergeIcon"] as? Boolean ?: false
        val showBackButton = navigationElement["showBackButton"] as? Boolean ?: false
        // INVISIBLE keeps the arrow's layout space. The setOnClickListener call in
        // setupNavigationElement made the container clickable, and this line turns clicks off
        // again when there is no back button.
        navigationElementBackArrow.visibility = if (showBackButton) View.VISIBLE else View.INVISIBLE
        navigationElementContainerView.isClickable = showBackButton
        if (showConciergeIcon) {
            navigationElementImageView.loadImage(
                R.drawable.concierge
            )
            navigationElementTextSwitcher.setText("Concierge")
        } else {
            // The avatar URL may be absent or not a string, in which case null is passed along
            // with avatar_default as the alternative drawable.
            navigationElementImageView.loadCircleImage(
                navigationElement["avatarURL"] as? String,
                R.drawable.avatar_default
            )
            navigationElementTextSwitcher.setText(navigationElement["displayText"] as? String)
        }
    }

    private fun setupNavigationElement(view: View) {
        navigationElementContainerView = view.findViewById(R.id.navigation_element_container)
        // The callback may still be null if setViewModel never supplied it; it is passed to
        // callJSFunction as it stands.
        navigationElementContainerView.setOnClickListener { v: View? ->
            Yapl.callJSFunction(
                onNavigationElementClickedCallback
            )
        }
        navigationElementTextSwitcher =
            view.findViewById<View>(R.id.navigation_element_switcher) as TextSwitcher
        AuthenticationStyler.styleNavigationElement(navigationElementTextSwitcher)
        navigationElementImageView = view.findViewById(R.id.navigation_element_image)
        navigationElementBackArrow = view.findViewById(R.id.navigation_element_back_arrow)
    }

    /**
     * This layout holds every id looked up in onViewCreated and the setup methods.
     */
    override fun getLayoutResource(): Int {
        return R.layout.authentication_view
    }

    /**
     * The direction sets the sign of both offsets: FORWARD moves the old form left and brings the
     * new one in from the right, and BACKWARD does the reverse.
     */
    private enum class Direction {
        FORWARD, BACKWARD
    }
}
