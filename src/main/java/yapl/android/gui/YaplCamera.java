/*
 * Exposes an embedded camera preview as a JavaScript element. The constructor wires a
 * YaplCameraView to a YaplCameraHost and starts it, and the setters pass callback, flash and
 * single-shot settings on to that pair.
 */
package yapl.android.gui;

import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.SimpleCameraHost;

import yapl.android.Yapl;
import yapl.android.YaplCameraHost;
import yapl.android.YaplCameraView;
import yapl.js.fusion.Function;

public class YaplCamera extends YaplElement {
    /**
     * Initialized after the superclass constructor has run, so it refers to the YaplCameraView
     * passed to super.
     */
    private YaplCameraView              cameraView = (YaplCameraView) view;
    private YaplCameraHost              cameraHost;

    public void setJavaScriptCallback(final Function callback) {
        cameraHost.setCallback(callback);
    }

    public void setCameraFlashMode(final boolean flashOnOff) {
        cameraView.setFlashMode(flashOnOff ? "on" : "off");
        Yapl.logInfo("Setting flash mode " + cameraView.getFlashMode());
    }

    public void setSingleShotMode(final boolean singleShotMode) {
        ((YaplCameraHost)cameraView.getHost()).setSingleShotMode(singleShotMode);
    }

    public YaplCamera() {
        super(new YaplCameraView(Yapl.getActivity()), "camera");

        SimpleCameraHost.Builder builder = new SimpleCameraHost.Builder(new YaplCameraHost(Yapl.getActivity()));

        builder.recordingHint(CameraHost.RecordingHint.STILL_ONLY);
        builder.scanSavedImage(true);
        builder.useFullBleedPreview(true);

        // This cast requires build() to return the same YaplCameraHost that was handed to the
        // builder.
        cameraHost = (YaplCameraHost)builder.build();
        this.cameraView.setHost(cameraHost);

        cameraView.setFlashMode("off");
        // Starts the camera right away instead of waiting for an activity resume.
        cameraView.onResume();
    }

    public void takePicture() {
        // Set before the attempt: success clears it, while an IllegalStateException leaves it set
        // so onAutoFocus retries.
        cameraView.setDidTryToTakePicture(true);
        try {
            cameraView.takePicture(cameraView.getDefaultPictureTransaction());
        } catch (java.lang.IllegalStateException e) {
            // The picture is taken again once autofocus finishes
            Yapl.logInfo("Tried to take a picture before autoFocus finished");
        }
    }

}
