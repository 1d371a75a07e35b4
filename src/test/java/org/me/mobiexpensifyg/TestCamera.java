package org.me.mobiexpensifyg;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.CaptureResult;
import android.hardware.camera2.TotalCaptureResult;
import android.hardware.camera2.impl.CameraCaptureSessionImpl;
import android.media.Image;
import android.media.ImageReader;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicLong;
import javax.imageio.ImageIO;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCameraCaptureSessionImpl;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowNativeImageReader;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.StreamConfigurationMapBuilder;
import org.robolectric.shadows.TotalCaptureResultBuilder;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The camera device under Robolectric's native graphics, for the tests and the start command: it is not rebuilt. A
 * back camera is registered with Robolectric's camera manager; with the shadows below the preview gets a surface,
 * each capture request completes once, and the still capture's image reader gets a JPEG frame of its size, so
 * CameraX and the camera screen run their own code through capture and focus.
 */
public final class TestCamera
{
    private TestCamera()
    {
    }

    /** A back camera with a flash and autofocus, registered before the app starts CameraX. */
    public static void addBackCamera()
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
        // 0x21 is the internal (blob) format of the JPEG stream; the previews fit the tests' display and the start command's.
        for (int format : new int[] {0x21, ImageFormat.YUV_420_888, ImageFormat.PRIVATE}) {
            streams.addOutputSize(format, new Size(1920, 1080)).addOutputSize(format, new Size(1280, 720)).addOutputSize(format, new Size(320, 180));
        }
        shadow.set(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP, streams.build());
        CameraManager manager = (CameraManager) RuntimeEnvironment.getApplication().getSystemService(Context.CAMERA_SERVICE);
        shadowOf(manager).addCamera("0", characteristics);
    }

    /** The preview's SurfaceView as on a device: it has a surface, which takes the size that the preview fixes. */
    @Implements(SurfaceView.class)
    public static class PreviewSurfaceView extends ShadowSurfaceView
    {
        private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
            private final Surface surface = previewSurface();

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

        private ImageReader previewReader;

        /** An image reader's surface: under native graphics a texture's has no buffers. */
        private Surface previewSurface()
        {
            previewReader = ImageReader.newInstance(1280, 720, PixelFormat.RGBA_8888, 2);
            return previewReader.getSurface();
        }
    }

    /** The camera device's side of a session: each request, repeating or not, completes once, and an image reader among its targets gets a frame. */
    @Implements(value = CameraCaptureSessionImpl.class, isInAndroidSdk = false)
    public static class StillCaptureSession extends ShadowCameraCaptureSessionImpl
    {
        public static final List<CaptureRequest> requests = new CopyOnWriteArrayList<>();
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
                ImageReader jpegReader = JpegImageReader.readers.stream().filter(reader -> reader.getSurface() == target).findFirst().orElse(null);
                if (jpegReader != null) {
                    // The still capture's reader hears of a frame, the JpegImage that it then hands out.
                    timestamp = JpegImage.frames.incrementAndGet();
                    ReflectionHelpers.callStaticMethod(ImageReader.class, "postEventFromNative", ReflectionHelpers.ClassParameter.from(Object.class, new WeakReference<>(jpegReader)));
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

    /**
     * An image reader of JPEG frames (the still capture's) takes its frames from the camera device above as JpegImage
     * images, with no native buffer (native graphics has no JPEG producer); other readers stay native.
     */
    @Implements(value = ImageReader.class, callNativeMethodsByDefault = true)
    public static class JpegImageReader extends ShadowNativeImageReader
    {
        static final List<ImageReader> readers = new CopyOnWriteArrayList<>();

        @ForType(ImageReader.class)
        interface Native
        {
            @Direct
            int nativeImageSetup(Image image);

            @Direct
            void nativeReleaseImage(Image image);
        }

        /** The reader, as the native shadow keeps it. */
        private ImageReader reader()
        {
            return ReflectionHelpers.getField(this, "realImageReader");
        }

        private boolean jpeg()
        {
            return reader().getImageFormat() == ImageFormat.JPEG;
        }

        @Implementation
        @Override
        protected Surface getSurface()
        {
            if (jpeg() && !readers.contains(reader())) {
                readers.add(reader());
            }
            return super.getSurface();
        }

        @Implementation(minSdk = 35)
        protected int nativeImageSetup(Image image)
        {
            return jpeg() ? 0 : reflector(Native.class, reader()).nativeImageSetup(image);
        }

        @Implementation(minSdk = 35)
        protected void nativeReleaseImage(Image image)
        {
            if (!jpeg()) {
                reflector(Native.class, reader()).nativeReleaseImage(image);
            }
        }
    }

    /** A camera frame in an image reader: a JPEG of the reader's size. */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class JpegImage extends ShadowImageReader.ShadowSurfaceImage
    {
        static final AtomicLong frames = new AtomicLong();
        @RealObject
        private Object image;
        private Image.Plane[] planes;
        private long timestamp;

        private ImageReader reader()
        {
            return ReflectionHelpers.getField(image, "this$0");
        }

        @Implementation
        @Override
        protected int getWidth()
        {
            return reader().getWidth();
        }

        @Implementation
        @Override
        protected int getHeight()
        {
            return reader().getHeight();
        }

        @Implementation
        @Override
        protected int getFormat()
        {
            return reader().getImageFormat();
        }

        /** The number of the frame that the camera last gave, which its capture result carries too. */
        @Implementation
        protected long getTimestamp()
        {
            if (timestamp == 0) {
                timestamp = frames.get();
            }
            return timestamp;
        }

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
