/*
 * A camera screen driven from JavaScript. JS registers callbacks and sets the mode button through
 * invokeViewMethod, and taps on the on-screen buttons call those callbacks back. onViewCreated
 * gets the camera provider, then, once the preview has been laid out, binds the preview and
 * capture use cases and wires each button. setModeButtonType can switch the lens and rebind. A
 * capture saves a file through the single-thread executor and reports its path to JS on the UI
 * thread, with every control disabled until the result arrives.
 */
package yapl.android.navigation.views

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import androidx.camera.core.AspectRatio
import androidx.camera.core.CameraSelector
import androidx.camera.core.FocusMeteringAction
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCapture.CAPTURE_MODE_MINIMIZE_LATENCY
import androidx.camera.core.ImageCapture.FLASH_MODE_OFF
import androidx.camera.core.ImageCapture.FLASH_MODE_ON
import androidx.camera.core.ImageCapture.OnImageSavedCallback
import androidx.camera.core.ImageCapture.OutputFileOptions
import androidx.camera.core.ImageCapture.OutputFileResults
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.Preview
import androidx.camera.core.SurfaceOrientedMeteringPointFactory
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.camera.view.PreviewView
import androidx.constraintlayout.widget.ConstraintLayout
import bolts.Task
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import org.me.mobiexpensifyg.R
import yapl.android.Yapl
import yapl.android.image.ImageUtils
import yapl.android.misc.YAPLUtils
import yapl.js.jscnative.JSCFunction

class CameraViewController : BaseViewController() {

    /**
     * JS sends these as strings that go through valueOf. NONE hides the mode button. Both FACING
     * values switch the lens and show the flip icon. SINGLE_SHOT and RAPID_FIRE only change the
     * icon.
     */
    enum class CameraModes {
        NONE,
        RAPID_FIRE,
        SINGLE_SHOT,
        FACING_BACK,
        FACING_FRONT,
    }

    override fun getName() = "CameraView"

    private lateinit var cameraView: PreviewView
    private lateinit var cameraSelector: CameraSelector
    private lateinit var cameraProvider: ProcessCameraProvider
    private lateinit var imageCapture: ImageCapture
    private lateinit var flashButton: ImageButton
    private lateinit var galleryButton: ImageButton
    private lateinit var captureButton: ImageButton
    private lateinit var modeButton: ImageButton
    private lateinit var dismissButton: ImageButton

    private var onCancelCallback: JSCFunction? = null
    private var onModeButtonSelectedCallback: JSCFunction? = null;
    private var onImageSelectedFromGalleryCallback: JSCFunction? = null
    /**
     * Called with the saved file's absolute path after a successful capture, and with no argument
     * when the capture fails.
     */
    var onImageTakenFromCameraCallback: JSCFunction? = null

    /**
     * Starts on the back lens. setModeButtonType changes it, and cameraSelector is rebuilt from it
     * each time.
     */
    private var lensFacing = CameraSelector.LENS_FACING_BACK
    /**
     * Receives the takePicture save callbacks. It is shut down in onDestroy.
     */
    private val executor = Executors.newSingleThreadExecutor()

    override fun onDestroy() {
        super.onDestroy()
        executor.shutdown()
    }

