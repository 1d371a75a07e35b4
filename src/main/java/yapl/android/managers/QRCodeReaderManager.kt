/*
 * Scans QR codes out of stored image files, encoded camera images and live camera frames, and
 * returns the decoded text or an empty string when nothing is found. Each attempt tries the Google
 * Vision detector first when it is operational, then falls back to ZXing. Bitmaps go through a
 * widening search: the whole image, then a centre crop, then grids of 2x2 to 4x4 tiles within a
 * one-second budget. Live-frame results are kept with a timestamp, and getLastScannedQRCode hands
 * them out for three seconds afterwards.
 */
package yapl.android.managers

import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.renrerio.CameraKitFrame
import com.google.android.gms.vision.Frame
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader

import java.nio.ByteBuffer

import kotlin.math.min

import yapl.android.Yapl
import yapl.android.image.pixels
import yapl.android.image.scaleCenterCrop

object QRCodeReaderManager {

    private val decodeOptions: BitmapFactory.Options
    private val barcodeDetector: BarcodeDetector

    private var lastScannedQRCode = ""
    /**
     * Starts at initialisation time alongside an empty code, so a read before any live scan falls
     * inside the window but still yields the empty string.
     */
    private var lastScannedQRCodeTimestamp = System.currentTimeMillis()

    init {
        decodeOptions = BitmapFactory.Options()
        // Forces full 32-bit ARGB decoding, so the pixels passed to ZXing's RGBLuminanceSource
        // come from a consistent format.
        decodeOptions.inPreferredConfig = Bitmap.Config.ARGB_8888

        // Runs on first access to this object, so Yapl.getInstance() must already be available by
        // then.
        val applicationContext = Yapl.getInstance().applicationContext
        barcodeDetector = BarcodeDetector.Builder(applicationContext)
                .setBarcodeFormats(Barcode.QR_CODE)
                .build()
    }

    //region Last scanned QR code

    private fun setLastScannedQRCode(lastScannedQRCode: String) {
        this.lastScannedQRCode = lastScannedQRCode
        this.lastScannedQRCodeTimestamp = System.currentTimeMillis()
    }

    fun getLastScannedQRCode(): String {
        val now = System.currentTimeMillis()
        // For example, a code stored at 10_000 ms and read at 12_500 ms gives 2_500 and is
        // returned, while a read at 13_000 ms gives exactly 3_000 and counts as expired.
        val elapsedMs = now - lastScannedQRCodeTimestamp

        // A live-scanned code stays valid for 3 seconds
        return if (elapsedMs < 3_000) {
            Yapl.logInfo("[QRCodeReader] Returning the last live-scanned QR code")
            lastScannedQRCode
        } else {
            Yapl.logInfo("[QRCodeReader] Last live-scanned QR code is expired")
            ""
        }
    }

    //endregion

    //region Logging

    private fun logTime(startTime: Long, endTime: Long = System.currentTimeMillis()) {
        val duration = endTime - startTime
        Yapl.logInfo("[QRCodeReader] It took ${duration}ms")
    }

    private fun logResult(result: String) {
        if (result.isEmpty()) {
            Yapl.logAlert("[QRCodeReader] Unable to find QR code")
        } else {
            Yapl.logInfo("[QRCodeReader] Successfully scanned QR code: $result")
        }
    }

    //endregion

    //region Utilities

    private val canUseGoogleVision get() = barcodeDetector.isOperational

    private fun onOutOfMemoryError() {
        // Requests a collection so the caller's recycle calls and unwinding can free memory before
        // the next scan.
        System.gc()
        Yapl.logAlert("[QRCodeReader] Ran out of memory, aborting")
    }

    //endregion

    //region Public API

    fun scanFromStoredImage(fileName: String?): String {
        if (fileName == null || fileName.isEmpty()) {
            Yapl.logAlert("[QRCodeReader] Unable to load image due to invalid filename")
            return ""
        }

        Yapl.logInfo("[QRCodeReader] Loading image with filename $fileName")

        // Declared outside the try so the finally block can recycle whatever was decoded, whether
        // the scan succeeded, threw or ran out of memory.
        var bitmap: Bitmap? = null

        // OutOfMemoryError is an Error, not an Exception, so it needs its own branch. Only the
        // decoded text leaves this method, so recycling the bitmap afterwards is always possible.
        return try {
            bitmap = BitmapFactory.decodeFile(fileName, decodeOptions)
            scanFromBitmap(bitmap)
        } catch (exception: Exception) {
            Yapl.logAlert("[QRCodeReader] Unable to load image ${exception.message}")
            ""
        } catch (outOfMemoryError: OutOfMemoryError) {
            onOutOfMemoryError()
            ""
        } finally {
            bitmap?.recycle()
        }
    }

    fun scanFromCameraImage(data: ByteArray): String {
        Yapl.logInfo("[QRCodeReader] Loading image from camera")

        var bitmap: Bitmap? = null

        return try {
            val image = BitmapFactory.decodeByteArray(data, 0, data.size, decodeOptions)
            bitmap = image
            scanFromBitmap(image)
        } catch (exception: Exception) {
            Yapl.logAlert("[QRCodeReader] Unable to decode image ${exception.message}")
            ""
        } catch (outOfMemoryError: OutOfMemoryError) {
            onOutOfMemoryError()
            ""
        } finally {
            bitmap?.recycle()
        }
    }

