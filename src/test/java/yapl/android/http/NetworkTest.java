/*
 * Runs the app's HTTP and realtime calls against local servers. setUp starts an HttpServer that
 * echoes each request as method, raw query, content type and body. It also starts the app and
 * defines the JS callback store, which sets the global result. Tests send requests with
 * yaplCall('yaplHttpRequest', ...) and wait for result. The realtime tests start a PusherServer
 * and point the app at it through system properties. tearDown disconnects the app, stops both
 * servers and clears the properties, so no later test inherits them.
 */
package yapl.android.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.idle;
import static org.me.mobiexpensifyg.AppTests.js;
import static org.me.mobiexpensifyg.AppTests.sleep;
import static org.me.mobiexpensifyg.AppTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import pusherserver.PusherServer;

@RunWith(org.me.mobiexpensifyg.LantalixTestRunner.class)
public class NetworkTest
{
    private HttpServer server;
    private String url;
    /**
     * Set only by connectToPusherServer; when set, tearDown disconnects the app and stops the
     * server.
     */
    private PusherServer pusherServer;

    @Before
    public void setUp() throws IOException
    {
        // Echoes the method, query, content type and body; /slow answers late, /missing with 404, /auth as the
        // app's API authorizes a realtime channel, /cookie sets a cookie.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI().getRawQuery() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // /missing gives 404 and /denied 403; every other path, /slow and /auth included,
            // gives 200.
            int status = path.equals("/missing") ? 404 : path.equals("/denied") ? 403 : 200;
            // The 1.5 s delay leaves time to cancel a /slow request before it answers.
            if (path.equals("/slow")) sleep(1500);
            if (path.equals("/auth")) answer = "{\"auth\":\"key:signature\"}";
            if (path.equals("/cookie")) exchange.getResponseHeaders().add("Set-Cookie", "session=abc; Max-Age=3600");
            byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        // A cached pool lets a sleeping /slow request run alongside other requests.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();

        AppTests.start();
        // result becomes the error flag, a space, then the body, e.g. 'false GET a=1&b=x%20y null
        // '.
        js("var result; function store(error, body) { result = error + ' ' + body; }");
    }

    @After
    public void tearDown() throws InterruptedException
    {
        if (pusherServer != null)
        {
            js("yaplCall('yaplPusherManagerBridge', 'disconnect')");
            pusherServer.stop();
        }
        server.stop(0);
        // System properties are global to the JVM, so they are cleared after each test.
        System.clearProperty("pusher.host");
        System.clearProperty("pusher.port");
        System.clearProperty("pusher.authUrl");
    }

    @Test
    public void getSendsTheParamsInTheUrlAndCallsBackWithTheBody()
    {
        js("yaplCall('yaplHttpRequest', 'GET', '" + url + "/get', JSON.stringify({a: 1, b: 'x y'}), null, null, store, '{}')");

        // The params become the query, with the space encoded as %20. A GET carries no content
        // type or body, so the echo ends in 'null '.
        assertEquals("false GET a=1&b=x%20y null ", waitForResult());
    }

    @Test
    public void postSendsTheParamsAndTheFileAsMultipart() throws IOException
    {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "receipt.txt");
        Files.write(file.toPath(), "receipt text".getBytes(StandardCharsets.UTF_8));

        // The files argument lists each parameter name and path. With a file the request is
        // multipart/form-data, so the query is null and the params travel as form parts.
        js("yaplCall('yaplHttpRequest', 'POST', '" + url + "/post', JSON.stringify({password: 'secret'}), "
                + "JSON.stringify([{paramName: 'receipt', path: '" + file.getAbsolutePath() + "'}]), null, store, "
                + "JSON.stringify({password: 'hide'}))");

