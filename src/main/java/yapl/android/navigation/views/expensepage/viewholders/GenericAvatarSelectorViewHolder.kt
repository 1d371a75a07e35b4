/*
 * Binds a list row that shows a circular avatar and one button whose label and click action switch
 * between uploading and removing a photo. Setting avatarFilePath starts a circle-cropped load, and
 * the load's result event picks the button mode. Tapping the image hands control to the script
 * side through onAvatarTapCallback. Removing a photo loads defaultAvatar locally, then notifies
 * the script side through onImageRemovedCallback.
 */
package yapl.android.navigation.views.expensepage.viewholders

import android.view.View
import android.widget.Button
import android.widget.ImageView

import com.bumptech.glide.request.RequestOptions

import org.me.mobiexpensifyg.R

import yapl.android.Yapl
import yapl.android.image.ImageViewLoadImageEvent
import yapl.android.image.loadCircleImage
import yapl.android.image.loadImage
import yapl.android.misc.KotlinUtils
import yapl.android.misc.TypefaceUtils
import yapl.android.navigation.views.settings.AccountSettingsStyler
import yapl.js.jscnative.JSCFunction

class GenericAvatarSelectorViewHolder(view: View) : ListBaseViewHolder(view) {
    // Callbacks
    var onAvatarTapCallback: JSCFunction? = null
    var onImageRemovedCallback: JSCFunction? = null

    // Views
    private val avatarImageView: ImageView = view.findViewById(R.id.avatar_image)
    private val uploadRemoveButton: Button = view.findViewById(R.id.upload_remove_button)

    /**
     * Loaded by removePhoto. It stays empty until the owner assigns it.
     */
    var defaultAvatar: String = ""

    var avatarFilePath: String? = null
        set(value) {
            field = value
            avatarImageView.loadImage(value, RequestOptions.circleCropTransform(), playTransition = true) {
                onAvatarLoaded(it)
            }
        }

    companion object {
        const val DEFAULT_AVATAR_IMAGE_PREFIX = "https://avatars.example/images/avatars/"
    }

    init {
        // Upload mode is set first so the button has a label and a listener before any image
        // loads.
        setupUploadRemoveButton(true)

        bindEvents()
        AccountSettingsStyler.styleRow(this)
    }

    private fun bindEvents() {
        avatarImageView.setOnClickListener {
            Yapl.callJSFunction(onAvatarTapCallback)
        }
    }

    private fun onAvatarLoaded(event: ImageViewLoadImageEvent) {
        // A failed load leaves upload mode. A successful load of a path starting with
        // DEFAULT_AVATAR_IMAGE_PREFIX also counts as having no custom photo.
        if (event == ImageViewLoadImageEvent.ERROR) {
            setupUploadRemoveButton(true)
        } else if (event == ImageViewLoadImageEvent.SUCCESS) {
            if (avatarFilePath!!.startsWith(DEFAULT_AVATAR_IMAGE_PREFIX)) {
                setupUploadRemoveButton(true)
            } else {
                val context = avatarImageView.context
                avatarImageView.loadImage(KotlinUtils.getUriFromResourceID(context, R.drawable.avatar_default), RequestOptions.circleCropTransform(), playTransition = true)
                setupUploadRemoveButton(false)
            }
        }
    }

    private fun removePhoto() {
        avatarImageView.loadCircleImage(defaultAvatar, R.drawable.avatar_default)
        uploadRemoveButton.setOnClickListener {
            Yapl.callJSFunction(onAvatarTapCallback)
        }
        setupUploadRemoveButton(true)

        Yapl.callJSFunction(onImageRemovedCallback)
    }

    /**
     * Each call replaces the click listener, so only the listener for the latest mode stays
     * active.
     */
    private fun setupUploadRemoveButton(isUpload: Boolean) {
        uploadRemoveButton.typeface = TypefaceUtils.typefaceRegular

        if (isUpload) {
            uploadRemoveButton.setOnClickListener {
                Yapl.callJSFunction(onAvatarTapCallback)
            }
            uploadRemoveButton.text = "Upload Photo"
        } else {
            uploadRemoveButton.setOnClickListener {
                removePhoto()
            }
            uploadRemoveButton.text = "Remove photo"
        }
    }
}
