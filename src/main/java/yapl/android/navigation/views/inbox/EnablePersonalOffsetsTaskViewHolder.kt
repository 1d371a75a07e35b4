/*
 * Shows an inbox task card whose message text is one styled string: a bold 22dp title from the
 * model, then a blank line, then the plain message, plus a button that submits the task. The
 * constructor wires the button once. Each updateModel call passes the model to the base class and
 * then rebuilds the text. A click reports the holder's adapter position with the value 0 to the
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

class EnablePersonalOffsetsTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseImageTaskViewHolder(inboxViewController, view) {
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
        val titleTypeface = TypefaceUtils.getTypefaceBold()
        val titleFontSize = YAPLUtils.convertDpToPixel(22F).toInt()

        val builder = SpannableStringBuilder()
        val span1 = CustomTypefaceSpan(titleTypeface)
        builder.append(title, span1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // The size span covers 0 to title.length, which is just the appended title, so the message
        // added afterwards keeps the default size.
        builder.setSpan(AbsoluteSizeSpan(titleFontSize, false), 0, title.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // A title shorter than 26 characters is left without a break.
        if (title.length >= 26) builder.insert(26, "\n")
        // Two newlines leave an empty line between title and message. For example, a 30-character
        // title becomes 26 characters, a break, 4 characters, an empty line, then the message.
        builder.append("\n\n" + message)
        this.message.text = builder
        button.text = modelData["buttonText"] as String
    }

    override fun getBannerImageResourceID(): Int {
        return R.drawable.e_org_mobile_banner
    }
}
