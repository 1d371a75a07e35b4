/*
 * Drives JS-drawn pages end to end. openPage pushes a page with isJavascriptUI through
 * yapl.navigate; its onCreate stores the container id in the JS global c, and its callbacks append
 * to the JS array log through say(). The tests then create and configure elements with yaplCall
 * under c, and look up each native YaplElement by the id the JS holds. They act on the Android
 * views and compare the log or the returned values. Every test calls openPage first, because
 * element() and the JS helpers depend on the state it sets up.
 */
package yapl.android.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.idle;
import static org.me.mobiexpensifyg.AppTests.js;
import static org.me.mobiexpensifyg.AppTests.jsThenIdle;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.LantalixActivityBase;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.robolectric.shadows.ShadowWebView;

import yapl.android.Yapl;

@RunWith(LantalixTestRunner.class)
public class JSDrawnPagesTest
{
    /**
     * Set by openPage; used for back presses, the configuration and the display density.
     */
    private LantalixActivityBase activity;

    /** Starts the app, then opens a JS-drawn page whose container id lands in the global c. */
    private void openPage()
    {
        activity = AppTests.start().get();
        // jsThenIdle runs the main looper after the script, so onCreate has set c before any test
        // reads it. onContainerResize gets a JSON layout and logs only its width.
        jsThenIdle("var log = []; function say(m) { log.push(m); }"
                + "yapl.navigate('pushView', {name: 'Page', isJavascriptUI: true, hasTitle: false}, {"
                + " onCreate: function (id, uid) { c = id; say('create'); },"
                + " onContainerResize: function (l) { say('resize ' + JSON.parse(l).width); },"
                + " onBack: function () { say('back'); }, onShouldDismissModal: function () { return true; } });");
    }

    private static YaplElement element(String idExpression)
    {
        // The JS expression is turned into a string and parsed as the element id. An id the
        // manager no longer holds gives null, which the destroy test relies on.
        return Yapl.getInstance().getElementManager().getElement(Integer.parseInt(js("String(" + idExpression + ")")));
    }

    @Test
    public void aJSPageGetsItsContainerResizeAndBackCallbacks()
    {
        openPage();
        YaplContainer container = (YaplContainer) element("c");
        // Being attached shows the container's view is in the window, not just created.
        assertTrue(container.getContentView().isAttachedToWindow());
        activity.onBackPressed();
        idle();
        // One resize is expected before the back press, carrying the screen width in dp, e.g.
        // 'create,resize 320,back' when screenWidthDp is 320.
        assertEquals("create,resize " + activity.getResources().getConfiguration().screenWidthDp + ",back", js("log.join()"));
    }

    @Test
    public void everyElementTypeIsCreatedInItsParentAndDestroyedWithIt()
    {
        openPage();
        // There are sixteen types, so ids[15] is the plain container. A scroll container is pushed
        // as ids[16], and inner is a label created inside ids[15].
        String types = "['label','back','group','ruler','checkbox','button','input','textview','image','circleimage',"
                + "'date','select','dialog','table','webview','container']";
        js("ids = _.map(" + types + ", function (t) { return yaplCall('yaplCreateElement', c, t, ''); });"
                + "ids.push(yaplCall('yaplCreateElement', c, 'container', 'scroll'));"
                + "inner = yaplCall('yaplCreateElement', ids[15], 'label', '');");
        YaplContainer container = (YaplContainer) element("c");
        // All 17 are direct children of the page's content view, the dialog included, while inner
        // sits in ids[15].
        assertEquals(17, container.getContentView().getChildCount());
        assertEquals(container, element("ids[16]").getParentElement());
        assertEquals(element("ids[15]"), element("inner").getParentElement());
        // An unknown type creates nothing and returns null.
        assertEquals("null", js("String(yaplCall('yaplCreateElement', c, 'bogus', ''))"));

        js("yaplCall('yaplDestroyAllElements', c)");
        // The dialog stays: destroying it would only close the activity's dialog.
        assertEquals(1, container.getContentView().getChildCount());
        // Elements nested in a destroyed container are gone from the manager too.
        assertNull(element("inner"));
    }

