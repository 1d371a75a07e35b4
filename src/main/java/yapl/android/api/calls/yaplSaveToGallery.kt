/*
 * Copies a receipt image into the ImageUtils photo directory and reports through a JS callback,
 * whose argument is true only when the copy throws an IOException.
 */
package yapl.android.api.calls

import yapl.android.Yapl
import yapl.android.api.YAPLCommandHandler
import yapl.android.image.ImageUtils
import yapl.android.misc.YaplFileManager
import yapl.js.jscnative.JSCFunction
import java.io.File
import java.io.IOException

class yaplSaveToGallery : YAPLCommandHandler() {
    override fun handleCommand(arguments: Array<Any?>?): Any {
        val receiptPath = stringCast(arguments?.get(1))
        val reportId = stringCast(arguments?.get(2))
        val callback = arguments?.get(3) as JSCFunction

        val galleryDirectory = ImageUtils.getPhotoDirectory()
        // The album name from argument 2 is only compared with the photo directory's name,
        // ignoring case; a mismatch is logged and the directory is used anyway.
        if (galleryDirectory.name.compareTo(reportId!!, ignoreCase = true) != 0) {
            logInfo("Trying to use an album name ($reportId) which differs from the one defined in ImageUtils, ignoring.")
        }

        val receiptFile = File(receiptPath)
        // A file already inside the photo directory is not copied again and counts as success, so
        // the callback gets false.
        if (receiptFile.parent.equals(galleryDirectory.absolutePath, ignoreCase = true)) {
            logInfo("The picture ${receiptFile.name} is already stored into the Gallery")
            Yapl.callJSFunction(callback, false)
            return true
        } else {
            // The copy keeps the receipt's file name, e.g. /x/r1.jpg becomes r1.jpg inside the
            // photo directory.
            val galleryFile =
                File(galleryDirectory.absolutePath, receiptFile.name)
            try {
                YaplFileManager.copyFile(receiptPath, galleryFile.absolutePath)
            } catch (e: IOException) {
                Yapl.logWarning("Unable to copy $receiptPath to the Gallery: ${e.message}")
                Yapl.callJSFunction(callback, true)
                return false
            }
            Yapl.logInfo("Receipt $galleryFile copied to the Gallery")
            Yapl.callJSFunction(callback, false)
            return true
        }
    }

    override fun getMinArgumentCount(): Int = 4
}
