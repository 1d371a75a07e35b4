package yapl.android.image

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF

fun Bitmap.scaleCenterCrop(newSize: Int): Bitmap {
    return scaleCenterCrop(newSize, newSize)
}

fun Bitmap.scaleCenterCrop(newHeight: Int, newWidth: Int): Bitmap {

    // Scale the bitmap to determine the final size.
    val scaleRatio = Math.max(newWidth / width.toFloat(), newHeight / height.toFloat())
    val scaledWidth = scaleRatio * width
    val scaledHeight = scaleRatio * height

    // Offset the dimensions to center the cropped image.
    val left = (newWidth.toFloat() - scaledWidth) / 2
    val top = (newHeight.toFloat() - scaledHeight) / 2

    // Draw the bitmap into the correct size.
    val destRect = RectF(left, top, left + scaledWidth, top + scaledHeight)
    val newBitmap = Bitmap.createBitmap(newWidth, newHeight, config!!)
    val canvas = Canvas(newBitmap)
    canvas.drawBitmap(this, null, destRect, null)

    return newBitmap
}

val Bitmap.pixels: IntArray
    get() {
        val pixels = IntArray(width * height)
        getPixels(pixels, 0, width, 0, 0, width, height)
        return pixels
    }
