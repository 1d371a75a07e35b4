/*
 * Applies the authentication screen's fonts, colors, text sizes and switch animations to views
 * that callers hand in. It keeps no state of its own: every color and animation lookup goes
 * through a context fetched from Yapl.getActivity() at call time. The switcher helpers style both
 * TextView children of a TextSwitcher and give them fade animations. The two spanned-label helpers
 * build a SpannableStringBuilder, layer typeface, size and color spans over character ranges, and
 * then assign it as the label's text.
 */
package yapl.android.navigation.views.authentication

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.EditText
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

import com.google.android.material.textfield.TextInputLayout

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.CustomTypefaceSpan
import yapl.android.misc.setFont
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.custom.ProviderButton
import yapl.android.navigation.views.custom.SubmitLoadingButton

object AuthenticationStyler {

    /**
     * Read again on every access, so lookups resolve against whatever activity Yapl.getActivity()
     * returns at that moment.
     */
    private val context: Context
        get() = Yapl.getActivity()

    private fun getColor(@ColorRes id: Int) = ContextCompat.getColor(context, id)

    /**
     * The switcher must already hold two TextView children at indexes 0 and 1. The casts throw if
     * either child is missing or is not a TextView.
     */
    fun styleNavigationElement(textSwitcher: TextSwitcher) {
        (textSwitcher.getChildAt(0) as TextView).let { textView ->
            textView.setFont(TypefaceUtils.typefaceBold, 14)
            textView.setTextColor(Color.WHITE)
        }
        (textSwitcher.getChildAt(1) as TextView).let { textView ->
            textView.setFont(TypefaceUtils.typefaceBold, 14)
            textView.setTextColor(Color.WHITE)
        }

        // Both animations are platform fades. The incoming text fades in over 200 ms and the
        // outgoing text over 100 ms, so the old label clears before the new one finishes.
        val slideInLeftAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        slideInLeftAnim.duration = 200
        val slideOutLeftAnim = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        slideOutLeftAnim.duration = 100

        textSwitcher.inAnimation = slideInLeftAnim
        textSwitcher.outAnimation = slideOutLeftAnim
    }

    fun styleSubmitButton(button: SubmitLoadingButton) {
        button.setFont(TypefaceUtils.typefaceRegular, 14)
        button.setTextColor(getColor(R.color.white))
        button.setLoadingSpinnerColor(getColor(R.color.white))
    }

    fun styleCancelLabel(textView: TextView) {
        textView.setFont(TypefaceUtils.typefaceRegular, 14)
        // Alpha 191 out of 255 gives white at about 75% opacity, dimmer than the submit button's
        // text.
        textView.setTextColor(Color.argb(191, 255, 255, 255))
    }

    /**
     * editText is nullable, and the cast throws when the layout has no EditText. The underline is
     * reset to its non-error white here.
     */
    fun styleInputField(textInputLayout: TextInputLayout, underline: View, errorText: TextView) {
        textInputLayout.typeface = TypefaceUtils.typefaceBold
        (textInputLayout.editText as EditText).let { editText ->
            editText.setTextColor(Color.WHITE)
            editText.setFont(TypefaceUtils.typefaceRegular, 16)
        }
        styleUnderline(underline, false)
        errorText.setFont(TypefaceUtils.typefaceRegular, 12)
        errorText.setTextColor(getColor(R.color.brand_red))
    }

    fun styleUnderline(underline: View, isError: Boolean) {
        underline.setBackgroundResource(if (isError) R.color.brand_red else R.color.white)
    }

