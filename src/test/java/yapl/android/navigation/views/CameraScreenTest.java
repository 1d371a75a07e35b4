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
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.Image;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Size;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;

import androidx.camera.lifecycle.ProcessCameraProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.me.mobiexpensifyg.R;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;

import yapl.android.Yapl;
import yapl.android.managers.navigation.NavigationManager;

@RunWith(LantalixTestRunner.class)
public class CameraScreenTest
{
    /** A back camera with a flash and autofocus, registered before the app starts CameraX. */
    private static void addBackCamera()
    {
        CameraCharacteristics characteristics = ShadowCameraCharacteristics.newCameraCharacteristics();
        ShadowCameraCharacteristics shadow = Shadow.extract(characteristics);
        shadow.set(CameraCharacteristics.LENS_FACING, CameraMetadata.LENS_FACING_BACK);
        shadow.set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadow.set(CameraCharacteristics.SENSOR_ORIENTATION, 90);
        shadow.set(CameraCharacteristics.SENSOR_INFO_ACTIVE_ARRAY_SIZE, new Rect(0, 0, 1920, 1080));
        shadow.set(CameraCharacteristics.CONTROL_MAX_REGIONS_AF, 1);
        shadow.set(CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES, new int[] {CameraMetadata.CONTROL_AF_MODE_AUTO});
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

    /** Opens the camera screen from JS with a callback that notes each call in the JS array seen. */
    private static View openCamera() throws Exception
    {
        addBackCamera();
        // CameraX keeps its camera list for the process: an earlier test's start found none.
        ProcessCameraProvider.shutdown().get();
        AppTests.start();
        jsThenIdle("var seen = [], pageId; function note(name) { return function (path) { seen.push(name + ':' + path); }; }");
        jsThenIdle("yapl.navigate('pushView', {viewName: 'CameraView', name: 'CameraView', isJavascriptUI: false},"
                + " {onCreate: function (id) { pageId = id; }, onShouldDismissModal: function () { return true; }})");
        for (String name : new String[] {"Cancel", "ModeButtonSelected", "ImageSelectedFromGallery", "ImageTakenFromCamera"}) {
            invoke("setOn" + name + "Callback", "{callback: note('" + name + "')}");
        }
        return NavigationManager.getInstance().getActiveView().getView();
    }

    @Test
    public void cameraButtonsReachTheirCallbacks() throws Exception
    {
        View page = openCamera();
        Activity activity = Yapl.getActivity();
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

    @Test
    @Config(shadows = {PreviewSurfaceView.class, StillCaptureSession.class, JpegImage.class})
    public void captureSavesAPhotoForTheCallback() throws Exception
    {
        View page = openCamera();
        page.findViewById(R.id.capture_button).performClick();
        for (int i = 0; i < 50 && jsThenIdle("seen[0] || ''").isEmpty(); i++) {
            Thread.sleep(100);
        }
        BufferedImage photo = ImageIO.read(new File(jsThenIdle("seen[0]").replace("ImageTakenFromCamera:", "")));
        assertEquals(1920, photo.getWidth());
        assertTrue(page.findViewById(R.id.capture_button).isEnabled());
    }

    @Test
    @Config(shadows = {PreviewSurfaceView.class, StillCaptureSession.class, JpegImage.class})
    public void tapFocusesThere() throws Exception
    {
        View page = openCamera();
        StillCaptureSession.requests.clear();
        page.findViewById(R.id.camera).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, page.getWidth() / 4f, page.getHeight() / 4f, 0));
        CaptureRequest trigger = null;
        for (int i = 0; i < 50 && trigger == null; i++) {
            Thread.sleep(100);
            idle();
            trigger = StillCaptureSession.requests.stream().filter(request -> request.get(CaptureRequest.CONTROL_AF_TRIGGER) != null).findFirst().orElse(null);
        }
        // A quarter of the screen's width and height is a quarter of the 1920x1080 sensor's.
        Rect region = trigger.get(CaptureRequest.CONTROL_AF_REGIONS)[0].getRect();
        assertEquals(CameraMetadata.CONTROL_AF_TRIGGER_START, (int) trigger.get(CaptureRequest.CONTROL_AF_TRIGGER));
        assertEquals(480, region.centerX());
        assertEquals(270, region.centerY());
    }

