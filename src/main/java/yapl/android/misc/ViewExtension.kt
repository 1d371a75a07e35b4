package yapl.android.misc

import android.graphics.drawable.GradientDrawable
import android.view.View
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt

/**
 * A kotlin extension method for a view to set a layer.
 * @receiver The view to set the layer on.
 * @param color The background color of the layer.
 * @param strokeColor The border color of the layer.
 * @param strokeWidth The size of the border width in _dp_.
 * @param cornerRadius The corner radius in _dp_. This is general for all corners. <br/>
 * OR keep `cornerRadius` at zero to set specific corners radius. <br/>
 * Note that this radius takes precedence over specific corners.
 * @param cornerRadii A [FloatArray] to set corner radius per corner in _dp_.
 * Start with top-left, clockwise order to set each corner (top-left, top-right, bottom-right, bottom-left). <br/>
 * Use [GradientDrawable.setCornerRadii] docs for reference.
 */
fun View.layer(
    color: Int = 0,
    strokeColor: Int = 0,
    strokeWidth: Float = 0f,
    cornerRadius: Float = 0f,
    cornerRadii: FloatArray = floatArrayOf()
) {
    val gd = GradientDrawable()

    // color and strokeColor are color resource ids resolved through ContextCompat, not ARGB
    // values; 0 leaves the fill unset.
    if (color > 0) {
        gd.setColor(ContextCompat.getColor(context, color))
    }

    if (strokeWidth > 0 && strokeColor > 0)
        // setStroke takes whole pixels, so the converted width is rounded to the nearest pixel.
        gd.setStroke(YAPLUtils.convertDpToPixel(strokeWidth).roundToInt(), ContextCompat.getColor(context, strokeColor))

    // A positive cornerRadius wins; cornerRadii is used only when it has exactly four entries,
    // otherwise corners stay square.
    if (cornerRadius > 0)
        gd.cornerRadius = YAPLUtils.convertDpToPixel(cornerRadius)
    else if (cornerRadii.size == 4) {
        val tl = YAPLUtils.convertDpToPixel(cornerRadii[0])
        val tr = YAPLUtils.convertDpToPixel(cornerRadii[1])
        val br = YAPLUtils.convertDpToPixel(cornerRadii[2])
        val bl = YAPLUtils.convertDpToPixel(cornerRadii[3])

        // GradientDrawable expects an x/y pair per corner, so each value is doubled; for example
        // [4, 0, 0, 4] becomes tl, tl, 0, 0, 0, 0, bl, bl.
        gd.cornerRadii = floatArrayOf(tl, tl, tr, tr, br, br, bl, bl)
    }

    background = gd
}

var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        // Hiding uses INVISIBLE, not GONE, so the view keeps its layout space.
        visibility = if (value) View.VISIBLE else View.INVISIBLE
    }

var View.isHidden: Boolean
    get() = !isVisible
    set(value) {
        isVisible = !value
    }

fun View.setIsVisible(value: Boolean) { isVisible = value }

fun View.setIsHidden(value: Boolean) { isHidden = value }
