package yapl.android.misc

import android.content.Context
import android.net.Uri
import android.text.Editable
import android.text.TextWatcher
import yapl.android.Yapl
import yapl.android.image.ImageUtils

object KotlinUtils {

    /**
     * The id of the app drawable with that name, or 0 (no image) when there is none.
     */
    fun getDrawableIdentifierFromString(name: String?): Int {
        if (name.isNullOrEmpty()) {
            return 0
        }
        val context = Yapl.getInstance()
        return context.resources.getIdentifier(name, "drawable", context.packageName)
    }

    fun getUriFromResourceID(context: Context, resId: Int): Uri {
        return ImageUtils.getUriFromResource(context, resId)
    }

    /**
     * A path is local unless it is an http or https address; null is not local.
     */
    fun isLocal(path: String?): Boolean {
        return path != null && !YAPLUtils.isUrl(path)
    }

    /**
     * Replaces the last occurrence of old only; s is returned unchanged when old is absent.
     */
    fun replaceLast(s: String, old: String, new: String): String {
        val index = s.lastIndexOf(old)
        if (index < 0) {
            return s
        }
        return s.substring(0, index) + new + s.substring(index + old.length)
    }

    /**
     * The last segment of the URL's path, without query or fragment, e.g. "a.png" for
     * "https://host/dir/a.png?x=1".
     */
    fun getFilenameFromUrl(url: String): String {
        return Uri.parse(url).lastPathSegment ?: url.substringAfterLast('/')
    }

    /**
     * A [TextWatcher] whose methods do nothing, so users override only the ones they need.
     */
    open class TextWatcherAdapter : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable?) {}
    }
}
