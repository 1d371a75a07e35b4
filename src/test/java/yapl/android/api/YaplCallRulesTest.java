/*
 * Runs JS through js() against the started app and checks how yaplCall routes names to handlers:
 * known names return values, while unknown names and calls that cannot be served return null and
 * may be logged. It also checks the static cast helpers of YAPLCommandHandler directly, and that
 * growls requested while the app is paused wait until it resumes. Each JS-driven test calls
 * AppTests.start() first; the cast test needs no app.
 */
package yapl.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.idle;
import static org.me.mobiexpensifyg.AppTests.js;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.LantalixActivityBase;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.me.mobiexpensifyg.R;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import yapl.android.Yapl;

@RunWith(LantalixTestRunner.class)
public class YaplCallRulesTest
{
    @Test
    public void routingFindsHandlersAndSkipsUnknownAndUnimplementedNames()
    {
        AppTests.start();
        // A known name returns 'Android'. An unknown name, a name the test treats as
        // unimplemented, and a rename given only one argument each come back as null, which '' +
        // turns into 'null'.
        assertEquals("Android,null,null,null", js("[yaplCall('yaplGetPlatformName'), '' + yaplCall('yaplNoSuchCall'),"
                + " '' + yaplCall('yaplTitleSetShadowVisible', true), '' + yaplCall('yaplFileRename', 'only-one')].join()"));
        // Only the unknown name gets this message, found by a substring search of the log's JSON
        // text.
        assertTrue(yapl.android.misc.YaplLogManager.getLogsAsJSONString().contains("Unknown YAPL API function 'yaplNoSuchCall'"));
    }

    @Test
    public void castsFollowTheirRules()
    {
        // 2.9 gives 2, so intCast drops the fraction rather than rounding.
        assertEquals(2, YAPLCommandHandler.intCast(2.9));
        assertEquals(0, YAPLCommandHandler.intCast(null));
        assertEquals(1.5, YAPLCommandHandler.doubleCast("1.5"), 0);
        assertEquals("", YAPLCommandHandler.stringCast(null));
        assertEquals(0, YAPLCommandHandler.arrayCast(null).size());
        // Parsing is deep: the value under "a" comes back as a List of two items, the number and
        // the nested object.
        assertEquals(2, ((List) YAPLCommandHandler.mapCast("{\"a\":[1,{\"b\":2}]}").get("a")).size());
        // Unparsable text gives an empty JSONObject here, whereas mapCast below must throw.
        assertEquals(0, YAPLCommandHandler.jsonObjectCast("not json").length());
        try {
            YAPLCommandHandler.mapCast("{broken");
            throw new AssertionError("no error");
        } catch (Error expected) {
        }
    }

    @Test
    public void parcelFunctionsReplaceTheirPlaceholdersInListsAndMaps()
    {
        AppTests.start();
        // yaplParcelEcho calls each function in the list with its index and skips the strings, so
        // positions 1 and 3 push 1 and 3. done then gets the header id 'h'.
        assertEquals("1,3,h", js("var got = []; yapl.callEnhanced('yaplParcelEcho', {id: 'h'}, {list: ['a', function (i) { got.push(i); },"
                + " 'b', function (i) { got.push(i); }], done: function (id) { got.push(id); }}); got.join()"));
    }

    @Test
    public void toastsWaitWhileTheAppIsInTheBackgroundThenShowInOrder() throws Exception
    {
        ActivityController<LantalixActivityBase> controller = AppTests.start();
        // Pausing first means both growls are requested while the app is in the background.
        controller.pause();
        js("yaplCall('yaplShowGrowl', 'first', 1000, 40); yaplCall('yaplShowGrowl', 'second', 1000, 40); ''");
        List<String> shown = new ArrayList<>();
        // Half a second of polling while paused must show nothing.
        collectToasts(shown, 500);
        assertEquals(0, shown.size());
        controller.resume();
        // After resume, 3.5 seconds leave room for both to show one after the other. The list
        // keeps first-seen order, so the assertion also checks the order.
        collectToasts(shown, 3500);
        assertEquals("[first, second]", shown.toString());
    }

    private static void collectToasts(List<String> shown, long millis) throws InterruptedException
    {
        // Polls every 50 ms until the deadline and runs the main looper each time. The shadow's
        // list holds every toast shown so far, hence the contains check.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50)) {
            idle();
            for (android.widget.Toast toast : shadowOf(Yapl.getInstance()).getShownToasts()) {
                String text = ((TextView) toast.getView().findViewById(R.id.text)).getText().toString();
                // The start's own growl (no Play services on this device) is left aside.
                if (!shown.contains(text) && !text.equals(Yapl.getInstance().getString(R.string.error_no_google_play_services))) shown.add(text);
            }
        }
    }
}
