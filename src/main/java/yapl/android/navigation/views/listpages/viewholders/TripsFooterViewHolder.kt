/*
 * Holds a trips list footer cell whose height and content visibility are set through properties.
 * Assigning height or contentVisibility stores the value and reapplies it to the views at once.
 * The views are looked up once in init, before either setter can run.
 */
package yapl.android.navigation.views.listpages.viewholders

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import org.me.mobiexpensifyg.R

class TripsFooterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
  lateinit var rootConstraintLayout: ConstraintLayout
  lateinit var iconImageView: ImageView
  lateinit var titleTextView: TextView
  lateinit var subtitleTextView: TextView

  var height: Int = 0
    set(value) {
      field = value
      updateHeight()
    }

  var contentVisibility: Boolean = false
    set(value) {
      field = value
      updateContentVisibility()
    }

  init {
    rootConstraintLayout = itemView.findViewById(R.id.root_constraint_layout)
    iconImageView = itemView.findViewById(R.id.icon_image)
    titleTextView = itemView.findViewById(R.id.title_text)
    subtitleTextView = itemView.findViewById(R.id.subtitle_text)
  }

  /**
   * Builds new ConstraintLayout params rather than editing the existing ones, so any margins on
   * the root are dropped; the height is in pixels, and assigning 0 collapses the footer.
   */
  private fun updateHeight() {
    rootConstraintLayout.layoutParams = ConstraintLayout.LayoutParams(
        ConstraintLayout.LayoutParams.MATCH_PARENT,
        height)
  }

  private fun updateContentVisibility() {
    // INVISIBLE rather than GONE keeps each view's space, so hiding the content leaves the
    // footer's layout and size unchanged.
    val visibility = if (contentVisibility) View.VISIBLE else View.INVISIBLE

    iconImageView.visibility = visibility
    titleTextView.visibility = visibility
    subtitleTextView.visibility = visibility
  }
}
