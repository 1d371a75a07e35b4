/*
 * Scales a bitmap to cover a target size, centered with the overflow cropped away, and copies a
 * bitmap's pixels into one int array.
 */
package yapl.android.misc

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF

fun Bitmap.scaleCenterCrop(size: Int): Bitmap {
    return this.scaleCenterCrop(size, size)
}

fun Bitmap.scaleCenterCrop(newHeight: Int, newWidth: Int): Bitmap {
    val scaleX: Float = newWidth / width.toFloat()
    val scaleY: Float = newHeight / height.toFloat()
    // The larger factor makes the image cover both target sides; e.g. 200x100 into 100x100 gives
    // scale 1 and left -50, so 50 pixels drop off each side.
    val scale = Math.max(scaleX, scaleY)
    val scaledWidth: Float = scale * width
    val scaledHeight: Float = scale * height
    val left = (newWidth - scaledWidth) / 2
    val top = (newHeight - scaledHeight) / 2

    val targetRect = RectF(left, top, left + scaledWidth, top + scaledHeight)
    val dest: Bitmap = Bitmap.createBitmap(newWidth, newHeight, config)
    val canvas = Canvas(dest)
    canvas.drawBitmap(this, null, targetRect, null)
    return dest
}

fun Bitmap.getPixels(): IntArray {
    val pixels = IntArray(width * height)
    this.getPixels(pixels, 0, width, 0, 0, width, height)
    return pixels
}
