package yapl.android.navigation.views;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.idle;
import static org.me.mobiexpensifyg.AppTests.invoke;
import static org.me.mobiexpensifyg.AppTests.jsThenIdle;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.net.Uri;
import android.util.Size;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import androidx.camera.lifecycle.ProcessCameraProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.LantalixActivityBase;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.me.mobiexpensifyg.R;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.StreamConfigurationMapBuilder;

import yapl.android.managers.navigation.NavigationManager;

@RunWith(LantalixTestRunner.class)
public class CameraScreenTest
{
    /** A back camera with a flash, registered before the app starts CameraX. */
    private static void addBackCamera()
    {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        shadow.set(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES, new int[] {CameraMetadata.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE});
        StreamConfigurationMapBuilder streams = StreamConfigurationMapBuilder.newBuilder();
        // 0x21 is the internal (blob) format of the JPEG stream; the preview is kept within the test display.
        for (int format : new int[] {0x21, ImageFormat.YUV_420_888, ImageFormat.PRIVATE}) {
            streams.addOutputSize(format, new Size(1920, 1080)).addOutputSize(format, new Size(320, 180));
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build());
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", characteristics);
    }

    @Test
    public void cameraButtonsReachTheirCallbacks() throws Exception
    {
        addBackCamera();
        // CameraX keeps its camera list for the process: an earlier test's start found none.
        ProcessCameraProvider.shutdown().get();
        LantalixActivityBase activity = AppTests.start().get();
        jsThenIdle("var seen = [], pageId; function note(name) { return function (path) { seen.push(name + ':' + path); }; }");
        jsThenIdle("yapl.navigate('pushView', {viewName: 'CameraView', name: 'CameraView', isJavascriptUI: false},"
                + " {onCreate: function (id) { pageId = id; }, onShouldDismissModal: function () { return true; }})");
        View page = NavigationManager.getInstance().getActiveView().getView();
        for (String name : new String[] {"Cancel", "ModeButtonSelected", "ImageSelectedFromGallery", "ImageTakenFromCamera"}) {
            invoke("setOn" + name + "Callback", "{callback: note('" + name + "')}");
        }
        invoke("setModeButtonType", "{type: 'FACING_BACK'}");
        assertEquals(View.VISIBLE, page.findViewById(R.id.flash_button).getVisibility());

        page.findViewById(R.id.flash_button).performClick();
        assertEquals(R.drawable.selector_camera_enable_flash, shadowOf(page.findViewById(R.id.flash_button).getBackground()).getCreatedFromResId());
        page.findViewById(R.id.mode_button).performClick();
        page.findViewById(R.id.dismiss_button).performClick();
        idle();
        assertEquals("ModeButtonSelected:undefined,Cancel:undefined", jsThenIdle("seen.join(',')"));

        page.findViewById(R.id.gallery_button).performClick();
        File picked = new File(activity.getCacheDir(), "picked.jpg");
        Files.write(picked.toPath(), new byte[] {1, 2, 3});
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        idle();
        String copy = jsThenIdle("seen[2]").replace("ImageSelectedFromGallery:", "");
        assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(copy).toPath()));

        // The test camera delivers no frames, so the capture stays in flight until the lens is rebound,
        // which aborts it: the callback then gets no path and the buttons come back.
        page.findViewById(R.id.capture_button).performClick();
        for (int i = 0; i < 10; i++) {
            Thread.sleep(100);
            idle();
        }
        assertFalse(page.findViewById(R.id.capture_button).isEnabled());
        invoke("setModeButtonType", "{type: 'FACING_BACK'}");
        for (int i = 0; i < 50 && jsThenIdle("seen[3] || ''").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("ImageTakenFromCamera:undefined", jsThenIdle("seen[3]"));
        assertTrue(page.findViewById(R.id.capture_button).isEnabled());
    }
}
