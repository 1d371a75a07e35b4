package yapl.android.navigation.views.twofactorauthentication.pages

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.CustomTypefaceSpan
import yapl.android.misc.TypefaceUtils
import yapl.android.navigation.views.twofactorauthentication.TwoFactorAuthenticationSetupViewController

/**
 * This class is for the recovery codes page of the 2FA Setup flow
 *
 * User will copy or save recovery codes. They will need to do ONE of these before they can move on.
 */
class RecoveryCodesPage (view: View, twoFASetupViewController: TwoFactorAuthenticationSetupViewController)
    : TwoFactorAuthPageView(view, twoFASetupViewController)
{
    private val introTextView = view.findViewById<TextView>(R.id.message_intro)

    // Makes 10 list items
    private val allCodeTextViews = (0 until 10).map { index ->
        view.findViewWithTag<TextView>("recoveryCode$index")
    }

    private val copyButtonTextView = view.findViewById<TextView>(R.id.copy_button_text)
    private val saveButtonTextView = view.findViewById<TextView>(R.id.save_button_text)

    /**
     * Both copy and share hand over this text, not the ten codes shown in the list.
     */
    private var shareSheetText = ""

    override fun setModel(model: Map<String, Any?>): Boolean
    {
        val textRegular = model["instructionTextRegular"] as? String
        val textBold = model["instructionTextBold"] as? String

        // Must hold exactly 10 entries, one per tagged view. Each entry is cast to CharSequence
        // while the list is filled, so a non-text entry throws instead of returning false.
        val recoveryCodes = model["recoveryCodes"] as? ArrayList<Any>

        // Extra config text values
        val sharesheetText = model["shareSheetText"] as? String
        val copyButtonText = model["copyButtonText"] as? String
        val saveButtonText = model["saveButtonText"] as? String
        val buttonText = model["nextButtonText"] as? String

        // Check for required parameters of the Model
        if(textRegular != null && textBold != null && recoveryCodes != null && recoveryCodes.size == 10
            && sharesheetText != null && copyButtonText != null && saveButtonText != null && buttonText != null)
        {
            /// BEGIN CONFIGURING DATA

            // Style just the bold part of the text
            val spannableStringBuilder = SpannableStringBuilder(textBold + textRegular)
            // The bold text comes first, so the span runs from 0 to textBold.length and styles
            // only that prefix. For example, a bold part of "Save these." (11 chars) styles
            // indices 0 to 11.
            spannableStringBuilder.setSpan(
                CustomTypefaceSpan(TypefaceUtils.typefaceBold),
                0, textBold.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            introTextView.text = spannableStringBuilder

            // Fill in the list
            for(index in 0 until 10) {
                allCodeTextViews[index].text = recoveryCodes[index] as CharSequence
            }

            copyButtonTextView.text = copyButtonText
            saveButtonTextView.text = saveButtonText
            shareSheetText = sharesheetText as String
            submitButton.text = buttonText

            // Callbacks for copy and save buttons
            copyButtonTextView.setOnClickListener {
                copyRecoveryCodes()
            }
            saveButtonTextView.setOnClickListener {
                activateSharesheet()
            }

            // Lock the submission button until one has been pressed
            submitButton.isEnabled = false
            // Every successful setModel locks submit again until copy or share calls
            // enableSubmitButton. The 0.5 alpha only greys it out; isEnabled and isClickable do
            // the blocking.
            submitButton.alpha = 0.5f
            submitButton.isClickable = false

            return true
        }

        Yapl.logInfo("RecoveryCodesPage model incomplete. Model keys: ${model.keys}")
        return false
    }

    // Copy the codes to user's clipboard
    private fun copyRecoveryCodes()
    {
        val clipboardManager = Yapl.getInstance().applicationContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clipData: ClipData =  ClipData.newPlainText("Lantalix recovery codes", shareSheetText)
        clipboardManager.setPrimaryClip(clipData)
        // Submit unlocks once the text is on the clipboard.
        enableSubmitButton()
    }

    // System sharesheet for user to select where to save the codes
    private fun activateSharesheet()
    {
        val sendIntent =  Intent()
        sendIntent.action = Intent.ACTION_SEND
        sendIntent.putExtra(Intent.EXTRA_TEXT, shareSheetText)
        sendIntent.type = "text/plain"
        // A null title leaves the chooser with the system default heading.
        val shareIntent = Intent.createChooser(sendIntent, null)
        Yapl.yaplStartActivity(shareIntent)
        // Submit unlocks as soon as the chooser is launched, whether or not a target is picked.
        enableSubmitButton()
    }

    private fun enableSubmitButton()
    {
        submitButton.isEnabled = true
        submitButton.alpha = 1.0f
        submitButton.isClickable = true
    }
}
