/*
 * Runs the app under Robolectric and drives its native bridges from JavaScript through yaplCall,
 * then checks each answer both in the returned JS text and on the Android side through shadows,
 * preferences, views and started intents. Each test brings the app up with start() and keeps its
 * JS globals across later js() calls, so values set in one evaluation are read in the next.
 * Platform events such as location fixes, launch intents and shares are simulated from Java, and
 * settle() follows them so that callbacks the app queued have run before anything is asserted.
 */
package yapl.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.js;
import static org.me.mobiexpensifyg.AppTests.settle;
import static org.me.mobiexpensifyg.AppTests.start;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.location.Location;
import android.net.Uri;
import android.view.View;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.LantalixActivityBase;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.me.mobiexpensifyg.R;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowGeocoder;

import yapl.android.managers.ViewManager;
import yapl.android.misc.YaplFileManager;
import yapl.android.misc.YaplLogManager;

@RunWith(LantalixTestRunner.class)
public class DeviceIntegrationTest
{
    @Test
    public void keyChainKeepsAPasswordForAUserInAStoreUntilDestroyed()
    {
        start();
        // Both results are kept as JS globals, so later js() calls in this test can reuse the
        // chain id and the result of setting its password.
        js("var id = yaplCall('yaplKeyChainGetChain', 'store', 'alice');"
                + "var set = yaplCall('yaplKeyChainSetPassword', id, 'secret');");
        // The expected text is built in order: the set call answered true, and the chain reads
        // back the password, the user and the store it was created with.
        assertEquals("true secret alice store", js("set + ' ' + yaplCall('yaplKeyChainGetPassword', id) + ' '"
                + " + yaplCall('yaplKeyChainGetUsername', id) + ' ' + yaplCall('yaplKeyChainGetStoreName', id)"));
        // The same user in the same store finds the same chain, another user a new one; a missing argument gives none.
        assertEquals("true true null", js("(yaplCall('yaplKeyChainGetChain', 'store', 'alice') === id) + ' '"
                + " + (yaplCall('yaplKeyChainGetChain', 'store', 'bob') !== id) + ' ' + yaplCall('yaplKeyChainGetChain', 'store')"));
        // The password must also reach the private preferences file; the empty default makes a
        // missing entry fail the assertion instead of throwing.
        assertTrue(Yapl.getInstance().getSharedPreferences("YaplKeyChains", Context.MODE_PRIVATE).getString("keyChains", "").contains("secret"));

        js("yaplCall('yaplKeyChainDestroy', id)");
        // Prefixing '' turns the JS null into the text "null", so this shows the destroyed chain
        // no longer gives a password.
        assertEquals("null", js("'' + yaplCall('yaplKeyChainGetPassword', id)"));
    }

