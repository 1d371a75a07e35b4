package yapl.android.misc

import android.view.ViewGroup
import kotlin.math.roundToInt

/**
 * Padding is whole pixels, so the converted value is rounded.
 */
private fun Int.dp2px() = YAPLUtils.convertDpToPixel(this.toFloat()).roundToInt()

/**
 * Set padding in _dp_.
 *
 * @param left The left padding in _dp_. If null, value unchanged.
 * @param top The top padding in _dp_. If null, value unchanged.
 * @param right The right padding in _dp_. If null, value unchanged.
 * @param bottom The bottom padding in _dp_. If null, value unchanged.
 */
fun ViewGroup.setPadding(left: Int? = null, top: Int? = null, right: Int? = null, bottom: Int? = null) {
    // The arguments are non-null Int, so this calls the member setPadding in pixels, not this
    // extension; null sides keep their current pixel padding unconverted.
    setPadding(
        left?.dp2px() ?: paddingLeft,
        top?.dp2px() ?: paddingTop,
        right?.dp2px() ?: paddingRight,
        bottom?.dp2px() ?: paddingBottom
    )
}
