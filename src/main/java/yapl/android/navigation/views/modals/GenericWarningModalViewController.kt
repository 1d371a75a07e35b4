/*
 * Shows a warning modal whose title, texts, bullet list, button labels and JS callbacks all come
 * from a view-model map. onViewCreated binds the views, applies fonts and routes the confirm
 * button, the ignore button and a tap on overlayContainer through beginLeaveAnimation to a stored
 * JS callback. setViewModel passes the "data" map to updateModalData only when the base class does
 * not take the model. updateModalData stores the callbacks and fills every view, so it must run
 * before any button is tapped.
 */
package yapl.android.navigation.views.modals

import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.CustomTypefaceSpan
import yapl.android.misc.KotlinUtils
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.setFont
import yapl.android.misc.setIsHidden
import yapl.android.misc.withBoldedSubstring
import yapl.android.navigation.views.custom.LantalixSubmitButton
import yapl.js.jscnative.JSCFunction

/**
 * Open, with updateModalData open, so subclasses can fill extra fields after this class has set up
 * the shared ones.
 */
open class GenericWarningModalViewController : BaseModalViewController() {
    override fun getName(): String = "GenericWarningModalViewController"

    private lateinit var titleTextView: TextView
    private lateinit var messageTextView: TextView
    private lateinit var listTextView: TextView
    private lateinit var warningTextView: TextView
    private lateinit var separatorLineView: View
    private lateinit var confirmButton: LantalixSubmitButton
    private lateinit var ignoreButton: Button
    /**
     * Both callbacks are lateinit and assigned only in updateModalData, so a click handled before
     * then throws UninitializedPropertyAccessException.
     */
    private lateinit var confirmButtonCallback: JSCFunction
    private lateinit var ignoreButtonCallback: JSCFunction

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        titleTextView = view.findViewById(R.id.title_text_view)
        messageTextView = view.findViewById(R.id.message_text_view)
        listTextView = view.findViewById(R.id.list_text_view)
        warningTextView = view.findViewById(R.id.warning_text_view)
        separatorLineView = view.findViewById(R.id.separator_line_view)

