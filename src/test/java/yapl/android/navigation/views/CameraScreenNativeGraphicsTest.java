/*
 * Robolectric tests of the camera screen with native graphics and a test back camera under
 * CameraX. openCamera adds the camera, shuts down CameraX's provider, starts the app, opens
 * CameraView and installs four JS callbacks that push name:path into seen. Tests then click
 * buttons or dispatch touches and poll seen or the recorded requests in a loop of sleeps and
 * idles, because capture and focus finish on CameraX's own threads. The TestCamera shadows named
 * in @Config let a capture produce a JPEG and record the capture requests the session receives.
 */
package yapl.android.navigation.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.idle;
import static org.me.mobiexpensifyg.AppTests.invoke;
import static org.me.mobiexpensifyg.AppTests.jsThenIdle;
import static org.me.mobiexpensifyg.AppTests.open;
import static org.me.mobiexpensifyg.AppTests.seen;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

import androidx.camera.lifecycle.ProcessCameraProvider;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.me.mobiexpensifyg.R;
import org.me.mobiexpensifyg.TestCamera;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import yapl.android.Yapl;

@RunWith(LantalixTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraScreenNativeGraphicsTest
{
    /** Opens the camera screen from JS with a callback that notes each call in the JS array seen. */
    private static View openCamera() throws Exception
    {
        TestCamera.addBackCamera();
        // CameraX keeps its camera list for the process: an earlier test's start found none.
        ProcessCameraProvider.shutdown().get();
        AppTests.start();
        // Redeclares seen and note so that each callback records its path argument, which reads
        // undefined when none is passed.
        jsThenIdle("var seen = [], pageId; function note(name) { return function (path) { seen.push(name + ':' + path); }; }");
        View page = open("pushView", "CameraView", "");
        // Each name yields a setter such as setOnCancelCallback, whose callback notes that same
        // name.
        for (String name : new String[] {"Cancel", "ModeButtonSelected", "ImageSelectedFromGallery", "ImageTakenFromCamera"}) {
            invoke("setOn" + name + "Callback", "{callback: note('" + name + "')}");
        }
        return page;
    }

    /** CameraX's own threads stop before Robolectric resets the camera service, which they would change while it does. */
    @After
    public void shutDownCameraX() throws Exception
    {
        ProcessCameraProvider.shutdown().get();
    }

    @Test
    public void cameraButtonsReachTheirCallbacks() throws Exception
    {
        View page = openCamera();
        Activity activity = Yapl.getActivity();
        // With the back-facing mode set, the flash button is visible.
        invoke("setModeButtonType", "{type: 'FACING_BACK'}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.flash_button).getVisibility());

        page.findViewById(R.id.flash_button).performClick();
        // One click switches the flash button's background to the enable-flash selector.
        assertEquals(R.drawable.selector_camera_enable_flash, shadowOf(page.findViewById(R.id.flash_button).getBackground()).getCreatedFromResId());
        page.findViewById(R.id.mode_button).performClick();
        page.findViewById(R.id.dismiss_button).performClick();
        idle();
        // The mode and dismiss clicks pass no path, so each is noted with undefined.
        assertEquals("ModeButtonSelected:undefined,Cancel:undefined", seen());

        page.findViewById(R.id.gallery_button).performClick();
        // The gallery pick is answered with a three-byte file. The callback receives the path of a
        // copy, whose bytes must match.
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        String copy = jsThenIdle("seen[2]").replace("ImageSelectedFromGallery:", "");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(copy).toPath()));

        // The test camera delivers no frames, so the capture stays in flight until the lens is rebound,
        // which aborts it: the callback then gets no path and the buttons come back.
        page.findViewById(R.id.capture_button).performClick();
        // Gives the background threads about one second; the capture button stays disabled while
        // the capture is pending.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(page.findViewById(R.id.capture_button).isEnabled());
        invoke("setModeButtonType", "{type: 'FACING_BACK'}");
        // Waits up to about five seconds for the aborted capture's callback to be noted.
        for (int i = 0; i < 50 && jsThenIdle("seen[3] || ''").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("ImageTakenFromCamera:undefined", jsThenIdle("seen[3]"));
        assertTrue(page.findViewById(R.id.capture_button).isEnabled());
    }

    @Test
    @Config(shadows = {TestCamera.PreviewSurfaceView.class, TestCamera.StillCaptureSession.class, TestCamera.JpegImage.class, TestCamera.JpegImageReader.class})
    public void captureSavesAPhotoForTheCallback() throws Exception
    {
        View page = openCamera();
        page.findViewById(R.id.capture_button).performClick();
        // Waits up to about five seconds for the saved photo's path to be noted.
        for (int i = 0; i < 50 && jsThenIdle("seen[0] || ''").isEmpty(); i++) {
            Thread.sleep(100);
        }
        BufferedImage photo = ImageIO.read(new File(jsThenIdle("seen[0]").replace("ImageTakenFromCamera:", "")));
        // The saved JPEG is 1920 pixels wide, the width of the test sensor.
        assertEquals(1920, photo.getWidth());
        assertTrue(page.findViewById(R.id.capture_button).isEnabled());
    }

    @Test
    @Config(shadows = {TestCamera.PreviewSurfaceView.class, TestCamera.StillCaptureSession.class, TestCamera.JpegImage.class, TestCamera.JpegImageReader.class})
    public void tapFocusesThere() throws Exception
    {
        View page = openCamera();
        // Clears the requests made while opening, so only those caused by the tap are searched.
        TestCamera.StillCaptureSession.requests.clear();
        page.findViewById(R.id.camera).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, page.getWidth() / 4f, page.getHeight() / 4f, 0));
        CaptureRequest trigger = null;
        for (int i = 0; i < 50 && trigger == null; i++) {
            Thread.sleep(100);
            idle();
            // The first recorded request that carries an autofocus trigger is the one the tap
            // sent.
            trigger = TestCamera.StillCaptureSession.requests.stream().filter(request -> request.get(CaptureRequest.CONTROL_AF_TRIGGER) != null).findFirst().orElse(null);
        }
        // A quarter of the screen's width and height is a quarter of the 1920x1080 sensor's.
        Rect region = trigger.get(CaptureRequest.CONTROL_AF_REGIONS)[0].getRect();
        assertEquals(CameraMetadata.CONTROL_AF_TRIGGER_START, (int) trigger.get(CaptureRequest.CONTROL_AF_TRIGGER));
        // Worked numbers: 1920 / 4 = 480 and 1080 / 4 = 270.
        assertEquals(480, region.centerX());
        assertEquals(270, region.centerY());
    }
}
