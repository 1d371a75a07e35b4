/*
 * Keeps the deep-link state in static fields. The bridge's setters store one JS callback per kind
 * of link, and setNewDotDeeplinkAllowedHostsCallback calls its callback at once to fill the set of
 * hosts. handleUniversalLink records the link's callbackURL and picks a callback, first by host
 * and then by path, and openCallbackURL later opens that recorded URL. The hosts must be set
 * before a link arrives, or links to those hosts are routed by their path instead.
 */
package yapl.android;

import android.content.Intent;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import yapl.android.misc.YAPLUtils;
import yapl.js.jscnative.JSCFunction;
import yapl.js.jscnative.JSCValue;

/**
 * Keeps the JS callbacks that yaplDeepLinkBridge registers, one per kind of link, and hands each
 * link that opens the app to the callback of its kind, with the link's full URL.
 */
public class DeepLinkManager {

    /**
     * Links to these hosts belong to the new app. JS gives them through the callback set by
     * setNewDotDeeplinkAllowedHostsCallback.
     */
    public static Set<String> newDotDeeplinkAllowedHosts = new HashSet<>();

    /**
     * Each callback stays null until its setter runs, and calling a setter again replaces the
     * function. handleUniversalLink logs and drops a link whose callback is still null.
     */
    private static JSCFunction smartScanCallback;
    private static JSCFunction validateEmailCallback;
    private static JSCFunction inboxUniversalLinkCallback;
    private static JSCFunction guidedReviewUniversalLinkCallback;
    private static JSCFunction viewReportUniversalLinkCallback;
    private static JSCFunction shareablePolicyInviteLinkCallback;
    private static JSCFunction unlimitedSmartScanModalUniversalLinkCallback;
    private static JSCFunction activateCardLinkCallback;
    private static JSCFunction lantalixCardTasksCallback;
    private static JSCFunction chatUniversalLinkCallback;
    private static JSCFunction virtualCardCallback;
    private static JSCFunction navigateToNewDotCallback;

    // The "callbackURL" parameter of the last link handled, opened by openCallbackURL.
    private static String callbackURL;

    public static void setSmartScanCallback(JSCFunction callback) {
        smartScanCallback = callback;
    }

    public static void setValidateEmailCallback(JSCFunction callback) {
        validateEmailCallback = callback;
    }

    public static void setInboxUniversalLinkCallback(JSCFunction callback) {
        inboxUniversalLinkCallback = callback;
    }

    public static void setGuidedReviewUniversalLinkCallback(JSCFunction callback) {
        guidedReviewUniversalLinkCallback = callback;
    }

    public static void setViewReportUniversalLinkCallback(JSCFunction callback) {
        viewReportUniversalLinkCallback = callback;
    }

    public static void setShareablePolicyInviteLinkCallback(JSCFunction callback) {
        shareablePolicyInviteLinkCallback = callback;
    }

    public static void setUnlimitedSmartScanModalUniversalLinkCallback(JSCFunction callback) {
        unlimitedSmartScanModalUniversalLinkCallback = callback;
    }

    public static void setActivateCardLinkCallback(JSCFunction callback) {
        activateCardLinkCallback = callback;
    }

    /**
     * Only stores the card-tasks callback, like the other setters; it calls nothing.
     */
    public static void showLantalixCardTasksCallback(JSCFunction callback) {
        lantalixCardTasksCallback = callback;
    }

    public static void setChatUniversalLinkCallback(JSCFunction callback) {
        chatUniversalLinkCallback = callback;
    }

    public static void setVirtualCardCallback(JSCFunction callback) {
        virtualCardCallback = callback;
    }

    public static void setNavigateToNewDotCallback(JSCFunction callback) {
        navigateToNewDotCallback = callback;
    }

    /**
     * The callback is called at once and returns the hosts as a JSON array in a string, e.g.
     * '["new.example"]'.
     */
    public static void setNewDotDeeplinkAllowedHostsCallback(JSCFunction callback) {
        // The callback is called synchronously with no arguments, and its return value is the only
        // input.
        JSCValue hosts = Yapl.callJSFunction(callback);
        // With no string result, the previous host set is kept unchanged.
        if (hosts == null || hosts.getStringValue() == null) {
            Yapl.logAlert("[DeepLinkManager] The allowed hosts callback gave no JSON array string");
            return;
        }

        try {
            JSONArray hostArray = new JSONArray(hosts.getStringValue());
            // Built in a fresh set and assigned only after every entry is read, so a parse error
            // part way through leaves the old set whole. Duplicate hosts collapse into one, and
            // "[]" gives an empty set, which sends every link to path routing.
            Set<String> allowedHosts = new HashSet<>();
            for (int i = 0; i < hostArray.length(); i++) {
                allowedHosts.add(hostArray.getString(i));
            }
            newDotDeeplinkAllowedHosts = allowedHosts;
        } catch (JSONException e) {
            Yapl.logAlert("[DeepLinkManager] Couldn't parse the allowed hosts: " + e.getMessage());
        }
    }

    /**
     * Links to a new-app host go to the new app's callback. Others are chosen by their first path
     * segment, in any case, e.g. https://host/report/123 goes to the view-report callback.
     */
    public static void handleUniversalLink(Intent intent) {
        Uri link = intent.getData();
        // Overwritten on every link, with null when the link has no such parameter, so
        // openCallbackURL only ever sees the latest link's value.
        callbackURL = link.getQueryParameter("callbackURL");

        JSCFunction callback;
        // The authority includes any port, so "host:8080" does not match an entry "host".
        if (newDotDeeplinkAllowedHosts.contains(link.getAuthority())) {
            callback = navigateToNewDotCallback;
        } else {
            List<String> segments = link.getPathSegments();
            // For example, /SmartScan/abc gives "smartscan". A link with no path segments gives
            // "", which falls to the default branch.
            String route = segments.isEmpty() ? "" : segments.get(0).toLowerCase();
            switch (route) {
                case "smartscan": callback = smartScanCallback; break;
                case "validateemail": callback = validateEmailCallback; break;
                case "inbox": callback = inboxUniversalLinkCallback; break;
                case "guidedreview": callback = guidedReviewUniversalLinkCallback; break;
                case "report": callback = viewReportUniversalLinkCallback; break;
                case "policyinvite": callback = shareablePolicyInviteLinkCallback; break;
                case "unlimitedsmartscan": callback = unlimitedSmartScanModalUniversalLinkCallback; break;
                case "activatecard": callback = activateCardLinkCallback; break;
                case "cardtasks": callback = lantalixCardTasksCallback; break;
                case "chat": callback = chatUniversalLinkCallback; break;
                case "virtualcard": callback = virtualCardCallback; break;
                // An unknown route returns here, before the null-callback check below.
                default:
                    Yapl.logInfo("[DeepLinkManager] No handler for the link path " + link.getPath());
                    return;
            }
        }

        if (callback == null) {
            Yapl.logInfo("[DeepLinkManager] No callback registered for the link path " + link.getPath());
            return;
        }
        // The whole URL, query included, goes to JS, which reads its own parameters from it.
        Yapl.callJSFunction(callback, link.toString());
    }

    /**
     * Opens the "callbackURL" that the last link carried, once.
     */
    public static void openCallbackURL() {
        if (callbackURL == null) {
            Yapl.logInfo("[DeepLinkManager] No callback URL to open");
            return;
        }
        YAPLUtils.openURLWithDefaultApp(callbackURL);
        // Cleared after opening, so a second call only logs until another link sets it again.
        callbackURL = null;
    }
}
