/*
 * Loads images into an ImageView through Glide, from a Uri, a drawable resource, a local path or a
 * remote path that is downloaded first. Path-based calls go through the four-argument loadImage,
 * which reports events to a callback and stores the path in a view tag. A finished download only
 * proceeds if the tag still holds that URL. The Uri overload makes the final Glide request,
 * optionally cross-fading.
 */
package yapl.android.misc

import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.transition.DrawableCrossFadeTransition
import com.bumptech.glide.request.transition.Transition
import com.bumptech.glide.request.transition.TransitionFactory
import java.io.File
import yapl.android.Yapl
import yapl.android.image.ImageUtils
import yapl.android.managers.DownloadManager
import yapl.android.navigation.views.custom.PositionCropTransformation

fun ImageView.loadImage(uri: Uri, options: RequestOptions?, animate: Boolean) {
    val builder = Glide.with(Yapl.getInstance().applicationContext).load(uri)
    if (animate) {
        builder.transition(DrawableTransitionOptions.with(object : TransitionFactory<Drawable> {
            override fun build(dataSource: DataSource?, isFirstResource: Boolean): Transition<Drawable> {
                // The factory ignores the data source, so every load, cached ones included, gets
                // the same 250 ms cross-fade.
                return DrawableCrossFadeTransition(250, true)
            }
        }))
    }
    if(options != null) {
        builder.apply(options)
    }
    builder.into(this)
}

fun ImageView.loadImage(path: String?, defaultResource: Int?, animate: Boolean = true) {
    var options = RequestOptions.centerCropTransform()
    if (defaultResource != null) {
        options = options.placeholder(defaultResource)
    }

    // On ERROR the default resource itself is loaded through a resource Uri, always animated; with
    // no default resource the failure is left as is.
    this.loadImage(path, options, animate) { event ->
        if (event == ImageViewLoadImageEvent.ERROR && defaultResource != null) {
            val uri = ImageUtils.getUriFromResource(Yapl.getInstance().applicationContext, defaultResource)
            this.loadImage(uri, options, true)
        }
    }
}

fun ImageView.loadImage(path: String?, onLoadEvent: (ImageViewLoadImageEvent) -> Unit) {
    this.loadImage(path, RequestOptions.centerCropTransform(), true, onLoadEvent)
}

fun ImageView.loadImage(path: String?, options: RequestOptions?, animate: Boolean, onLoadEvent: (ImageViewLoadImageEvent) -> Unit) {
    // A null path reports ERROR, clears the download tag and leaves the view untouched.
    if(path == null) {
        this.setTag(R.id.image_view_download_tag, null)
        onLoadEvent(ImageViewLoadImageEvent.ERROR)
        return
    }

    // Local paths report SUCCESS before Glide has loaded anything, since no download is needed.
    if (KotlinUtils.isLocal(path)) {
        this.setTag(R.id.image_view_download_tag, path)
        onLoadEvent(ImageViewLoadImageEvent.SUCCESS)
        this.loadImage(YaplFileManager.getUriWithPath(path), options, animate)
        return
    }

    this.setTag(R.id.image_view_download_tag, path)
    onLoadEvent(ImageViewLoadImageEvent.BEGIN_DOWNLOAD)
    DownloadManager.downloadFile(path) { filename, isDownloaded, url ->
        if (this.getTag(R.id.image_view_download_tag) as String? != url)
            return@downloadFile // this imageview's image was changed while downloading
        if (!isDownloaded) {
            onLoadEvent(ImageViewLoadImageEvent.ERROR)
            return@downloadFile
        }
        onLoadEvent(ImageViewLoadImageEvent.SUCCESS)
        val file = File(YaplFileManager.getFilePath(filename))
        val uri = Uri.fromFile(file)
        this.loadImage(uri, options, animate)
    }
}

fun ImageView.loadImage(resource: Int) {
    val uri = ImageUtils.getUriFromResource(Yapl.getInstance().applicationContext, resource)
    this.loadImage(uri, RequestOptions.centerCropTransform(), true)
}

fun ImageView.loadCircleImage(filePath: String?, placeholderDrawable: Int) {
    var options = RequestOptions.circleCropTransform()
    options = options.placeholder(placeholderDrawable)
    // A failed load falls back to the placeholder drawable with the same circle crop.
    loadImage(filePath, options, true) { event ->
        if (event == ImageViewLoadImageEvent.ERROR) {
            val uri = ImageUtils.getUriFromResource(Yapl.getInstance().applicationContext, placeholderDrawable)
            this.loadImage(uri, options, true)
        }
    }
}

fun ImageView.loadTopAlignedImage(path: String?, animate: Boolean, onLoadEvent: (ImageViewLoadImageEvent) -> Unit) {
    // Passes 0.5 and 0 to PositionCropTransformation in place of the center crop that the other
    // path overloads use.
    this.loadImage(path, RequestOptions.bitmapTransform(PositionCropTransformation(0.5f, 0f)), animate, onLoadEvent)
}
