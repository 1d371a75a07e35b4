/*
 * Turns a list of fragment maps into the text of one report history row, split between a message
 * line and an optional integration comment with a logo. updateMessage clears both views and stores
 * the JS callbacks on the base holder. It then walks the fragments in order and appends a styled
 * span for each one. Link fragments get a clickable, coloured span. A tap on that span goes to the
 * base linkClicked, which forwards the URL to onLinkSelected. Because of the clearing step,
 * updateMessage has to run on every bind.
 */
package yapl.android.navigation.views.listpages.reportdetails.viewholders.historyitems

import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.image.ImageViewLoadImageEvent
import yapl.android.image.loadImage
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.js.jscnative.JSCFunction

class ReportControllerHistoryDetailViewHolder(itemView: View) : ReportControllerHistoryViewHolder(itemView) {
    lateinit var commentBackdrop: LinearLayout
    lateinit var historyIntegrationLogo: ImageView
    lateinit var messageText: TextView
    lateinit var commentText: TextView

    init {
        commentBackdrop = itemView.findViewById(R.id.comment_backdrop)
        historyIntegrationLogo = itemView.findViewById(R.id.integration_icon)
        messageText = itemView.findViewById(R.id.message_text)
        commentText = itemView.findViewById(R.id.comment_text)

        ListPagesStyler.styleReportHistoryMessageText(messageText)
        ListPagesStyler.styleReportHistoryMessageText(commentText)
    }

    /**
     * fragmentByName upper-cases the name, so "link" maps to LINK. A null name gives TEXT, and an
     * unrecognised name logs an alert and also gives TEXT.
     */
    private enum class FragmentType {
        TEXT, REPORT_LINK, POLICY_LINK, LINK, INTEGRATION_COMMENT, OLD_MESSAGE;

        companion object {
            fun fragmentByName(name: String?): FragmentType? {
                return name?.let {
                    try {
                        enumValueOf<FragmentType>(name.uppercase())
                    } catch (exception: IllegalArgumentException) {
                        Yapl.logAlert("Unexpected fragment type in ReportControllerHistoryViewCell defaulting to TEXT")
                        TEXT
                    }
                } ?: TEXT
            }
        }
    }


    // Spans the link; making it clickable also needs a LinkMovementMethod on the TextView
    private fun getNativeLinkSpannableString(text: String, linkUrl: String): SpannableString {
        val spannableString = SpannableString(text)

        // The click reads linkUrl from this closure but goes through linkClicked, so it uses
        // whichever onLinkSelected the holder holds when the tap happens.
        val clickableSpan = object: ClickableSpan() {
            override fun onClick(widget: View) {
                linkClicked(linkUrl)
            }
        }

        val blue_color = ContextCompat.getColor(Yapl.getInstance(), R.color.brand_blue)

        // The click span and the colour span below both cover [0, text.length).
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps them from growing over text appended after this fragment.
        spannableString.setSpan(
            clickableSpan,
            0,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        spannableString.setSpan(
            ForegroundColorSpan(blue_color),
            0,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        return spannableString
    }

    private fun styleLinkString(text: String, apiStyle: FragmentStyle = FragmentStyle.NORMAL, linkUrl: String): SpannableString {
        // The link spans are set first, then styledSpannableString adds the typeface or italic
        // span to the same object, so the result carries click, colour and style together.
        return styledSpannableString(getNativeLinkSpannableString(text, linkUrl), text, apiStyle)
    }

    private fun styleLink(text: String, linkUrl: String, style: FragmentStyle = FragmentStyle.NORMAL): SpannableString {
        val spannableString = styleLinkString(text, style, linkUrl)
        // Only messageText gets the movement method; without it a ClickableSpan in that view
        // receives no taps.
        messageText.movementMethod = LinkMovementMethod.getInstance()

        return spannableString
    }

    fun updateMessage(message: List<Map<String, Any?>>, onLinkSelected: JSCFunction?, onAttachmentTapped: JSCFunction?) {
        // Recycled holders keep their old text and visibility, and every fragment is appended, so
        // without this reset the rows would pile up content from earlier binds.
        messageText.text = ""
        commentText.text = ""
        commentBackdrop.visibility = View.GONE
        historyIntegrationLogo.visibility = View.GONE

        // These are stored on the base class so that linkClicked can reach onLinkSelected later,
        // when a span is tapped.
        this.onLinkSelected = onLinkSelected
        this.onAttachmentTapped = onAttachmentTapped

        message.forEach {
            // The return inside forEach leaves updateMessage entirely. Fragments already appended
            // stay, and every later fragment is skipped.
            val fragmentTypeName = it["type"] as? String ?: run {
                Yapl.logAlert("Report history message fragment is missing required field of 'type'.")
                return
            }
            val fragmentType = FragmentType.fragmentByName(fragmentTypeName) ?: run {
                Yapl.logAlert("Unexpected fragment type in ReportControllerHistoryViewCell!")
                return
            }

            val fragmentText = it["text"] as? String ?: run {
                Yapl.logAlert("Report history message fragment is missing required field of 'text'.")
                return
            }
            // A missing or unknown style falls back to NORMAL.
            val fragmentStyle = FragmentStyle.styleTypeByName(it["style"] as? String)

            when (fragmentType) {
                // Treat the following the same way for now
                FragmentType.TEXT, FragmentType.REPORT_LINK, FragmentType.POLICY_LINK -> {
                    // These three types are appended as plain styled text, with no link span.
                    messageText.append(styleString(fragmentText, fragmentStyle))
                }
                FragmentType.LINK -> {
                    messageText.visibility = View.VISIBLE
                    messageText.append(styleLink(
                        fragmentText,
                        it["href"] as String,
                        fragmentStyle
                    ))
                }
                FragmentType.INTEGRATION_COMMENT -> {
                    val iconUrl = it["iconUrl"] as? String

                    // The comment text ignores fragmentStyle and is always appended with NORMAL
                    // style.
                    commentText.append(styleString(fragmentText))
                    commentBackdrop.visibility = View.VISIBLE
                    // The logo stays GONE, as reset above, unless the image load reports SUCCESS.
                    historyIntegrationLogo.loadImage(iconUrl) { loadImageEvent ->
                        if (loadImageEvent == ImageViewLoadImageEvent.SUCCESS) {
                            historyIntegrationLogo.visibility = View.VISIBLE
                        }
                    }
                }
                // Only an alert is logged; nothing is appended for this fragment.
                FragmentType.OLD_MESSAGE -> {
                    Yapl.logAlert("Report history message fragment is of 'type' OLD_MESSAGE. " +
                            "Web-E sent a report action item to us that has no Report_Action_* class.")
                }
            }
        }
    }
}
