/*
 * Takes a photo through the system camera app. start launches the image-capture intent with a
 * fresh output file, and cameraCallback, called with the result code, reports the file path to the
 * element's JavaScript callback. The output path is saved in the activity's preferences before
 * launch. A separate static callback receives recovered data through callRecoverPhotoCallback.
 */
package yapl.android.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.RelativeLayout;

import java.io.File;
import java.io.IOException;

import yapl.android.Yapl;
import yapl.android.image.ImageUtils;
import yapl.js.fusion.Function;

public class YaplNativeCamera extends YaplElement {

    private Function                    callback = null;
    private File imageFile;
    /**
     * Static, so one recover callback is shared by every instance.
     */
    private static Function photoRecoverCallback;

    public static final String LAST_PHOTO_PATH_KEY = "lastPhotoPath";

    public YaplNativeCamera() {
        super(new RelativeLayout(Yapl.getActivity()), "nativeCamera");
    }

    public boolean start() {
        // Stores this element's id in the shared Yapl.cameraID before the intent launches.
        Yapl.cameraID = id;
        return dispatchTakePictureIntent();
    }

    public void setJavaScriptCallback(final Function callback) {
        this.callback = callback;
    }

    private boolean dispatchTakePictureIntent() {

        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        // When no app can handle the intent, nothing launches, no callback runs and true is still
        // returned.
        if (takePictureIntent.resolveActivity( Yapl.getActivity().getPackageManager()) != null) {

            try {
                this.imageFile = ImageUtils.createImageFile();
            }
            catch (IOException ex) {
                Yapl.logWarn("Could not create the file for the photo: " + ex.getMessage());
                callJSCallback(null);
                return false;
            }

            if (this.imageFile != null) {

                // Remember the photo path so it can be recovered on app restart if needed.
                SharedPreferences sharedPref = Yapl.getActivity().getPreferences(Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString(LAST_PHOTO_PATH_KEY, this.imageFile.getAbsolutePath());
                // commit writes synchronously, so the path is stored before the camera app takes
                // over.
                editor.commit();

                // The camera app writes the full-size image to this file rather than returning it
                // in the result intent.
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(this.imageFile));

                // The result comes back through the activity's onActivityResult with request code
                // 1003.
                Yapl.getActivity().startActivityForResult(takePictureIntent, 1003);
            }
        }

        return true;
    }

    /**
     * Handles the result of the camera intent. Passes the image path to the
     * javascript callback on success, an empty string if the user canceled,
     * and null otherwise.
     */
    public void cameraCallback(int resultCode) {

        // An element that never created a file reports null whatever the result code.
        if (this.imageFile == null) {
            callJSCallback(null);
            return;
        }

        String path = this.imageFile.getAbsolutePath();

        // Example: RESULT_CANCELED deletes the file and reports an empty string, while any other
        // non-OK code deletes it and reports null.
        if (resultCode != Activity.RESULT_OK) {
            // Delete the temp file
            if (this.imageFile.exists()) {
                this.imageFile.delete();
            }
            path = resultCode == Activity.RESULT_CANCELED ? "" : null;
        }

        callJSCallback(path);
    }

    public static void setPhotoRecoverCallback(final Function callback) {
        photoRecoverCallback = callback;
    }

    public static void callRecoverPhotoCallback(String data) {
        if (photoRecoverCallback != null) {
            Yapl.callJSFunction(photoRecoverCallback, data);
        }
    }

    private void callJSCallback(String data) {
        if (callback != null) {
            Yapl.callJSFunction(callback, data);
        }
    }
}