    /**
     * Nothing is returned or logged here; only a non-empty result is stored. A frame without a
     * code therefore leaves the previous code and its timestamp untouched.
     */
    fun scanFromCameraFrame(scannerFrame: CameraKitFrame) {
        var result = ""

        if (canUseGoogleVision) {
            result = scanWithGoogleVision(scannerFrame)
        }

        if (result.isEmpty()) {
            result = scanWithZXing(scannerFrame)
        }

        if (result.isNotEmpty()) {
            setLastScannedQRCode(result)
        }
    }

    //endregion

    //region Scanning: Orchestration

    private fun scanWithGoogleVisionAndZXing(bitmap: Bitmap): String {
        // isOperational is read on every call rather than cached, so the detector may be skipped
        // on some calls and used on others.
        if (canUseGoogleVision) {
            Yapl.logInfo("[QRCodeReader] Scanning with Google Vision")
            val googleResult = scanWithGoogleVision(bitmap)
            logResult(googleResult)
            if (googleResult.isNotEmpty()) {
                return googleResult
            }
        }

        Yapl.logInfo("[QRCodeReader] Scanning with ZXing")
        val zxingResult = scanWithZXing(bitmap)
        logResult(zxingResult)
        return zxingResult
    }

    private fun scanWithGoogleVisionAndZXingCentered(bitmap: Bitmap): String {
        var scaledBitmap: Bitmap? = null
        return try {
            // The target size is half the shorter side, so a 1200x800 bitmap gives 400, zooming in
            // on the middle where a small code may be easier to read.
            scaledBitmap = bitmap.scaleCenterCrop(
                min(bitmap.width, bitmap.height) / 2
            )
            if (canUseGoogleVision) {
                Yapl.logInfo("[QRCodeReader] Scanning with Google Vision centered")
                val googleResult = scanWithGoogleVision(scaledBitmap)
                logResult(googleResult)
                if (googleResult.isNotEmpty()) {
                    return googleResult
                }
            }

            Yapl.logInfo("[QRCodeReader] Scanning with ZXing centered")
            val zxingResult = scanWithZXing(scaledBitmap)
            logResult(zxingResult)
            zxingResult
        } catch (outOfMemoryError: OutOfMemoryError) {
            onOutOfMemoryError()
            ""
        } finally {
            // Only the cropped copy is recycled here; the original bitmap stays owned by the
            // caller, which still needs it for slicing.
            scaledBitmap?.recycle()
        }
    }

    private fun scanWithGoogleVisionAndZXingSlicing(bitmap: Bitmap, startTime: Long): String {
        var result = ""
        var slices = 2

        // The clock starts in scanFromBitmap, so time spent on the whole-image and centred passes
        // counts toward the 1000 ms limit. The check runs only before each grid, so a grid that
        // starts at 999 ms still runs to completion.
        val canContinueSlicing: (() -> Boolean) = {
            val elapsedTime = System.currentTimeMillis() - startTime
            if (elapsedTime >= 1000) {
                Yapl.logAlert("[QRCodeReader] Aborting slicing since it's taking too long")
                false
            } else if (slices > 4) {
                Yapl.logAlert(
                    "[QRCodeReader] Aborting slicing since we're reached the max amount of slices"
                )
                false
            } else {
                true
            }
        }

        // At most three grids are tried, 2x2, 3x3 and 4x4, since slices reaching 5 stops the loop.
        while (canContinueSlicing()) {
            Yapl.logInfo("[QRCodeReader] Scanning sliced image ${slices}x$slices")
            result = scanWithGoogleVisionAndZXingSlicing(bitmap, slices, slices)
            logResult(result)
            if (result.isNotEmpty()) {
                break
            }
            slices += 1
        }

        return result
    }

    //endregion

    //region Scanning: Logic

    private fun scanFromBitmap(bitmap: Bitmap): String {
        Yapl.logInfo("[QRCodeReader] Bitmap size ${bitmap.width} x ${bitmap.height}")

        val startTime = System.currentTimeMillis()

        // Scanning still goes ahead, but every pass below then uses ZXing alone.
        if (!canUseGoogleVision) {
            Yapl.logAlert("[QRCodeReader] Unable to use Google Vision, unsupported")
        }

        val googleZXingResult = scanWithGoogleVisionAndZXing(bitmap)
        if (googleZXingResult.isNotEmpty()) {
            logTime(startTime)
            return googleZXingResult
        }

        val centeredGoogleZXingResult = scanWithGoogleVisionAndZXingCentered(bitmap)
        if (centeredGoogleZXingResult.isNotEmpty()) {
            logTime(startTime)
            return centeredGoogleZXingResult
        }

        val slicedGoogleZXingResult = scanWithGoogleVisionAndZXingSlicing(bitmap, startTime)
        if (slicedGoogleZXingResult.isNotEmpty()) {
            logTime(startTime)
            return slicedGoogleZXingResult
        }

        Yapl.logAlert("[QRCodeReader] Failed, returning empty string")

        logTime(startTime)
        return ""
    }

