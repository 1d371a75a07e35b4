/*
 * Camera preview view that flashes a white overlay on each capture and retries a capture that
 * failed before autofocus finished. A caller marks a capture as pending with
 * setDidTryToTakePicture. takePicture clears the mark only after the library call returns, so a
 * call that throws leaves it set and the next onAutoFocus tries again. addShutterView must run
 * before the first capture, because showShutter uses the overlay it creates.
 */
package yapl.android;

import android.app.Activity;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.commonsware.cwac.camera.CameraView;
import com.commonsware.cwac.camera.PictureTransaction;

public class YaplCameraView extends CameraView implements Camera.AutoFocusCallback  {
    private RelativeLayout shutterView;
    /**
     * True while a requested capture has not yet gone through.
     */
    private Boolean didTryToTakePicture = false;

    public YaplCameraView(Activity context) {
        super(context);
    }

    @Override
    public void onAutoFocus(boolean didFocus, Camera camera) {
        super.onAutoFocus(didFocus, camera);
        // Retries on every autofocus result, focused or not, for as long as the pending mark
        // remains.
        if (didTryToTakePicture) {
            Yapl.logInfo("AutoFocus finished, try to take the picture");
            takePicture(getDefaultPictureTransaction());
        }
    };

    @Override
    public void takePicture(PictureTransaction xact) {
        super.takePicture(xact);
        // Not reached when super.takePicture throws, which keeps the retry pending.
        didTryToTakePicture = false;
        showShutter();
    }

    public void setDidTryToTakePicture(Boolean didTryToTakePicture) {
        this.didTryToTakePicture = didTryToTakePicture;
    }

    public PictureTransaction getDefaultPictureTransaction() {
        // Asks the library for JPEG bytes only, with no decoded bitmap, using the view's current
        // flash mode.
        PictureTransaction transaction = new PictureTransaction(getHost());
        transaction.needBitmap(false);
        transaction.needByteArray(true);
        transaction.flashMode(getFlashMode());
        return transaction;
    }

    public void addShutterView(Activity context, RelativeLayout parentView) {
        shutterView = new RelativeLayout(Yapl.getInstance());
        // The overlay covers the full screen, and this cast needs the context to be a
        // YaplActivityBase.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(((YaplActivityBase) context).getScreenSize().x, ((YaplActivityBase) context).getScreenSize().y);
        shutterView.setLayoutParams(params);
        shutterView.setBackgroundColor(Color.WHITE);
        shutterView.setVisibility(GONE);

        parentView.addView(shutterView);
    }

    public void showShutter() {
        shutterView.setVisibility(VISIBLE);

        Yapl.getActivity().getRootContainer().getScrollView().bringChildToFront(shutterView);

        // Fake show the screen being overexposed and then fade back to the viewfinder
        AlphaAnimation shutterFakeOverexposure = new AlphaAnimation(1, 0);
        // Alpha runs from fully opaque to transparent over 400 ms, and fill-after holds it
        // transparent until the overlay is hidden.
        shutterFakeOverexposure.setDuration(400);
        shutterFakeOverexposure.setStartOffset(0);
        shutterFakeOverexposure.setFillAfter(true);
        shutterFakeOverexposure.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A zero delay still queues the hide on the view's message queue instead of
                // running it inside the animation callback.
                postDelayed(new Runnable() {
                    public void run() {
                        shutterView.setVisibility(View.GONE);
                    }
                }, 0);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        shutterView.startAnimation(shutterFakeOverexposure);
    }
}