        String result = waitForResult();
        assertTrue(result, result.startsWith("false POST null multipart/form-data"));
        assertTrue(result, result.contains("name=\"password\"") && result.contains("secret"));
        assertTrue(result, result.contains("name=\"receipt\"; filename=\"receipt.txt\"") && result.contains("receipt text"));
    }

    @Test
    public void aCancelledRequestNeverCallsBackAndA404CallsBackWithItsBody()
    {
        // The slow request is cancelled at once through the id yaplHttpRequest returned, then
        // /missing is requested.
        js("var id = yaplCall('yaplHttpRequest', 'GET', '" + url + "/slow', null, null, null, function(e, b) { result = 'slow'; }, '{}');"
                + "yaplCall('yaplNetworkCancelRequest', id);"
                + "yaplCall('yaplHttpRequest', 'GET', '" + url + "/missing', null, null, null, store, '{}')");
        // A 404 still calls back, with error false and the echoed body.
        assertEquals("false GET null null ", waitForResult());

        // Waiting past the /slow delay and running the looper shows the cancelled request never
        // changed result.
        sleep(2000);
        idle();
        assertEquals("false GET null null ", js("result"));
    }

    @Test
    public void aFileThatIsNotThereGivesNoRequest()
    {
        // A missing upload file makes the call return -1 instead of a request id.
        assertEquals("-1", js("String(yaplCall('yaplHttpRequest', 'POST', '" + url + "/post', null, "
                + "JSON.stringify([{paramName: 'receipt', path: '/no/such/file.jpg'}]), null, store, '{}'))"));
    }

    @Test
    public void cookiesOfAnotherHostThanTheApiAreNotKept()
    {
        js("yaplCall('yaplHttpRequest', 'GET', '" + url + "/cookie', null, null, null, store, '{}')");
        waitForResult();

        // The cookie set by the local server is absent from the manager's cookie header.
        assertEquals("", YaplNetworkRequestManager.getInstance().getCookieHeaderValue());
    }

    @Test
    public void aRealtimeEventReachesJsThroughThePrivateChannel() throws Exception
    {
        connectToPusherServer("/auth");
        js("yaplCall('yaplPusherManagerBridge', 'subscribe', push, push, 'private-user');"
                + "yaplCall('yaplPusherManagerBridge', 'bind', 'update', push)");
        // events[0] is the connection state and events[1] the subscribe result; a bound event's
        // data lands next.
        assertEquals("Successfully connected to Pusher", waitFor("events[1]"));
        assertEquals("true", js("String(yaplCall('yaplPusherManagerBridge', 'isSubscribedToChannel', 'private-user'))"));

        // The server pushes an update event on the channel, and the bound push callback stores its
        // JSON data as events[2].
        pusherServer.trigger("private-user", "update", "{\"id\":1}");
        assertEquals("{\"id\":1}", waitFor("events[2]"));

        // Unsubscribing returns true, and afterwards the channel reports it is not subscribed.
        assertEquals("true", js("String(yaplCall('yaplPusherManagerBridge', 'unsubscribe', 'private-user'))"));
        assertEquals("false", js("String(yaplCall('yaplPusherManagerBridge', 'isSubscribedToChannel', 'private-user'))"));
    }

    @Test
    public void aChannelTheApiDoesNotAuthorizeGivesTheSubscribeError() throws Exception
    {
        connectToPusherServer("/denied");
        js("yaplCall('yaplPusherManagerBridge', 'subscribe', push, push, 'private-user')");
        // /denied answers 403, so authorization fails and the subscribe error callback receives
        // this message.
        assertEquals("Authentication failure", waitFor("events[1]"));
    }

    @Test
    public void theCallbackRunsWhenTheNetworkComesBackOnly()
    {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        js("var cameBack = 0; yaplCall('yaplSetNetworkCameBackCallback', function() { cameBack++; })");

        shadowOf(connectivity).setActiveNetworkInfo(null);
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // With no active network the broadcast gives no callback, and the status call returns
        // false.
        assertEquals("0", js("String(cameBack)"));
        assertEquals("false", js("String(yaplCall('yaplCheckNetworkStatus'))"));

        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        // A connected Wi-Fi network then runs the callback exactly once.
        assertEquals("1", js("String(cameBack)"));
        assertEquals("true", js("String(yaplCall('yaplCheckNetworkStatus'))"));
    }

    /** Starts a realtime server whose channels the API authorizes at authPath and connects the app to it; its events land in the JS array events. */
    private void connectToPusherServer(String authPath) throws Exception
    {
        int port;
        try (ServerSocket socket = new ServerSocket(0))
        {
            // Binding port 0 and closing the socket yields a free port number for the realtime
            // server.
            port = socket.getLocalPort();
        }
        pusherServer = new PusherServer(port);
        pusherServer.start();
        // Set before connect so the app connects to the local server and authorizes channels at
        // url + authPath.
        System.setProperty("pusher.host", "127.0.0.1");
        System.setProperty("pusher.port", String.valueOf(port));
        System.setProperty("pusher.authUrl", url + authPath);
        js("var events = []; function push(value) { events.push(value); }"
                + "yaplCall('yaplPusherManagerBridge', 'connect', push, push, 'token')");
        // CONNECTED must come first, so the later events start at index 1.
        assertEquals("CONNECTED", waitFor("events[0]"));
    }

    private static String waitForResult()
    {
        return waitFor("result");
    }
}
