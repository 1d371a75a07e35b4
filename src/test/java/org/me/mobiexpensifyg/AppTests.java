package org.me.mobiexpensifyg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import yapl.android.Yapl;
import yapl.android.managers.ViewManager;

/** The helpers the Robolectric tests share: starting the app, running JS and the main looper, the page pushed from JS. */
public final class AppTests
{
    /** Pushes a list page as the app's JS does; its onCreate keeps the page's id in globalThis.pageID. */
    public static final String PUSH_LIST = "function push(name, onCreate) { yapl.navigate('pushView', {viewName: 'ListView', name: name, isJavascriptUI: false}, {onCreate: function (id) { globalThis.pageID = id; onCreate(id); }}); }";

    private AppTests()
    {
    }

    public static ActivityController<LantalixActivityBase> start()
    {
        ActivityController<LantalixActivityBase> controller = Robolectric.buildActivity(LantalixActivityBase.class).setup();
        idle();
        return controller;
    }

    public static void idle()
    {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String js(String code)
    {
        return Yapl.getInstance().js_evaluate(code).getStringValue();
    }

    public static String jsThenIdle(String code)
    {
        String result = js(code);
        idle();
        return result;
    }

    /** Runs the code and the main looper, and answers the JS global result. */
    public static String jsResult(String code)
    {
        Yapl.getInstance().js_evaluate(code);
        idle();
        return js("String(globalThis.result)");
    }

    /** The view of the page whose id the JS global pageID keeps. */
    public static View page()
    {
        int id = Yapl.getInstance().js_evaluate("globalThis.pageID").getNumberValue().intValue();
        return ViewManager.getInstance().getView(id).getView();
    }

    /** Calls a method of the page whose id the JS global pageId keeps, as its controller does. */
    public static void invoke(String method, String params)
    {
        jsThenIdle("yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: pageId, isInvokeMethod: true, methodName: '" + method + "'}, " + params + ")");
    }
}
