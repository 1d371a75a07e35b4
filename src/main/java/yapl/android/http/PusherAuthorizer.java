/*
 * Implements Pusher's Authorizer. For each private channel it posts the auth token, socket id and
 * channel name as a form to the API, together with the API session cookies, and returns the
 * response body as the channel's auth data.
 */
package yapl.android.http;

import com.pusher.client.AuthorizationFailureException;
import com.pusher.client.Authorizer;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Authorizes the app's private Pusher channels through the app's API, with the user's auth token.
 */
public class PusherAuthorizer implements Authorizer {

    private static final String AUTHORIZATION_URL = "https://www.app-server.example/api/AuthenticatePusher";

    /**
     * One client for each authorizer, reused for every channel it authorizes.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private final String mAuthKey;

    public PusherAuthorizer(String authKey) {
        mAuthKey = authKey;
    }

    /**
     * Pusher calls this on its own thread and expects the API's answer, e.g. {"auth":"key:signature"}.
     */
    @Override
    public String authorize(String channelName, String socketId) throws AuthorizationFailureException {
        Map<String, Object> params = new HashMap<>();
        params.put("authToken", mAuthKey);
        params.put("socket_id", socketId);
        params.put("channel_name", channelName);

        // A pusher.authUrl system property, when set, replaces the built-in endpoint. No files are
        // passed, so buildRequestBody returns a form body.
        Request.Builder builder = new Request.Builder()
                .url(System.getProperty("pusher.authUrl", AUTHORIZATION_URL))
                .post(YaplNetworkRequestUtils.buildRequestBody(params, null));
        // The API's session cookies, as YaplNetworkRequestManager keeps them.
        String cookies = YaplNetworkRequestManager.getInstance().getCookieHeaderValue();
        // An empty string means there are no cookies, and the header is left out.
        if (!cookies.isEmpty()) {
            builder.header("Cookie", cookies);
        }

        try (Response response = mClient.newCall(builder.build()).execute()) {
            // Any status outside 2xx becomes an AuthorizationFailureException carrying the code,
            // for example 403.
            if (!response.isSuccessful()) {
                throw new AuthorizationFailureException("Authorizing " + channelName + " failed with status " + response.code());
            }
            // The body is returned as it is. try-with-resources closes the response once it has
            // been read.
            return response.body().string();
        } catch (IOException e) {
            throw new AuthorizationFailureException("Authorizing " + channelName + " failed", e);
        }
    }
}
