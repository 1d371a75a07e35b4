/*
 * Base RecyclerView holder for report history rows. It finds the shared container views and styles
 * the created-date TextSwitcher. It also provides span-styling helpers and the link callback used
 * by subclasses. updateCreated stores a short and a full date, and a tap on the date shows the
 * full one, then switches back to the short one after milisToShowFullDate.
 */
package yapl.android.navigation.views.listpages.reportdetails.viewholders.historyitems

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.LinearLayout
import android.widget.TextSwitcher
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import java.util.HashMap

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.misc.CustomTypefaceSpan
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.listpages.ListPagesStyler
import yapl.js.jscnative.JSCFunction

open class ReportControllerHistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    lateinit var shadowContainer: ShadowLayout
    lateinit var mainContainer: LinearLayout
    lateinit var createdTextSwitcher: TextSwitcher

    var onLinkSelected: JSCFunction? = null
    var onAttachmentTapped: JSCFunction? = null
    var attachmentsMap: HashMap<String, String> = HashMap()

    /**
     * Both are set by updateCreated and read by dateClicked, so updateCreated must run before a
     * tap on the date.
     */
    private var shortCreated: String? = null
    private var fullCreated: String? = null

    // Five seconds
    private val milisToShowFullDate: Long = 5000

    /**
     * styleTypeByName upper-cases the name, so "emphasized" maps to EMPHASIZED. Null gives NORMAL,
     * and an unknown name logs an alert and gives NORMAL.
     */
    enum class FragmentStyle {
        NORMAL, EMPHASIZED;

        companion object {
            fun styleTypeByName(name: String?): FragmentStyle {
                return name?.let {
                    try {
                        enumValueOf<FragmentStyle>(it.uppercase())
                    } catch (exception: IllegalArgumentException) {
                        Yapl.logAlert("Unexpected fragment style in ReportControllerHistoryViewCell!")
                        NORMAL
                    }
                } ?: NORMAL
            }
        }
    }

    init {
        shadowContainer = itemView.findViewById(R.id.shadow_container)
        mainContainer = itemView.findViewById(R.id.main_container)
        createdTextSwitcher = itemView.findViewById(R.id.created_text_switcher)

        // Every child is styled because the switcher alternates which child shows the text on each
        // setText.
        for (i in 0..<createdTextSwitcher.childCount) {
            ListPagesStyler.styleReportHistoryCreatedText(createdTextSwitcher.getChildAt(i) as TextView)
        }
        // Each setText fades the old child out and the next child in.
        createdTextSwitcher.setInAnimation(itemView.context, android.R.anim.fade_in)
        createdTextSwitcher.setOutAnimation(itemView.context, android.R.anim.fade_out)
        createdTextSwitcher.setOnClickListener { dateClicked() }
    }

    /**
     * Exactly one span, chosen by apiStyle, is set over [0, text.length) on the passed object,
     * which is also returned.
     */
    fun styledSpannableString(spannableString: SpannableString, text: String, apiStyle: FragmentStyle = FragmentStyle.NORMAL): SpannableString {
        val spanStyle = when(apiStyle) {
            FragmentStyle.NORMAL ->
                CustomTypefaceSpan(TypefaceUtils.typefaceRegular)

            FragmentStyle.EMPHASIZED ->
                StyleSpan(Typeface.ITALIC)
        }
        spannableString.setSpan(
            spanStyle,
            0,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannableString
    }

    fun styleString(text: String, apiStyle: FragmentStyle = FragmentStyle.NORMAL): SpannableString {
        return styledSpannableString(SpannableString(text), text, apiStyle)
    }

    /**
     * setText switches to the other child, so each bind animates the date.
     */
    fun updateCreated(created: String, fullCreated: String) {
        createdTextSwitcher.setText(created)
        this.fullCreated = fullCreated
        shortCreated = created
    }

    fun linkClicked(linkUrl: String) {
        Yapl.callJSFunction(onLinkSelected, linkUrl)
    }

    fun dateClicked() {
        // The full date shows at once, and the short one is restored 5000 ms later. The lambda
        // reads shortCreated when it runs, so a rebind inside that window restores the new row's
        // short date.
        createdTextSwitcher.setText(fullCreated)

        YAPLUtils.runOnUiThread({
            createdTextSwitcher.setText(shortCreated)
        }, milisToShowFullDate)
    }
}
