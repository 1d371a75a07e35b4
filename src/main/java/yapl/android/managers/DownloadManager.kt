package yapl.android.managers

import org.json.JSONException
import org.json.JSONObject
import yapl.android.Yapl
import yapl.js.jscnative.JSCFunction

object DownloadManager {
    /**
     * Must be set before downloadFile is called, or access throws.
     */
    lateinit var downloadCallback: JSCFunction
    // We are keeping a map of handlers for when files are downloaded, so that the handler registered for a url
    // is called when the download of that url is finished.
    var urlToHandlerFunctionMap = HashMap<String, (String, Boolean, String) -> Unit>()

    /**
     * Downloads a file via the JS download callback
     *
     * @param fileURL start downloading file from this URL
     * @param onDownloadCompleteHandler will be called when a file has been downloaded
     */
    fun downloadFile(fileURL: String, onDownloadCompleteHandler: (filename: String, isSuccess: Boolean, originalFileUrl: String) -> Unit) {
        // One handler per url: a second request for the same url replaces the first, so only the
        // latest caller is notified.
        urlToHandlerFunctionMap[fileURL] = onDownloadCompleteHandler
        Yapl.callJSFunction(downloadCallback, fileURL)
    }

    @Throws(JSONException::class)
    fun onDownloadComplete(arguments: JSONObject) {
        // Any missing key throws JSONException before a handler runs.
        val url = arguments.getString("url")
        val filename = arguments.getString("filename")
        val isSuccess = arguments.getBoolean("success")

        val onDownloadedFunction = urlToHandlerFunctionMap[url]

        // Removed before invoking, so a handler that requests the same url again registers afresh
        // and is not lost.
        urlToHandlerFunctionMap.remove(url)
        onDownloadedFunction?.invoke(filename, isSuccess, url)
    }
}