    /**
     * The whole string gets the regular typeface, white color and a 16 dp size. The size is
     * converted to pixels because AbsoluteSizeSpan with false takes pixels. Only the first email
     * match and the first domain match receive a bold span, and later matches stay regular.
     */
    fun styleDetailsLabel(label: TextView, withText: String) {
        val spannableStringBuilder = SpannableStringBuilder(withText)

        spannableStringBuilder.setSpan(CustomTypefaceSpan(TypefaceUtils.typefaceRegular), 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        val textSize = YAPLUtils.convertDpToPixel(16f).toInt()
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(textSize, false), 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(Color.WHITE), 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        YAPLUtils.EMAIL_REGEX.matcher(withText).let { emailMatcher ->
            if (emailMatcher.find()) {
                val start = emailMatcher.start()
                val end = emailMatcher.end()
                spannableStringBuilder.setSpan(CustomTypefaceSpan(TypefaceUtils.typefaceBold), start, end, 0)
            }
        }

        YAPLUtils.DOMAIN_REGEX.matcher(withText).let { domainMatcher ->
            if(domainMatcher.find()) {
                val start = domainMatcher.start()
                val end = domainMatcher.end()
                spannableStringBuilder.setSpan(CustomTypefaceSpan(TypefaceUtils.typefaceBold), start, end, 0)
            }
        }

        label.text = spannableStringBuilder
        // The label's own typeface is set as well, alongside the typeface span on the text.
        label.typeface = TypefaceUtils.typefaceRegular
    }

    fun styleLantalixSloganSwitcher(footerSwitcher: TextSwitcher, isSmallScreen: Boolean) {
        val size = if (isSmallScreen) 16 else 18
        styleFooterSwitcher(footerSwitcher, TypefaceUtils.typefaceBold, size)
    }

    /**
     * Both switchers share one size, 18 on small screens and 20 otherwise, and only the name
     * switcher is bold.
     */
    fun styleLantalixNameAndMetalineSwitchers(nameSwitcher: TextSwitcher, customerSinceSwitcher: TextSwitcher, isSmallScreen: Boolean) {
        val size = if (isSmallScreen) 18 else 20
        styleFooterSwitcher(nameSwitcher, TypefaceUtils.typefaceBold, size)
        styleFooterSwitcher(customerSinceSwitcher, TypefaceUtils.typefaceRegular, size)
    }

    /**
     * No duration is set, so these fades keep the platform's default length, unlike the navigation
     * switcher.
     */
    private fun styleFooterSwitcher(switcher: TextSwitcher, font: Typeface, pxSize: Int) {
        switcher.inAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_in)
        switcher.outAnimation = AnimationUtils.loadAnimation(context, android.R.anim.fade_out)
        (switcher.getChildAt(0) as TextView).let { textView ->
            textView.setFont(font, pxSize)
            textView.setTextColor(Color.WHITE)
        }
        (switcher.getChildAt(1) as TextView).let { textView ->
            textView.setFont(font, pxSize)
            textView.setTextColor(Color.WHITE)
        }
    }

    fun stylePrivacyPolicyLabel(label: TextView, text: String, boldText: String) {
        // The single space joins the parts. For example, text "Read" (length 4) with boldText
        // "Policy" gives "Read Policy" (length 11). Gray covers indexes 0 to 4, white and bold
        // cover 5 to 11, and the space at index 4 gets only the size span.
        val spannableStringBuilder = SpannableStringBuilder("$text $boldText")

        spannableStringBuilder.setSpan(ForegroundColorSpan(getColor(R.color.gray)), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(ForegroundColorSpan(getColor(R.color.white)), text.length + 1, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // 9 dp is converted to pixels for AbsoluteSizeSpan, whose false flag means the value is in
        // pixels rather than dp.
        val textSize = YAPLUtils.convertDpToPixel(9f).toInt()
        spannableStringBuilder.setSpan(AbsoluteSizeSpan(textSize, false), 0, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableStringBuilder.setSpan(CustomTypefaceSpan(TypefaceUtils.typefaceBold), text.length + 1, spannableStringBuilder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        label.text = spannableStringBuilder
        label.typeface = TypefaceUtils.typefaceRegular
    }

    fun styleFooterSeparator(separator: View) {
        // Resolves brand_green through the current activity context and sets it as a flat
        // background color.
        separator.setBackgroundColor(getColor(R.color.brand_green))
    }

    fun styleWelcomeText(welcomeText: TextView) {
        welcomeText.setFont(TypefaceUtils.typefaceRegular, 16)
        welcomeText.setTextColor(Color.WHITE)
    }

    fun styleProviderButton(providerButton: ProviderButton) {
        // Only the font is set, and the button's text color is left as it is.
        providerButton.setFont(TypefaceUtils.typefaceRegular, 16)
    }
}
