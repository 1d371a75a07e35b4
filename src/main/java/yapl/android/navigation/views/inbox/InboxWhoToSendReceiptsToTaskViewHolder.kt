/*
 * Shows an inbox task that has a text field and an optional image banner, which is placed in the
 * body just below the title. The constructor builds the banner once and adds it to the layout.
 * Each updateModel call runs the parent update first and then reads the model's "thumbnail" entry.
 * If that entry is present, its image is loaded and shown; if not, the banner is hidden. The title
 * and message are kept separate, and an empty message is replaced by the title.
 */
package yapl.android.navigation.views.inbox

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import org.me.mobiexpensifyg.R
import yapl.android.image.loadImage
import yapl.android.misc.RoundedRelativeLayout

class InboxWhoToSendReceiptsToTaskViewHolder(
    inboxViewController: InboxViewController,
    view: View) : InboxGenericTextFieldTaskViewHolder(inboxViewController, view) {

    lateinit var bannerContainer: RoundedRelativeLayout
    lateinit var bannerImageView: ImageView

    var imageFileURL: String? = null

    /**
     * inflateImage must run before any updateModel call, because updateImage uses the lateinit
     * bannerImageView.
     */
    init {
        this.inflateImage(view)
        this.initAddContactButton(view)
        this.contentTitle.visibility = View.VISIBLE
    }

    override fun updateModel(model: Map<String, Any>) {
        super.updateModel(model)
        // This runs after the parent update so that its title and message visibility choices are
        // applied last.
        this.updateImage()
    }

    override fun shouldCombineTitleAndMessage(): Boolean {
        return false
    }

    override fun shouldSetEmptyMessageToTitle(): Boolean {
        return true
    }

    private fun inflateImage(view: View) {

        val viewContainer = view.findViewById<LinearLayout>(R.id.bodyView)

        // attachToRoot is false so that addView below can insert the banner at a chosen index
        // instead of appending it.
        this.bannerContainer = LayoutInflater
                                    .from(view.context)
                                    .inflate(
                                        this.imageLayout,
                                        viewContainer,
                                        false) as RoundedRelativeLayout
        this.bannerContainer.cornerRadius = 32f
        this.bannerImageView = this.bannerContainer.findViewById(R.id.imageBanner)

        // indexOfChild returns -1 when the title is not a direct child of bodyView. If the title
        // is at index 0, the banner goes to index 1.
        val titleIndex =
            viewContainer
                .indexOfChild(view.findViewById<View>(R.id.topTitleTextView))

        // Place the banner right below the title, or at the top when there is no title
        val indexToAddToImageView = if (titleIndex > -1) titleIndex + 1 else 0

        viewContainer.addView(this.bannerContainer, indexToAddToImageView)
    }

    private fun updateImage() {
        // The safe cast turns a missing or non-string thumbnail into null, which takes the hidden
        // branch.
        this.imageFileURL = this.modelData["thumbnail"] as? String

        if (this.imageFileURL == null) {
            // Clearing the drawable keeps a reused holder from showing the previous task's
            // thumbnail.
            this.bannerImageView.setImageDrawable(null)
            this.bannerImageView.visibility = View.GONE
            this.contentTitle.visibility = View.GONE
        } else {
            this.bannerImageView.loadImage(this.imageFileURL, null)

            this.bannerImageView.visibility = View.VISIBLE
            this.contentTitle.visibility = View.VISIBLE
            this.message.visibility = View.GONE
        }
    }

    private val imageLayout: Int
        get() = R.layout.task_component_image_banner

}
