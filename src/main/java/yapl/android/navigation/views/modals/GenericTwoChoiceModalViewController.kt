/*
 * Shows a modal with an icon, a title, a message and two buttons, each button tied to a JavaScript
 * callback. onViewCreated binds the views and click listeners, then sets the title and message
 * fonts. setViewModel hands a "data" map to updateModalData, which fills the text, stores both
 * callbacks and picks the icon. The class is open and updateModalData is open, so subclasses can
 * change how the data is applied.
 */
package yapl.android.navigation.views.modals

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.makeramen.roundedimageview.RoundedImageView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.setFont
import yapl.android.misc.TypefaceUtils
import yapl.android.navigation.views.custom.LantalixSubmitButton
import yapl.js.jscnative.JSCFunction

open class GenericTwoChoiceModalViewController : BaseModalViewController() {
    override fun getLayoutResource(): Int
        = R.layout.generic_two_choice_modal

    private lateinit var iconImageView: RoundedImageView
    private lateinit var titleTextView: TextView
    lateinit var messageTextView: TextView
    private lateinit var confirmButton: LantalixSubmitButton
    private lateinit var ignoreButton: Button

    /**
     * These are set only by updateModalData, so tapping a button before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var confirmButtonCallback: JSCFunction
    private lateinit var ignoreButtonCallback: JSCFunction

    override fun getName(): String
        = "GenericTwoChoiceModalViewController"

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        iconImageView = view.findViewById(R.id.icon_iv)
        titleTextView = view.findViewById(R.id.title_tv)
        messageTextView = view.findViewById(R.id.message_tv)
        confirmButton = view.findViewById(R.id.confirm_btn)
        // The JavaScript callback is passed as the block of beginLeaveAnimation instead of being
        // called here directly.
        confirmButton.setOnClickListener {
            beginLeaveAnimation {
                Yapl.callJSFunction(confirmButtonCallback)
            }
        }
        ignoreButton = view.findViewById(R.id.ignore_btn)
        ignoreButton.setOnClickListener {
            beginLeaveAnimation {
                Yapl.callJSFunction(ignoreButtonCallback)
            }
        }
        super.onViewCreated(view, savedInstanceState)

        // Fonts are applied after the base class setup has run.
        applyStyle()
    }

    /**
     * The superclass handles the model first, and "data" is read only when the superclass declines
     * it. Its value must be a map.
     */
    override fun setViewModel(viewModel: Map<String, Any>): Boolean = if (super.setViewModel(viewModel)) {
        true
    } else if (viewModel.containsKey("data")) {
        updateModalData(viewModel["data"] as Map<String, Any>)
        true
    } else {
        false
    }

    open fun updateModalData(data: Map<String, Any>) {
        titleTextView.text = data["titleText"] as String
        messageTextView.text = data["messageText"] as String
        confirmButton.text = data["confirmButtonText"] as String
        ignoreButton.text = data["ignoreButtonText"] as String

        // The listeners read these fields at tap time, and both are replaced on every update, so a
        // tap calls the most recently supplied functions.
        confirmButtonCallback = data["confirmButtonClickCallback"] as JSCFunction
        ignoreButtonCallback = data["ignoreButtonClickCallback"] as JSCFunction

        // Unlike the text keys, the icon name may be missing or null. A null or empty name leaves
        // the current image unchanged.
        val iconImageResourceName = data["iconImageResourceName"] as String?

        if (iconImageResourceName?.isNotEmpty() == true) {
            // This check ignores case, but the drawable lookup below does not. So
            // "Connected_Lantalix_Card" gets the 24 radius but the fallback icon.
            if ("connected_lantalix_card".equals(iconImageResourceName, ignoreCase = true)) {
                iconImageView.cornerRadius = 24f
            }

            iconImageView.setImageResource(getDrawableForIcon(iconImageResourceName))
        }

        // The ignore button's font and colour are set again on each update.
        ignoreButton.setFont(TypefaceUtils.typefaceRegular, 14)
        ignoreButton.setTextColor(ContextCompat.getColor(Yapl.getActivity(), R.color.text_supporting))
    }

    /**
     * Any name not listed here logs an alert and falls back to the report-violation drawable.
     */
    fun getDrawableForIcon(iconName: String): Int = when (iconName) {
        "model_report_violation" -> R.drawable.model_report_violation
        "billing-update--yellow" -> R.drawable.billing_update__yellow
        "inbox_freetrial" -> R.drawable.inbox_freetrial
        "modal_free_trial" -> R.drawable.drawer_tada
        "connected_lantalix_card_old" -> R.drawable.connected_lantalix_card_old
        "connected_lantalix_card" -> R.drawable.connected_lantalix_card
        "rate_the_app" -> R.drawable.rate_the_app
        "modal_smartscan" -> R.drawable.modal_smartscan
        else -> {
            Yapl.logAlert("Unable to find icon resource for value '$iconName'")
            R.drawable.model_report_violation
        }
    }

    private fun applyStyle() {
        titleTextView.setFont(TypefaceUtils.typefaceBold, 17)
        messageTextView.setFont(TypefaceUtils.typefaceRegular, 13)
    }
}
