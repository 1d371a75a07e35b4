/*
 * Shows a newsletter resubscribe task with a fixed banner image and one submit button. The title
 * and message share a single text view. The title is drawn bold at 22dp, followed by a blank line
 * and the plain message. A tap reports the adapter position with the value 0 to the controller.
 */
package yapl.android.navigation.views.inbox

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.YaplActivityBase
import yapl.android.misc.CustomTypefaceSpan
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.YAPLUtils

class ResubscribeToNewsletterTaskViewHolder(
    inboxViewController: InboxViewController,
    view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {

    private val context: YaplActivityBase

    private lateinit var confirmButton: Button

    init {
        this.context = Yapl.getActivity()
        this.initButton(view)
    }

    override fun getContentViewLayouts(): IntArray {
        return intArrayOf( R.layout.task_component_submit_button )
    }

    private fun initButton(view: View) {
        this.confirmButton = view.findViewById(R.id.button)

        this.confirmButton.setOnClickListener {
            this.inboxViewController.invokeOnTaskSubmitWithValue( this.adapterPosition, 0 )
        }
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)

        // These are hard casts: "titleText", "message" and "buttonText" must all be strings in the
        // model, or the cast throws.
        val titleString = this.modelData["titleText"] as String
        val messageString = this.modelData["message"] as String
        val titleFont = TypefaceUtils.getTypefaceBold()

        // AbsoluteSizeSpan receives dip=false below, so the size has to be converted to pixels
        // here.
        val titleTextSize = YAPLUtils.convertDpToPixel(22f)

        val builder = SpannableStringBuilder()

        // The builder is empty at this point, so the size span set over 0 to titleString.length
        // covers exactly the bold title.
        builder.append(titleString, CustomTypefaceSpan(titleFont), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val absoluteSizeSpan = AbsoluteSizeSpan(titleTextSize.toInt(), false)
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text appended afterwards from inheriting the bold face or
        // the larger size.
        builder.setSpan(absoluteSizeSpan, 0, titleString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The two newlines leave a blank line between the title and the message.
        builder.append("\n\n$messageString")

        this.message.text = builder

        this.confirmButton.text = this.modelData["buttonText"] as String
    }

    override fun getBannerImageResourceID() : Int {
         return R.drawable.inbox_andee_bookstore
    }
}
