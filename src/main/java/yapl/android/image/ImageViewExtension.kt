package yapl.android.image

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.TransitionFactory
import java.io.File
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.managers.DownloadManager
import yapl.android.misc.KotlinUtils
import yapl.android.misc.YaplFileManager
import yapl.android.navigation.views.custom.PositionCropTransformation

/**
 * Loads an image from a uri, optionally with a cross-fade transition.
 */
fun ImageView.loadImage(
    uri: Uri,
    requestOptions: RequestOptions?,
    playTransition: Boolean
) {
    // Any download still pending for this view no longer applies.
    setTag(R.id.image_tag_loading_url, null)
    // Glide is given the application context, so the request is not tied to the lifecycle of the
    // view's activity.
    val context = Yapl.getInstance().applicationContext
    val glideRequest = Glide.with(context).load(uri)
    if (playTransition) {
        // The factory ignores the data source and first-resource flags, so the 250 ms cross-fade
        // also plays for memory-cache hits.
        glideRequest
            .transition(DrawableTransitionOptions.with(
                TransitionFactory<Drawable> { _, _ ->
                    DrawableCrossFadeTransition(250, true)
                })
            )
    }
    // With null options, Glide's defaults apply.
    requestOptions?.let {
        glideRequest.apply(it)
    }
    // Loading into the view replaces any earlier Glide request on it.
    glideRequest.into(this)
}

/**
 * Load Circle image.
 */
fun ImageView.loadCircleImage(
    filenameOrUrl: String?,
    @DrawableRes placeholder: Int,
    playTransition: Boolean = true
) {
    // The same options are reused for the fallback, so the placeholder is also circle cropped.
    val requestOptions = RequestOptions.circleCropTransform().placeholder(placeholder)
    loadImage(filenameOrUrl, requestOptions, playTransition) {
        // ERROR comes from a null name or a failed download; the placeholder resource is then
        // loaded as the image.
        if (it == ImageViewLoadImageEvent.ERROR) {
            val context = Yapl.getInstance().applicationContext
            val uri = ImageUtils.getUriFromResource(context, placeholder)
            loadImage(uri, requestOptions, playTransition)
        }
    }
}

/**
 * Load top aligned image.
 */
fun ImageView.loadTopAlignedImage(
    filenameOrUrl: String?,
    playTransition: Boolean,
    onLoadEvent: (event: ImageViewLoadImageEvent) -> Unit
) {
    val requestOptions = RequestOptions.bitmapTransform(PositionCropTransformation(0.5f, 0.0f))
    return loadImage(filenameOrUrl, requestOptions, playTransition, onLoadEvent)
}

/**
 * Load image based on filename.
 */
fun ImageView.loadImage(
    filenameOrUrl: String?,
    @DrawableRes placeholder: Int?,
    playTransition: Boolean = true
) {
    var requestOptions = RequestOptions.centerCropTransform()
    // Without a placeholder, a failed load leaves the view as it was.
    placeholder?.let { requestOptions = requestOptions.placeholder(it) }
    loadImage(filenameOrUrl, requestOptions, playTransition) {
        // The fallback plays the transition even when playTransition is false.
        if (it == ImageViewLoadImageEvent.ERROR && placeholder != null) {
            val context = Yapl.getInstance().applicationContext
            val uri = ImageUtils.getUriFromResource(context, placeholder)
            loadImage(uri, requestOptions, true)
        }
    }
}

/**
 * Load image based on filename.
 */
fun ImageView.loadImage(
    filenameOrUrl: String?,
    onLoadEvent: (event: ImageViewLoadImageEvent) -> Unit
) {
    return loadImage(filenameOrUrl, RequestOptions.centerCropTransform(), true, onLoadEvent)
}

/**
 * Load image based on filename or url.
 * If it is a url we need to download it first.
 */
fun ImageView.loadImage(
    filenameOrUrl: String?,
    requestOptions: RequestOptions?,
    playTransition: Boolean,
    onLoadEvent: (event: ImageViewLoadImageEvent) -> Unit
) {
    // A null name reports ERROR and starts no load, so the view keeps its previous image; any
    // download still pending for it no longer applies.
    filenameOrUrl ?: run {
        setTag(R.id.image_tag_loading_url, null)
        onLoadEvent(ImageViewLoadImageEvent.ERROR)
        return
    }
    // SUCCESS is sent before Glide loads anything, so it means the file exists, not that it
    // decoded.
    if (KotlinUtils.isLocal(filenameOrUrl)) {
        onLoadEvent(ImageViewLoadImageEvent.SUCCESS)
        // Throws if the path cannot be turned into a uri.
        val uri = YaplFileManager.getUriWithPath(filenameOrUrl)!!
        loadImage(uri, requestOptions, playTransition)
    } else {
        // We place the url as tag so that we can compare in the callback.
        setTag(R.id.image_tag_loading_url, filenameOrUrl)
        // Sent before the request; the result callback may arrive much later, or never.
        onLoadEvent(ImageViewLoadImageEvent.BEGIN_DOWNLOAD)
        DownloadManager.downloadFile(filenameOrUrl) { filename: String, isSuccess: Boolean, downloadUrl: String ->
            // Check if it is a different request, then return.
            val loadingUrl = getTag(R.id.image_tag_loading_url) as String?
            if (loadingUrl != downloadUrl) {
                return@downloadFile
            }
            // No point in continuing since there's no file to load.
            if (!isSuccess) {
                onLoadEvent(ImageViewLoadImageEvent.ERROR)
                return@downloadFile
            }

            // There is a file, let the view know and continue loading this file.
            onLoadEvent(ImageViewLoadImageEvent.SUCCESS)
            // The download reports a file name, which is resolved to a full path here.
            val path = filename.let { YaplFileManager.getFilePath(it) }
            val uri = Uri.fromFile(File(path))
            loadImage(uri, requestOptions, playTransition)
        }
    }
}

/**
 * Helper to load image based on Android resource ID.
 */
fun ImageView.loadImage(@DrawableRes resource: Int) {
    val context = Yapl.getInstance().applicationContext
    val uri = ImageUtils.getUriFromResource(context, resource)
    loadImage(uri, RequestOptions.centerCropTransform(), true)
}