    @Test
    public void locationGivesOneFixThenUpdatesToTheMonitorUntilUnsubscribed()
    {
        start();
        // fixes collects every value passed to got, and B shortens each call to the location
        // bridge.
        js("var fixes = [];"
                + "function B(a, b) { return yaplCall('yaplLocationManagerBridge', a, b); }"
                + "function got(l) { fixes.push(l); }");
        // Without the permission the request answers null at once.
        assertEquals("false [null]", js("B('getLocation', got) + ' ' + JSON.stringify(fixes)"));

        // The grant is made on the application's shadow, so the permission checks that follow see
        // it.
        shadowOf(Yapl.getInstance()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        android.location.LocationManager platform = (android.location.LocationManager) Yapl.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // The permission callback replaces fixes with its two flags, and both are expected to be
        // true.
        js("yaplCall('yaplAskLocationPermission', function (gps, granted) { fixes = [gps, granted]; }, 'fine')");
        assertEquals("[true,true]", js("JSON.stringify(fixes)"));
        // This callback replaces fixes with the single fix instead of appending to it, so the next
        // assertion sees exactly one entry.
        assertEquals("true true", js("B('getLocation', function (l) { fixes = [l]; }) + ' ' + B('isLocationAuthorized')"));
        shadowOf(platform).simulateLocation(location(48.5, 2.25));
        settle();
        // The fix reaches JS as a JSON string, so stringifying the array escapes its quotes a
        // second time.
        assertEquals("[\"{\\\"latitude\\\":48.5,\\\"longitude\\\":2.25}\"]", js("JSON.stringify(fixes)"));

        js("fixes = []; B('setLocationMonitor', got); B('subscribeToLocationUpdates');");
        shadowOf(platform).simulateLocation(location(49, 3));
        settle();
        // A single simulated fix after subscribing gives exactly one call to the monitor.
        assertEquals("true 1", js("B('isTrackingLocation') + ' ' + fixes.length"));
        js("B('unsubscribeFromLocationUpdates')");
        shadowOf(platform).simulateLocation(location(50, 4));
        settle();
        // The count staying at 1 shows the fix sent after unsubscribing never reached the monitor.
        assertEquals("false 1", js("B('isTrackingLocation') + ' ' + fixes.length"));

        View gpsButton = ViewManager.getInstance().getTabRootFragment().getView().findViewById(R.id.gps_fab);
        js("yaplCall('yaplSetGPSFABVisibility', false)");
        // Hiding the button must give GONE, not INVISIBLE.
        assertEquals(View.GONE, gpsButton.getVisibility());
    }

    /**
     * Builds a fix from the GPS provider at the given coordinates, stamped with the current time.
     */
    private static Location location(double latitude, double longitude)
    {
        Location location = new Location(android.location.LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void reverseGeocodeCallsBackFromItsThreadAndWithoutAGeocoderAtOnce() throws InterruptedException
    {
        start();
        // The platform's geocoder here knows no address.
        js("var place; var started = yaplCall('yaplLocationManagerBridge', 'reverseGeocode', 48.85, 2.35, function (a) { place = '' + a; });");
        // The lookup answers from its own thread, so the test polls up to 250 times, 20 ms apart
        // (about 5 s), until place is set; sleep gives that thread time, and settle runs whatever
        // it posted back.
        for (int i = 0; i < 250 && "undefined".equals(js("typeof place")); i++)
        {
            Thread.sleep(20);
            settle();
        }
        // started is true because a geocoder was present, and place is "null" because it found no
        // address.
        assertEquals("true null", js("started + ' ' + place"));

        ShadowGeocoder.setIsPresent(false);
        // With no geocoder the call returns false and runs its callback before returning, so place
        // already reads "none null" within the same evaluation.
        assertEquals("false none null", js("yaplCall('yaplLocationManagerBridge', 'reverseGeocode', 1, 2, function (a) { place = 'none ' + a; }) + ' ' + place"));
    }

    @Test
    public void shortcutsAreInstalledAndEachActionReachesTheQuickActionsCallback()
    {
        start();
        js("yaplCall('yaplSetQuickAction', 'startGPS');");
        ShortcutManager shortcuts = Yapl.getInstance().getSystemService(ShortcutManager.class);
        // Setting the startGPS action installs a dynamic shortcut whose intent carries the
        // matching action.
        assertEquals("android.intent.action.STARTGPS", shortcuts.getDynamicShortcuts().get(0).getIntent().getAction());
        js("yaplCall('yaplSetQuickAction', 'stopGPS');");
        assertEquals(1, shortcuts.getDynamicShortcuts().size());
        // Setting stopGPS leaves exactly one dynamic shortcut, and it is the stop shortcut, so the
        // new action replaced the old one.
        assertEquals("stop_gps_shortcut", shortcuts.getDynamicShortcuts().get(0).getId());

        js("var paths = []; yaplCall('yaplSetQuickActionsCallback', function (p) { paths.push(p); });");
        for (String action : new String[] {"STARTGPS", "STOPGPS", "SMARTSCAN", "MANUALLYCREATE"})
        {
            // Each action starts a fresh activity with that launch intent, and the callback
            // receives one camel-cased path per launch, in launch order.
            Robolectric.buildActivity(LantalixActivityBase.class, new Intent("android.intent.action." + action)).setup();
            settle();
        }
        assertEquals("StartGPS,StopGPS,SmartScan,ManuallyCreate", js("paths.join()"));
    }

    @Test
    public void aViewLinkReachesTheCallbackOfItsKindAndItsCallbackURLOpens()
    {
        start();
        // Three callbacks are registered: one for report links, one for links to allowed hosts,
        // and one that answers the allowed hosts as a JSON array string.
        js("var links = [];"
                + "yaplCall('yaplDeepLinkBridge', 'setViewReportUniversalLinkCallback', function (l) { links.push('report ' + l); });"
                + "yaplCall('yaplDeepLinkBridge', 'setNavigateToNewDotCallback', function (l) { links.push('new ' + l); });"
                + "yaplCall('yaplDeepLinkBridge', 'setNewDotDeeplinkAllowedHostsCallback', function () { return '[\"new.example\"]'; });");
        String link = "https://www.example.com/report/12?callbackURL=https%3A%2F%2Fback.example%2Fdone";
        Robolectric.buildActivity(LantalixActivityBase.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
        js("yaplCall('yaplDeepLinkBridge', 'openCallbackURL')");
        // openCallbackURL starts an activity on the decoded callback URL, which is read from the
        // application's shadow.
        assertEquals(Uri.parse("https://back.example/done"), shadowOf(Yapl.getInstance()).getNextStartedActivity().getData());
        Robolectric.buildActivity(LantalixActivityBase.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://new.example/r/1"))).setup();
        settle();
        // The report link arrives first and the allowed host's link second, which matches the
        // launch order.
        assertEquals("report " + link + ",new https://new.example/r/1", js("links.join()"));

        // The old app handles links to any host outside the allowed ones.
        LantalixActivityBase activity = start().get();
        // The answer follows whatever intent the activity holds when the call is made, so
        // setIntent alone changes it without relaunching.
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        assertEquals("true", js("'' + yaplCall('yaplIsHandlingOldAppDeeplink')"));
        activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://new.example/r/1")));
        assertEquals("false", js("'' + yaplCall('yaplIsHandlingOldAppDeeplink')"));
    }

    @Test
    public void aSharedFileIsCopiedInAndItsNameReachesTheOpenCustomURLCallbackOnce() throws Exception
    {
        // The controller is kept so the running activity can be paused, handed a new intent and
        // resumed.
        ActivityController<LantalixActivityBase> controller = start();
        // Each share adds one entry, made of the files value and the text flag joined by a space.
        js("var shared = []; yaplCall('yaplSetOpenCustomURLCallback', function (files, text) { shared.push(files + ' ' + text); });");
        File receipt = new File(Yapl.getInstance().getCacheDir(), "receipt.pdf");
        // The shared file holds four known bytes, so its copy can be compared byte for byte.
        Files.write(receipt.toPath(), "%PDF".getBytes(StandardCharsets.UTF_8));

        // The app is running: the share arrives as a new intent, then the activity resumes.
        Intent share = new Intent(Intent.ACTION_SEND).setType("application/pdf").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(receipt));
        controller.pause().newIntent(share).resume();
        settle();
        assertEquals("1", js("'' + shared.length"));
        // The share handler logged the shared file once.
        assertEquals(2, YaplLogManager.getLogsAsJSONString().split("pdf file").length);
        // The first word of the entry is a JSON array of the copied file names, and its first
        // element is taken.
        String name = js("JSON.parse(shared[0].split(' ')[0])[0]");
        assertEquals("[\"" + name + "\"] false", js("shared[0]"));
        // The copy keeps the original name behind an added prefix and an underscore.
        assertTrue(name.endsWith("_receipt.pdf"));
        // The copy in the private directory holds the original bytes.
        assertEquals("%PDF", new String(Files.readAllBytes(new File(YaplFileManager.getPrivateDirectoryPath(), name).toPath()), StandardCharsets.UTF_8));

        // A shared text file: first an empty list and true for the text, then the file's name and false.
        controller.pause().newIntent(share.setType("text/plain")).resume();
        settle();
        // This share adds two entries: shared[1] is an empty list with true for the text.
        assertEquals("3 [] true", js("shared.length + ' ' + shared[1]"));
        // shared[2] names the copied file, with false for the text flag.
        assertTrue(js("shared[2]").endsWith("_receipt.pdf\"] false"));
    }
}
