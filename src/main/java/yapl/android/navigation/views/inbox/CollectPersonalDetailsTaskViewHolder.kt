/*
 * Collects a first name, a last name and an optional avatar for an inbox task, then submits them
 * together as one JSON value. updateModel fills labels and any prefilled names from the model and
 * starts loading the avatar. Load results from the model, from setValue and from removal all pass
 * through onAvatarLoaded or removePhoto, which keep avatarURL and the upload/remove button in
 * step. avatarURL and the two name fields together decide whether submit is enabled.
 */
package yapl.android.navigation.views.inbox

import android.graphics.Bitmap
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Base64
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.request.RequestOptions
import com.canhub.cropper.CropImageView
import com.google.android.material.textfield.TextInputLayout
import org.json.JSONException
import org.json.JSONObject
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.image.ImageViewLoadImageEvent
import yapl.android.image.loadCircleImage
import yapl.android.image.loadImage
import yapl.js.jscnative.JSCFunction
import java.io.ByteArrayOutputStream

class CollectPersonalDetailsTaskViewHolder(
        inboxViewController: InboxViewController,
        view: View,
) : InboxBaseTaskViewHolder(inboxViewController, view), CropImageView.OnCropImageCompleteListener {
    private val avatar: ImageView
    /**
     * URL of the user's own photo. It is empty when none is set or when the loaded image is a
     * default avatar, and it is sent as avatar on submit.
     */
    private var avatarURL = ""
    private val firstNameContainer: RelativeLayout
    private val lastNameContainer: RelativeLayout
    private val firstNamePlaceholder: TextInputLayout
    private val lastNamePlaceholder: TextInputLayout
    private val button: Button
    private val uploadRemoveButton: Button
    private val firstNameText: EditText
    private val lastNameText: EditText
    /**
     * One watcher shared by both name fields; any text change re-runs enableSubmit.
     */
    private val textWatcher: TextWatcher
    /**
     * Order matters: init reads children 1 and 2 of bodyContainer as the first- and last-name
     * input containers, which match the two text-input entries here.
     */
    override fun getContentViewLayouts(): IntArray {
        return intArrayOf(
                R.layout.generic_avatar_selector_view,
                R.layout.task_component_text_input,
                R.layout.task_component_text_input,
                R.layout.task_component_submit_button
        )
    }

    public override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        // On failure the error is logged and onImageCropped is still called, with null in place of
        // an image.
        if (!result.isSuccessful) {
            val error: Throwable? = result.error
            Yapl.logAlert("Cropping failed. Error: " + (if (error != null) error.message else null))
            Yapl.callJSFunction(modelData["onImageCropped"] as JSCFunction, arrayOf<Any?>(null))
            return
        }
        val stream = ByteArrayOutputStream()
        val bitmap: Bitmap? = result.bitmap
        // With no bitmap nothing is written, so the callback receives the encoding of an empty
        // byte array.
        if (bitmap != null) {
            bitmap.compress(
                    Bitmap.CompressFormat.JPEG, 50, stream
            )
        }
        val byteArray: ByteArray = stream.toByteArray()
        // JPEG at quality 50, then Base64 with DEFAULT flags, which wrap lines in the output.
        val encodedImage: String = Base64.encodeToString(byteArray, Base64.DEFAULT)
        Yapl.callJSFunction(modelData["onImageCropped"] as JSCFunction, arrayOf<Any?>(encodedImage))
    }

    override fun updateModel(model: MutableMap<String, Any>?) {
        super.updateModel(model)
        button.setText(modelData["buttonText"] as String)
        firstNamePlaceholder.setHint(modelData["firstNameLabel"] as String)
        lastNamePlaceholder.setHint(modelData["lastNameLabel"] as String)
        val firstNameStr = modelData["firstName"] as String
        val lastNameStr = modelData["lastName"] as String
        // An empty model name leaves its field as it is, so text already typed survives an update
        // that carries no name.
        if (firstNameStr != "") {
            firstNameText.setText(firstNameStr)
        }
        if (lastNameStr != "") {
            lastNameText.setText(lastNameStr)
        }
        // The load result goes to onAvatarLoaded, which sets avatarURL, the upload/remove state
        // and the submit state.
        avatar.loadImage(modelData["avatar"] as? String, RequestOptions.circleCropTransform(), true) { status ->
            onAvatarLoaded(status, modelData["avatar"] as? String)
        }
        avatar.setOnClickListener { Yapl.callJSFunction(modelData["onAvatarTapCallback"] as JSCFunction) }
        val firstNameEditText: EditText? = firstNamePlaceholder.getEditText()
        if (firstNameEditText != null) {
            firstNameEditText.addTextChangedListener(textWatcher)
        }
        val lastNameEditText: EditText? = lastNamePlaceholder.getEditText()
        if (lastNameEditText != null) {
            lastNameEditText.addTextChangedListener(textWatcher)
        }
        // Starts in the upload state; a successful load of a non-default avatar later flips it to
        // remove.
        setupUploadRemoveButton(true)
    }

    /**
     * Returns true only when the value carries an avatar, which is then loaded and checked like
     * the model's avatar. Any other value returns false and changes nothing.
     */
    public override fun setValue(value: Map<String, Any>): Boolean {
        if (value.containsKey("avatar")) {
            Yapl.logInfo("Received a new avatar from the upload event, loading it into the preview window.")
            val avatarURI = value["avatar"] as String
            avatar.loadImage(avatarURI, RequestOptions.circleCropTransform(), true) { status ->
                onAvatarLoaded(status, avatarURI)
            }
            return true
        }
        return false
    }

    private fun submit() {
        val firstNameValue: String = firstNameText.getText().toString()
        val lastNameValue: String = lastNameText.getText().toString()
        val value = JSONObject()
        try {
            value.put("firstName", firstNameValue)
            value.put("lastName", lastNameValue)
            value.put("avatar", avatarURL)
        } catch (e: JSONException) {
            Yapl.logAlert("Error occurred setting json values from avatar task view holder: " + e.message)
        }
        inboxViewController.invokeOnTaskSubmitWithValue(adapterPosition, value)
    }

    private fun onAvatarLoaded(status: ImageViewLoadImageEvent, newAvatarURL: String?) {
        // An error falls back to the default avatar. Statuses other than ERROR and SUCCESS change
        // nothing.
        if (status == ImageViewLoadImageEvent.ERROR) {
            removePhoto()
        } else if (status == ImageViewLoadImageEvent.SUCCESS) {
            avatarURL = newAvatarURL as String
            // A default avatar does not count as an uploaded photo
            if (avatarURL.startsWith("https://cdn.example/images/avatars/")) {
                avatarURL = ""
                setupUploadRemoveButton(isPhotoRemoved = true)
            } else {
                setupUploadRemoveButton(isPhotoRemoved = false)
            }
            enableSubmit()
        }
    }

    private fun removePhoto() {
        // Loads the model's defaultAvatar, passing avatar_default as the drawable, then clears
        // avatarURL so that submit depends on the names alone.
        val defaultAvatarURL = modelData["defaultAvatar"] as String?
        avatar.loadCircleImage(defaultAvatarURL, R.drawable.avatar_default)
        avatarURL = ""
        setupUploadRemoveButton(isPhotoRemoved = true)
        enableSubmit()
    }

    private fun setupUploadRemoveButton(isPhotoRemoved: Boolean) {
        // In the removed state a tap asks JS for a new photo via onAvatarTapCallback; otherwise a
        // tap removes the current photo locally.
        if (isPhotoRemoved) {
            uploadRemoveButton.setOnClickListener { Yapl.callJSFunction(modelData["onAvatarTapCallback"] as JSCFunction) }
            uploadRemoveButton.setText("Upload Photo")
        } else {
            uploadRemoveButton.setOnClickListener { removePhoto() }
            uploadRemoveButton.setText("Remove photo")
        }
    }

    private fun shouldEnableSubmit(): Boolean {
        // True if either name or avatarURL has a non-whitespace character. Example: first name "
        // ", an empty last name and no photo give false; typing "A" in either name gives true.
        return (!firstNameText.getText().toString().isBlank() || !lastNameText.getText().toString().isBlank())
                || !avatarURL.isBlank()
    }

    private fun enableSubmit() {
        val shouldEnable: Boolean = shouldEnableSubmit()
        button.setEnabled(shouldEnable)
        button.setAlpha(if (shouldEnable) 1.0f else 0.5f)
        button.setClickable(shouldEnable)
    }

    init {
        avatar = view.findViewById(R.id.avatar_image)
        // Index 0 is the avatar selector per getContentViewLayouts, so 1 and 2 are the two
        // text-input containers.
        firstNameContainer = bodyContainer.getChildAt(1) as RelativeLayout
        lastNameContainer = bodyContainer.getChildAt(2) as RelativeLayout
        firstNamePlaceholder = firstNameContainer.findViewById(R.id.inputLayout)
        lastNamePlaceholder = lastNameContainer.findViewById(R.id.inputLayout)
        button = view.findViewById(R.id.button)
        uploadRemoveButton = view.findViewById(R.id.upload_remove_button)
        // Both input layouts must hold an EditText, or these !! throw.
        firstNameText = firstNamePlaceholder.getEditText()!!
        lastNameText = lastNamePlaceholder.getEditText()!!
        textWatcher = object : TextWatcher {
            public override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            public override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                enableSubmit()
            }

            public override fun afterTextChanged(s: Editable?) {}
        }
        firstNameText.setImeOptions(EditorInfo.IME_ACTION_NEXT)
        firstNameText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
        lastNameText.setImeOptions(EditorInfo.IME_ACTION_DONE)
        // Done on the last name submits when submit is enabled, and consumes the action.
        lastNameText.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            if (shouldEnableSubmit()) {
                submit()
            }
            true
        })
        lastNameText.setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_WORDS)
        button.setOnClickListener(object : View.OnClickListener {
            public override fun onClick(v: View?) {
                submit()
            }
        })
        // Sets the starting button state before any text or avatar is present.
        enableSubmit()
    }
}
