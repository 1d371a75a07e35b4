/*
 * Shows a prize confirmation screen with a title, prize text, a circular image, share and
 * keep-watching buttons, and a dismiss button, all driven from JavaScript. The script side calls
 * invokeViewMethod to store a view-data map and three JSCFunction callbacks. onViewCreated then
 * binds the views, wires the click handlers, applies fixed styling and fills the text from that
 * map. Because the map is read during onViewCreated, setViewData must arrive before the view is
 * created, or the lateinit access throws.
 */
package yapl.android.navigation.views

import android.os.Bundle
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import android.util.TypedValue
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import org.me.mobiexpensifyg.Lantalix
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.YAPLUtils
import yapl.android.image.loadCircleImage
import yapl.android.misc.TypefaceUtils
import yapl.android.navigation.views.custom.LantalixSubmitButton
import yapl.js.jscnative.JSCFunction

class PrizeConfirmationViewController : BaseViewController() {

    private var onKeepWatchingCallback: JSCFunction? = null
    private var onShareCallback: JSCFunction? = null
    private var onDismissCallback: JSCFunction? = null
    /**
     * Holds the untyped map passed from script. Every key that updateViewData reads must be
     * present with a String value. A missing key or a non-string value makes the `as String` cast
     * throw.
     */
    private lateinit var viewModel: Map<*, *>
    private lateinit var titleTextView: TextView
    private lateinit var prizeTextView: TextView
    private lateinit var keepWatchingTitleTextView: TextView
    private lateinit var keepWatchingButton: LantalixSubmitButton
    private lateinit var shareTitleTextView: TextView
    private lateinit var shareButton: LantalixSubmitButton
    private lateinit var dismissButton: ImageButton
    private lateinit var imageView: ImageView

    override fun getLayoutResource() = R.layout.prize_confirmation_view
    override fun getName() = "PrizeConfirmationView"

    /**
     * The order matters. initializeComponents must run first, because the button, styling and data
     * steps all dereference the lateinit view fields it assigns.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeComponents(view)
        initializeButtons()
        styleComponents()
        updateViewData()
    }

    /**
     * Immersive mode is re-requested on every entry to the screen, not just once at creation.
     */
    override fun onEnter() {
        super.onEnter()
        YAPLUtils.enableImmersiveMode()
    }

    /**
     * updateLayoutMargins is called last because it reads the layout params of three text views
     * that are only assigned just above.
     */
    private fun initializeComponents(view: View) {
        dismissButton = view.findViewById(R.id.dismiss_button)
        titleTextView = view.findViewById(R.id.title_textView)
        prizeTextView = view.findViewById(R.id.prize_textView)
        imageView = view.findViewById(R.id.imageView)
        shareTitleTextView = view.findViewById(R.id.share_title_textView)
        shareButton = view.findViewById(R.id.share_button)
        keepWatchingTitleTextView = view.findViewById(R.id.keep_watching_title_textView)
        keepWatchingButton = view.findViewById(R.id.keep_watching_button)
        updateLayoutMargins()
    }

    /**
     * Runs only from onViewCreated. A later setViewData call replaces viewModel but does not
     * refresh the texts or the image already shown.
     */
    private fun updateViewData() {
        titleTextView.text = viewModel["title"] as String
        prizeTextView.text = viewModel["prizeText"] as String
        updateImage(viewModel["imageName"] as String)
        shareTitleTextView.text = viewModel["shareTitleText"] as String
        shareButton.text = viewModel["shareButtonText"] as String
        keepWatchingTitleTextView.text = viewModel["keepWatchingTitleText"] as String
        keepWatchingButton.text = viewModel["keepWatchingButtonText"] as String
    }

    private fun updateImage(imageName: String) {
        // Image names may carry an "lantalixThis:" prefix that is not part of the image URL
        imageView.loadCircleImage(imageName.removePrefix("lantalixThis:"), R.drawable.blank_image)
    }

