// Stand-in for com.commonsware.cwac.camera.CameraView of the CWAC camera library, which no
// registry here serves. Written from its callers (yapl.android.YaplCameraView, gui.YaplCamera).
package com.commonsware.cwac.camera;

import android.app.Activity;
import android.hardware.Camera;
import android.view.View;

/**
 * Opens the device camera its host asks for and takes pictures through it. It shows no preview.
 * On a device without that camera nothing opens, and takePicture throws IllegalStateException.
 */
public class CameraView extends View implements Camera.AutoFocusCallback {

    private CameraHost host;
    private String flashMode;
    private Camera camera;

    public CameraView(Activity context) {
        super(context);
    }

    public CameraHost getHost() {
        return host;
    }

    public void setHost(CameraHost host) {
        this.host = host;
    }

    public String getFlashMode() {
        return flashMode;
    }

    public void setFlashMode(String flashMode) {
        this.flashMode = flashMode;
    }

    public void onResume() {
        if (camera != null) {
            return;
        }
        int facing = host.useFrontFacingCamera() ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++) {
            Camera.getCameraInfo(id, info);
            if (info.facing == facing) {
                camera = Camera.open(id);
                break;
            }
        }
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = host.adjustPreviewParameters(camera.getParameters());
        camera.setParameters(parameters);
        camera.startPreview();
        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
            host.autoFocusAvailable();
            camera.autoFocus(this);
        } else {
            host.autoFocusUnavailable();
        }
    }

    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        host.onAutoFocus(success, camera);
    }

    public void takePicture(final PictureTransaction xact) {
        if (camera == null) {
            throw new IllegalStateException("No camera is open");
        }
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size size = xact.host.getPictureSize(xact, parameters);
        if (size != null) {
            parameters.setPictureSize(size.width, size.height);
        }
        if (xact.flashMode != null) {
            parameters.setFlashMode(xact.flashMode);
        }
        camera.setParameters(xact.host.adjustPictureParameters(xact, parameters));
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera camera) {
                if (xact.needByteArray) {
                    xact.host.saveImage(xact, data);
                }
                if (!xact.host.useSingleShotMode()) {
                    camera.startPreview();
                }
            }
        });
    }
}
