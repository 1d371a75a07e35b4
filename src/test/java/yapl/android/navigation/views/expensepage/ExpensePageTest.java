/*
 * Checks the expense page's list rows against JS. Each test pushes an ExpenseView under a
 * controller name with rows given by type, then edits or taps the native views and reads back what
 * the JS callbacks stored. PUSH defines three helpers: row(), which wraps a type and data with the
 * fields each row item carries; push(), which navigates and sets the rows in onCreate, keeping the
 * page's id in pageID; and store(), which keeps its argument in result. jsResult("") is compared
 * after each action with what store last received, and it reads 'undefined' before any store call.
 * page() gives the current page's view.
 */
package yapl.android.navigation.views.expensepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.jsResult;
import static org.me.mobiexpensifyg.AppTests.page;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.me.mobiexpensifyg.R;
import org.robolectric.shadows.ShadowAlertDialog;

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
        // No shared JS is run here. Each test passes PUSH with its first snippet.
        AppTests.start();
    }

    @Test
    public void expenseInputRowSendsTheTextEnteredAndTakesUpdates()
    {
        // store is the text-change callback, so result holds the field's latest text.
        jsResult(PUSH + "push('ExpenseController', [row('generic.input_field', {title: 'Merchant', text: '', hasViolation: false, onTextChangedCallback: store})]);");

        ((EditText) page().findViewById(R.id.edit_text)).setText("Cafe Roma");
        assertEquals("Cafe Roma", jsResult(""));

        // The update replaces the row at index 0 for controller 'c'. With updateModelOnly false,
        // the new title is expected on screen.
        jsResult("yapl.setViewModel(pageID, {updateListItems: {listItemControllerID: 'c', firstListItemIndex: 0, updateModelOnly: false,"
                + " updatedListItems: [row('generic.input_field', {title: 'Vendor', text: 'Cafe Roma', hasViolation: true})]}});");
        assertEquals("Vendor", ((TextView) page().findViewById(R.id.text_view)).getText().toString());
    }

    @Test
    public void odometerReadingRowSendsTheReadingEntered()
    {
        jsResult(PUSH + "push('OdometerController', [row('odometer.reading', {title: 'Start', text: '', hasExtraBottomMargin: false, onTextChangedCallback: store})]);");

        // The field reports only what is typed into it, so it takes the focus first.
        EditText reading = ((AmountEditText) page().findViewById(R.id.amount_edit_text)).textField;
        reading.requestFocus();
        reading.setText("1200");

        // Uses contains rather than equals, so the stored value only needs to include the digits
        // typed. The value itself is the failure message.
        assertTrue(jsResult(""), jsResult("").contains("1200"));
    }

    @Test
    public void perDiemSubRateRowReportsTheSelectorTap()
    {
        jsResult(PUSH + "push('PerDiemInternationalController', [row('perdiem.sub_rate_selector', {selectorTitle: 'Rate', quantityTitle: 'Days', subRateText: 'Breakfast',"
                + " quantity: 2, showDeleteButton: true, onDeleteTapCallback: store, onQuantityFocusChangedCallback: store, onQuantityAmountChangedCallback: store,"
                + " onSubRateSelectorTapCallback: function () { store('rate tapped'); }})]);");

        assertEquals("Breakfast", ((TextView) page().findViewById(R.id.sub_rate_selector_value_text)).getText().toString());
        // Only the selector tap calls store with 'rate tapped'; the delete and quantity callbacks
        // are not triggered here.
        page().findViewById(R.id.sub_rate_selector_container).performClick();

        assertEquals("rate tapped", jsResult(""));
    }

    @Test
    public void gpsPageShowsTheDistanceTraveled()
    {
        jsResult(PUSH + "push('GPSController', [row('gps.distance', {distanceTraveled: '3.2', distanceUnit: 'mi'})]);");

        assertEquals("3.2", ((TextView) page().findViewById(R.id.distance_traveled)).getText().toString());
    }

    /**
     * Returns the row view at an adapter position. The list is measured and laid out by hand at
     * 1080 by 20000 pixels so that view holders exist, and the tall height keeps all the rows used
     * by these tests bound at once. findViewHolderForAdapterPosition returns null for a row that
     * is not laid out, and this method would then throw.
     */
    private View row(int position)
    {
        RecyclerView list = page().findViewById(R.id.recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void expensePageShowsEachRowTypeAndItsTapsReachJs()
    {
        // tap(n) adds a name to taps and rewrites result as the whole list joined by commas, so
        // result shows every tap so far, in order.
        jsResult(PUSH + "globalThis.taps = []; function tap(n) { return function () { taps.push(n); globalThis.result = taps.join(','); }; }"
                + "push('ExpenseController', [row('expense.header', {avatarFilePath: null, title: 'Lunch', expenseType: 'cash', expenseTypeDetails: 'Cash', status: 'Open', isPendingExpense: false, onStatusTappedCallback: tap('status')}),"
                + " row('expense.receipt', {receiptFilePath: null, onReceiptSelectedCallback: tap('receipt'), expenseType: 'cash', hasViolation: false}),"
                + " row('expense.smartscan', {onManualEntryButtonTappedCallback: tap('manual')}),"
                + " row('expense.violations', {violationTitle: 'Over limit', violationSubTitle: 'By $5', resolvableMessage: 'Fix', onButtonTappedCallback: tap('resolve')}),"
                + " row('expense.attendee', {title: 'Attendees', costPerAttendee: '$5', attendees: [{name: 'Ann', avatarURL: ''}], hasPillOverflowCallback: function () {}}),"
                + " row('generic.date_time_picker', {onDateChangedCallback: tap('date'), dateLabel: 'Date', timeLabel: 'Time', date: 'Jan 2', time: '10:00', dateTime: '2026-01-02T10:00:00.000Z'}),"
                + " row('generic.toggle', {title: 'Billable', onToggleChangedCallback: tap('toggle'), toggleState: false, hasViolation: false, isSectionHeader: false, isSectionFooter: false}),"
                + " row('generic.single_button', {buttonLabel: 'Save', onButtonPressedCallback: tap('save')}),"
                + " row('generic.two_button_footer', {leftButtonTitle: 'Split', rightButtonTitle: 'Delete', onLeftButtonTapCallback: tap('split'), onRightButtonTapCallback: tap('delete'),"
                + " isLeftButtonHidden: false, isRightButtonHidden: false})]);");

        assertEquals("Lunch", ((TextView) row(0).findViewById(R.id.title_text)).getText().toString());
        assertEquals("Over limit", ((TextView) row(3).findViewById(R.id.main_text)).getText().toString());
        assertEquals("Attendees", ((TextView) row(4).findViewById(R.id.title_text)).getText().toString());
        assertEquals("Jan 2", ((TextView) row(5).findViewById(R.id.date_display_view)).getText().toString());
        // Taps go in row order, skipping the attendee and date rows (4 and 5), and on the footer
        // only the left button is pressed.
        row(0).findViewById(R.id.status).performClick();
        row(1).findViewById(R.id.receipt_image).performClick();
        row(2).findViewById(R.id.manual_entry_button).performClick();
        row(3).findViewById(R.id.resolve_button).performClick();
        row(6).findViewById(R.id.toggle_view).performClick();
        row(7).findViewById(R.id.button).performClick();
        row(8).findViewById(R.id.left_button).performClick();

        // Seven taps give seven names, in click order.
        assertEquals("status,receipt,manual,resolve,toggle,save,split", jsResult(""));
    }

    @Test
    public void pickerRowSendsOnlyAnIndexOtherThanTheCurrentOne()
    {
        jsResult(PUSH + "push('DistanceController', [row('generic.picker', {title: 'Unit', options: ['mi', 'km', 'nmi'], currentIndex: 1, onItemChanged: store})]);");

        // The spinner's popup selects the option tapped.
        Spinner spinner = row(0).findViewById(R.id.value_spinner);
        // Index 1 is already currentIndex, so nothing is sent and result stays undefined.
        spinner.setSelection(1);
        assertEquals("undefined", jsResult(""));
        spinner.setSelection(2);

        // Index 2 differs from the current one and is sent as the number 2, which jsResult returns
        // as the string '2'.
        assertEquals("2", jsResult(""));
        // Option 2 of mi, km and nmi.
        assertEquals("nmi", ((TextView) spinner.getSelectedView()).getText().toString());
    }

    @Test
    public void dateRowsSendTheDatePickedInTheirDialogs()
    {
        jsResult(PUSH + "push('ExpenseController', [row('generic.date_time_picker', {onDateChangedCallback: store, dateLabel: 'Date', timeLabel: 'Time',"
                + " date: 'Jan 2', time: '10:00', dateTime: '2026-01-02T10:00:00.000Z'}),"
                + " row('expense.main_details', {dateTitle: 'Date', date: 'Jan 2, 2026', onDateChangedCallback: store, hasDateViolation: false, isDateReadOnly: false,"
                + " currencyTitle: 'Currency', currency: 'USD', onCurrencySelectedCallback: store, isCurrencyVisible: true, isCurrencyReadonly: false,"
                + " amountTitle: 'Total Amount', amount: '5.00', amountCurrencyLabel: '$', onAmountChangedCallback: store, isAmountReadonly: false, isAmountEditable: true,"
                + " hasAmountViolation: false, hasDuplicateExpenseViolation: false})]);");

        row(0).findViewById(R.id.main_container).performClick();
        // The date-time row opens an AlertDialog, taken here as the latest dialog Robolectric
        // recorded.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's view holds the date picker above the time picker.
        ((DatePicker) ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).updateDate(2026, 0, 20);
        // DatePicker months start at 0, so month 0 is the same month as the original date and only
        // the day changes. The positive button sends the new date with the original time still in
        // the ISO string.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("2026-01-20T10:00:00.000Z", jsResult(""));

        row(1).findViewById(R.id.date_container).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        // Month 1 is the month after month 0.
        datePicker.updateDate(2026, 1, 3);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The main-details row reports only the year-month-day part, with no time.
        assertEquals("2026-02-03", jsResult(""));
    }

    @Test
    public void scrollToItemBringsThatRowIntoView()
    {
        // Forty button rows are created, then scrollToItem is called for index 35 with animation
        // off.
        jsResult(PUSH + "var rows = []; for (var i = 0; i < 40; i++) { rows.push(row('generic.single_button', {buttonLabel: 'B' + i, onButtonPressedCallback: function () {}})); }"
                + "push('ExpenseController', rows);"
                + "yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: pageID, isInvokeMethod: true, methodName: 'scrollToItem'}, {itemIndex: 35, animated: false});");

        RecyclerView list = page().findViewById(R.id.recycler_view);
        // Row 0 has no holder after the scroll, so the list really moved instead of binding every
        // row.
        assertEquals(null, list.findViewHolderForAdapterPosition(0));
        assertEquals("B35", ((TextView) list.findViewHolderForAdapterPosition(35).itemView.findViewById(R.id.button)).getText().toString());
    }

    @Test
    public void guidedReviewBannerSendsTheChoiceAndHidesRejectOnRequest()
    {
        jsResult(PUSH + "push('GuidedReviewExpenseController', []);"
                + "yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: pageID, isInvokeMethod: true, methodName: 'setupControlBanner'},"
                + " {onButtonTapped: store, rejectButtonHidden: true});");

        View banner = page().findViewById(R.id.control_banner_layout);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // rejectButtonHidden true hides the left button.
        assertEquals(View.GONE, banner.findViewById(R.id.left_button).getVisibility());
        banner.findViewById(R.id.right_button).performClick();
        // The right button passes the string 'approve' to onButtonTapped.
        assertEquals("approve", jsResult(""));
    }

    @Test
    public void anUnknownPageMethodIsLoggedAndAnswersFalse()
    {
        jsResult(PUSH + "push('TimeController', []);"
                + "globalThis.result = yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: pageID, isInvokeMethod: true, methodName: 'noSuchMethod'}, {});");

        // The bridge call's return value was stored in result and reads 'false'.
        assertEquals("false", jsResult(""));
        assertTrue(YaplLogManager.getLogsAsJSONString().contains("Unable to invoke method named: noSuchMethod"));
    }
}
