// Stand-in for com.commonsware.cwac.camera.PictureTransaction of the CWAC camera library, which no
// registry here serves. Written from its callers (yapl.android.YaplCameraView, YaplCameraHost).
package com.commonsware.cwac.camera;

/**
 * One picture request: the host that saves it, the forms wanted and the flash mode.
 */
public class PictureTransaction {

    final CameraHost host;
    boolean needBitmap;
    boolean needByteArray = true;
    String flashMode;

    public PictureTransaction(CameraHost host) {
        this.host = host;
    }

    public PictureTransaction needBitmap(boolean needBitmap) {
        this.needBitmap = needBitmap;
        return this;
    }

    public PictureTransaction needByteArray(boolean needByteArray) {
        this.needByteArray = needByteArray;
        return this;
    }

    public PictureTransaction flashMode(String flashMode) {
        this.flashMode = flashMode;
        return this;
    }
}
