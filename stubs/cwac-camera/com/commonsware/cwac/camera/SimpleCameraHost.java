// Stand-in for com.commonsware.cwac.camera.SimpleCameraHost of the CWAC camera library, which no
// registry here serves. Written from its callers (yapl.android.YaplCameraHost, gui.YaplCamera).
package com.commonsware.cwac.camera;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A CameraHost for the back camera that writes each JPEG to getPhotoPath().
 */
public class SimpleCameraHost implements CameraHost {

    private final Context context;
    private RecordingHint recordingHint;
    private boolean scanSavedImage;
    private boolean useFullBleedPreview;

    public SimpleCameraHost(Context context) {
        this.context = context;
    }

    @Override
    public boolean useFrontFacingCamera() {
        return false;
    }

    @Override
    public boolean useSingleShotMode() {
        return false;
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }

    /**
     * A failed write leaves no file at getPhotoPath().
     */
    @Override
    public void saveImage(PictureTransaction xact, byte[] image) {
        File photo = getPhotoPath();
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(image);
        } catch (IOException e) {
            photo.delete();
            return;
        }
        if (scanSavedImage) {
            MediaScannerConnection.scanFile(context, new String[] {photo.getAbsolutePath()}, new String[] {"image/jpeg"}, null);
        }
    }

    /**
     * The largest size the camera offers, or null when it offers none.
     */
    @Override
    public Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters) {
        Camera.Size largest = null;
        if (parameters.getSupportedPictureSizes() != null) {
            for (Camera.Size size : parameters.getSupportedPictureSizes()) {
                if (largest == null || size.width * size.height > largest.width * largest.height) {
                    largest = size;
                }
            }
        }
        return largest;
    }

    @Override
    public void autoFocusAvailable() {
    }

    @Override
    public void autoFocusUnavailable() {
    }

    @Override
    public Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public Camera.Parameters adjustPictureParameters(PictureTransaction xact, Camera.Parameters parameters) {
        return parameters;
    }

    @Override
    public RecordingHint getRecordingHint() {
        return recordingHint;
    }

    protected File getPhotoDirectory() {
        return context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
    }

    protected String getPhotoFilename() {
        return "Photo_" + System.currentTimeMillis() + ".jpg";
    }

    protected File getPhotoPath() {
        return new File(getPhotoDirectory(), getPhotoFilename());
    }

    /**
     * Sets options on the host it is given; build() returns that same host.
     */
    public static class Builder {

        private final SimpleCameraHost host;

        public Builder(SimpleCameraHost host) {
            this.host = host;
        }

        public Builder recordingHint(RecordingHint recordingHint) {
            host.recordingHint = recordingHint;
            return this;
        }

        public Builder scanSavedImage(boolean scanSavedImage) {
            host.scanSavedImage = scanSavedImage;
            return this;
        }

        public Builder useFullBleedPreview(boolean useFullBleedPreview) {
            host.useFullBleedPreview = useFullBleedPreview;
            return this;
        }

        public SimpleCameraHost build() {
            return host;
        }
    }
}
