package yapl.android.navigation.views.expensepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.LantalixActivityBase;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.me.mobiexpensifyg.R;
import org.robolectric.Robolectric;

import yapl.android.Yapl;
import yapl.android.managers.ViewManager;
import yapl.android.misc.YaplLogManager;
import yapl.android.navigation.views.custom.AmountEditText;

@RunWith(LantalixTestRunner.class)
public class ExpensePageTest
{
    // Pushes an expense page as the app's JS does and sets its rows in its onCreate callback.
    private static final String PUSH = "function row(type, data) { return {type: type, controllerID: 'c', isSelectable: true, isDeletable: false, isReadonly: false, data: data}; }"
            + "function push(name, rows) { yapl.navigate('pushView', {viewName: 'ExpenseView', name: name, isJavascriptUI: false},"
            + " {onCreate: function (id) { globalThis.pageID = id; yapl.setViewModel(id, {setListItems: rows}); }}); }"
            + "function store(value) { globalThis.result = value; }";

    @Before
    public void startApp()
    {
        Robolectric.buildActivity(LantalixActivityBase.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String js(String code)
    {
        Yapl.getInstance().js_evaluate(code);
        shadowOf(Looper.getMainLooper()).idle();
        return Yapl.getInstance().js_evaluate("String(globalThis.result)").getStringValue();
    }

    private View page()
    {
        int id = Yapl.getInstance().js_evaluate("globalThis.pageID").getNumberValue().intValue();
        return ViewManager.getInstance().getView(id).getView();
    }

    @Test
    public void expenseInputRowSendsTheTextEnteredAndTakesUpdates()
    {
        js(PUSH + "push('ExpenseController', [row('generic.input_field', {title: 'Merchant', text: '', hasViolation: false, onTextChangedCallback: store})]);");

        ((EditText) page().findViewById(R.id.edit_text)).setText("Cafe Roma");
        assertEquals("Cafe Roma", js(""));

        js("yapl.setViewModel(pageID, {updateListItems: {listItemControllerID: 'c', firstListItemIndex: 0, updateModelOnly: false,"
                + " updatedListItems: [row('generic.input_field', {title: 'Vendor', text: 'Cafe Roma', hasViolation: true})]}});");
        assertEquals("Vendor", ((TextView) page().findViewById(R.id.text_view)).getText().toString());
    }

    @Test
    public void odometerReadingRowSendsTheReadingEntered()
    {
        js(PUSH + "push('OdometerController', [row('odometer.reading', {title: 'Start', text: '', hasExtraBottomMargin: false, onTextChangedCallback: store})]);");

        // The field reports only what is typed into it, so it takes the focus first.
        EditText reading = ((AmountEditText) page().findViewById(R.id.amount_edit_text)).textField;
        reading.requestFocus();
        reading.setText("1200");

        assertTrue(js(""), js("").contains("1200"));
    }

    @Test
    public void perDiemSubRateRowReportsTheSelectorTap()
    {
        js(PUSH + "push('PerDiemInternationalController', [row('perdiem.sub_rate_selector', {selectorTitle: 'Rate', quantityTitle: 'Days', subRateText: 'Breakfast',"
                + " quantity: 2, showDeleteButton: true, onDeleteTapCallback: store, onQuantityFocusChangedCallback: store, onQuantityAmountChangedCallback: store,"
                + " onSubRateSelectorTapCallback: function () { store('rate tapped'); }})]);");

        assertEquals("Breakfast", ((TextView) page().findViewById(R.id.sub_rate_selector_value_text)).getText().toString());
        page().findViewById(R.id.sub_rate_selector_container).performClick();

        assertEquals("rate tapped", js(""));
    }

    @Test
    public void gpsPageShowsTheDistanceTraveled()
    {
        js(PUSH + "push('GPSController', [row('gps.distance', {distanceTraveled: '3.2', distanceUnit: 'mi'})]);");

        assertEquals("3.2", ((TextView) page().findViewById(R.id.distance_traveled)).getText().toString());
    }

    @Test
    public void anUnknownPageMethodIsLoggedAndAnswersFalse()
    {
        js(PUSH + "push('TimeController', []);"
                + "globalThis.result = yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: pageID, isInvokeMethod: true, methodName: 'noSuchMethod'}, {});");

        assertEquals("false", js(""));
        assertTrue(YaplLogManager.getLogsAsJSONString().contains("Unable to invoke method named: noSuchMethod"));
    }
}
