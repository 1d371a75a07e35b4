/*
 * Shows an inbox task card whose message text is one styled string, a bold 22dp title followed on
 * the next line by the plain message, plus a button that submits the task. The constructor wires
 * the button once. Each updateModel call hands the model to the base class first and then rebuilds
 * the text. A click reports the holder's current adapter position with the value 0 to the
 * InboxViewController.
 */
package yapl.android.navigation.views.inbox

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.AbsoluteSizeSpan
import android.view.View
import android.widget.Button
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.CustomTypefaceSpan
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.YAPLUtils

class ConciergeTravelIntroTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {
    private val context = Yapl.getActivity()

    private lateinit var button: Button

    init {
        initButton(view)
    }

    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(R.layout.task_component_submit_button)
    }

    private fun initButton(view: View) {
        button = view.findViewById(R.id.button)
        button.setOnClickListener {
            inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, 0)
        }
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        val title = model["title"] as String
        val message = model["message"] as String
        val titleFontSize = YAPLUtils.convertDpToPixel(22F).toInt()
        val builder = SpannableStringBuilder()
        val span1 = CustomTypefaceSpan(TypefaceUtils.getTypefaceBold())
        builder.append(title, span1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The size span runs from 0 to title.length, so it covers only the title just appended and
        // leaves the message that follows at the TextView's default size.
        builder.setSpan(AbsoluteSizeSpan(titleFontSize, false), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The line break after 19 characters is only inserted when the title is long enough.
        if (title.length >= 19) builder.insert(19, "\n")
        // One newline separates the title from the message, which gets no span. For example, a
        // 25-character title becomes 19 characters, a break, 6 characters, a break, then the
        // message.
        builder.append("\n" + message)
        this.message.text = builder
        // The label comes from the base class's modelData, not from the model argument used above.
        button.text = modelData["buttonText"] as String
    }

    override fun getBannerImageResourceID(): Int {
        return 2131231176
    }
}
