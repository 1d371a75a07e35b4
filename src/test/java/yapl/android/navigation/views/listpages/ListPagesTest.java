/*
 * Drives list pages end to end through the JS bridge: each test pushes a page from a script, feeds
 * its view model rows or bridge calls inside the push callback that receives the page's id, then
 * checks the page's views and the value the script left in globalThis.result, which jsResult hands
 * back as a string.
 */
package yapl.android.navigation.views.listpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.idle;
import static org.me.mobiexpensifyg.AppTests.PUSH_LIST;
import static org.me.mobiexpensifyg.AppTests.jsResult;
import static org.me.mobiexpensifyg.AppTests.page;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.me.mobiexpensifyg.R;

import yapl.android.misc.YaplLogManager;

@RunWith(LantalixTestRunner.class)
public class ListPagesTest
{
    // Pushes a list page as the app's JS does and hands its callbacks the page's id.
    private static final String PUSH = "function row(type, data) { return {type: type, controllerID: 'c', isSelectable: true, isDeletable: false, isReadonly: false, data: data}; }" + PUSH_LIST;

    @Before
    public void startApp()
    {
        AppTests.start();
    }

    @Test
    public void tripsPageShowsItsRowsWithThePlaceholderAndReportsTheRowsDisplayed()
    {
        // The display callback is set before the rows, so it is in place when the list first
        // reports which rows it shows.
        String displayed = jsResult(PUSH + "push('TripsController', function (id) {"
                + " yapl.setViewModel(id, {setOnItemsDisplayed: function (rows) { globalThis.result = rows; }});"
                + " yapl.setViewModel(id, {setListItems: ["
                + "  row('sectionHeader', {title: 'Upcoming'}),"
                + "  row('reservation', {status: 'confirmed', reservationType: 'flight', date: 'Jan 3', title: 'SFO to JFK', time: '10:00', details: 'UA 12'}),"
                + "  row('generic_placeholder', {title: 'No trips', subtitle: 'Book one'}),"
                + "  row('footer', {title: 'All trips', subtitle: 'Past ones too', shouldShowFooterContent: true, numberOfInProgressReservations: 0, numberOfUpComingReservations: 1})]}); });");

        assertEquals("SFO to JFK", ((TextView) page().findViewById(R.id.reservation_title)).getText().toString());
        // This finds the first title_text on the page, the placeholder's, since the footer's sits
        // further down.
        TextView placeholderTitle = page().findViewById(R.id.title_text);
        assertEquals("No trips", placeholderTitle.getText().toString());
        assertTrue(page().findViewById(R.id.mainPlaceholderFrame).isShown());
        // Rows 0 (section header) and 1 (reservation) must be the first reported; the full string
        // is the failure message.
        assertTrue(displayed, displayed.startsWith("[0, 1"));
        ((RecyclerView) page().findViewById(R.id.recycler_view)).scrollToPosition(3);
        idle();
        View footer = page().findViewById(R.id.root_constraint_layout);
        // The title is searched inside the footer's own layout, because a page-wide search would
        // hit the placeholder's title_text again.
        assertEquals("All trips", ((TextView) footer.findViewById(R.id.title_text)).getText().toString());
    }

    @Test
    public void guidedReviewReportBannerSendsTheChoiceToJs()
    {
        jsResult(PUSH + "push('GuidedReviewReportController', function (id) {"
                + " yapl.setViewModel(id, {setListItems: []});"
                + " yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: id, isInvokeMethod: true, methodName: 'setupControlBanner'},"
                + "  {rejectButtonHidden: false, onButtonTapped: function (choice) { globalThis.result = choice; }}); });");

        // The right button of the banner is the approve choice, which onButtonTapped stores for
        // the next jsResult.
        page().findViewById(R.id.right_button).performClick();

        assertEquals("approve", jsResult(""));
        // An empty row list leaves the empty state view showing.
        assertEquals(View.VISIBLE, page().findViewById(R.id.empty_state_view).getVisibility());
    }

    @Test
    public void anUnknownPageMethodIsLoggedAndAnswersFalse()
    {
        String answer = jsResult(PUSH + "push('ReportsController', function (id) {"
                + " globalThis.result = yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: id, isInvokeMethod: true, methodName: 'noSuchMethod'}, {}); });");

        // The bridge answers an unknown method with false instead of throwing.
        assertEquals("false", answer);
        assertTrue(YaplLogManager.getLogsAsJSONString().contains("Unable to invoke method named: noSuchMethod"));
    }
}
