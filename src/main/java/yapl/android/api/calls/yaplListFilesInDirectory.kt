package yapl.android.api.calls

import yapl.android.Yapl
import yapl.android.api.YAPLCommandHandler
import yapl.android.image.ImageUtils
import yapl.js.jscnative.JSCFunction
import java.io.File

class yaplListFilesInDirectory : YAPLCommandHandler() {

    /**
     * Command called from JS to get the list of the files which exists inside a directory.
     */
    override fun handleCommand(arguments: Array<Any?>?): Any {
        val listFilesCallback = arguments?.get(1) as JSCFunction
        val extension = stringCast(arguments?.get(2))
        // Without a fourth argument (index 3) the app files directory is listed.
        val usePhotoDirectory =
            arguments?.let { args -> if (3 < args.size) args[3] else false } as Boolean
        val directoryPath: String =
            if (usePhotoDirectory) ImageUtils.getPhotoDirectory().absolutePath else Yapl.getInstance().filesDir.path
        // Only regular files whose names end with the extension; an empty extension matches every
        // file.
        val files = File(directoryPath).list { directory, filename ->
            !File(directory, filename).isDirectory && filename.endsWith(extension)
        }
        // list gives null when the path is not a readable directory; JS then receives a single
        // false.
        if (files == null) {
            Yapl.logInfo("Something went wrong when listing the files inside $directoryPath")
            Yapl.callJSFunction(listFilesCallback, false)
            return false
        }

        // Only directory path and file name are both useful to get the File object.
        for (file in files) {
            Yapl.callJSFunction(listFilesCallback, file, directoryPath)
        }
        // After one callback per file, an empty name marks the end of the list.
        Yapl.callJSFunction(listFilesCallback, "")
        return true
    }

    /**
     * The command needs the callback and the file extension.
     */
    override fun getMinArgumentCount(): Int = 3
}
