/*
 * Shows a full-screen modal card asking the user to accept the terms and conditions. onViewCreated
 * binds the views, styles the card, builds a title with a tappable link and slides the card up
 * from the bottom of the screen. The JS side drives it through invokeViewMethod: setViewData
 * supplies the button label and three JS callbacks, and runLeaveAnimation slides the card down and
 * then calls back. Taps on the confirm button, the link and the overlay each forward to one of
 * those callbacks, so setViewData must run before any tap reaches a handler.
 */
package yapl.android.navigation.views.modals

import android.os.Bundle
import androidx.core.content.ContextCompat
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import org.me.mobiexpensifyg.Lantalix
import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.BaseViewController
import yapl.android.navigation.views.custom.LantalixSubmitButton
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.js.jscnative.JSCFunction

class TermsAndConditionsViewController  : BaseViewController() {

    private lateinit var titleTextView: TextView
    private lateinit var confirmButton: LantalixSubmitButton
    private lateinit var shadowContainer: ShadowLayout
    private lateinit var mainContainer: LinearLayout
    /**
     * Covers the area around the card; tapping it dismisses the modal.
     */
    lateinit var overlayContainer: FrameLayout

    /**
     * These three are assigned only in updateData, so reading one before setViewData throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var confirmButtonCallback: JSCFunction
    private lateinit var termsAndConditionsCallback: JSCFunction
    private lateinit var dismissButtonCallback: JSCFunction

    override fun getLayoutResource(): Int {
        return R.layout.terms_and_conditions_fullscreen_modal_layout
    }

    override fun getName(): String {
        return "TermsAndConditionsViewController"
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleTextView = view.findViewById(R.id.title_text)
        confirmButton = view.findViewById(R.id.confirm_btn)
        mainContainer = view.findViewById(R.id.main_container)
        shadowContainer = view.findViewById(R.id.shadow_container)
        overlayContainer = view.findViewById(R.id.overlay_container)

        overlayContainer.setOnClickListener{
            onOutsideTouch()
        }

        applyBackgroundGradient()
        applyContainerShadow()
        setupTitleText()
        initializeButtons()
        beginEnterAnimation()

        super.onViewCreated(view, savedInstanceState)
    }

    fun initializeButtons() {
        confirmButton.setOnClickListener {
            // Blocks repeat taps for 500 ms, then forwards the tap to the JS confirm callback.
            YAPLUtils.temporaryDisableView(confirmButton, 500)
            Yapl.callJSFunction(confirmButtonCallback)
        }
    }

    fun setupTitleText() {
        // The title text is fixed, and the link is placed by searching it for the phrase.
        val text = "To enter the Lantalix This sweepstakes, please accept the Terms and Conditions and turn on notifications."

        val stringBuilder = SpannableString(text)

        val termsClickableSpan = object: ClickableSpan() {
            override fun onClick(textView: View) {
                Yapl.callJSFunction(termsAndConditionsCallback)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)

                // Drops the default link underline and applies the terms link colour.
                ds.isUnderlineText = false
                ds.color = resources.getColor(R.color.terms_and_conditions_link_text_color)
            }
        }

        // The phrase is present in the fixed text, so index is never -1 here; the span covers its
        // 20 characters.
        val index = text.indexOf("Terms and Conditions")
        stringBuilder.setSpan(termsClickableSpan, index, index + "Terms and Conditions".length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        titleTextView.movementMethod = LinkMovementMethod.getInstance()
        titleTextView.text = stringBuilder
    }

    /**
     * Method names are compared ignoring case, so "SETVIEWDATA" matches. The result is true for
     * the two known methods and false, after logging, for any other.
     */
    override fun invokeViewMethod(method: String, arguments: Map<String, Any>): Any? {
        if ("setViewData".equals(method, true)) {
            updateData(arguments["data"] as Map<String, Any>)
        } else if ("runLeaveAnimation".equals(method, true)) {
            // The safe cast yields null when the key is missing or holds another type; the leave
            // animation still runs, just without a callback.
            val callback = arguments["callback"] as? JSCFunction

            beginLeaveAnimation{
                if (null != callback) {
                    Yapl.callJSFunction(callback)
                }
            }
        } else {
            Yapl.logAlert("Unable to invoke method named: $method")
            return false
        }

        return true
    }

    fun updateData(data: Map<String, Any>) {
        // Each key is cast without a check, so a missing or mistyped entry throws.
        val confirmButtonLabel = data.get("confirmButtonText") as String
        confirmButton.setText(confirmButtonLabel)
        confirmButtonCallback = data.get("confirmButtonCallback") as JSCFunction
        termsAndConditionsCallback = data.get("termsAndConditionsCallback") as JSCFunction
        dismissButtonCallback = data.get("dismissButtonCallback") as JSCFunction


        // Rebuilds the title and its span; the span reads termsAndConditionsCallback only when
        // tapped.
        setupTitleText()
    }

    private fun applyBackgroundGradient() {
        mainContainer.background = ContextCompat.getDrawable(Lantalix.getActivity(), R.drawable.overlay_confirm_container_background)
    }

    fun applyContainerShadow() {
        shadowContainer.setShadowColor(ContextCompat.getColor(Lantalix.getActivity(), android.R.color.black))
        shadowContainer.setShadowOpacity(0.25f)
        shadowContainer.setShadowRadius(YAPLUtils.convertDpToPixel(8f))
        shadowContainer.setCornerRadius(YAPLUtils.convertDpToPixel(15f))
        shadowContainer.setHideShadow(true, false, true, true)
    }

    private fun beginEnterAnimation() {
        val yaplActivity = Yapl.getActivity()
        val screenSize = yaplActivity.getScreenSize()
        val height = screenSize.y.toFloat()

        // Starts one screen height below its place and ends at zero offset; on a 2000 px tall
        // screen the card moves 2000 px in 500 ms at constant speed.
        val animation = TranslateAnimation(0f, 0f, height, 0f)

        animation.setDuration(500)
        animation.setInterpolator(LinearInterpolator())
        // Keeps the final transform applied once the animation finishes.
        animation.fillAfter = true

        shadowContainer.startAnimation(animation)
    }

    private fun beginLeaveAnimation(callback: ()->Unit) {
        val yaplActivity = Yapl.getActivity()
        val screenSize = yaplActivity.getScreenSize()
        val height = screenSize.y.toFloat()

        // Reverses the entry motion; with fillAfter the card stays off screen, since its layout
        // position never changes.
        val animation = TranslateAnimation(0f, 0f, 0f, height)

        animation.setDuration(500)
        animation.setInterpolator(LinearInterpolator())
        animation.fillAfter = true

        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationRepeat(animation: Animation?) {
                //no op
            }

            override fun onAnimationEnd(animation: Animation) {
                // Runs the caller's action only after the card has left the screen.
                callback()
            }

            override fun onAnimationStart(animation: Animation?) {
                //no op
            }
        })

        shadowContainer.startAnimation(animation)
    }

    private fun onOutsideTouch() {
        Yapl.callJSFunction(dismissButtonCallback)
    }
}
