/*
 * Shows a next-steps row whose title is styled once at construction and whose subtitle is rebuilt
 * from a list of text nodes, each given as a map.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import org.me.mobiexpensifyg.R

import yapl.android.misc.CustomTypefaceSpan
import yapl.android.misc.TypefaceUtils
import yapl.android.navigation.views.expensepage.ExpensePagesStyler

class NextStepsViewHolder(itemView: View) : ListBaseViewHolder(itemView) {
  var titleText: TextView = itemView.findViewById(R.id.title_text)
  val subtitleText: TextView = itemView.findViewById(R.id.subtitle_text)

  /**
   * Each assignment restyles the title, even when the value is unchanged.
   */
  var isDisplayingViolation: Boolean = false
    set(value) {
      field = value
      ExpensePagesStyler.styleNextStepsTitleLabel(titleText)
    }

  init {
    ExpensePagesStyler.styleNextStepsRow(this)
    ExpensePagesStyler.styleNextStepsTitleLabel(titleText)
    ExpensePagesStyler.applyNoShadow(shadowContainer)
  }

  /**
   * The subtitle is cleared first, then each node's text is appended in list order with one span
   * over the whole node. For example, [{type: strong, text: Submit}, {text: now}] gives a bold
   * Submit followed by a regular now. An empty list leaves the subtitle blank.
   */
  fun updateNextSteps(nextSteps: List<Map<String, Any>>) {
    subtitleText.text = ""

    for (node in nextSteps) {
      // The type is optional, and a missing or unknown type falls to the regular typeface. The
      // text is cast hard, so a node without a string text throws.
      val nodeType = node["type"] as? String
      val nodeText = node["text"] as String
      val nodeTextSpannable = SpannableString(nodeText)

      if (nodeType == "emphasized") {
        nodeTextSpannable.setSpan(StyleSpan(Typeface.ITALIC), 0, nodeText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      } else if (nodeType == "strong" ){
        nodeTextSpannable.setSpan(CustomTypefaceSpan(TypefaceUtils.typefaceBold), 0, nodeText.length,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      } else {
        nodeTextSpannable.setSpan(CustomTypefaceSpan(TypefaceUtils.typefaceRegular), 0, nodeText.length,
          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
      }

      subtitleText.append(nodeTextSpannable)
    }
  }
}
