/*
 * Shows an invite screen whose header, subheader and referral link text come from a
 * JavaScript-supplied view model. onViewCreated binds and styles the views and wires the share
 * button. setViewModel later fills the texts and stores the link URL and the share callback.
 * Because setViewModel writes to lateinit views, it must run after onViewCreated. A share tap
 * calls the stored JavaScript function, and a link tap opens the stored URL with an ACTION_VIEW
 * intent.
 */
package yapl.android.navigation.views.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.BaseViewController
import yapl.android.navigation.views.custom.LantalixSubmitButton
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.js.jscnative.JSCFunction

@SuppressLint("YaplTagType")
class InvitePageViewController: BaseViewController() {
    private lateinit var  mainView: ConstraintLayout
    private lateinit var  shadowLayout: ShadowLayout
    private lateinit var  headerTextView: TextView
    private lateinit var  subheaderTextView: TextView
    private lateinit var  referralProgramLinkView: TextView
    private lateinit var  shareButton: LantalixSubmitButton

    override fun getName(): String {
        return "InvitePageView"
    }

    override fun getLayoutResource(): Int {
        return R.layout.invite_page_view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        mainView = view.findViewById(R.id.main_view)
        shadowLayout = view.findViewById(R.id.shadow_container)
        headerTextView = view.findViewById(R.id.header_text_view)
        subheaderTextView = view.findViewById(R.id.subheader_text_view)
        referralProgramLinkView = view.findViewById(R.id.referral_program_link_view)
        shareButton = view.findViewById(R.id.share_button)

        // Set up styling
        AccountSettingsStyler.styleInvitePageView(mainView, shadowLayout)
        AccountSettingsStyler.styleInvitePageHeaderTextView(headerTextView)
        AccountSettingsStyler.styleInvitePageSubheaderTextView(subheaderTextView)

        shareButton.background = ContextCompat.getDrawable(Yapl.getActivity(), R.drawable.rounded_green_gradient_button)

        // The listener reads onShareInviteCallback at tap time, so a tap before setViewModel has
        // stored a callback passes null to Yapl.callJSFunction. Before that call, the button and
        // 500 ms are passed to YAPLUtils.temporaryDisableView.
        shareButton.setOnClickListener {
            YAPLUtils.temporaryDisableView(shareButton, 500L)
            Yapl.callJSFunction(onShareInviteCallback)
        }

        // Link text uses the brand blue color
        val linkColor = ContextCompat.getColor(Yapl.getInstance(), R.color.brand_blue)
        referralProgramLinkView.setTextColor(linkColor)

        // The base class is called only after every lateinit view above is assigned and styled.
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Returns true whether the base class handled the model or this method applied it. Each key is
     * cast with a non-null as, so a missing or non-string value throws instead of leaving a view
     * blank.
     */
    override fun setViewModel(viewModel: Map<String, Any>): Boolean {
        if (super.setViewModel(viewModel)) return true

        this.headerTextView.text = viewModel["headerText"] as String
        this.subheaderTextView.text = viewModel["subheaderText"] as String
        this.referralProgramLinkView.text = viewModel["referralProgramLinkText"] as String
        referralProgramLinkUrl = Uri.parse(viewModel["referralProgramLinkHref"] as String)
        // Each call replaces the listener. It reads referralProgramLinkUrl when tapped, so it
        // opens the URL from the latest model.
        referralProgramLinkView.setOnClickListener{
            startActivity(Intent(Intent.ACTION_VIEW, referralProgramLinkUrl))
        }
        onShareInviteCallback = viewModel["setOnTapShareInviteCallback"] as JSCFunction

        return true
    }

    /**
     * Stays null until setViewModel stores the function from the setOnTapShareInviteCallback key.
     */
    private var onShareInviteCallback: JSCFunction? = null
    private var referralProgramLinkUrl: Uri? = null
}