    /**
     * On large screens both margins are 40dp. Otherwise the outer margin above the two subtitle
     * labels is 15dp and the inner margin above the title is 4dp. Each value is converted to
     * pixels and truncated by toInt.
     */
    private fun updateLayoutMargins() {
        val topOuterMargin = YAPLUtils.convertDpToPixel(
                if (Yapl.getActivity().isLargeScreen()) 40f
                else 15f).toInt()
        val topInnerMargin = YAPLUtils.convertDpToPixel(
                if (Yapl.getActivity().isLargeScreen()) 40f
                else 4f).toInt()

        // The cast assumes the label's parent is a ConstraintLayout. The params are reassigned
        // after editing so the view lays itself out again with the new margin.
        val keepWatchingSubtitleLayoutParams = keepWatchingTitleTextView.layoutParams as ConstraintLayout.LayoutParams
        keepWatchingSubtitleLayoutParams.topMargin = topOuterMargin
        keepWatchingTitleTextView.layoutParams = keepWatchingSubtitleLayoutParams

        val shareSubtitleLayoutParams = shareTitleTextView.layoutParams as ConstraintLayout.LayoutParams
        shareSubtitleLayoutParams.topMargin = topOuterMargin
        shareTitleTextView.layoutParams = shareSubtitleLayoutParams

        val titleTextLayoutParams = titleTextView.layoutParams as ConstraintLayout.LayoutParams
        titleTextLayoutParams.topMargin = topInnerMargin
        titleTextView.layoutParams = titleTextLayoutParams
    }

    /**
     * Each handler reads its callback field at tap time, so a callback set after the view is
     * created is still used. Share and keep-watching pass both the tapped button and the dismiss
     * button to temporaryDisableView for 500 ms. Dismiss passes only itself.
     */
    private fun initializeButtons() {
        dismissButton.setOnClickListener {
            YAPLUtils.temporaryDisableView(dismissButton, 500L)
            Yapl.callJSFunction(onDismissCallback)
        }
        shareButton.setOnClickListener {
            YAPLUtils.temporaryDisableView(dismissButton, 500L)
            YAPLUtils.temporaryDisableView(shareButton, 500L)
            Yapl.callJSFunction(onShareCallback)
        }
        keepWatchingButton.setOnClickListener {
            YAPLUtils.temporaryDisableView(dismissButton, 500L)
            YAPLUtils.temporaryDisableView(keepWatchingButton, 500L)
            Yapl.callJSFunction(onKeepWatchingCallback)
        }
    }

    /**
     * Sizes use sp units, so they scale with the user's font-size setting. Text colors are
     * resolved through Lantalix.getInstance(), while the button backgrounds are resolved through
     * Lantalix.getActivity().
     */
    private fun styleComponents() {
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        titleTextView.setTextColor(ContextCompat.getColor(
                Lantalix.getInstance() as android.content.Context,
                R.color.white_almost_transparent))
        titleTextView.typeface = TypefaceUtils.getTypefaceRegular()

        prizeTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f)
        prizeTextView.setTextColor(ContextCompat.getColor(
                Lantalix.getInstance() as android.content.Context,
                R.color.white))
        prizeTextView.typeface = TypefaceUtils.getTypefaceBold()

        shareTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        shareTitleTextView.setTextColor(ContextCompat.getColor(
                Lantalix.getInstance() as android.content.Context,
                R.color.white))
        shareTitleTextView.typeface = TypefaceUtils.getTypefaceRegular()
        shareButton.background = ContextCompat.getDrawable(
                Lantalix.getActivity() as android.content.Context,
                R.drawable.ripple_button_aqua)

        keepWatchingTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
        keepWatchingTitleTextView.setTextColor(ContextCompat.getColor(
                Lantalix.getInstance() as android.content.Context,
                R.color.white))
        keepWatchingTitleTextView.typeface = TypefaceUtils.getTypefaceRegular()
        keepWatchingButton.background = ContextCompat.getDrawable(
                Lantalix.getActivity() as android.content.Context,
                R.drawable.ripple_button_pink)
    }

    /**
     * Returns true when the method name is recognized. For an unknown name, an alert is logged and
     * false is returned. Each branch casts its argument directly, so a missing or wrongly typed
     * "viewData" or "callback" throws instead of returning false.
     */
    override fun invokeViewMethod(method: String, arguments: Map<String, Any>): Any? {
        when (method) {
            "setViewData" -> {
                viewModel = arguments["viewData"] as Map<*, *>
                return true
            }
            "setOnDismissCallback" -> {
                onDismissCallback = arguments["callback"] as JSCFunction
                return true
            }
            "setOnKeepWatchingCallback" -> {
                onKeepWatchingCallback = arguments["callback"] as JSCFunction
                return true
            }
            "setOnShareCallback" -> {
                onShareCallback = arguments["callback"] as JSCFunction
                return true
            }
        }

        Yapl.logAlert("Unable to invoke method named: $method")
        return false
    }
}
