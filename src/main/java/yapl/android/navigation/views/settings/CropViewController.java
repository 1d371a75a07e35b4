/*
 * Presents a modal screen for cropping an image into an oval with the CanHub cropper. A caller
 * builds it with newInstanceWithImage, which stores the source URI and a completion listener.
 * onViewCreated then hands both to the CropImageView, so they must be set before the view is
 * created. Toolbar taps cancel, rotate, or start an asynchronous crop whose result goes to the
 * stored listener.
 */
package yapl.android.navigation.views.settings;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.canhub.cropper.CropImageView;
import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.managers.navigation.NavigationManager;
import yapl.android.navigation.views.BaseViewController;

public class CropViewController extends BaseViewController implements View.OnClickListener {

  private CropImageView imageCropperView;
  private Uri imageURI;
  /**
   * This receives the crop result. It is passed to the cropper only once, in initImageCropperView,
   * so changing it after the view exists has no effect on that view.
   */
  private CropImageView.OnCropImageCompleteListener onCropImageCompleteListener;

  /**
   * Builds the controller with its image and listener already set, which is the order
   * initImageCropperView needs.
   */
  public static CropViewController newInstanceWithImage(
      Uri uri, CropImageView.OnCropImageCompleteListener onCropImageCompleteListener) {
    CropViewController cropViewController = new CropViewController();
    cropViewController.setImageURI(uri);
    cropViewController.setOnCropImageCompleteListener(onCropImageCompleteListener);
    return cropViewController;
  }

  @Override
  public String getName() {
    return "CropView";
  }

  @Override
  @SuppressLint("RestrictedApi")
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    // The cropper and the toolbar buttons are wired before the base setup runs.
    initImageCropperView(view);
    initToolbar(view);
    super.onViewCreated(view, savedInstanceState);

    // The toolbar is made visible after the base setup, so this is the last visibility setting
    // applied to it.
    view.findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
  }

  public void setImageURI(Uri uri) {
    imageURI = uri;
  }

  public void setOnCropImageCompleteListener(
      CropImageView.OnCropImageCompleteListener onCropImageCompleteListener) {
    this.onCropImageCompleteListener = onCropImageCompleteListener;
  }

  private void initImageCropperView(View view) {
    imageCropperView = view.findViewById(org.me.mobiexpensifyg.R.id.cropImageView);
    imageCropperView.setOnCropImageCompleteListener(onCropImageCompleteListener);
    // The image loads in the background; setShowProgressBar below lets the view show progress
    // while it loads.
    imageCropperView.setImageUriAsync(imageURI);
    // A fixed 1:1 ratio combined with the oval shape makes the crop area a circle.
    imageCropperView.setAspectRatio(1, 1);
    imageCropperView.setFixedAspectRatio(true);
    imageCropperView.setShowProgressBar(true);
    imageCropperView.setCropShape(CropImageView.CropShape.OVAL);
  }

  private void initToolbar(View view) {
    view.findViewById(org.me.mobiexpensifyg.R.id.toolbar_cancel).setOnClickListener(this);
    view.findViewById(org.me.mobiexpensifyg.R.id.toolbar_rotate).setOnClickListener(this);
    view.findViewById(org.me.mobiexpensifyg.R.id.toolbar_crop).setOnClickListener(this);
  }

  @Override
  public void onClick(View view) {
    // Every toolbar button shares this listener, and the view id selects the action.
    switch (view.getId()) {
      case org.me.mobiexpensifyg.R.id.toolbar_cancel:
        NavigationManager.getInstance().dismissModal();
        break;
      case org.me.mobiexpensifyg.R.id.toolbar_rotate:
        // Each tap rotates the image by a further 90 degrees.
        imageCropperView.rotateImage(90);
        break;
      case org.me.mobiexpensifyg.R.id.toolbar_crop:
        // The arguments are JPEG format, quality 90, zero requested width and height,
        // RESIZE_INSIDE, and the source URI. The outcome is delivered later to the listener given
        // in initImageCropperView.
        imageCropperView.croppedImageAsync(
            Bitmap.CompressFormat.JPEG, 90, 0, 0, CropImageView.RequestSizeOptions.RESIZE_INSIDE,
            imageURI);
        // The modal is dismissed right after the crop starts, without waiting for the asynchronous
        // result to reach the listener.
        NavigationManager.getInstance().dismissModal();
        break;
      default:
        Yapl.logAlert("Unkown ID clicked");
        break;
    }
  }

  @Override
  public int getLayoutResource() {
    return org.me.mobiexpensifyg.R.layout.generic_image_cropper_view;
  }

  @Override
  public boolean hasToolbar() {
    return false;
  }

  @Override
  public boolean canBeDismissedWhenPresentedModally() {
    return true;
  }

  @Override
  public boolean isAnimated() {
    return true;
  }

  @Override
  public boolean shouldFadeIn() {
    return false;
  }
}