    @Test
    public void elementsTakeTheirValuesLayoutAndStyleInDp()
    {
        openPage();
        // Values go in as strings for every type: '-12.5' for a number input, 'true' for a
        // checkbox, an ISO date for a date element. Each reads back unchanged, and the layout x,
        // y, width, height reads back as a JSON object.
        js("l = yaplCall('yaplCreateElement', c, 'label', ''); n = yaplCall('yaplCreateElement', c, 'input', 'number');"
                + "k = yaplCall('yaplCreateElement', c, 'checkbox', ''); d = yaplCall('yaplCreateElement', c, 'date', '');"
                + "yaplCall('yaplSetElementText', l, 'Total'); yaplCall('yaplSetElementLayout', l, 10, 20, 100, 30);"
                + "yaplCall('yaplSetElementPadding', l, 1, 2, 3, 4); yaplCall('yaplSetElementValue', n, '-12.5');"
                + "yaplCall('yaplSetElementValue', k, 'true'); yaplCall('yaplSetElementValue', d, '2024-02-29');"
                + "yaplCall('yaplSetElementVisibility', l, false); yaplCall('yaplSetElementBackgroundColor', l, 0xff0000, 1);");
        assertEquals("Total -12.5 true 2024-02-29 {\"x\":10,\"y\":20,\"width\":100,\"height\":30}",
                js("[yaplCall('yaplGetElementValue', l), yaplCall('yaplGetElementValue', n), yaplCall('yaplGetElementValue', k),"
                        + " yaplCall('yaplGetElementValue', d), yaplCall('yaplGetElementLayout', l)].join(' ')"));
        View label = element("l").view;
        float density = activity.getResources().getDisplayMetrics().density;
        // Padding arrives as left, top, right, bottom in dp.
        assertEquals((int) (1 * density), label.getPaddingLeft());
        assertEquals((int) (2 * density), label.getPaddingTop());
        assertEquals((int) (3 * density), label.getPaddingRight());
        assertEquals((int) (4 * density), label.getPaddingBottom());
        // Hiding gives INVISIBLE rather than GONE, so the label keeps its space in the layout.
        assertEquals(View.INVISIBLE, label.getVisibility());
        // An element id that is not a number is refused.
        assertEquals("null", js("String(yaplCall('yaplSetElementText', 'x', 'y'))"));
    }

    @Test
    public void clickChangeAndDoneCallbacksReachJS()
    {
        openPage();
        // log is cleared after the first click, so the expected string starts with the second
        // click below.
        js("b = yaplCall('yaplCreateElement', c, 'button', ''); i = yaplCall('yaplCreateElement', c, 'input', '');"
                + "yaplCall('yaplSetElementOnClick', b, function () { say('click'); });"
                + "yaplCall('yaplSetElementChangedCallback', i, function () { say('changed'); });"
                + "yaplCall('yaplSetElementOnBlur', i, function () { say('blur'); });"
                + "yaplCall('yaplSetElementOnDonePress', i, function () { say('done'); });"
                + "yaplCall('yaplElementClick', b); log = [];");
        js("yaplCall('yaplElementClick', b)");
        EditText input = (EditText) element("i").view;
        // Setting the text fires the changed callback. The done action then yields blur and done,
        // in that order.
        input.setText("5");
        input.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The callbacks reach the log only after the main looper has run.
        idle();
        assertEquals("click,changed,blur,done", js("log.join()"));

        // A pressed font colour on a checkbox, which holds no text, is ignored when it is touched.
        js("k = yaplCall('yaplCreateElement', c, 'checkbox', ''); yaplCall('yaplSetElementOnClickFontColor', k, 255, 1);"
                + "yaplCall('yaplSetElementOnClick', k, function () { say('checked'); });");
        View box = element("k").view;
        // A down then an up at (1,1) make one tap on the checkbox; its click callback must still
        // run.
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertEquals("click,changed,blur,done,checked", js("log.join()"));
    }

    @Test
    public void aTableOfTwoSectionsLoadsTitlesAndRowsAndReportsTaps()
    {
        openPage();
        // Two sections of 3 and 2 rows, each row of type 'fruit' holding one label. The load
        // callback gets the row's element ids as a JSON string and puts the fruit name in the
        // label. Only rows of section 1 are deletable.
        js("data = [['Apples', 'Pears', 'Plums'], ['Red', 'Blue']];"
                + "t = yaplCall('yaplCreateElement', c, 'table', ''); yaplCall('yaplSetElementLayout', t, 0, 0, 300, 500);"
                + "yaplCall('yaplTableCreateElementInRowType', t, 'label', 'fruit');"
                + "yaplCall('yaplTableSetSectionCountCallback', t, function () { return data.length; });"
                + "yaplCall('yaplTableSetRowCountCallback', t, function (s) { return data[s].length; });"
                + "yaplCall('yaplTableSetRowTypeCallback', t, function () { return 'fruit'; });"
                + "yaplCall('yaplTableSetRowHeightCallback', t, function () { return 40; });"
                + "yaplCall('yaplTableSetSectionTitleCallback', t, function (s) { return 'Section ' + s; });"
                + "yaplCall('yaplTableSetLoadRowCallback', t, function (s, r, ids) {"
                + " yaplCall('yaplSetElementText', JSON.parse(ids)[0], data[s][r]); });"
                + "yaplCall('yaplTableSetRowTapCallback', t, function (s, r) { say('tap ' + data[s][r]); });"
                + "yaplCall('yaplTableSetRowIsDeletableCallback', t, function (s, r) { return s == 1; });"
                + "yaplCall('yaplTableSetRowDeleteCallback', t, function (s, r) { say('delete ' + data[s][r]); });"
                + "yaplCall('yaplTableUpdateRows', t); log = [];");
        // Two seconds of main looper time let the table build and load its rows before they are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        YaplTable table = (YaplTable) element("t").view;
        ListView list = table.getListView();
        // 7 = one header per section plus 3 + 2 rows. Section 1's header sits at position 4, Red
        // at 5 and Blue at 6.
        assertEquals(7, list.getAdapter().getCount());
        assertEquals("0:0:Apples,0:1:Pears,0:2:Plums,1:0:Red,1:1:Blue",
                js("_.map(JSON.parse(yaplCall('yaplTableGetVisibleCells', t)), function (cell) {"
                        + " return [cell.sectionIndex, cell.rowIndex, yaplCall('yaplGetElementValue', cell.elementIDs[0])].join(':'); }).join()"));
        assertEquals("Section 1", ((YaplTableAdapter.HeaderView) list.getChildAt(4)).textView.getText().toString());
        // Position 5 is Red, section 1 row 0, so the tap logs 'tap Red'.
        list.performItemClick(list.getChildAt(5), 5, 0);
        // Position 1 is Pears in section 0 and may not be deleted; position 6 is Blue in section 1
        // and may be.
        assertTrue(!table.canDeleteRow(1) && table.canDeleteRow(6));
        // Deleting position 6 reaches the delete callback with section 1, row 1, so 'delete Blue'
        // is logged.
        table.notifyDeleteRow(6);
        assertEquals("tap Red,delete Blue", js("log.join()"));

        // Rows of a type that has no elements, as without a row type callback, show empty.
        js("u = yaplCall('yaplCreateElement', c, 'table', ''); yaplCall('yaplSetElementLayout', u, 0, 0, 300, 500);"
                + "yaplCall('yaplTableSetSectionCountCallback', u, function () { return 1; });"
                + "yaplCall('yaplTableSetRowCountCallback', u, function () { return 2; });"
                + "yaplCall('yaplTableUpdateRows', u);");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // One header plus two empty rows gives three children.
        assertEquals(3, ((YaplTable) element("u").view).getListView().getChildCount());
    }

