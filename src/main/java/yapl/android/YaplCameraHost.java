/*
 * Sets up the camera library for still photos with the rear camera. It picks the picture size,
 * focus mode and JPEG rotation, and it names the output file. After the library saves a shot, it
 * reports the saved path, or null if no file exists, to a JavaScript callback on the UI thread.
 * The callback and the single-shot flag come in through the setters and are read when the library
 * asks for them. The file name is generated on first request and cached, so every later shot from
 * the same host reuses that name.
 */
package yapl.android;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;

import com.commonsware.cwac.camera.CameraHost;
import com.commonsware.cwac.camera.PictureTransaction;
import com.commonsware.cwac.camera.SimpleCameraHost;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import yapl.android.image.ImageUtils;
import yapl.js.fusion.Function;

public class YaplCameraHost extends SimpleCameraHost {

    /**
     * JavaScript function that receives the saved photo path; while it is null, results are
     * dropped.
     */
    private Function  callback          = null;
    private Boolean   singleShotMode    = true;
    private String photoFilename = null;

    public YaplCameraHost(Context context) {
        super(context);
    }

    @Override
    public boolean useFrontFacingCamera() {
        return false;
    }

    @Override
    public boolean useSingleShotMode() {
        return singleShotMode;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    @Override
    public void saveImage(PictureTransaction xact, final byte[] image) {

        // The library writes the bytes first, and the existence check below then tells whether
        // that write produced a file.
        super.saveImage(xact, image);

        // Report the result on the UI thread
        Yapl.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                File photoFile = getPhotoPath();
                // A missing file is reported to JavaScript as a null path after an alert.
                if (photoFile.exists()) {
                    callJSCallback(photoFile.getAbsolutePath());
                } else {
                    Yapl.logAlert("Couldn't save image to " + photoFile.getAbsolutePath());
                    callJSCallback(null);
                }
            }
        });
    }

    @Override
    public Size getPictureSize(PictureTransaction xact, Parameters parameters) {

        List<Size> supportedSizes = parameters.getSupportedPictureSizes();
        Size bestSize = null;

        if (supportedSizes != null) {

            // Sorted by pixel count, largest first, so when two sizes are equally far from the
            // target the strict comparison below keeps the larger one.
            Collections.sort(supportedSizes, new Comparator<Size>() {
                @Override
                public int compare(Size a, Size b) {
                    return Integer.valueOf(b.width * b.height).compareTo(Integer.valueOf(a.width * a.height));
                }
            });

            // Target is about 2.56 megapixels, and the size whose width times height is nearest
            // wins. Example: 2592x1944 is off by 2,478,848, 2048x1536 by 585,728 and 1920x1080 by
            // 486,400, so 1920x1080 is chosen.
            int idealTotalPixels = 2560 * 1000;
            int picturePixelDiff = Integer.MAX_VALUE;
            for (int i = 0; i < supportedSizes.size(); i++) {
                Size currSize = supportedSizes.get(i);
                Yapl.logDebug("One picture size: " + currSize.width + "x" + currSize.height);
                int tempSizeDiff = Math.abs(currSize.height * currSize.width - idealTotalPixels);
                if (tempSizeDiff < picturePixelDiff) {
                    picturePixelDiff = tempSizeDiff;
                    bestSize = currSize;
                    Yapl.logDebug("Set new size, distance: " + picturePixelDiff);
                }
            }

            // With a null or empty size list, no size is set and null is returned.
            if (bestSize != null) {
                Yapl.logDebug("Selected picture size: " + bestSize.width + "x" + bestSize.height);
                parameters.setPictureSize(bestSize.width, bestSize.height);
            }
        }

        return bestSize;
    }

    @Override
    public void autoFocusAvailable() {
    }

    @Override
    public void autoFocusUnavailable() {
    }

    public void setCallback(Function callback) {
        this.callback = callback;
    }

    public void setSingleShotMode(Boolean singleShotMode) {
        this.singleShotMode = singleShotMode;
    }

    @Override
    public Parameters adjustPreviewParameters (Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous picture focus is applied only when the device lists it; otherwise the current
        // focus mode stays.
        if (focusModes != null && focusModes.contains(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        return parameters;
    }

    @Override
    public Parameters adjustPictureParameters (PictureTransaction xact, Parameters parameters) {
        // Fixed 90-degree JPEG rotation, applied to every picture whatever way the device is held.
        parameters.setRotation(90);
        return parameters;
    }


    @Override
    public CameraHost.RecordingHint getRecordingHint (){
        return CameraHost.RecordingHint.STILL_ONLY;
    }

    private void callJSCallback(String path) {
        // Does nothing when no callback has been set, so a result that arrives before setCallback
        // is lost.
        if (callback != null) {
            Object[] args = new Object[1];
            args[0] = path;
            Yapl.callJSFunction(callback, args);
        }
    }

    @Override
    protected File getPhotoDirectory() {
        return ImageUtils.getPhotoDirectory();
    }

    @Override
    protected String getPhotoFilename() {
        // Generated once, then returned unchanged for the life of this host.
        if (photoFilename == null)
            photoFilename = ImageUtils.getUniqueImageFilename();
        return photoFilename;
    }

}
