/*
 * Renders one comment entry in a report's history list: author name, comment body and avatar.
 * updateMessage receives lists of fragment maps from the JS side. It joins the "text" of every
 * person fragment and uses only the first message fragment, preferring non-empty "html" over
 * "text". For HTML, it records attachment pairs found by a regex into attachmentsMap. It then
 * converts the markup to a Spannable and lays a clickable span over each image, so a tap reports
 * the mapped link through onAttachmentTapped. Grouped entries hide the avatar and details.
 */
package yapl.android.navigation.views.listpages.reportdetails.viewholders.historyitems

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.image.loadCircleImage
import yapl.android.misc.HTMLRenderHelper
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.js.jscnative.JSCFunction

class ReportControllerHistoryCommentViewHolder(itemView: View) : ReportControllerHistoryViewHolder(itemView) {
    private lateinit var historyAvatar: ImageView
    private lateinit var personText: TextView
    private lateinit var commentText: TextView
    private lateinit var detailsContainer: RelativeLayout
    private lateinit var paddingView: View

    init {
        historyAvatar = itemView.findViewById(R.id.user_icon)
        personText = itemView.findViewById(R.id.person_text)
        commentText = itemView.findViewById(R.id.comment_text)
        detailsContainer = itemView.findViewById(R.id.details_container)
        paddingView = itemView.findViewById(R.id.top_padding)
        ListPagesStyler.styleReportHistoryPersonText(personText)
        ListPagesStyler.styleReportHistoryCommentText(commentText)
    }

    /**
     * The default and any empty string show the concierge drawable; any other value is loaded with
     * avatar_default as the fallback.
     */
    fun updateAvatar(avatar: String = "") {
        if (avatar.isEmpty()) {
            historyAvatar.loadCircleImage(null, R.drawable.concierge, false)
        } else {
            historyAvatar.loadCircleImage(avatar, R.drawable.avatar_default, false)
        }
    }

    fun updateMessage(message: List<Map<String, Any>>, person: List<Map<String, Any>>, onLinkSelected: JSCFunction?, isGrouped: Boolean, onAttachmentTapped: JSCFunction?) {
        // Clearing matters for a reused holder: if the message fragment lacks both fields,
        // commentText stays empty instead of showing an earlier row's text.
        personText.text = ""
        commentText.text = ""
        // The callbacks are stored on every bind, so tap handlers use the ones from the latest
        // bind.
        this.onLinkSelected = onLinkSelected
        this.onAttachmentTapped = onAttachmentTapped

        // Fragments [{text:"A "},{text:"B"}] give "A B"; a missing or non-String "text" adds "".
        personText.text = person.fold(initial = ""){ acc, map ->
            acc + ( (map["text"] as? String) ?: "")
        }

        // Only the first fragment is shown; any later ones are ignored.
        val firstItem: Map<String, Any>? = message.firstOrNull()

        val htmlContent = firstItem?.get("html") as? String
        val textContent = firstItem?.get("text") as? String

        val willShowAttachment = if(firstItem == null) {
            false
        } else if(htmlContent != null && htmlContent.isNotEmpty()) {
            val regex = YAPLUtils.REPORT_ATTACHMENT_IMAGE_REGEX.toRegex()
            regex.findAll(htmlContent).forEach {
                // Capture group 1 becomes the key and group 2 the value, which
                // getLinkToDisplayOnAttachmentTap later uses.
                attachmentsMap[it.groupValues[1]] = it.groupValues[2]
            }
            val htmlSpannable = HTMLRenderHelper.getSpannedStringFromRawHtml(htmlContent, commentText)
            // This must run before the Spannable is assigned to commentText. It returns true when
            // at least one image span exists.
            val isAttachment = setClickListenerOnHtmlImageGetter(htmlSpannable)
            commentText.text = htmlSpannable
            // LinkMovementMethod is what routes taps to the URLSpan overrides added by
            // setClickListenerOnHtmlImageGetter.
            commentText.movementMethod = LinkMovementMethod.getInstance()

            isAttachment
        } else if(textContent != null && textContent.isNotEmpty()){
            commentText.text = textContent

            false
        } else {
            Yapl.logAlert("Report history message fragment is missing required field of 'text' or/and 'html'.")

            false
        }

        val visibility = if (isGrouped) View.GONE else View.VISIBLE

        historyAvatar.visibility = visibility
        detailsContainer.visibility = visibility
        // Padding shows only for an ungrouped entry with an image. Grouped with an image gives
        // GONE, and ungrouped without an image gives GONE.
        paddingView.visibility = if(willShowAttachment) visibility else View.GONE
    }

    /**
     * The ImageSpan stays in place to draw the image; a URLSpan is added over the same range with
     * the same flags to handle taps.
     */
    private fun setClickListenerOnHtmlImageGetter(html: Spannable): Boolean {
        val imageSpans = html.getSpans(0, html.length, ImageSpan::class.java)
        imageSpans.forEach { span ->
            val flags = html.getSpanFlags(span)
            val start = html.getSpanStart(span)
            val end = html.getSpanEnd(span)
            // Each ImageSpan needs a non-null source, because this cast throws on null.
            val source = span.source as String

            html.setSpan(object : URLSpan(source) {
                // Overriding onClick replaces URLSpan's default action with a call to
                // attachmentTapped.
                override fun onClick(p: View) {
                    attachmentTapped(source)
                }
            }, start, end, flags)
        }

        return imageSpans.isNotEmpty()
    }

    internal fun attachmentTapped(linkUrl: String) {
        Yapl.callJSFunction(onAttachmentTapped, getLinkToDisplayOnAttachmentTap(linkUrl))
    }

    /**
     * The tapped image source is looked up in attachmentsMap; if there is no entry, the source
     * itself is returned. For example, a source with no recorded pair is passed through unchanged.
     */
    private fun getLinkToDisplayOnAttachmentTap(linkUrl: String): String {
        if(attachmentsMap.isEmpty()) { return linkUrl}
        else {
            return attachmentsMap[linkUrl] ?: linkUrl
        }
    }

}
