package yapl.android.misc

import android.graphics.Typeface
import android.util.TypedValue
import android.widget.TextView

/**
 * Sets the typeface and the text size in sp.
 */
fun TextView.setFont(typeface: Typeface, size: Int) {
    this.typeface = typeface
    setTextSize(TypedValue.COMPLEX_UNIT_SP, size.toFloat())
}
