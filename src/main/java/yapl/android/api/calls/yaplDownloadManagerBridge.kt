package yapl.android.api.calls

import yapl.android.Yapl
import yapl.android.api.YAPLCommandHandler
import yapl.android.managers.DownloadManager

class yaplDownloadManagerBridge : YAPLCommandHandler() {

    override fun handleCommand(arguments: Array<Any?>): Any {
        // Argument 1 selects the action; argument 2 carries its parameter.
        val command = arguments[1]

        when (command) {
            "setDownloadCallback" -> {
                DownloadManager.downloadCallback = functionCast(arguments[2])
            }
            "onDownloadComplete" -> {
                // The JSON string {url, filename, success} that JS gives for a finished download.
                DownloadManager.onDownloadComplete(jsonObjectCast(arguments[2]))
            }
            else -> {
                Yapl.logInfo("Invalid command $command")
                return false
            }
        }
        return true
    }
}
