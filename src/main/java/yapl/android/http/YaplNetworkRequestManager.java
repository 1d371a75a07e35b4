/*
 * Runs asynchronous GET and POST calls for JavaScript callers on one shared OkHttp client,
 * returning a request ID the caller can cancel and delivering each result to a JS function on the
 * UI thread. Active IDs live in a synchronized set: a callback acts only if its ID is still
 * present, and cancellation removes the ID before cancelling the tagged call, so a cancelled
 * request never reaches JS. A load-test response header can make later requests trigger a chain of
 * duplicate mock calls sent one after another. Cookies are kept in one name-keyed map shared by
 * the cookie jar, the cookie header builder and cancelAllRequests.
 */
package yapl.android.http;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.security.cert.CertificateException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import yapl.android.Yapl;
import yapl.android.misc.YAPLUtils;
import yapl.android.misc.YaplLogManager;
import yapl.js.jscnative.JSCFunction;

public class YaplNetworkRequestManager {
    /**
     * Returned by performRequest when a POST body cannot be built, in which case no call is
     * enqueued.
     */
    public static final int INVALID_REQUEST_ID = -1;
    private static YaplNetworkRequestManager sInstance;
    /**
     * This and the next constant form the inclusive range 520 to 526 of status codes treated as
     * failures. Every other status, 4xx and 5xx included, goes to JS as success with its body.
     */
    private static final int CLOUDFLARE_HTTP_ERROR_START = 520;
    private static final int CLOUDFLARE_HTTP_ERROR_END = 526;
    private final OkHttpClient mClient;
    /**
     * IDs of requests whose callbacks may still report. Removal, whether by a callback or by a
     * cancel, makes any later callback for that call do nothing.
     */
    private final Set<Integer> mActiveRequests;
    /**
     * Five threads run cancellations off the caller's thread, while the requests themselves run on
     * OkHttp's dispatcher.
     */
    private final ExecutorService mExecutorService;
    /**
     * Keyed by cookie name only, so a new cookie with an existing name replaces the old one
     * whatever its path or domain. Every access synchronizes on the map itself.
     */
    private HashMap<String, Cookie> mCookies;
    // Load test settings from the X-Load-Test header. Can be replaced at any time, so always use synchronized.
    private LoadTest loadTest;
    private DateFormat loadTestDateFormatter;

    public static class FileParam {
        public String paramName; // name of the request parameter for the file
        public String path; // the path to the file
    }

    /**
     * multiplier is the total number of copies wanted per request, and expire is the UTC instant
     * after which no duplicates are sent.
     */
    private class LoadTest {
        Date expire;
        int multiplier;
    }

