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
 * @param leftDp The left padding in _dp_. If null, value unchanged.
 * @param topDp The top padding in _dp_. If null, value unchanged.
 * @param rightDp The right padding in _dp_. If null, value unchanged.
 * @param bottomDp The bottom padding in _dp_. If null, value unchanged.
 */
fun ViewGroup.setPadding(leftDp: Int? = null, topDp: Int? = null, rightDp: Int? = null, bottomDp: Int? = null) {
    // The arguments are non-null Int, so this calls the member setPadding in pixels, not this
    // extension; null sides keep their current pixel padding unconverted.
    setPadding(
        leftDp?.dp2px() ?: paddingLeft,
        topDp?.dp2px() ?: paddingTop,
        rightDp?.dp2px() ?: paddingRight,
        bottomDp?.dp2px() ?: paddingBottom
    )
}