        confirmButton = view.findViewById(R.id.confirm_button)
        confirmButton.setBackgroundResource(R.drawable.inbox_warning_button)
        confirmButton.setOnClickListener {
            // The JS callback is the block handed to beginLeaveAnimation, not a call made straight
            // from the click.
            beginLeaveAnimation {
                Yapl.callJSFunction(confirmButtonCallback)
            }
        }
        ignoreButton = view.findViewById(R.id.ignore_button)
        ignoreButton.setOnClickListener {
            beginLeaveAnimation { Yapl.callJSFunction(ignoreButtonCallback) }
        }
        super.onViewCreated(view, savedInstanceState)
        // A tap on the overlay behaves like the ignore button and fires the same callback.
        overlayContainer.setOnClickListener {
            beginLeaveAnimation { Yapl.callJSFunction(ignoreButtonCallback) }
        }
        applyStyle()
    }

    /**
     * The base class gets the first chance at the model; "data" is handled here only if it returns
     * false, and false means neither handled it.
     */
    override fun setViewModel(viewModel: Map<String, Any>): Boolean {
        if (super.setViewModel(viewModel)) {
            return true
        }
        if (viewModel.containsKey("data")) {
            val data = viewModel["data"] as Map<String, Any>
            updateModalData(data)
            return true
        }
        return false
    }

    @Suppress("UNCHECKED_CAST")
    open fun updateModalData(data: Map<String, Any>) {
        // These five keys are cast with a plain as, so a missing or non-matching value throws
        // instead of leaving the view unchanged.
        titleTextView.text = data["titleText"] as String
        confirmButton.text = data["confirmButtonText"] as String
        ignoreButton.text = data["ignoreButtonText"] as String

        confirmButtonCallback = data["confirmButtonClickCallback"] as JSCFunction
        ignoreButtonCallback = data["ignoreButtonClickCallback"] as JSCFunction

        // If the second option does not need to be displayed, we need to adjust all the other views that affect the layout of the modal
        if (ignoreButton.text.isEmpty()) {
            ignoreButton.setIsHidden(true)
            separatorLineView.setIsHidden(true)
            val layoutParams = confirmButton.layoutParams as? ViewGroup.MarginLayoutParams
            layoutParams?.bottomMargin = 0
            confirmButton.layoutParams = layoutParams
        } else {
            // The ignore button only gets its font when it is shown, since applyStyle does not
            // touch it.
            ignoreButton.setFont(TypefaceUtils.typefaceRegular, 14)
        }
        createMessageTextView(data)
        createWarningTextView(data)
        createListTextView(data)
    }

    /**
     * A missing or empty messageText hides the view; otherwise the plain text is set first and
     * replaced by a bolded version when boldMessageText is present.
     */
    private fun createMessageTextView(data: Map<String, Any>) {
        val str = data["messageText"] as? String
        if (str.isNullOrEmpty()) {
            messageTextView.visibility = View.GONE
        } else {
            messageTextView.text = str
            val boldedSection = data["boldMessageText"] as? String
            boldedSection?.let {
                messageTextView.text = withBoldedSubstring(str, it)
            }
        }
    }

    /**
     * Joins warningText, a space and boldWarningText, which is required here, and bolds from the
     * first occurrence of boldWarningText to the end, e.g. "Heads up" and "Read this" give "Heads
     * up Read this" bold from 9 to 18.
     */
    private fun createWarningTextView(data: Map<String, Any>) {
        val str = data["warningText"] as? String
        if (str.isNullOrEmpty()) {
            warningTextView.visibility = View.GONE
        } else {
            val text = SpannableStringBuilder(str).append(" ")
                .append(data["boldWarningText"] as String)
            text.setSpan(
                CustomTypefaceSpan(TypefaceUtils.typefaceBold),
                text.indexOf(data["boldWarningText"] as String),
                text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            warningTextView.text = text
        }
    }

    /**
     * An empty list hides the list view and sets the warning's top margin to 30 px; a missing key
     * is not treated as empty and falls to the else branch with empty text.
     */
    private fun createListTextView(data: Map<String, Any>) {
        val items = data["listBulletPoints"] as? ArrayList<String>
        if (items != null && items.size == 0) {
            val warningLayoutParams = warningTextView.layoutParams as LinearLayout.LayoutParams
            warningLayoutParams.setMargins(
                warningLayoutParams.leftMargin, 30,
                warningLayoutParams.rightMargin, warningLayoutParams.bottomMargin
            )
            warningTextView.layoutParams = warningLayoutParams
            listTextView.visibility = View.GONE
        } else {
            // Each bullet paragraph starts at 0 and its wrapped lines are indented 22 px.
            val span = LeadingMarginSpan.Standard(0, 22)
            val bulletPoints =
                items?.joinToString("", transform = { "▪ $it\n" })
            val unorderedListWithoutTrailingLineBreak: String? =
                bulletPoints?.let { KotlinUtils.replaceLast(it, "\n", "") }
            val spannableString = SpannableString(unorderedListWithoutTrailingLineBreak ?: "")
            spannableString.setSpan(span, 0, spannableString.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            listTextView.text = spannableString
        }
    }

    /**
     * Title 17 bold, and message, list and warning 13 regular.
     */
    private fun applyStyle() {
        titleTextView.setFont(TypefaceUtils.typefaceBold, 17)
        messageTextView.setFont(TypefaceUtils.typefaceRegular, 13)
        listTextView.setFont(TypefaceUtils.typefaceRegular, 13)
        warningTextView.setFont(TypefaceUtils.typefaceRegular, 13)
    }

    override fun getLayoutResource(): Int = R.layout.generic_warning_modal
}
