/*
 * Binds one starred-report row: circular avatar, submitter name, a styled message sentence and an
 * action button. The constructor looks up the views and applies fixed fonts and colors. update
 * then fills every view from a StarredReportModel. The owner adjusts spacing through the
 * topPadding and horizontalPadding setters, which set margins and request a new layout.
 */
package yapl.android.navigation.views.inbox.starredreports

import android.text.SpannableString
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.YaplActivityBase
import yapl.android.image.loadCircleImage
import yapl.android.misc.CustomTypefaceSpan
import yapl.android.misc.setFont
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.YAPLUtils

class StarredReportViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val separatorLineView: View = view.findViewById(R.id.separator_line_View)
    private val avatarImageView: ImageView = view.findViewById(R.id.avatar_image)
    private val submitterNameTextView: TextView = view.findViewById(R.id.submitter_name_text)
    private val messageLabel: TextView = view.findViewById(R.id.message_text)
    val actionButton: Button = view.findViewById(R.id.action_button)
    /**
     * Colors are resolved against the activity from Yapl.getActivity, not the row view's context.
     */
    private val context: YaplActivityBase = Yapl.getActivity()

    //default paddings
    var topPadding = YAPLUtils.convertDpToPixel(20f).toInt()
        set(value) {
            field = value
            YAPLUtils.setTopMargin(avatarImageView, value)
            YAPLUtils.setTopMargin(submitterNameTextView, field)
            this.itemView.requestLayout()
        }

    /**
     * Applies the value as the avatar's left margin and as the right margin of the name and
     * message.
     */
    var horizontalPadding = 0
        set(value) {
            field = value
            YAPLUtils.setLeftMargin(avatarImageView, value)
            YAPLUtils.setRightMargin(submitterNameTextView, field)
            YAPLUtils.setRightMargin(messageLabel, field)
            this.itemView.requestLayout()
        }

    init{
        submitterNameTextView.setFont(TypefaceUtils.getTypefaceBold(), 10)
        submitterNameTextView.setTextColor(ContextCompat.getColor(context, R.color.text_supporting))
        separatorLineView.setBackgroundColor(ContextCompat.getColor(context, R.color.separator))
    }

    fun update(model: StarredReportModel) {
        avatarImageView.loadCircleImage(model.avatarURL, R.drawable.avatar_default)
        updateName(model.submitterName)
        messageLabel.text = updateMessage(model.messageAction, model.messageReportName, model.messageReportTotal)
        updateButton(model.buttonText)
    }

    private fun updateName(name: String) {
        submitterNameTextView.text = name
        // An empty name shrinks the name's top margin from 20dp to 3dp, which pulls the message
        // up. This also overwrites any margin set through topPadding.
        val topPadding = if(submitterNameTextView.text.isEmpty()) YAPLUtils.convertDpToPixel(3f) else YAPLUtils.convertDpToPixel(20f)
        YAPLUtils.setTopMargin(submitterNameTextView, topPadding.toInt())
    }

    private fun updateButton(title: String) {
        actionButton.text = title
        // Only the exact titles "Submit" and "Pay" get the success style; any other text,
        // including other casings, gets the default style.
        if(title == "Submit" || title == "Pay") {
            actionButton.setBackgroundResource(R.drawable.button_rounded_success)
            actionButton.setTextColor(ContextCompat.getColor(context, R.color.button_text_color_success))
        } else {
            actionButton.setBackgroundResource(R.drawable.button_rounded_default)
            actionButton.setTextColor(ContextCompat.getColor(context, R.color.button_text_color_default))
        }
    }

    /**
     * Builds "<action> <reportName> for <reportTotal>", colored text_body at 14dp, with the action
     * and the total in bold. For example, "Approve", "Lunch" and "$12" give "Approve Lunch for
     * $12", 21 characters long, with bold over 0–7 and 18–21.
     */
    private fun updateMessage(action: String, reportName: String, reportTotal: String): SpannableString {
        val activity = Yapl.getActivity()
        val fontSize = YAPLUtils.convertDpToPixel(14f).toInt()
        // Used only for span offsets; it matches the string passed to SpannableString, so the
        // ranges line up.
        val text = "$action $reportName for $reportTotal"
        val color = ContextCompat.getColor(activity, R.color.text_body)
        val spannableString = SpannableString(action + " " + reportName + " for " + reportTotal).apply {
            setSpan(ForegroundColorSpan(color), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(fontSize, false), 0, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(AbsoluteSizeSpan(fontSize, false), 0, action.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(CustomTypefaceSpan(TypefaceUtils.getTypefaceBold()), 0, action.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            // The total's range is counted back from the end, so it stays correct whatever the
            // lengths of the action and report name.
            setSpan(AbsoluteSizeSpan(fontSize, false), (text.length - reportTotal.length), text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            setSpan(CustomTypefaceSpan(TypefaceUtils.getTypefaceBold()), text.length - reportTotal.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spannableString
    }
}
