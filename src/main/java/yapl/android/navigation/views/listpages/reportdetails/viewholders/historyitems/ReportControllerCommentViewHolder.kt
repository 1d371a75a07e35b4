/*
 * Drives the comment-entry row of a report's history list. The constructor looks up the child
 * views once and wires the submit button, the attachment button and a text watcher. Each edit then
 * checks the character limit, sends the current text to the JS comment-changed callback, shows or
 * hides the submit button, and adjusts its top constraint. The binder sets charLimit and the three
 * JSCFunction callbacks as public fields, and each callback receives the full draft text. Setting
 * avatarFilePath loads the image at once, which relies on the view lookups having already run in
 * init.
 */
package yapl.android.navigation.views.listpages.reportdetails.viewholders.historyitems

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.image.loadCircleImage
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.js.jscnative.JSCFunction

class ReportControllerCommentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * checkLimit tests length > charLimit, so exactly 12000 characters is accepted and 12001
     * enters the error state.
     */
    var charLimit = 12000

    lateinit var shadowContainer: ShadowLayout
    lateinit var mainContainer: ConstraintLayout
    lateinit var constraintContainer: ConstraintLayout
    lateinit var commentAvatar: ImageView
    lateinit var commentEditText: EditText
    lateinit var submitButton: Button
    lateinit var attachmentButton: ImageButton
    lateinit var errorMessage: TextView
    lateinit var separatorView: View

    /**
     * Each of these may be null; the value is handed to Yapl.callJSFunction as it stands.
     */
    var onCommentChangedCallback: JSCFunction? = null
    var onCommentSentCallback: JSCFunction? = null
    var onUploadAttachmentButtonTappedCallback: JSCFunction? = null

    init {
        shadowContainer = itemView.findViewById(R.id.shadow_container)
        mainContainer = itemView.findViewById(R.id.main_container)
        constraintContainer = itemView.findViewById(R.id.constraint_container)
        commentAvatar = itemView.findViewById(R.id.user_icon)
        commentEditText = itemView.findViewById(R.id.edit_text)
        submitButton = itemView.findViewById(R.id.submit_button)
        attachmentButton = itemView.findViewById(R.id.upload_button)
        errorMessage = itemView.findViewById(R.id.error_message)
        separatorView = itemView.findViewById(R.id.separator_view)

        submitButton.setOnClickListener { saveComment() }
        attachmentButton.setOnClickListener { loadAttachment() }
        // onTextChanged runs on every edit, including programmatic changes to the text, so each
        // one reaches the JS callback.
        commentEditText.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {
                // checkLimit runs before the JS callback, so the error state is already updated
                // when the callback fires.
                checkLimit()
                Yapl.callJSFunction(this@ReportControllerCommentViewHolder.onCommentChangedCallback, commentEditText.text.toString())

                // isNotBlank treats whitespace-only text as empty, so "   " disables the submit
                // button and fades it to alpha 0.
                if(commentEditText.text.isNotBlank()){
                    submitButton.isEnabled = true
                    submitButton.animate().alpha(1f)
                }else{
                    submitButton.isEnabled = false
                    submitButton.animate().alpha(0f)
                }

                // no lines laid out: align the submit button's top with the edit text
                if(commentEditText.lineCount == 0) {
                    // Cloning mainContainer's current constraints keeps every other connection;
                    // only the submit button's top is replaced.
                    val constraintSet = ConstraintSet()
                    constraintSet.clone(mainContainer)
                    constraintSet.clear(R.id.submit_button, ConstraintSet.TOP)
                    constraintSet.connect(R.id.submit_button, ConstraintSet.TOP, R.id.edit_text, ConstraintSet.TOP, 0)
                    constraintSet.applyTo(mainContainer)
                    // Returning here skips the branch below, which would otherwise clear the
                    // connection that was just made.
                    return
                }
                // otherwise drop the submit button's top constraint
                val constraintSet = ConstraintSet()
                constraintSet.clone(mainContainer)
                constraintSet.clear(R.id.submit_button, ConstraintSet.TOP)
                constraintSet.applyTo(mainContainer)
            }

            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}

            override fun afterTextChanged(editable: Editable) {}
        })
    }

    /**
     * errorMessage visibility doubles as the error-state flag, so an edit under the limit costs
     * nothing unless the previous edit was over it.
     */
    private fun checkLimit() {
        if (commentEditText.text.length > charLimit) {
            submitButton.isEnabled = false
            errorMessage.text = "Limit of $charLimit characters exceeded."
            errorMessage.visibility = View.VISIBLE
            commentEditText.background = ContextCompat.getDrawable(Yapl.getActivity(), R.drawable.report_comment_entry_error)
            submitButton.background = ContextCompat.getDrawable(Yapl.getActivity(), R.drawable.report_comment_button_error)
            // An empty listener replaces saveComment, so taps do nothing while over the limit; the
            // else branch puts saveComment back.
            submitButton.setOnClickListener { }
        } else if (errorMessage.visibility == View.VISIBLE) {
            submitButton.isEnabled = true
            errorMessage.visibility = View.GONE
            commentEditText.background = ContextCompat.getDrawable(Yapl.getActivity(), R.drawable.report_comment_entry)
            submitButton.background = ContextCompat.getDrawable(Yapl.getActivity(), R.drawable.report_comment_button)
            submitButton.setOnClickListener { saveComment() }
        }
    }

    private fun saveComment() {
        // Disabling stops a second tap from sending the same text twice; the next edit that leaves
        // non-blank text enables the button again.
        submitButton.isEnabled = false
        Yapl.callJSFunction(onCommentSentCallback, commentEditText.text.toString())
    }

    private fun loadAttachment() {
        // The current draft text is sent along with the tap.
        Yapl.callJSFunction(onUploadAttachmentButtonTappedCallback, commentEditText.text.toString())
    }

    var avatarFilePath: String? = null
    set(value) {
        field = value
        commentAvatar.loadCircleImage(value, R.drawable.avatar_default, false)
    }
}