    /** The preview's SurfaceView as on a device: it has a surface, which takes the size that the preview fixes. */
    @Implements(SurfaceView.class)
    public static class PreviewSurfaceView extends ShadowSurfaceView
    {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = new Surface(new SurfaceTexture(0));

            @Override
            public Surface getSurface()
            {
                return surface;
            }

            @Override
            public void setFixedSize(int width, int height)
            {
                for (Callback callback : new ArrayList<>(getCallbacks())) {
                    callback.surfaceChanged(this, PixelFormat.RGBA_8888, width, height);
                }
            }
        };

        @Implementation
        @Override
        protected SurfaceHolder getHolder()
        {
            return holder;
        }
    }

    /** The camera device's side of a session: each request, repeating or not, completes once, and an image reader among its targets gets a frame. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class StillCaptureSession extends ShadowCameraCaptureSessionImpl
    {
        static final List<CaptureRequest> requests = new CopyOnWriteArrayList<>();
        @RealObject
        private CameraCaptureSessionImpl session;

        @Implementation
        protected int captureBurstRequests(List<CaptureRequest> burst, Executor executor, CameraCaptureSession.CaptureCallback callback)
        {
            for (CaptureRequest request : burst) {
                complete(request, executor, callback);
            }
            return requests.size();
        }

        @Implementation
        @Override
        protected int setRepeatingRequest(CaptureRequest request, CameraCaptureSession.CaptureCallback callback, Handler handler)
        {
            return complete(request, handler::post, callback);
        }

        @Implementation
        @Override
        protected int setSingleRepeatingRequest(CaptureRequest request, Executor executor, CameraCaptureSession.CaptureCallback callback)
        {
            return complete(request, executor, callback);
        }

        private int complete(CaptureRequest request, Executor executor, CameraCaptureSession.CaptureCallback callback)
        {
            requests.add(request);
            long timestamp = SystemClock.elapsedRealtimeNanos();
            for (Surface target : ReflectionHelpers.<Collection<Surface>>getField(request, "mSurfaceSet")) {
                if (target.getClass().getSimpleName().equals("FakeSurface")) {
                    target.unlockCanvasAndPost(target.lockCanvas(null));
                    // The reader stamps its images with its count of frames.
                    timestamp = ReflectionHelpers.<AtomicLong>getField(ReflectionHelpers.getField(target, "this$0"), "imageCount").get();
                }
            }
            long frame = timestamp;
            TotalCaptureResult result = TotalCaptureResultBuilder.newBuilder().set(CaptureResult.SENSOR_TIMESTAMP, timestamp).build();
            ReflectionHelpers.setField(CaptureResult.class, result, "mRequest", request);
            executor.execute(() -> {
                callback.onCaptureStarted(session, request, frame, frame);
                callback.onCaptureCompleted(session, request, result);
            });
            return requests.size();
        }
    }

    /** A camera frame in an image reader: a JPEG of the reader's size. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class JpegImage extends ShadowImageReader.ShadowSurfaceImage
    {
        @RealObject
        private Object image;
        private Image.Plane[] planes;

        @Implementation
        protected Image.Plane[] getPlanes() throws Exception
        {
            if (planes == null) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB), "jpeg", jpeg);
                Constructor<?> plane = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane")
                        .getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
                plane.setAccessible(true);
                planes = (Image.Plane[]) Array.newInstance(plane.getDeclaringClass(), 1);
                planes[0] = (Image.Plane) plane.newInstance(image, 0, 0, ByteBuffer.wrap(jpeg.toByteArray()));
            }
            return planes;
        }
    }
}
