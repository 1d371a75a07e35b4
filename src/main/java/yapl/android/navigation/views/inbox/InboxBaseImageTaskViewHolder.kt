package yapl.android.navigation.views.inbox

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView

import org.me.mobiexpensifyg.R

import yapl.android.misc.RoundedRelativeLayout

/**
 * Puts an image into taskContent. getImageLayoutType() chooses a rounded banner or a small icon.
 */
abstract class InboxBaseImageTaskViewHolder(inboxViewController: InboxViewController, view: View) : InboxBaseTaskViewHolder(inboxViewController, view) {
    // Variables
    lateinit var imageView : ImageView
    lateinit var bannerContainer : RoundedRelativeLayout

    // Abstract
    protected abstract fun getBannerImageResourceID(): Int
    // All subclasses must provide banner image resource ID to set on @link imageBanner if layout_type is banner

    // Subclasses can override getImageLayoutType() to set the layout type to ICON
    // ICON layout type will display the image as a small icon instead of a large banner
    open fun getImageLayoutType(): String {
        return LAYOUT_TYPE.BANNER
    }

    // Helper methods
    object LAYOUT_TYPE {
        val ICON = "layout_type.icon"
        val BANNER = "layout_type.banner"
    }

    /**
     * Any type other than ICON falls back to the banner layout.
     */
    private fun getImageLayout() : Int {
        val type = getImageLayoutType()
        return when {
            type == LAYOUT_TYPE.BANNER -> {
                R.layout.task_component_image_banner
            }
            type == LAYOUT_TYPE.ICON -> {
                R.layout.task_component_image_icon
            }
            else -> {
                R.layout.task_component_image_banner
            }
        }
    }

    /**
     * Inserts the image right after topTitleTextView when that view is a direct child of
     * taskContent. Otherwise it goes in at index 0.
     */
    fun inflateImage(view: View) {
        // Find position
        var targetPos = 0
        val title = view.findViewById<View>(R.id.topTitleTextView)
        val pos = taskContent.indexOfChild(title)
        if(pos > -1) { targetPos = pos + 1 }

        // Only this branch assigns bannerContainer. In icon mode it stays uninitialised, and
        // reading it throws.
        if(getImageLayoutType() == LAYOUT_TYPE.BANNER) {
            // Inflate rounded relative layout
            bannerContainer = LayoutInflater.from(view.context).inflate(getImageLayout(), taskContent, false) as RoundedRelativeLayout

            // Set corner radius
            bannerContainer.setCornerRadius(32.toFloat())

            // Find image view
            imageView = bannerContainer.findViewById(R.id.imageBanner)

            // Set image resource
            imageView.setImageResource(getBannerImageResourceID())

            // Add to container
            taskContent.addView(bannerContainer, targetPos)
        } else {
            // Inflate image view
            imageView = LayoutInflater.from(view.context).inflate(getImageLayout(), taskContent, false) as ImageView

            // Set image resource
            imageView.setImageResource(getBannerImageResourceID())

            // Add to container
            taskContent.addView(imageView, targetPos)
        }
    }

    // Init
    init {
        // The base constructor runs this, so subclass overrides of getImageLayoutType() and
        // getBannerImageResourceID() run before the subclass's own properties exist. They must
        // return constants.
        inflateImage(view)
    }
}
