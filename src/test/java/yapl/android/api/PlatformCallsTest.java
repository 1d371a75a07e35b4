/*
 * Checks core JS platform calls through yaplCall on a freshly started app: timers and included
 * scripts, lifecycle callbacks, device info, file storage, downloads, log syncing, JS crash
 * reporting, prompts, camera permission, the browser and sharing. Two static helpers are shared
 * with PlatformCalls2Test: one clears the cached files-directory path, and one starts a loopback
 * HTTP server that records the last request body. Asynchronous answers are read with waitFor on a
 * JS global, and main-thread work is run with idle().
 */
package yapl.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.idle;
import static org.me.mobiexpensifyg.AppTests.js;
import static org.me.mobiexpensifyg.AppTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.LantalixActivityBase;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import io.realm.Realm;

import yapl.android.Yapl;
import yapl.android.misc.YaplFileManager;
import yapl.js.JSCrashReporter;

@RunWith(LantalixTestRunner.class)
public class PlatformCallsTest
{
    private ActivityController<LantalixActivityBase> controller;

    @Before
    public void start()
    {
        controller = AppTests.start();
    }

    // The files dir is cached in a static for the process; each test has its own.
    static void resetFilesDirCache() throws Exception
    {
        // Reflection nulls the static cachedPrivateDirectoryPath, so the next file call resolves
        // the directory again.
        Field cached = YaplFileManager.class.getDeclaredField("cachedPrivateDirectoryPath");
        cached.setAccessible(true);
        cached.set(null, null);
    }

