// Stand-in for com.commonsware.cwac.camera.CameraHost of the CWAC camera library, which no
// registry here serves. Written from its callers (yapl.android.YaplCameraHost, gui.YaplCamera).
package com.commonsware.cwac.camera;

import android.hardware.Camera;

/**
 * What a CameraView asks of the app: which camera, its parameters, and where pictures go.
 */
public interface CameraHost {

    enum RecordingHint {
        STILL_ONLY
    }

    boolean useFrontFacingCamera();

    boolean useSingleShotMode();

    void onAutoFocus(boolean success, Camera camera);

    void saveImage(PictureTransaction xact, byte[] image);

    Camera.Size getPictureSize(PictureTransaction xact, Camera.Parameters parameters);

    void autoFocusAvailable();

    void autoFocusUnavailable();

    Camera.Parameters adjustPreviewParameters(Camera.Parameters parameters);

    Camera.Parameters adjustPictureParameters(PictureTransaction xact, Camera.Parameters parameters);

    RecordingHint getRecordingHint();
}
