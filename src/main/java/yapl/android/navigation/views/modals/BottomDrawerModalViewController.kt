/*
 * Shows a bottom-sheet style modal whose title, message, icon, button labels and button callbacks
 * come from a JS-supplied data map. Data reaches the views through setViewModel, which defers to
 * the base class first and otherwise passes the "data" entry to updateModalData. Each button tap
 * plays the leave animation and calls its stored JS function only once the slide-out ends.
 * updateModalData must run before either button is tapped, because the callback fields are
 * lateinit and are set only there.
 */
package yapl.android.navigation.views.modals

import android.os.Bundle
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.LinearInterpolator
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.setFont
import yapl.android.navigation.views.custom.LantalixSubmitButton
import yapl.js.jscnative.JSCFunction

class BottomDrawerModalViewController : BaseModalViewController() {
    override fun getName(): String = "BottomDrawerModalViewController"

    override fun getLayoutResource() = R.layout.bottom_drawer_modal_view

    lateinit var modalContainer: LinearLayout
    lateinit var titleTextView: TextView
    lateinit var messageTextView: TextView
    lateinit var iconImageView: ImageView
    lateinit var confirmButton: LantalixSubmitButton
    lateinit var cancelButton: LantalixSubmitButton

    /**
     * Duration in milliseconds shared by the fade and slide of both the enter and leave
     * animations.
     */
    override val ANIMATION_DURATION = 400L

    lateinit var confirmButtonCallback: JSCFunction
    lateinit var cancelButtonCallback: JSCFunction

    /**
     * The views are looked up and the listeners wired before super.onViewCreated runs; the
     * background is set afterwards on the inherited mainContainer, not on modalContainer.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        modalContainer = view.findViewById(R.id.main_container)
        titleTextView = view.findViewById(R.id.title_textView)
        messageTextView = view.findViewById(R.id.message_textView)
        iconImageView = view.findViewById(R.id.illustration_imageView)
        confirmButton = view.findViewById(R.id.confirm_btn)
        confirmButton.setOnClickListener {
            beginLeaveAnimation {
                Yapl.callJSFunction(confirmButtonCallback)
            }
        }
        cancelButton = view.findViewById(R.id.cancel_btn)
        cancelButton.setOnClickListener {
            beginLeaveAnimation {
                Yapl.callJSFunction(cancelButtonCallback)
            }
        }

        super.onViewCreated(view, savedInstanceState)

        mainContainer.background =
            ContextCompat.getDrawable(Yapl.getActivity(), R.drawable.curved_top_corners_white_background)
    }

    /**
     * Returns true when either the base class or the "data" entry handled the map. A map without
     * "data" and not handled by the base returns false.
     */
    override fun setViewModel(viewModel: Map<String, Any>): Boolean {
        if (super.setViewModel(viewModel)) {
            return true
        }

        if (viewModel.containsKey("data")) {
            // The cast checks only that the value is a Map; its key and value types are not
            // verified.
            @Suppress("UNCHECKED_CAST")
            updateModalData(viewModel["data"] as Map<String, Any>)

            return true
        }

        return false
    }

    /**
     * Fades in while sliding up from one screen height below its resting place; for a screen 2000
     * px tall the container starts 2000 px lower and reaches 0 after 400 ms.
     */
    override fun beginEnterAnimation() {
        val animationSet = AnimationSet(true)

        val fadeInAnimation = AlphaAnimation(0.0f, 1.0f)
        fadeInAnimation.duration = ANIMATION_DURATION
        animationSet.addAnimation(fadeInAnimation)

        val slideInAnimation = TranslateAnimation(
            0.0f,
            0.0f,
            Yapl.getActivity().screenSize.y.toFloat(), 0.0f
        )
        slideInAnimation.duration = ANIMATION_DURATION
        slideInAnimation.interpolator = LinearInterpolator()
        slideInAnimation.fillAfter = true
        animationSet.addAnimation(slideInAnimation)

        modalContainer.startAnimation(animationSet)
    }

    /**
     * Mirrors the enter animation, fading out while sliding down by the screen height; callback
     * runs only from the slide's onAnimationEnd, so the JS function is called after the drawer is
     * off screen.
     */
    override fun beginLeaveAnimation(callback: () -> Unit) {
        val animationSet = AnimationSet(true)
        // fillAfter on the set keeps the container faded and offscreen after the animation, rather
        // than snapping back into view.
        animationSet.fillAfter = true

        val fadeOutAnimation = AlphaAnimation(1.0f, 0.0f)
        fadeOutAnimation.duration = ANIMATION_DURATION
        animationSet.addAnimation(fadeOutAnimation)

        val slideInAnimation = TranslateAnimation(
            0.0f, 0.0f,
            0.0f,
            Yapl.getActivity().screenSize.y.toFloat()
        )
        slideInAnimation.duration = ANIMATION_DURATION
        slideInAnimation.interpolator = LinearInterpolator()
        slideInAnimation.fillAfter = true
        slideInAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation) {
                callback()
            }

            override fun onAnimationRepeat(animation: Animation?) {

            }

            override fun onAnimationStart(animation: Animation?) {

            }
        })
        animationSet.addAnimation(slideInAnimation)

        modalContainer.startAnimation(animationSet)
    }

    /**
     * The four text entries and both callback entries are cast to non-null types, so a missing or
     * mistyped one throws.
     */
    fun updateModalData(data: Map<String, Any>) {
        titleTextView.text = data["titleText"] as String
        titleTextView.setFont(TypefaceUtils.getTypefaceHeader(), 22)
        messageTextView.text = data["messageText"] as String
        messageTextView.setFont(TypefaceUtils.getTypefaceRegular(), 15)
        confirmButton.text = data["confirmButtonText"] as String
        confirmButton.setFont(TypefaceUtils.getTypefaceBold(), 15)
        cancelButton.text = data["cancelButtonText"] as String
        cancelButton.setFont(TypefaceUtils.getTypefaceBold(), 15)

        // The cancel button is made visible only for non-empty text; an empty label leaves its
        // visibility unchanged.
        if (cancelButton.text?.isNotEmpty() == true) {
            cancelButton.visibility = View.VISIBLE
        }

        // A missing value becomes "", which matches none of the three names, so the icon stays as
        // it was; any other unknown name does the same.
        val alternativeImageAsset = data["alternativeImageAsset"] as String? ?: ""
        if (alternativeImageAsset.isNotEmpty() && alternativeImageAsset == "empty_state_smartscan_hand") {
            iconImageView.setImageResource(R.drawable.empty_state_smartscan_hand)
        } else if (alternativeImageAsset.isNotEmpty() && alternativeImageAsset == "empty_state_distance_hand") {
            iconImageView.setImageResource(R.drawable.empty_state_distance_hand)
        } else if (alternativeImageAsset.isNotEmpty() && alternativeImageAsset == "rate_the_app") {
            iconImageView.setImageResource(R.drawable.rate_the_app)
        }

        // These assignments satisfy the lateinit precondition that the click listeners rely on.
        confirmButtonCallback = data["confirmButtonClickCallback"] as JSCFunction
        cancelButtonCallback = data["cancelButtonClickCallback"] as JSCFunction
    }
}