    static HttpServer serve(String body, AtomicReference<String> received) throws Exception
    {
        // Port 0 lets the system choose a free loopback port, which callers read back through
        // getAddress().getPort().
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Each request's body replaces the last one in received.
            received.set(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The reply is always 200 with the fixed body, its length given exactly; callers must
            // stop the server.
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = exchange.getResponseBody()) { os.write(bytes); }
        });
        server.start();
        return server;
    }

    @Test
    public void timeoutCallsBackAndIncludeFileRunsAScript() throws Exception
    {
        File script = new File(Yapl.getInstance().getFilesDir(), "inc.js");
        Files.write(script.toPath(), "included = 'yes'; 42;".getBytes());
        js("r2 = '' + yaplCall('yaplIncludeFile', '" + script.getPath() + "') + included;"
                + "yaplCall('yaplSetTimeout', function () { r = 'fired'; }, 100); ''");
        // yaplIncludeFile returns the value of the script's last expression, 42, and the global
        // the script sets is visible afterwards, giving "42yes".
        assertEquals("42yes", js("r2"));
        // The timeout fires after about 100 ms, so its result is waited for rather than read at
        // once.
        assertEquals("fired", waitFor("r"));
    }

    @Test
    public void becomeActiveAndBackgroundCallbacksFollowTheActivity()
    {
        js("s = ''; yaplCall('yaplSetEnteringBackgroundStateCallback', function () { s += 'bg,'; });"
                + "yaplCall('yaplSetBecomeActiveStateCallback', function () { s += 'active'; }); ''");
        // Pausing calls the background callback and resuming calls the active one, in that order.
        controller.pause().resume();
        idle();
        assertEquals("bg,active", js("s"));
    }

    @Test
    public void deviceInfoAnswersPlatformAndScreen()
    {
        // Under this test configuration the platform is Android, the size class compact, debug
        // mode off and the physical screen width 320.
        assertEquals("Android,compact,false,320", js("[yaplCall('yaplGetPlatformName'), yaplCall('yaplGetSizeClass'),"
                + " yaplCall('yaplIsInDebugMode'), yaplCall('yaplGetPhysicalScreenWidth')].join()"));
    }

    @Test
    public void fileStorageWritesAppendsRenamesListsAndDeletes() throws Exception
    {
        // Relative names such as a.txt resolve to this test's files directory.
        resetFilesDirCache();
        // abc plus the appended def reads back as abcdef and the rename answers true; a.txt is
        // pushed only if b.txt holds that text, and the listing adds b.txt. The trailing | shows
        // the listing callback ran once more with a value that joins as empty. The delete answers
        // true, after which the file no longer exists.
        assertEquals("abcdef,true,a.txt|b.txt|,true,false", js("yaplCall('yaplWriteFile', 'a.txt', 'abc');"
                + "yaplCall('yaplAppendStringToFile', 'a.txt', 'def');"
                + "var out = [yaplCall('yaplReadFile', 'a.txt'), yaplCall('yaplFileRename', 'a.txt', 'b.txt')];"
                + "var names = [yaplCall('yaplReadFile', 'b.txt') == 'abcdef' ? 'a.txt' : '?'];"
                + "yaplCall('yaplListFilesInDirectory', function (f) { names.push(f); }, '.txt');"
                + "out.push(names.join('|'), yaplCall('yaplDeleteFile', 'b.txt'), yaplCall('yaplFileExists', 'b.txt'));"
                + "out.join()"));
    }

    @Test
    public void downloadSavesALocalServersFile() throws Exception
    {
        resetFilesDirCache();
        HttpServer server = serve("payload", new AtomicReference<>());
        try {
            js("yaplCall('yaplDownload', 'http://127.0.0.1:" + server.getAddress().getPort() + "/f.txt',"
                    + " function (name) { r = name + ':' + yaplCall('yaplReadFile', name); }, 'got.txt'); ''");
            // The callback gets the target name, and reading that name back gives the server's
            // body.
            assertEquals("got.txt:payload", waitFor("r"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void logsReachGetLogsAndTheLogSyncer() throws Exception
    {
        // The send callback keeps the packet in a global and reports it sent at once, so
        // tryToSendLogs then answers true and its callback reads the logs.
        js("yaplCall('yaplLog', 'info', 'hello from js', null, null, null);"
                + "yaplCall('yaplLogSyncerManagerBridge', 'setSendLogPacketCallback', function (p) { packet = p;"
                + " yaplCall('yaplLogSyncerManagerBridge', 'onSendLogPacketCompleted', true); });"
                + "yaplCall('yaplLogSyncerManagerBridge', 'tryToSendLogs', function (ok) {"
                + " yaplCall('yaplGetLogs', function (logs) { r = ok + ':' + (logs.indexOf('hello from js') > 0); }); }); ''");
        // indexOf above 0 shows the message appears in the logs, but not at their very start.
        assertEquals("true:true", waitFor("r"));
        assertTrue(js("packet").contains("hello from js"));
    }

    @Test
    public void aJSCrashIsStoredAndSentAtTheNextStart() throws Exception
    {
        try {
            // The thrown JS error surfaces as a RuntimeException, which is expected and ignored so
            // the crash can be stored.
            Yapl.getInstance().js_evaluate("function boom() { throw new Error('kaboom'); } boom();");
        } catch (RuntimeException expected) {
        }
        // The next start builds a new reporter, which restores the stored crash.
        Field instance = JSCrashReporter.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Nulling the singleton makes getInstance build a new reporter.
        instance.set(null, null);
        AtomicReference<String> received = new AtomicReference<>();
        // The server answers with crash ID 7, which the reporter should take as the last crash ID.
        HttpServer server = serve("{\"code\":200,\"crashID\":7}", received);
        try {
            JSCrashReporter reporter = JSCrashReporter.getInstance(Yapl.getInstance());
            reporter.sendLastJSCrash("http://127.0.0.1:" + server.getAddress().getPort() + "/");
            // Polls up to 100 times, 50 ms apart, until the server's crash ID replaces NO_ID.
            for (int i = 0; i < 100 && reporter.getLastCrashID() == JSCrashReporter.NO_ID; i++) Thread.sleep(50);
        } finally {
            server.stop(0);
            // The stand-in store outlives this test in the sandbox: forget the crash so no later start sends it.
            Field stores = Realm.class.getDeclaredField("instances");
            stores.setAccessible(true);
            ((Map<?, ?>) stores.get(null)).clear();
        }
        // The request body must carry the thrown error's message.
        assertTrue(received.get().contains("kaboom"));
        assertEquals("7", js("'' + yaplCall('yaplGetLastCrashID')"));
    }

    @Test
    public void promptCallsBackWithTheButtonAndIsNotShownTwice()
    {
        // The first prompt answers true; the second, asked while the first is still showing,
        // answers null.
        js("r = yaplCall('yaplShowPrompt', 'Title', 'Sure?', function (which) { r += ':' + which; }, null, null)"
                + " + ',' + yaplCall('yaplShowPrompt', 'Title', 'Sure?', function () {}, null, null); ''");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button reaches the callback as 0, appended to the "true,null" already in r.
        assertEquals("true,null:0", js("r"));
    }

    @Test
    public void cameraPermissionAnswerReachesJS()
    {
        js("yaplCall('yaplAskCameraPermission', function (granted) { r = '' + granted; }); ''");
        Activity activity = controller.get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The call asks the activity for the camera permission first.
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The result is delivered by hand, with 0 meaning granted, after the shadow has granted
        // the permission as well.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {0});
        idle();
        assertEquals("true", js("r"));
    }

    @Test
    public void browserOpensTheUrlAndShareCallsBackOnSuccess()
    {
        js("yaplCall('yaplOpenBrowser', 'https://example.org/page', null, null);"
                + "yaplCall('yaplLaunchShareActivity', JSON.stringify({shareMessage: 'look', shareLink: 'https://example.org/l',"
                + " shareSubject: 'subj'}), function () { r = 'shared'; }); ''");
        // The browser is started through the application, so its started activities are read from
        // the application's shadow.
        Intent view = shadowOf(Yapl.getInstance()).getNextStartedActivity();
        while (!Intent.ACTION_VIEW.equals(view.getAction())) view = shadowOf(Yapl.getInstance()).getNextStartedActivity();
        assertEquals("https://example.org/page", view.getDataString());
        ShadowActivity shadow = shadowOf(controller.get());
        Intent share = shadow.peekNextStartedActivityForResult().intent;
        // The shared text is the message, two spaces and the link; the subject is not part of it.
        assertEquals("look  https://example.org/l", share.getStringExtra(Intent.EXTRA_TEXT));
        // A RESULT_OK with no data is enough for the share callback to run.
        shadow.receiveResult(share, Activity.RESULT_OK, null);
        idle();
        assertEquals("shared", js("r"));
    }
}
