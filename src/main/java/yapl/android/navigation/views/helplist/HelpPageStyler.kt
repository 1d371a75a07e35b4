/*
 * Applies fixed colors, text sizes, typefaces, padding, shadows and rounded layers to the help
 * page's views, and maps an image type string to a drawable resource. Color lookups go through the
 * current Yapl activity, so that activity must be available when these run. The controller styles
 * the page header and card once, while the adapter restyles each row on every bind.
 */
package yapl.android.navigation.views.helplist

import android.content.Context
import android.graphics.Color
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.misc.TypefaceUtils
import yapl.android.misc.layer
import yapl.android.misc.setPadding
import yapl.android.navigation.views.custom.ShadowLayout

/**
 * Defines style of views native to the help list page.
 */
object HelpPageStyler {

    // Constants

    private val topMarginFix = 0

    /**
     * Read on each access instead of stored, so the object holds no activity reference and uses
     * whatever Yapl.getActivity() returns at call time.
     */
    private val context : Context
        get() = Yapl.getActivity()

    // Helper methods

    private fun getColor(colorRes : Int): Int {
        return ContextCompat.getColor(context, colorRes)
    }

    fun getImage(type: String): Int {

        // An unknown type is logged as an alert and falls back to the search icon, so a bad
        // imageType still gives the row an image.
        when(type) {

            "message" -> {return R.drawable.help_message}
            "community" -> {return R.drawable.help_community}
            "doc" -> {return R.drawable.help_doc}
            "employee" -> {return R.drawable.help_employee}
            else -> {
                Yapl.logAlert("Incorrect help image type.")
                return R.drawable.icon_search
            }
        }
    }

    /**
     * Used for the page card; its 0.045 opacity is a little lighter than the 0.05 that
     * styleTableCell gives each row.
     */
    private fun applyBaseShadow(shadowLayout: ShadowLayout) {

        shadowLayout.shadowColor = Color.BLACK
        shadowLayout.shadowOpacity = 0.045f
        shadowLayout.cornerRadius = containerCornerRadius
    }

    //Applied to the ShadowLayout.
    fun styleView(view: ShadowLayout) {

        view.setBackgroundColor(getColor(R.color.light_gray))
        applyBaseShadow(view)
    }

    //Applied to the help list item table view.
    fun styleListCard(view: LinearLayout) {

        view.layer(R.color.white, cornerRadius = containerCornerRadius)
    }

    //Applied to a table cell.
    fun styleTableCell(main: ConstraintLayout, shadow: ShadowLayout, row : FrameLayout) {

        row.setBackgroundColor(Color.WHITE)
        // Rows get 13 left and right padding and none at top or bottom, since rowBottomMargins is
        // 0 and also supplies the top.
        row.setPadding(
                left = rowHorizontalMargins,
                top = rowBottomMargins,
                right = rowHorizontalMargins,
                bottom = rowBottomMargins)

        shadow.shadowColor = Color.BLACK
        shadow.shadowOpacity = 0.05f
        // The shadow radius reuses the 11 corner radius, and the 3 y offset shifts the shadow
        // below the card.
        shadow.shadowRadius = containerCornerRadius
        shadow.setShadowOffsets(0f, 3f)

        // android.R.color.white is a resource id, unlike the Color.WHITE int set on the row; layer
        // takes ids for both fill and stroke.
        main.layer(
                color = android.R.color.white,
                cornerRadius = containerCornerRadius,
                strokeColor = R.color.border,
                strokeWidth = 1F)
    }

    //Applied to the help page header.
    fun styleHeader(textView: TextView) {

        textView.setTextColor(getColor(R.color.text_heading))
        textView.textSize = 16f
        textView.typeface = TypefaceUtils.getTypefaceBold()
        textView.setBackgroundColor(Color.TRANSPARENT)

    }

    //Applied to the help list item TextView.
    fun styleTitle(textView: TextView) {

        textView.setTextColor(getColor(R.color.text_heading))
        textView.textSize = 16f
        textView.typeface = TypefaceUtils.getTypefaceBold()
        textView.setBackgroundColor(Color.TRANSPARENT)
    }

    //Applied to the help list item TextView.
    fun styleDescription(textView: TextView) {

        textView.setTextColor(getColor(R.color.text_body))
        textView.textSize = 13f
        textView.typeface = TypefaceUtils.getTypefaceRegular()
        textView.setBackgroundColor(Color.TRANSPARENT)
    }


    // Constants
    private val containerCornerRadius = 11.0f
    private val rowHorizontalMargins = 13
    private val rowBottomMargins = 0

}
