package yapl.android.navigation.views.custom

import android.content.Context
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlin.math.roundToInt

/**
 * A FrameLayout that draws a soft shadow behind its children: a rounded rectangle the size of
 * their bounds, moved by the offsets and blurred by the shadow radius, in the shadow color at the
 * shadow opacity. The shadow stays inside this layout, so the layout leaves room around its
 * children for it. Each edge's shadow can be hidden, so that rows stacked into one card join
 * without shadows between them.
 *
 * Radii and offsets are in pixels. Kotlin callers may use the properties or the setters.
 */
class ShadowLayout(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    var shadowColor: Int = Color.BLACK
        @JvmName("updateShadowColor") set(value) {
            field = value
            invalidate()
        }

    /**
     * From 0 (no shadow) to 1.
     */
    var shadowOpacity: Float = 0f
        @JvmName("updateShadowOpacity") set(value) {
            field = value
            invalidate()
        }

    /**
     * The blur radius; 0 gives a sharp shadow, which shows only where it is offset.
     */
    var shadowRadius: Float = 0f
        @JvmName("updateShadowRadius") set(value) {
            field = value
            invalidate()
        }

    var cornerRadius: Float = 0f
        @JvmName("updateCornerRadius") set(value) {
            field = value
            invalidate()
        }

    private var shadowDx = 0f
    private var shadowDy = 0f
    private var hideLeft = false
    private var hideTop = false
    private var hideRight = false
    private var hideBottom = false

    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val childrenRect = RectF()
    private val shadowRect = RectF()

    fun setShadowColor(color: Int) {
        shadowColor = color
    }

    fun setShadowOpacity(opacity: Float) {
        shadowOpacity = opacity
    }

    fun setShadowRadius(radius: Float) {
        shadowRadius = radius
    }

    fun setCornerRadius(radius: Float) {
        cornerRadius = radius
    }

    fun setShadowDy(dy: Float) {
        shadowDy = dy
        invalidate()
    }

    fun setShadowOffsets(dx: Float, dy: Float) {
        shadowDx = dx
        shadowDy = dy
        invalidate()
    }

    /**
     * A hidden edge casts no shadow past the children's bounds on that side.
     */
    fun setHideShadow(left: Boolean, top: Boolean, right: Boolean, bottom: Boolean) {
        hideLeft = left
        hideTop = top
        hideRight = right
        hideBottom = bottom
        invalidate()
    }

    override fun dispatchDraw(canvas: Canvas) {
        drawShadow(canvas)
        super.dispatchDraw(canvas)
    }

    private fun drawShadow(canvas: Canvas) {
        val alpha = (shadowOpacity.coerceIn(0f, 1f) * Color.alpha(shadowColor)).roundToInt()
        if (alpha == 0 || !computeChildrenRect()) {
            return
        }

        shadowPaint.color = Color.argb(alpha, Color.red(shadowColor), Color.green(shadowColor), Color.blue(shadowColor))
        shadowPaint.maskFilter = if (shadowRadius > 0) BlurMaskFilter(shadowRadius, BlurMaskFilter.Blur.NORMAL) else null
        shadowRect.set(childrenRect)
        shadowRect.offset(shadowDx, shadowDy)

        val save = canvas.save()
        canvas.clipRect(
            if (hideLeft) childrenRect.left else 0f,
            if (hideTop) childrenRect.top else 0f,
            if (hideRight) childrenRect.right else width.toFloat(),
            if (hideBottom) childrenRect.bottom else height.toFloat()
        )
        canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowPaint)
        canvas.restoreToCount(save)
    }

    /**
     * The bounds of the visible children; false when there is none.
     */
    private fun computeChildrenRect(): Boolean {
        childrenRect.setEmpty()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                childrenRect.union(child.left.toFloat(), child.top.toFloat(), child.right.toFloat(), child.bottom.toFloat())
            }
        }
        return !childrenRect.isEmpty
    }
}