    @Test
    public void theTableAdapterMapsRowsAndPositionsBothWays()
    {
        openPage();
        // Its checks run as it is built, over two sections of 3 and 2 rows.
        new YaplTableAdapterTest((YaplTable) element("yaplCall('yaplCreateElement', c, 'table', '')").view);
    }

    @Test
    public void webViewsLoadAssetAndServedPagesWithVetoAndSendTheHTMLBack() throws Exception
    {
        // Port 0 lets the system pick a free port, read back for the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/page.html", exchange -> {
            byte[] body = "<p>Served page</p>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        try
        {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/page.html";
            openPage();
            js("w = yaplCall('yaplCreateElement', c, 'webview', '');"
                    + "yaplCall('yaplWebViewLoadUrl', w, 'app/webviews/help.html', null, null);");
            WebView webView = (WebView) element("w").view;
            ShadowWebView shadow = shadowOf(webView);
            assertEquals("file:///android_asset/app/webviews/help.html", shadow.getLastLoadedUrl());

            // The second callback is the veto: it allows a URL unless it contains 'blocked'.
            // shouldOverrideUrlLoading returning true means the WebView does not load it.
            js("yaplCall('yaplWebViewLoadUrl', w, '" + url + "', function (u, html) { say(html); },"
                    + " function (u) { return u.indexOf('blocked') < 0; });");
            assertEquals(url, shadow.getLastLoadedUrl());
            assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, url + "?blocked"));
            assertTrue(!shadow.getWebViewClient().shouldOverrideUrlLoading(webView, url + "?next"));
            // HTMLOUT is the JS interface through which a page sends its HTML back; processHTML is
            // called by reflection with access forced.
            Object htmlOut = shadow.getJavascriptInterface("HTMLOUT");
            Method processHTML = htmlOut.getClass().getMethod("processHTML", String.class, String.class);
            processHTML.setAccessible(true);
            // A page's own call, under another page's address and before any page finished, is not the load.
            String logged = js("log.join('|')");
            processHTML.invoke(htmlOut, "<p>Other</p>", "https://other.example/");
            idle();
            // The log is unchanged, so HTML reported under another address reached no callback.
            assertEquals(logged, js("log.join('|')"));
            // The web engine of the host runs no page script: play the page's HTMLOUT call with the served body.
            shadow.getWebViewClient().onPageFinished(webView, url);
            // Finishing the page makes the WebView load a javascript: URL that calls
            // HTMLOUT.processHTML.
            assertTrue(shadow.getLastLoadedUrl().startsWith("javascript:window.HTMLOUT.processHTML("));
            String html;
            // The served body is fetched over HTTP and passed with the page's own URL, so the load
            // callback logs it.
            try (InputStream in = new URL(url).openStream()) { html = new String(in.readAllBytes(), StandardCharsets.UTF_8); }
            processHTML.invoke(htmlOut, html, url);
            idle();
            assertEquals("<p>Served page</p>", js("log[log.length - 1]"));

            js("yaplCall('yaplWebViewLoadString', w, '<b>Inline</b>', null, null)");
            // An inline string loads with the assets' webviews folder as its base URL.
            assertEquals("file:///android_asset/app/webviews/", shadow.getLastLoadDataWithBaseURL().baseUrl);
            assertEquals("<b>Inline</b>", shadow.getLastLoadDataWithBaseURL().data);
        }
        finally
        {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
