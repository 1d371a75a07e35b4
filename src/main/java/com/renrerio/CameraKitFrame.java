/*
 * Carries one camera preview buffer with its width, height and format code; release runs a
 * callback that the package sets beforehand, and does nothing if none was set.
 */
package com.renrerio;

/**
 * Represents a preview frame from the camera.
 * <p>
 * Call {@link #release()} to release the reference when you are done processing.
 */
public class CameraKitFrame {

    /**
     * Static, so one value is shared by every frame.
     */
    public static boolean shouldConvertToNV21;
    private byte[] frame;
    private int width;
    private int height;
    private int format;
    private ReleaseCallback releaseCallback;

    CameraKitFrame(byte[] frame, int width, int height, int format) {
        this.frame = frame;
        this.width = width;
        this.height = height;
        this.format = format;
    }

    /**
     * Returns the same array that was passed to the constructor, not a copy.
     */
    public byte[] getFrame() {
        return frame;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFormat() {
        return format;
    }

    public void release() {
        if (releaseCallback != null) {
            releaseCallback.onRelease();
        }
    }

    void setReleaseCallback(ReleaseCallback callback) {
        this.releaseCallback = callback;
    }

    interface ReleaseCallback {
        void onRelease();
    }

}
