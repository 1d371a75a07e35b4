/*
 * Holds the shared row views of the expense-page list and controls the optional separator line
 * under each row. The item view must be a FrameLayout with shadow_container and main_container
 * children, or construction throws. line_view may be absent, and then every separator setting does
 * nothing. Subclasses find their own widgets inside these containers and run their own styling
 * from their init blocks.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import kotlin.math.roundToInt

import org.me.mobiexpensifyg.R

import yapl.android.misc.YAPLUtils
import yapl.android.navigation.views.custom.ShadowLayout
import yapl.android.navigation.views.expensepage.ExpensePagesStyler

open class ListBaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
  var rowContainer: FrameLayout = itemView as FrameLayout
  var shadowContainer: ShadowLayout = itemView.findViewById(R.id.shadow_container)
  var mainContainer: ViewGroup = itemView.findViewById(R.id.main_container)

  var separatorLineView: View? = itemView.findViewById(R.id.line_view)

  init {
    separatorLineView?.let {
      ExpensePagesStyler.styleHighlight(it)
    }
  }
  
  var separatorLineVisibility: Boolean = true
    /**
     * The JVM name keeps this generated setter from clashing with the explicit
     * setSeparatorLineVisibility method below. A hidden line uses INVISIBLE, so the row keeps its
     * height.
     */
    @JvmName("applySeparatorLineVisibility") set(newValue) {
      field = newValue
      separatorLineView?.visibility = if (newValue) View.VISIBLE else View.INVISIBLE
    }

  fun setSeparatorLineVisibility(visible: Boolean) { separatorLineVisibility = visible }

  var separatorLineHasLeftInset: Boolean = true
    set(newValue) {
      field = newValue
      val leftInsetAmount = if (newValue) 10f else 0f
      YAPLUtils.setLeftMargin(separatorLineView, YAPLUtils.convertDpToPixel(leftInsetAmount).roundToInt())
    }
}
