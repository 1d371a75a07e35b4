package org.me.mobiexpensifyg;

import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsSpinner;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAbsSpinner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import org.json.JSONArray;

import yapl.android.Yapl;
import yapl.android.misc.YaplLogManager;

/**
 * The start command (README): launches the app's launcher activity under Robolectric with the real manifest,
 * Application, resources and assets, the camera of TestCamera, and the screens that it starts for a result answered as
 * the device does (AppTests.runStartedScreens); loads an optional JS file (-Dstart.js) after main; runs the main looper for
 * -Dstart.seconds, taps the views named in -Dstart.tap and runs it again; then prints the screen's view tree, the toasts shown, the app's log and the system log and writes a PNG of the window (-Dstart.png).
 */
@RunWith(LantalixTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = {TestCamera.PreviewSurfaceView.class, TestCamera.StillCaptureSession.class, TestCamera.JpegImage.class, TestCamera.JpegImageReader.class, StartApp.DeviceSpinner.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp
{
    @Test
    public void start() throws Exception
    {
        TestCamera.addBackCamera();
        AppTests.giveTheCropperATextureSize();
        LantalixActivityBase activity = Robolectric.buildActivity(LantalixActivityBase.class).setup().get();
        String script = System.getProperty("start.js", "");
        if (!script.isEmpty())
        {
            Yapl.getInstance().js_loadFile(new File(script).getAbsolutePath());
        }
        long millis = (long) (Double.parseDouble(System.getProperty("start.seconds", "2")) * 1000);
        run(millis);
        // Each view named in -Dstart.tap (id names, comma-separated) is tapped in turn, as a user would; then the looper runs again.
        String taps = System.getProperty("start.tap", "");
        if (!taps.isEmpty())
        {
            for (String tap : taps.split(","))
            {
                activity.getWindow().getDecorView().findViewById(activity.getResources().getIdentifier(tap.trim(), "id", activity.getPackageName())).performClick();
            }
            run(millis);
        }

        View window = activity.getWindow().getDecorView();
        System.out.println("== view tree");
        printTree(window, "");
        for (Toast toast : shadowOf(activity.getApplication()).getShownToasts())
        {
            System.out.println("== toast");
            printTree(toast.getView(), "");
        }
        System.out.println("== app log");
        JSONArray appLog = new JSONArray(YaplLogManager.getLogsAsJSONString());
        for (int i = 0; i < appLog.length(); i++)
        {
            System.out.println(appLog.getString(i));
        }
        System.out.println("== system log");
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
        {
            System.out.println(item.type + " " + item.tag + ": " + item.msg + (item.throwable == null ? "" : " " + item.throwable));
        }
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        // A first frame starts the cross-fades of loaded images; the frame a second later shows them done, as on a device.
        window.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        window.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start.png"));
        try (FileOutputStream out = new FileOutputStream(png))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== window: " + png.getAbsolutePath());
    }

    /** Runs the main looper, its clock going on with the real one, so answers from other threads (network) arrive. */
    private static void run(long millis) throws InterruptedException
    {
        for (long step = 0; step < millis; step += 50)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            AppTests.runStartedScreens();
            Thread.sleep(50);
        }
    }

    private static void printTree(View view, String indent)
    {
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        if (view.getId() != View.NO_ID)
        {
            try
            {
                line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            }
            catch (Exception unnamed)
            {
                line.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            line.append(" \"").append(((TextView) view).getText()).append('"');
        }
        line.append(view.getVisibility() == View.VISIBLE ? "" : view.getVisibility() == View.GONE ? " (gone)" : " (invisible)");
        System.out.println(line);
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                printTree(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }

    /**
     * A Spinner as on a device: setting its selection tells its listener later, on layout, with the selected view,
     * and only when the selection changed. Robolectric's own tells it at once, every time, with no view.
     */
    @Implements(AbsSpinner.class)
    public static class DeviceSpinner extends ShadowAbsSpinner
    {
        @RealObject
        private AbsSpinner spinner;

        @ForType(AbsSpinner.class)
        interface Real
        {
            @Direct
            void setSelection(int position);
        }

        @Implementation
        @Override
        protected void setSelection(int position)
        {
            reflector(Real.class, spinner).setSelection(position);
        }
    }
}
