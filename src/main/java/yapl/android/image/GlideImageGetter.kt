/*
 * Supplies images for Html image tags shown in a TextView. It returns an empty placeholder
 * drawable at once and fills it when Glide finishes loading. Each request's ImageGetterViewTarget
 * adds itself to targets, fits the loaded image into a 200 by 150 dp box, puts it in the
 * placeholder, and resets the TextView text so the image spans are measured again. The getter
 * stores itself as a tag on the TextView. On construction it first clears the Glide requests of
 * whichever getter was tagged there before.
 */
package yapl.android.image

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.Html
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.Request
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import kotlin.math.roundToInt
import org.me.mobiexpensifyg.R
import yapl.android.http.YaplNetworkRequestManager

class GlideImageGetter(private val context: Context, private val textView: TextView) : Html.ImageGetter, Drawable.Callback {
    /**
     * Both limits are in dp and are multiplied by the screen density when bounds are computed.
     */
    private val maxWidth = 200
    private val maxHeight = 150
    /**
     * This set is kept so that the next getter built for the same TextView can clear these
     * requests.
     */
    private val targets: MutableSet<ImageGetterViewTarget> = HashSet()

    /**
     * The tagged getter is the previous one, because init calls this method before replacing the
     * tag.
     */
    private fun clear() {
        val wrapper = get(textView) as GlideImageGetter? ?: return
        for (target in wrapper.targets) {
            Glide.with(context).clear(target)
        }
    }

    override fun getDrawable(url: String): Drawable {
        val urlDrawable = UrlDrawable()
        // Only the app's API host gets the session cookie, as in the request manager's cookie jar
        val isApiHost = Uri.parse(url).host?.contains("app-server.example") == true
        // Hosts that do not match still get a Cookie header, but its value is empty.
        val cookie = if (isApiHost) YaplNetworkRequestManager.getInstance().cookieHeaderValue ?: "" else ""
        val glideUrl = GlideUrl(url,
            LazyHeaders.Builder().addHeader("Cookie", cookie).build()
        )

        // The transformations run on the original-size image. The display size is applied later in
        // setDisplayWidthAndHeight.
        Glide.with(context)
            .load(glideUrl)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .transform(CenterCrop(), RoundedCorners(15))
            .override(Target.SIZE_ORIGINAL)
            .into(ImageGetterViewTarget(textView, urlDrawable))

        // The placeholder has zero bounds and draws nothing until its target receives a drawable.
        return urlDrawable
    }

    init {
        clear()
        // The tag is what makes clear() and the animation callback lookup find this getter.
        textView.setTag(R.id.drawable_callback_tag, this)
    }

    /**
     * An animated drawable's frame changes reach this method through UrlDrawable, and redrawing
     * the TextView shows the new frame.
     */
    override fun invalidateDrawable(drawable: Drawable) {
        textView.invalidate()
    }

    override fun scheduleDrawable(drawable: Drawable, runnable: Runnable, l: Long) {
    }

    override fun unscheduleDrawable(drawable: Drawable, runnable: Runnable) {
    }

    /**
     * This placeholder forwards drawing, alpha, colour filter and opacity to the loaded drawable
     * once there is one. Until then it draws nothing and reports unknown opacity.
     */
    private inner class UrlDrawable : Drawable(), Drawable.Callback {
        private var mDrawable: Drawable? = null
        override fun draw(canvas: Canvas) {
            if (mDrawable != null){
                mDrawable!!.draw(canvas)
            }
        }

        override fun setAlpha(i: Int) {
            if (mDrawable != null) {
                mDrawable!!.alpha = i
            }
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            if (mDrawable != null) {
                mDrawable!!.colorFilter = colorFilter
            }
        }

        override fun getOpacity(): Int {
            return if (mDrawable != null) mDrawable!!.opacity else PixelFormat.UNKNOWN
        }

        fun setDrawable(drawable: Drawable) {
            // The previous drawable is detached so that it can no longer invalidate through this
            // wrapper.
            mDrawable?.callback = null

            drawable.callback = this
            mDrawable = drawable
        }

        /**
         * These calls relay the inner drawable's animation to this drawable's own callback, which
         * setDrawable in the target sets for animated images.
         */
        override fun invalidateDrawable(drawable: Drawable) {
            val callback = callback
            callback?.invalidateDrawable(drawable)
        }

        override fun scheduleDrawable(drawable: Drawable, runnable: Runnable, l: Long) {
            val callback = callback
            callback?.scheduleDrawable(drawable, runnable, l)
        }

        override fun unscheduleDrawable(drawable: Drawable, runnable: Runnable) {
            val callback = callback
            callback?.unscheduleDrawable(drawable, runnable)
        }
    }

    /**
     * The request is kept in a field rather than in the view's tag. This lets several targets on
     * one TextView each keep their own request.
     */
    private inner class ImageGetterViewTarget(view: TextView, private val mDrawable: UrlDrawable) : ViewTarget<TextView, Drawable>(view) {
        private var request: Request? = null

        private fun setDisplayWidthAndHeight(resource: Drawable) {
            val density = context.resources.displayMetrics.density
            // Resize the image so it fits on the screen
            val scaledWidth: Int
            val scaledHeight: Int
            // Wide images are fitted to the width limit, and square or tall ones to the height
            // limit. For example, 400x200 at density 2 gives a ratio of 0.5 and a size of 400x200
            // px, while 100x300 gives a ratio of 0.5 and 100x300 px. Smaller images are scaled up
            // the same way.
            if (resource.intrinsicWidth > resource.intrinsicHeight) {
                val ratio = maxWidth / resource.intrinsicWidth.toFloat()
                scaledWidth =
                    (maxWidth * density).roundToInt()
                scaledHeight =
                    (resource.intrinsicHeight * ratio *  density).roundToInt()
            } else {
                val ratio = maxHeight / resource.intrinsicHeight.toFloat()
                scaledWidth =
                    (resource.intrinsicWidth * ratio * density).roundToInt()
                scaledHeight =
                    (maxHeight * density).roundToInt()
            }

            // The placeholder gets the same bounds, so the image span reserves exactly the
            // displayed size.
            resource.setBounds(0, 0, scaledWidth, scaledHeight)
            mDrawable.setBounds(0, 0, scaledWidth, scaledHeight)
            mDrawable.setDrawable(resource)
        }

        private fun setDrawable(resource: Drawable) {
            setDisplayWidthAndHeight(resource)
            resource.bounds = mDrawable.bounds

            // Animated images loop forever and redraw through the view's callback
            if (resource is Animatable) {
                // The callback is the getter tagged on the view, whose invalidateDrawable redraws
                // the TextView.
                mDrawable.setCallback(get(view) as Drawable.Callback?)
                (resource as? GifDrawable)?.setLoopCount(GifDrawable.LOOP_FOREVER)
                resource.start()
            }

            // Force image span to redraw the updated drawable.
            (view as TextView).text = view.text
        }

        override fun onResourceReady(resource: Drawable, glideAnimation: Transition<in Drawable>?) {
            setDrawable(resource)
        }

        /**
         * With no error drawable, the placeholder stays empty.
         */
        override fun onLoadFailed(errorDrawable: Drawable?) {
            if (errorDrawable != null) {
                setDrawable(errorDrawable)
            }
        }

        init {
            // Registration happens when the target is built, before Glide starts the load.
            targets.add(this)
        }

        override fun getRequest(): Request? {
            return this.request
        }

        override fun setRequest(request: Request?) {
            this.request = request
        }
    }

    companion object {
        private fun get(v: View): Any? {
            return v.getTag(R.id.drawable_callback_tag)
        }
    }
}
