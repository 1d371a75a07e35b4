package yapl.android.misc

import android.text.SpannableString
import android.text.Spanned

/**
 * The string with the first occurrence of [bold] in the bold font; unchanged when [bold] is
 * absent or empty.
 */
fun String.withBoldedSubstring(bold: String): CharSequence {
    val spannableString = SpannableString(this)
    val start = indexOf(bold)
    if (start >= 0 && bold.isNotEmpty()) {
        spannableString.setSpan(CustomTypefaceSpan(TypefaceUtils.getTypefaceBold()), start, start + bold.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }
    return spannableString
}

@JvmName("withBoldedSubstringOf")
fun withBoldedSubstring(text: String, bold: String): CharSequence = text.withBoldedSubstring(bold)

/**
 * The string with every email address (YAPLUtils.EMAIL_REGEX) in the bold font.
 */
fun String.withBoldedEmails(): SpannableString {
    val spannableString = SpannableString(this)
    val matcher = YAPLUtils.EMAIL_REGEX.matcher(this)
    while (matcher.find()) {
        spannableString.setSpan(CustomTypefaceSpan(TypefaceUtils.getTypefaceBold()), matcher.start(), matcher.end(), 0)
    }
    return spannableString
}

/**
 * The string cut into groups of [every] characters joined by spaces, e.g. "ABCDEFGHIJ" with 4
 * gives "ABCD EFGH IJ".
 */
fun String.withSpacesInserted(every: Int): String = chunked(every).joinToString(" ")
