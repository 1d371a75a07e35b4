/*
 * Opens the system share sheet from JS with text, a subject and an optional image, then runs a JS
 * callback when the share reports success. handleCommand registers with PubSub and stores the
 * callback before launching, so onEvent can receive ShareActivityFinished and use that callback.
 * onEvent unregisters at once, so each launch yields one notification.
 */
package yapl.android.api.calls

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import android.provider.MediaStore.Images.Media
import androidx.core.content.FileProvider
import org.greenrobot.eventbus.Subscribe
import yapl.android.Yapl
import yapl.android.api.YAPLCommandHandler
import yapl.android.misc.YaplFileManager
import yapl.android.misc.pubsub.PubSub
import yapl.android.misc.pubsub.ShareActivityFinished
import yapl.js.jscnative.JSCFunction
import java.io.File

class yaplLaunchShareActivity : YAPLCommandHandler() {
    private lateinit var successCallback: JSCFunction

    override fun handleCommand(arguments: Array<Any?>?): Any? {
        PubSub.register(this)
        // Argument 1 holds the share map and argument 2 the JS function to run on success; index 0
        // is not read here.
        val shareData = mapCast(arguments?.get(1))
        successCallback = functionCast(arguments?.get(2))
        launchShareActivity(shareData!!)
        return true
    }

    @Subscribe
    @Suppress("unused")
    fun onEvent(event: ShareActivityFinished) {
        PubSub.unregister(this)
        if (event.getWasSuccess()) {
            Yapl.callJSFunction(successCallback)
        }
    }

    fun launchShareActivity(shareData: Map<String, Any?>) {
        val shareTitle = shareData["shareMessage"]
        val shareURL = shareData["shareLink"]
        val shareSubject = shareData["shareSubject"] as String
        val shareImagePath = shareData["shareImage"] as String?
        val sendIntent = Intent()
        sendIntent.setAction(Intent.ACTION_SEND)
        sendIntent.setType("text/plain")
        // Message and link are joined with two spaces, and a missing key renders as the text null,
        // e.g. message Hi with no link gives "Hi  null".
        sendIntent.putExtra(Intent.EXTRA_TEXT, "$shareTitle  $shareURL")
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject)
        addShareImage(shareImagePath, sendIntent)
        Yapl.getActivity()
            .startActivityForResult(sendIntent, 1003)
    }

    private fun addShareImage(shareImagePath: String?, sendIntent: Intent) {
        // A null or empty image name leaves the intent text-only.
        if ((shareImagePath != null) && shareImagePath.isNotEmpty()) {
            val activity: Context = Yapl.getActivity()
            val contentResolver = activity.contentResolver
            val projection = arrayOf(Media.DATA)
            val cursor = Media.query(
                contentResolver,
                Media.EXTERNAL_CONTENT_URI,
                projection,
                "title == ?",
                arrayOf(shareImagePath),
                Media.BUCKET_DISPLAY_NAME
            )
            // A MediaStore image whose title equals the name is used first; its file path is
            // exposed through a FileProvider URI whose authority is the package name plus a fixed
            // suffix.
            if ((cursor != null) && (cursor.count > 0)) {
                cursor.moveToFirst()
                val imagePath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA))
                val uri = FileProvider.getUriForFile(
                    activity,
                    activity.applicationContext.packageName + ".org.me.mobiexpensifyg.provider",
                    File(imagePath)
                )
                sendIntent.putExtra(Intent.EXTRA_STREAM, uri)
                cursor.close()
            } else {
                cursor?.close()
                // Fallback: the name is treated as a file inside the app's private directory, and
                // if that file is absent the intent stays text-only.
                val file = File(YaplFileManager.getPrivateDirectoryPath() + "/" + shareImagePath)
                if (!file.exists()) {
                    return
                }
                val bmp: Bitmap? = try {
                    BitmapFactory.decodeFile(file.path)
                } catch (e: Exception) {
                    logWarning("Unable to decode bitmap from path" + file.path + " exception: " + e.stackTrace)
                    null
                }

                // The decoded bitmap is copied into MediaStore under the image name, and the
                // returned URI string is attached only when the insertion succeeds.
                bmp?.let {
                    val insertedImagePath = MediaStore.Images.Media.insertImage(
                        contentResolver,
                        bmp,
                        shareImagePath,
                        "Lantalix shared image"
                    )
                    if (insertedImagePath != null) {
                        sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(insertedImagePath))
                    }
                }
            }
        }
    }
}