    override fun getLayoutResource(): Int {
        return R.layout.camera_view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        flashButton = view.findViewById(R.id.flash_button)
        galleryButton = view.findViewById(R.id.gallery_button)
        dismissButton = view.findViewById(R.id.dismiss_button)
        captureButton = view.findViewById(R.id.capture_button)
        modeButton = view.findViewById(R.id.mode_button)
        cameraView = view.findViewById(R.id.camera)

        // Setup
        cameraProvider = Yapl.getActivity().getCameraProviderFuture().get() as ProcessCameraProvider
        // Built from lensFacing. setModeButtonType replaces it whenever a facing mode is set.
        cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()

        // Setup the preview view after it's been measured by the OS.
        cameraView.post {
            // initCameraView runs first because it binds the use cases and so assigns
            // imageCapture, which the flash and capture handlers read.
            initCameraView(view)
            initCaptureButton()
            initCloseButton()
            initFlashButton()
            initGalleryButton()
            initModeButton()
        }

        // Set margins to the proper status bar height.
        val statusBarHeight = YAPLUtils.getStatusBarHeight(Yapl.getActivity())
        // Moves the top-row buttons below the status bar. Buttons whose params are not
        // ConstraintLayout params are left unchanged, and reassigning layoutParams makes the view
        // apply the new margin.
        for (button in listOf(dismissButton, flashButton)) {
            (button.layoutParams as? ConstraintLayout.LayoutParams)?.let {
                it.topMargin = statusBarHeight
                button.layoutParams = it
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onEnter() {
        super.onEnter()
        YAPLUtils.enableImmersiveMode()
    }

    override fun onExit() {
        super.onExit()
        YAPLUtils.disableImmersiveMode()
    }

    /**
     * Returns true for each known method and false, with an alert, for any other name. A missing
     * or wrongly typed argument makes the cast throw, and a type string that names no CameraModes
     * value makes valueOf throw.
     */
    override fun invokeViewMethod(method: String, arguments: Map<String, Any>): Any {
        when (method) {
            "setOnCancelCallback" -> {
                onCancelCallback = arguments["callback"] as JSCFunction
            }
            "setOnModeButtonSelectedCallback" -> {
                onModeButtonSelectedCallback = arguments["callback"] as JSCFunction
            }
            "setOnImageSelectedFromGalleryCallback"-> {
                onImageSelectedFromGalleryCallback = arguments["callback"] as JSCFunction
            }
            "setOnImageTakenFromCameraCallback" -> {
                onImageTakenFromCameraCallback = arguments["callback"] as JSCFunction
            }
            "setModeButtonType" -> {
                val type = arguments["type"] as String
                setModeButtonType(CameraModes.valueOf(type));
            }
            else -> {
                Yapl.logAlert("$name Unable to invoke method named: $method")
                return false
            }
        }
        return true
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initCameraView(view: View) {
        // On each ACTION_DOWN it asks the bound camera to focus and meter at the touched point,
        // cancelling automatically after 5 seconds. It returns whatever the view's own
        // onTouchEvent returns.
        cameraView.setOnTouchListener { v, event ->
            if (event.action == android.view.MotionEvent.ACTION_DOWN) {
                // Log the tap location
                Yapl.logInfo("$name User tapped camera at: (${event.x.toInt()}, ${event.y.toInt()})")

                // Focus the lens to the focus point.
                val meteringPointFactory =
                    SurfaceOrientedMeteringPointFactory(view.width.toFloat(), view.height.toFloat())
                // The factory is sized to the root view passed in, not to cameraView, so a tap at
                // (540, 960) on a 1080×1920 root view maps to the centre of the surface.
                val point = meteringPointFactory.createPoint(event.x, event.y)
                val action = FocusMeteringAction.Builder(point).setAutoCancelDuration(5, TimeUnit.SECONDS).build()
                cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector).cameraControl.startFocusAndMetering(action)
            }
            // Pass the event on to the view's own touch handling.
            v.onTouchEvent(event)
        }

        // Runs inside the posted block, so cameraView is attached and its display rotation can be
        // read.
        bindCameraUseCases()
    }

    private fun initCloseButton() {
        dismissButton.setOnClickListener {
            // Blocking taps for 500 ms keeps a quick double tap from calling the cancel callback
            // twice.
            YAPLUtils.temporaryDisableView(dismissButton, 500)
            Yapl.callJSFunction(onCancelCallback);
        }
    }

    private fun initFlashButton() {
        flashButton.setOnClickListener {
            // Only ON counts as on. Any other flash mode is treated as off, so the next tap
            // switches it to ON, and the background icon follows the new mode.
            if (imageCapture.flashMode == FLASH_MODE_ON) {
                Yapl.logInfo("$name Disabling Flash")
                imageCapture.flashMode = FLASH_MODE_OFF
                flashButton.setBackgroundResource(R.drawable.selector_camera_disable_flash)
            } else {
                Yapl.logInfo("$name Enabling Flash");
                imageCapture.flashMode = FLASH_MODE_ON
                flashButton.setBackgroundResource(R.drawable.selector_camera_enable_flash)
            }
        }
    }

    private fun initGalleryButton() {
        galleryButton.setOnClickListener {
            YAPLUtils.temporaryDisableView(galleryButton, 500)
            // The JS callback is handed to cameraBrowsePhoto, which delivers the chosen image.
            Yapl.getInstance().cameraBrowsePhoto(onImageSelectedFromGalleryCallback)
        }
    }

    private fun initCaptureButton() {
        captureButton.setOnClickListener { _ ->
            setCameraButtonEnabled(false)

            // The controls were disabled just before this, and only onImageSaved or onError
            // re-enables them, so a single capture is in flight at a time. The file is created on
            // a background task, the save callbacks run on executor, and both then return to the
            // UI thread to call JS and change views.
            Task.callInBackground {
                val photoFile = File(
                    ImageUtils.getPhotoDirectory(), ImageUtils.getUniqueImageFilename()
                )

                val outputFileOptions = OutputFileOptions.Builder(photoFile).build()
                // imageCapture is read when this line runs, so it uses whichever instance the
                // latest bind created.
                imageCapture.takePicture(outputFileOptions, executor, object : OnImageSavedCallback {
                    override fun onImageSaved(outputFileResults: OutputFileResults) {
                        val imagePath = photoFile.absolutePath
                        Yapl.logInfo("$name Photo capture succeeded: $imagePath")
                        YAPLUtils.runOnUiThread {
                            Yapl.callJSFunction(onImageTakenFromCameraCallback, imagePath)
                            setCameraButtonEnabled(true)
                        }
                    }

                    override fun onError(exception: ImageCaptureException) {
                        YAPLUtils.runOnUiThread {
                            Yapl.logAlert("$name onImageCaptured - error: ImageCapture.${exception.imageCaptureError}")
                            // Calling without a path tells JS the capture failed.
                            Yapl.callJSFunction(onImageTakenFromCameraCallback)
                            setCameraButtonEnabled(true)
                        }
                    }
                })
            }
        }
    }

    /**
     * Enabled and disabled together around a capture, so no control can start another action while
     * a photo is being saved.
     */
    internal fun setCameraButtonEnabled(enabled: Boolean) {
        cameraView.isEnabled = enabled
        flashButton.isEnabled = enabled
        galleryButton.isEnabled = enabled
        captureButton.isEnabled = enabled
        modeButton.isEnabled = enabled
    }

    private fun isModeFacing(type: CameraModes): Boolean {
        return type == CameraModes.FACING_FRONT || type == CameraModes.FACING_BACK
    }

    @SuppressLint("RestrictedApi")
    private fun setModeButtonType(type: CameraModes) {
        if (type == CameraModes.NONE) {
            modeButton.visibility = View.INVISIBLE
            return;
        }
        modeButton.visibility = View.VISIBLE
        if (isModeFacing(type)) {
            if (type == CameraModes.FACING_FRONT) {
                lensFacing = CameraSelector.LENS_FACING_FRONT
            } else if (type == CameraModes.FACING_BACK) {
                lensFacing = CameraSelector.LENS_FACING_BACK
            }
            cameraSelector = CameraSelector.Builder().requireLensFacing(lensFacing).build()
            cameraView.post {
                cameraProvider.unbindAll()
                bindCameraUseCases()
            }
        }
        // Both FACING values fall into else and get the flip icon.
        val icon = when (type) {
            CameraModes.SINGLE_SHOT -> R.drawable.selector_camera_single_shot
            CameraModes.RAPID_FIRE -> R.drawable.selector_camera_rapid_fire
            else -> R.drawable.selector_camera_flip
        }
        modeButton.setBackgroundResource(icon)
        updateFlashVisibility()
    }

    private fun updateFlashVisibility(){
        // Binding with no use cases just returns the Camera for the selector, which is used here
        // only to ask whether it has a flash unit. INVISIBLE keeps the button's space in the
        // layout.
        val camera = cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector)
        flashButton.visibility = if(camera.cameraInfo.hasFlashUnit()) View.VISIBLE else View.INVISIBLE
    }

    private fun initModeButton() {
        modeButton.setOnClickListener {
            Yapl.callJSFunction(onModeButtonSelectedCallback);
        }
    }

    /**
     * Builds a 16:9 preview and a capture use case that minimises latency, both set to the
     * display's current rotation. cameraView must be attached to a display, which is why both
     * callers run this inside cameraView.post.
     */
    private fun bindCameraUseCases() {
        val preview = Preview.Builder().setTargetAspectRatio(AspectRatio.RATIO_16_9)
                .setTargetRotation(cameraView.display.rotation).build()
        preview.setSurfaceProvider(cameraView.surfaceProvider)

        // On the first bind imageCapture is not yet set, so the flash starts OFF.
        val flashMode = if (::imageCapture.isInitialized) imageCapture.flashMode else FLASH_MODE_OFF
        imageCapture = ImageCapture.Builder().setCaptureMode(CAPTURE_MODE_MINIMIZE_LATENCY)
                .setFlashMode(flashMode)
                .setTargetAspectRatio(AspectRatio.RATIO_16_9)
                .setTargetRotation(cameraView.display.rotation)
                .build()

        // Every bind replaces imageCapture; the flash mode of the previous instance is carried
        // over.
        cameraProvider.bindToLifecycle(viewLifecycleOwner, cameraSelector, imageCapture, preview);
    }
}
