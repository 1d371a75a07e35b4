package yapl.android.misc

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.widget.TextView
import androidx.core.text.HtmlCompat
import yapl.android.image.GlideImageGetter

object HTMLRenderHelper {

    /**
     * Renders the HTML for the text view: images load through Glide into it, and <code> gets the
     * bold font on a rounded background. The result can take further spans.
     */
    fun getSpannedStringFromRawHtml(html: String, textView: TextView): Spannable {
        val spanned = HtmlCompat.fromHtml(
            html,
            HtmlCompat.FROM_HTML_MODE_LEGACY,
            GlideImageGetter(textView.context, textView),
            HtmlTagHandler()
        )
        return SpannableStringBuilder(spanned)
    }
}