    //endregion

    //region Scanning: ZXing

    private fun scanWithZXing(bitmap: Bitmap): String {
        return try {
            val pixels = bitmap.pixels // This can produce an OOM exception
            val source = RGBLuminanceSource(bitmap.width, bitmap.height, pixels)
            scanWithZXing(source)
        } catch (outOfMemoryError: OutOfMemoryError) {
            onOutOfMemoryError()
            ""
        }
    }

    private fun scanWithZXing(frame: CameraKitFrame): String {
        // Treats the raw frame bytes as planar YUV and crops to the whole frame, so only the first
        // width*height luminance bytes are read.
        val source = PlanarYUVLuminanceSource(
            frame.frame,
            frame.width,
            frame.height,
            0,
            0,
            frame.width,
            frame.height,
            false
        )
        return scanWithZXing(source)
    }

    private fun scanWithZXing(source: LuminanceSource): String {
        return try {
            val binaryBitmap = BinaryBitmap(HybridBinarizer(source))
            // TRY_HARDER makes ZXing spend more time looking for a code, which matters for the
            // cropped and sliced inputs.
            val hints = mutableMapOf(DecodeHintType.TRY_HARDER to true)
            // A new reader is made for each call, so no decoder state carries over between scans.
            // decode throws when no code is found, and that exception becomes the empty result.
            val result = QRCodeReader().decode(binaryBitmap, hints)
            result.text
        } catch (exception: Exception) {
            ""
        } catch (outOfMemoryError: OutOfMemoryError) {
            onOutOfMemoryError()
            ""
        }
    }

    //endregion

    //region Scanning: Google Vision

    private fun scanWithGoogleVision(bitmap: Bitmap): String {
        val frame = Frame.Builder().setBitmap(bitmap).build()
        return scanWithGoogleVision(frame)
    }

    private fun scanWithGoogleVision(frame: CameraKitFrame): String {
        return try {
            // ByteBuffer.wrap shares the frame's array rather than copying it. Any failure while
            // building or detecting falls into the catch branches and yields an empty string.
            val buffer = ByteBuffer.wrap(frame.frame)
            val visionFrame = Frame.Builder()
                .setImageData(buffer, frame.width, frame.height, frame.format)
                .build()

            scanWithGoogleVision(visionFrame)
        } catch (exception: Exception) {
            ""
        } catch (outOfMemoryError: OutOfMemoryError) {
            onOutOfMemoryError()
            ""
        }
    }

    private fun scanWithGoogleVision(frame: Frame): String {
        // Returns the value of the first detected barcode that isn't empty

        val barcodes = barcodeDetector.detect(frame)
        if (barcodes.size() > 0) {
            // The detector's results are a SparseArray keyed by id, so they are walked by position
            // with valueAt, not by key.
            for (index in 0 until barcodes.size()) {
                val barcode = barcodes.valueAt(index)
                if (barcode != null) {
                    val value = barcode.rawValue
                    if (value.isNotEmpty()) {
                        return value
                    }
                }
            }
        }

        return ""
    }

    //endregion

    //region Scanning: Slicing

    private fun scanWithGoogleVisionAndZXingSlicing(
        bitmap: Bitmap,
        rows: Int,
        columns: Int
    ): String {
        // Integer division drops the remainder. A 1001-pixel-wide bitmap in 3 columns gives
        // 333-pixel tiles at x = 0, 333 and 666, so the last 2 columns of pixels are never
        // scanned. Tiles don't overlap, so a code cut by one grid's boundary may fall wholly
        // inside a tile of another size.
        val chunkWidth = bitmap.width / columns
        val chunkHeight = bitmap.height / rows

        for (u in 0 until rows) {
            for (v in 0 until columns) {
                val x = v * chunkWidth
                val y = u * chunkHeight
                var chunk: Bitmap? = null
                try {
                    // Each tile is a separate bitmap, recycled in finally after both engines have
                    // tried it.
                    chunk = Bitmap.createBitmap(bitmap, x, y, chunkWidth, chunkHeight)

                    if (canUseGoogleVision) {
                        val googleResult = scanWithGoogleVision(chunk)
                        if (googleResult.isNotEmpty()) {
                            return googleResult
                        }
                    }

                    val zxingResult = scanWithZXing(chunk)
                    if (zxingResult.isNotEmpty()) {
                        return zxingResult
                    }
                } catch (exception: Exception) {
                    // Any failure ends this whole grid at once; the caller then moves on to the
                    // next grid size while its time budget allows.
                    Yapl.logAlert("[QRCodeReader] Issue when scanning sliced images: ${exception.message}")
                    return ""
                } catch (outOfMemoryError: OutOfMemoryError) {
                    onOutOfMemoryError()
                    return ""
                } finally {
                    chunk?.recycle()
                }
            }
        }

        return ""
    }

    //endregion
}
