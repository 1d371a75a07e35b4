/*
 * Keeps one shared Camera, created lazily by the holder class, that prepares the image-capture
 * intent and tracks where the captured photo ends up. initialize picks a fresh file in external
 * storage as imageUri. getCameraIntent adds that URI as EXTRA_OUTPUT only when extraOutput is set
 * and the HTC camera app is absent, and processImage afterwards replaces imageUri with any URI the
 * returned intent carries. Because all callers share the instance, imageUri and extraOutput
 * persist from one capture to the next.
 */
package yapl.android.gui;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import yapl.android.Yapl;
import yapl.android.image.ImageUtils;

public final class Camera {
	private boolean extraOutput = false;
	private Uri imageUri = null;
	private boolean isHTC = false;
	
	/**
	 * Returns false and leaves imageUri unchanged when external storage is missing or no unique
	 * path is available; call it before getCameraIntent so the output URI is fresh.
	 */
	public boolean initialize() {
		boolean hasExtStorage = true;
		// Initialize the imageUri
		if (!ImageUtils.isExternalStorageAvailable()) {
			Yapl.logWarn("Attempted to init the Camera but external storage is not available");
			hasExtStorage = false;
		} else {
			String imagePath = ImageUtils.uniqueImageFilePathInExternalStorage();
			if (imagePath == null) {
				Yapl.logWarn("Attempted to init the Camera but couldn't get a path in external storage");
				hasExtStorage = false;
			} else {
				this.imageUri = Uri.fromFile(new File(imagePath));
			}
		}
		return hasExtStorage;
	}
	
	private static class CameraHolder {
		public static final Camera INSTANCE = new Camera();
	}

	public static Camera getInstance() {
		return CameraHolder.INSTANCE;
	}

	private Camera() {
		// The HTC camera app shall not be sent extra output data
		this.isHTC = new File("/system/app/HTCCamera.apk").exists();
		Yapl.logDebug("Using the HTC camera app? " + this.isHTC);
	}

	public File getImageFile() {
		File file = null;
		// Yields a File only when extraOutput is set and a URI exists, and returns null otherwise,
		// even if processImage stored a URI.
		if (this.extraOutput && this.imageUri != null) {
			Yapl.logDebug("Image URI in getImageFile: " + this.imageUri);
			Yapl.logDebug("getPath()" + this.imageUri.getPath());
			file = new File(this.imageUri.getPath());
		}
		return file;
	}
	
	public Uri getImageUri() {
		return this.imageUri;
	}

	public void setImageUri(Uri uri) {
		this.imageUri = uri;
	}

	public boolean hasExtraOutput() {
		return this.extraOutput;
	}

	public void setExtraOutput(boolean shouldSendExtra) {
		this.extraOutput = shouldSendExtra;
	}

	public Intent getCameraIntent() {
		Intent intent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		if (this.extraOutput && !this.isHTC) {
			intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT,
					this.imageUri);
		}
		return intent;
	}

	public void processImage(Intent data) {		
		// A null intent, or one without data, keeps the URI chosen by initialize.
		if (data != null) {
			Uri transientUri = data.getData();
			if (transientUri != null) {
				Yapl.logDebug("NEW URI: " + transientUri);
				this.imageUri = transientUri;
			} else {
				Yapl.logAlert("Failed to process image URI");
			}
		}
	}
}