    private YaplNetworkRequestManager() {
        mClient = getOkHttpClient();
        mActiveRequests = Collections.synchronizedSet(new HashSet<Integer>());
        mExecutorService = Executors.newFixedThreadPool(5);
        mCookies = new HashMap<>();
        loadTest = null;
        // A fixed US locale and the UTC zone make header times parse the same on every device.
        loadTestDateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        loadTestDateFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Creates the single instance on first call and returns the same one afterwards.
     */
    public static YaplNetworkRequestManager getInstance() {
        if (sInstance == null) {
            sInstance = new YaplNetworkRequestManager();
        }

        return sInstance;
    }

    /**
     * Logs the call, reads the current duplicate count, then starts the real request; if
     * duplicates are due, the real call's completion starts the first mock in the chain. Returns
     * the ID for cancelRequest, or INVALID_REQUEST_ID when a POST body can't be built. Any method
     * other than GET or POST throws IllegalStateException.
     */
    public int performRequest(final String method,
                              final String url,
                              final Map<String, Object> params,
                              final List<FileParam> files,
                              final JSCFunction jsCallback,
                              final Map<String, Object> redactionRules
    ) {
        logNetworkCallWithMethodAndParams(method, url, params, redactionRules);

        // Read once here, so a load-test header arriving while the chain runs doesn't change its
        // length. For example, multiplier 3 gives 2 duplicates.
        final int duplicateRequestCount = getDuplicateRequestCount();
        Yapl.logInfo("Executing " + duplicateRequestCount + " duplicate requests");

        return executeRequest(
                method,
                url,
                params,
                files,
                jsCallback,
                duplicateRequestCount > 0 ? new Runnable() {
                    @Override
                    public void run() {
                        duplicateMockRequest(method, url, params, files, jsCallback, duplicateRequestCount);
                    }
                } : null,
                false);
    }

    /**
     * Builds a copy of params for the log with per-key rules applied. hide masks the value and
     * trim shortens long strings, while any other rule, or no rule, logs the value as is.
     */
    private void logNetworkCallWithMethodAndParams(String httpMethod, String url, Map<String, Object> params,
                                                   Map<String, Object> redactionRules) {
        // Nothing is logged when params is null or the URL contains "Log", a case-sensitive match.
        if (shouldNotLogNetworkRequest(params, url)) return;

        Map<String, Object> loggedParams = new HashMap<>();

        for (Map.Entry<String, Object> e : params.entrySet()) {
            String key = e.getKey(); // javascript key
            Object value = e.getValue(); // param value
            Object redactionRule = redactionRules.get(key); // look up redaction rule if exists
            if (redactionRule != null) {
                String redactionOperation = (String) redactionRule;
                if (redactionOperation.equalsIgnoreCase("hide")) {
                    loggedParams.put(key, "xxxxx");
                } else if (redactionOperation.equalsIgnoreCase("trim")) {
                    String stringValue = (String) value;
                    // A 25-character value logs as its first 20 characters plus "...", 23
                    // characters in all. A value of 20 characters or fewer is kept whole.
                    loggedParams.put(key, stringValue.length() > 20 ? stringValue.substring(0, 20) + "..." : stringValue);
                } else {
                    loggedParams.put(key, value);
                }
            } else {
                loggedParams.put(key, value);
            }
        }

        YaplLogManager.logInfo(
                String.format("Starting network call with method:%s %s", httpMethod, url),
                loggedParams);
    }

    private boolean shouldNotLogNetworkRequest(Map<String, Object> params, String url)       {
        return params == null || url.contains("Log");
    }

    /**
     * Builds and enqueues one call. mockCallback, when set, runs as soon as this call finishes or
     * fails, which is how duplicates go out one at a time. isMockRequest adds the X-Mock-Request
     * header and makes the call's outcome ignored.
     */
    private int executeRequest(final String method,
                               final String url,
                               final Map<String, Object> params,
                               final List<FileParam> files,
                               final JSCFunction jsCallback,
                               final Runnable mockCallback,
                               final boolean isMockRequest) {
        // Generate the request ID before anything else, so we
        // can store a reference to the call in case it is cancelled
        // later.
        final int requestID = UUID.randomUUID().toString().hashCode();

        // The ID doubles as the call's tag, which cancel() matches against queued and running
        // calls.
        Request.Builder builder = new Request.Builder()
                .tag(requestID);

        // POST the request with a body built from the params and files
        if (method.equalsIgnoreCase("POST")) {
            RequestBody requestBody = YaplNetworkRequestUtils.buildRequestBody(params, files);
            // Returns before the ID is registered, so nothing is left to clean up.
            if (requestBody == null) return INVALID_REQUEST_ID;

            builder.url(url)
                    .post(requestBody);

        // GET the request with the params appended to the URL
        } else if (method.equalsIgnoreCase("GET")) {
            // add params as part of URL
            builder.url(YaplNetworkRequestUtils.urlByAppendingParams(url, params))
                    .get();

        } else {
            throw new IllegalStateException("Invalid request method " + method);
        }

        if (isMockRequest) {
            builder.addHeader("X-Mock-Request", "true");
        }


        final Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // This happens when the request gets cancelled.
                if (!mActiveRequests.contains(requestID)) return;
                // Removing the ID first means a later cancelRequest for it only logs that the
                // request is already complete.
                mActiveRequests.remove(requestID);

                // Send down another
                if (mockCallback != null) mockCallback.run();

                // Mock failures aren't reported, so JS gets at most one callback per
                // performRequest, from the real call.
                if (isMockRequest) {
                    Yapl.logInfo("Ignore duplicate mock failure with ID: " + requestID);
                } else {
                    Yapl.logAlert("Request failed: " + e.getLocalizedMessage() + ". URL: " + url);

                    // Report the failure to the JS callback on the UI thread.
                    e.printStackTrace();
                    YAPLUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // true signals failure, and no body is passed.
                            Yapl.callJSFunction(jsCallback, true, null);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // This happens when the request gets cancelled.
                if (!mActiveRequests.contains(requestID)) {
                    // Closed to release the connection, since a cancelled call's body is never
                    // read.
                    response.close();
                    return;
                }
                mActiveRequests.remove(requestID);

                // Send down another
                if (mockCallback != null) mockCallback.run();

                // The response does nothing when it is marked as a mock
                if (isMockRequest) {
                    // The mock response is closed unread, which also skips the load-test update
                    // below.
                    response.close();
                    return;
                }

                // Update the load test configuration, if necessary.
                handleLoadTestResponse(response);

                // By this point the load-test state has been set or cleared from this response's
                // header, whatever its status, so even a 520 to 526 response can change it.
                final int statusCode = response.code();

                // Check for CloudFlare errors.
                if (statusCode >= CLOUDFLARE_HTTP_ERROR_START && statusCode <= CLOUDFLARE_HTTP_ERROR_END) {
                    Yapl.logAlert("Request failed with statusCode " + statusCode + ". URL: " + url);
                    response.close();

                    YAPLUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Yapl.callJSFunction(jsCallback, true, null);
                        }
                    });
                } else {
                    Yapl.logInfo("Request succeeded with statusCode " + statusCode + ". URL: " + url);

                    final String responseBody;
                    try {
                        // Reading the whole body as a string also closes the response. A read
                        // error is reported to JS as a failure and stops here.
                        responseBody = response.body().string();
                    } catch (IOException e) {
                        Yapl.logAlert("Request failed: " + e.getLocalizedMessage() + ". URL: " + url);
                        YAPLUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Yapl.callJSFunction(jsCallback, true, null);
                            }
                        });
                        return;
                    }
                    YAPLUtils.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // false signals success, with the body text as the second argument.
                            Yapl.callJSFunction(jsCallback, false, responseBody);
                        }
                    });
                }
            }
        };

        // Added before enqueue so a fast completion can't find the ID missing and drop its result.
        this.mActiveRequests.add(requestID);

        FirebasePerfOkHttpClient.enqueue(
                mClient.newCall(builder.build()),
                callback
        );

        return requestID;
    }

    /**
     * Perform a duplicate mock request for load testing.
     *
     * @param method See executeRequest() method for details.
     * @param url See executeRequest() method for details.
     * @param params See executeRequest() method for details.
     * @param files See executeRequest() method for details.
     * @param jsCallback See executeRequest() method for details.
     * @param loadTestRequestsRemaining How many duplicate requests are left to send.
     */
    private void duplicateMockRequest(final String method,
                                      final String url,
                                      final Map<String, Object> params,
                                      final List<FileParam> files,
                                      final JSCFunction jsCallback,
                                      final int loadTestRequestsRemaining) {
        // Execute one request, but if another duplicate is left,
        // then execute the subsequent one.
        executeRequest(
                method, url, params, files, jsCallback,
                loadTestRequestsRemaining > 1 ? new Runnable() {
                    @Override
                    public void run() {
                        // Each link passes a count one lower, and at 1 no follow-up is attached. A
                        // count of n therefore sends n mock calls in sequence, and cancelling one
                        // of them ends the chain because its callback returns early.
                        duplicateMockRequest(
                                method, url, params, files, jsCallback,
                                loadTestRequestsRemaining - 1);
                    }
                } : null,
                true
        );
    }

    /**
     * The membership check runs on the caller's thread, while removal and the actual cancel run on
     * the executor. Removing first makes the call's callbacks ignore it even if it completes in
     * between.
     */
    public void cancelRequest(final int requestID) {
        if (!mActiveRequests.contains(requestID)) {
            Yapl.logInfo("Tried to cancel request #" + requestID
                    + " but it doesn't exist or is already complete");
            return;
        }

        Yapl.logInfo("Cancelling request #" + requestID);

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                mActiveRequests.remove(requestID);
                cancel(mClient, requestID);
            }
        });
    }

    public void cancelAllRequests() {
        // Also clear the cookies.
        Yapl.logInfo("Clearing all cookies");
        // Cookies are cleared even when no request is active.
        synchronized (mCookies) {
            mCookies.clear();
        }

        if (mActiveRequests.isEmpty()) {
            Yapl.logInfo("No request to cancel");
            return;
        }
        Yapl.logInfo("Cancelling all requests");

        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                Set<Integer> activeRequestsCopy;
                // Copying and clearing under the set's own lock means an ID added concurrently is
                // either cancelled here or stays active. It is never lost between the two steps.
                synchronized (mActiveRequests) {
                    activeRequestsCopy = new HashSet<>(mActiveRequests);
                    mActiveRequests.clear();
                }

                for (int requestID : activeRequestsCopy) {
                    cancel(mClient, requestID);
                }
            }
        });
    }

    private OkHttpClient getOkHttpClient() {
        // Connect, write and read timeouts are each 60 seconds. The cookie jar reads and writes
        // mCookies under its lock.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .cookieJar(new CookieJar() {
                    @Override
                    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
                        // Only accept cookies from the app's API host
                        if (!url.host().contains("app-server.example") || cookies.isEmpty()) {
                            // Cookies from other hosts, or an empty list, are dropped. The host
                            // check is a substring match on the host name.
                            return;
                        }
                        synchronized (mCookies) {
                            for (Cookie cookie : cookies) {
                                mCookies.put(cookie.name(), cookie);
                            }
                        }
                    }

                    @Override
                    public List<Cookie> loadForRequest(HttpUrl url) {
                        // Load cookies if they exist and have not yet expired
                        List<Cookie> cookies = new ArrayList<>();
                        // Only send cookies to the app's API host
                        if (!url.host().contains("app-server.example")) {
                            return cookies;
                        }
                        synchronized (mCookies) {
                            for (Map.Entry<String, Cookie> entry: mCookies.entrySet()) {
                                Cookie cookie = entry.getValue();
                                // Expired cookies stay in the map but are left out of requests.
                                if (cookie.expiresAt() > System.currentTimeMillis()) {
                                    cookies.add(cookie);
                                }
                            }
                        }
                        return cookies;
                    }
                });

        builder = enableTls12OnPreLollipop(builder);
        return builder.build();
    }


    /**
     * Generates an OKHttpClient that doesn't check SSL certificates
     *
     * @return OkHttpClient builder
     */
    private static OkHttpClient.Builder getUnsafeOkHttpClient() {
        try {
            // Create a trust manager that does not validate certificate chains
            final TrustManager[] trustAllCerts = new TrustManager[]{new X509TrustManager() {
                @Override
                public void checkClientTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public void checkServerTrusted(java.security.cert.X509Certificate[] chain, String authType) throws CertificateException {
                }

                @Override
                public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                    return new java.security.cert.X509Certificate[]{};
                }
            }};

            // Install the all-trusting trust manager
            final SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, trustAllCerts, new java.security.SecureRandom());

            // Create an ssl socket factory with our all-trusting manager
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.sslSocketFactory(sslSocketFactory, (X509TrustManager) trustAllCerts[0]);
            builder.hostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            });

            OkHttpClient okHttpClient = builder.build();
            return okHttpClient.newBuilder();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Synchronized with getDuplicateRequestCount because loadTest is replaced from OkHttp callback
     * threads and read on the caller's thread. A response without the header, or with one that
     * fails to parse, clears any active load test.
     */
    private synchronized void handleLoadTestResponse(Response response) {
        String loadTestHeader = response.header("X-Load-Test");
        if (loadTestHeader == null || loadTestHeader.isEmpty()) {
            // No load test header, so clear any previous load test
            this.loadTest = null;
            return;
        }

        try {
            JSONObject headerDict = new JSONObject(loadTestHeader);

            this.loadTest = new LoadTest();
            // The value must be a JSON integer. A value such as 2.5 or a string fails the cast and
            // lands in the catch, which clears the state.
            this.loadTest.multiplier = (int) headerDict.get("multiplier");
            this.loadTest.expire = loadTestDateFormatter.parse((String) headerDict.get("expire"));

            Yapl.logInfo("Successfully parsed the X-Load-Test header: " + headerDict.toString());
        } catch (Exception e) {
            this.loadTest = null;
            Yapl.logAlert("Error when parsing the X-Load-Test header: " + loadTestHeader);
        }
    }

    /**
     * Returns multiplier minus one while the current time is before expire, otherwise 0. A
     * multiplier of 1 or less also gives 0.
     */
    private synchronized int getDuplicateRequestCount() {
        if (this.loadTest == null) {
            return 0;
        }

        try {
            if (this.loadTest.multiplier > 1) {
                Date now = new Date();
                if (now.before(this.loadTest.expire)) {
                    return this.loadTest.multiplier - 1;
                }
            }
        } catch (Exception e) {
            Yapl.logAlert("Error when using the X-Load-Test expiration header value: " + e.getMessage());
        }

        return 0;
    }

    /**
     * Cancels every queued or running call whose tag equals the given ID. A call that has already
     * finished is in neither list and is unaffected.
     */
    public void cancel(OkHttpClient client, Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
        for (Call call : client.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag()))
                call.cancel();
        }
    }

    public static Boolean canRunTLS12Request() {
        return true;
    }

    /**
     * Builds a string such as a=1;b=2; from the unexpired cookies in map iteration order, with a
     * trailing semicolon. Returns an empty string when no cookie qualifies.
     */
    public String getCookieHeaderValue() {
        String cookieHeader = "";
        synchronized (mCookies) {
            for (Map.Entry<String, Cookie> entry: mCookies.entrySet()) {
                Cookie cookie = entry.getValue();
                if (cookie.expiresAt() > System.currentTimeMillis()) {
                    cookieHeader += cookie.name() + "=" + cookie.value() + ";";
                }
            }
        }
        return cookieHeader;
    }
    private static OkHttpClient.Builder enableTls12OnPreLollipop(OkHttpClient.Builder client) {
        return client;
    }
}
