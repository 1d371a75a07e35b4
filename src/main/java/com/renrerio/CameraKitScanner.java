package com.renrerio;

/**
 * Processes frames that are output from the camera
 */
public interface CameraKitScanner {

    /**
     * Called for each frame output from the camera.
     * <p>
     * Call {@link CameraKitFrame#release()} to release the reference when you are done processing.
     */
    void scanFrame(CameraKitFrame frame);

}
