/*
 * Drives the native inbox view from JavaScript under a Robolectric runner and checks its task
 * cards, empty and offline states, banners and the callbacks it sends back. Before each test the
 * app starts and OPEN pushes the inbox, saves its host id in globalThis.inboxID and registers
 * submit and dismiss callbacks that write into globalThis.result. Tests then send models through
 * vm or call view methods through inv, read native views back through inbox() and holder(), and
 * compare the string that the JS callbacks left in globalThis.result, which jsResult("") returns
 * here. inbox() only works after OPEN has stored the id.
 */
package yapl.android.navigation.views.inbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.jsResult;
import static org.me.mobiexpensifyg.AppTests.settle;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.managers.ViewManager;
import yapl.android.misc.YaplLogManager;

@RunWith(LantalixTestRunner.class)
public class InboxTest
{
    /**
     * Task types rendered one by one in everyTaskTypeShowsItsCard; through task(t) in OPEN each
     * name becomes the task's taskID, its data.type and the start of its title.
     */
    private static final String[] TYPES = {"Welcome", "ManagerWelcome", "SmartScan", "WhoElseSendsReceipts", "SetPassword",
            "WhoToSendReceiptsTo", "WhoToReceiveReceiptsFrom", "ConnectAccountingPackage", "StarredReports", "SetActivePolicy",
            "JoinExistingPolicies", "AcceptPolicyJoinRequest", "AddressPossibleFraud", "AddReceiptsAddress", "CompanySize",
            "EnableLocationServices", "CollectPersonalDetails", "PromoteUpgradeUnlimitedSmartScans", "CopySubmitPolicySettings",
            "AddDepositAccount", "AddWithdrawalAccount", "ApplyForLantalixCard", "AddLantalixCardDetails", "EnablePersonalOffsets",
            "ConciergeTravelIntro", "ValidateLogin", "ForwardToLantalixCash", "EnableCorporateOffsets", "PromoteInvoices",
            "ResubscribeToNewsletter", "EnableCashBack", "AddToWallet", "WelcomeFree", "ActivateLantalixCard",
            "ValidateLantalixCardUSPMTokenRequest", "ValidateLantalixCardTokenRequest", "AcceptUSCardProgramTerms",
            "PersonalHarvesting", "SetScheduledSubmit", "OneTextInput", "OneTextArea", "SingleChoice", "MultipleChoice",
            "ValidateWithdrawalAccount"};

    // Opens the inbox as the app's JS does; vm/inv set its model and call its methods, task(type) builds a task.
    private static final String OPEN = "function vm(m) { return yapl.setViewModel(globalThis.inboxID, m); }"
            + "function inv(m, d) { return yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: globalThis.inboxID, isInvokeMethod: true, methodName: m}, d || {}); }"
            + "function task(t) { return {taskID: t, title: t + ' title', message: 'm', isRewardable: false, isDismissible: true, data: {type: t,"
            + " buttonText: 'Go', dismissButtonText: 'Later', message: 'm', titleText: 't', imageName: 'inbox_offline', placeholder: 'p', confirmPlaceholder: 'c',"
            + " choices: [{value: 'a', text: 'A', title: 'A', description: 'd'}, {value: 'b', text: 'B', title: 'B', description: 'e'}],"
            + " list: [], joinRequests: {}, formattedLogins: [], flaggedTransactions: [], policies: [], offsets: [], offset: 'x',"
            + " firstName: '', lastName: '', firstNameLabel: 'First', lastNameLabel: 'Last', passwordTips: 'tips', messageTop: '', bottomText: '',"
            + " priceString: '$5', submitPolicySettings: [], shouldShowShowMoreButton: false, onShowMoreButtonCallback: function () {}, preferredPolicyID: '', policyWithdrawalIDMap: [], journals: [], starredReports: []}}; }"
            + "function show(types, hidden) { vm({updateTasks: {tasks: _.map(types, task), shouldShowHiddenTasksButton: !!hidden}}); }"
            + "yapl.navigate('pushView', {viewName: 'InboxView', name: 'InboxView', isJavascriptUI: false}, {onCreate: function (id) { globalThis.inboxID = id;"
            + " vm({setOnTaskSubmit: function (i, v) { globalThis.result = 'submit ' + i + ' ' + v; }});"
            + " vm({setOnTaskDismiss: function (i) { globalThis.result = 'dismiss ' + i; }}); }});";

    /**
     * Runs before every test: the app is started first because OPEN calls into yapl to push the
     * view and set its callbacks.
     */
    @Before
    public void openInbox()
    {
        AppTests.start();
        jsResult(OPEN);
    }

    /**
     * Reads the host id that OPEN's onCreate saved as a JS number, narrows it to int and asks
     * ViewManager for the native inbox view.
     */
    private View inbox()
    {
        int id = Yapl.getInstance().js_evaluate("globalThis.inboxID").getNumberValue().intValue();
        return ViewManager.getInstance().getView(id).getView();
    }

    /**
     * Returns null when the list has no holder laid out at that position, so callers that read its
     * fields fail with NullPointerException rather than an assertion.
     */
    private InboxBaseTaskViewHolder holder(int position)
    {
        RecyclerView list = inbox().findViewById(R.id.recycler_view);
        return (InboxBaseTaskViewHolder) list.findViewHolderForLayoutPosition(position);
    }

    // "LantalixCardReconciliationSetup" is left out: Robolectric's Spinner.setSelection calls the
    // selection listener at once with a null view, and that holder's listener selects again.
    @Test
    public void everyTaskTypeShowsItsCard()
    {
        // Each pass replaces the whole task list with a single task, so that task's card is always
        // at position 0; the title is checked only as a prefix of t + ' title'.
        for (String type : TYPES) {
            jsResult("show(['" + type + "'])");
            assertTrue(type, ((TextView) holder(0).itemView.findViewById(R.id.title)).getText().toString().startsWith(type + " title"));
        }
        // These two break their title into lines, which a short title must survive.
        for (String type : new String[] {"ConciergeTravelIntro", "EnablePersonalOffsets"}) {
            // The task is built and sent through updateTasks directly instead of show, so that the
            // one-word title set on it is the title the card receives.
            jsResult("var t = task('" + type + "'); t.title = 'Trips'; vm({updateTasks: {tasks: [t], shouldShowHiddenTasksButton: false}})");
            assertTrue(type, ((TextView) holder(0).itemView.findViewById(R.id.title)).getText().toString().startsWith("Trips"));
        }
    }

    @Test
    public void textTaskTakesItsValueFromJsThenSubmitsAndDismisses()
    {
        jsResult("show(['OneTextInput'])");
        // Both bridge return values are joined by a space into globalThis.result: setTaskValue is
        // expected to answer true and getTaskValue to answer the stored value serialized as JSON.
        jsResult("globalThis.result = inv('setTaskValue', {taskID: 'OneTextInput', taskValue: {text: 'boss@x.com'}})"
                + " + ' ' + inv('getTaskValue', {taskID: 'OneTextInput'})");
        assertEquals("true {\"text\":\"boss@x.com\"}", jsResult(""));

        // The submit callback is expected to get index 0 and a JSON object keyed value, not text,
        // even though the value was set under text.
        holder(0).itemView.findViewById(R.id.button).performClick();
        assertEquals("submit 0 {\"value\":\"boss@x.com\"}", jsResult(""));

        holder(0).itemView.findViewById(R.id.dismissButton).performClick();
        assertEquals("dismiss 0", jsResult(""));
    }

    @Test
    public void contactIconOfTheEmailTaskCallsJs()
    {
        // The contact callback is registered after show, so the card is already on screen when the
        // model gains it.
        jsResult("show(['WhoToSendReceiptsTo']); vm({setOnTaskAddContactButtonTapped: function (i) { globalThis.result = 'contact ' + i; }})");
        EditText field = ((com.google.android.material.textfield.TextInputLayout) holder(0).itemView.findViewById(R.id.inputLayout)).getEditText();

        long now = SystemClock.uptimeMillis();
        // A lone ACTION_UP at one pixel inside the field's right edge and y = 1, with no
        // ACTION_DOWN before it, is enough for the test to expect the contact callback.
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, field.getRight() - 1, 1, 0));

        assertEquals("contact 0", jsResult(""));
    }

    @Test
    public void updateTaskDataRebindsOnlyThatTask()
    {
        // The second updateTaskData names a taskID that is not in the list; the test expects it to
        // leave the first update's button text in place.
        jsResult("show(['OneTextInput', 'SmartScan']); var d = task('OneTextInput').data; d.buttonText = 'Send'; vm({updateTaskData: {taskID: 'OneTextInput', data: d}});"
                + " vm({updateTaskData: {taskID: 'Nope', data: {}}})");

        assertEquals("Send", ((TextView) holder(0).itemView.findViewById(R.id.button)).getText().toString());
    }

    @Test
    public void pullToRefreshCallsJsAndTheOfflineStateEndsIt() throws Exception
    {
        jsResult("vm({setOnPullToRefresh: function () { globalThis.result = 'refresh'; }})");
        SwipeRefreshLayout swipe = inbox().findViewById(R.id.swipeRefreshLayout);
        // Refreshing is switched on by hand so that the later check can see the offline state turn
        // it off.
        swipe.setRefreshing(true);
        // mListener is a private field of SwipeRefreshLayout, so it is read through reflection and
        // onRefresh is called directly.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        assertEquals("refresh", jsResult(""));

        // showOfflineState is expected to end refreshing, show the empty-state view and hide the
        // progress bar.
        jsResult("inv('showOfflineState', {})");
        assertTrue(!swipe.isRefreshing());
        assertEquals(View.VISIBLE, inbox().findViewById(R.id.inbox_empty_state_view).getVisibility());
        assertEquals(View.GONE, inbox().findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void hiddenTasksRowAndEmptyStateButtonCallJs()
    {
        // The callback counts its own calls in globalThis.n, so the later 'hidden 2' shows that
        // the list row and the empty-state button both reach this one callback.
        jsResult("vm({setOnShowHiddenTasks: function () { globalThis.result = 'hidden ' + (globalThis.n = (globalThis.n || 0) + 1); }}); show(['SmartScan'], true)");
        // Passing true as the second argument adds a row after the single task, so position 1
        // holds the show-hidden-tasks holder.
        assertTrue(holder(1) instanceof InboxShowHiddenTasksViewHolder);
        holder(1).itemView.findViewById(R.id.inbox_showHiddenTasksView).performClick();
        assertEquals("hidden 1", jsResult(""));

        // With no tasks and hidden true, the adapter is expected to hold zero items while the
        // hidden-tasks button is found on the inbox root instead of inside the list.
        jsResult("show([], true); inv('showEmptyState', {imageName: 'inbox_offline', title: 'All done', message: 'Nothing left', podcast_url: ''})");
        assertEquals(0, ((RecyclerView) inbox().findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        assertEquals("All done", ((TextView) inbox().findViewById(R.id.inbox_state_title_text_view)).getText().toString());
        inbox().findViewById(R.id.inbox_showHiddenTasksView).performClick();
        assertEquals("hidden 2", jsResult(""));

        // The unvalidated state takes its title from a string resource and is expected to hide the
        // hidden-tasks button.
        jsResult("inv('showUnvalidatedState')");
        assertEquals(inbox().getContext().getString(R.string.inbox_unvalidated_view_title),
                ((TextView) inbox().findViewById(R.id.inbox_state_title_text_view)).getText().toString());
        assertEquals(View.GONE, inbox().findViewById(R.id.inbox_showHiddenTasksView).getVisibility());
    }

    @Test
    public void bannersShowTheScanCountAndJoinedServerMessagesUntilDismissed()
    {
        jsResult("vm({setOnInboxBannerTapped: function () { globalThis.result = 'banner'; }});"
                + " vm({updateInboxBanner: {bannerType: 'smartscan_banner', scansAvailable: 5, shouldAnimateBanner: false}});"
                + " vm({serverMessagesBanner: {info: 'Maintenance', alert: 'Outage'}})");
        assertEquals(View.VISIBLE, inbox().findViewById(R.id.inboxBanner).getVisibility());
        // The scan count 5 is read from the banner value's content description rather than from
        // drawn text.
        assertEquals("5", inbox().findViewById(R.id.inboxBannerValue).getContentDescription().toString());
        inbox().findViewById(R.id.inboxBanner).performClick();
        assertEquals("banner", jsResult(""));
        // The info and alert messages are expected joined with ' - ' in the order they were given.
        assertEquals("Maintenance - Outage", ((TextView) inbox().findViewById(R.id.serverMessagesBannerText)).getText().toString());

        inbox().findViewById(R.id.serverMessagesBannerDismiss).performClick();
        // After the dismiss tap a new warn message arrives; the banner staying GONE shows that a
        // dismissal outlasts later server messages.
        jsResult("vm({serverMessagesBanner: {warn: 'Again'}}); vm({updateInboxBanner: {hideInboxBanner: true}})");
        assertEquals(View.GONE, inbox().findViewById(R.id.serverMessagesBanner).getVisibility());
        assertEquals(View.GONE, inbox().findViewById(R.id.inboxBanner).getVisibility());
    }

    @Test
    public void spinnerAndInteractionFollowJs()
    {
        jsResult("show(['SmartScan'])");
        // Both calls run in one JS evaluation before any check, so the spinner and the disabled
        // dismiss button are checked together.
        jsResult("inv('startTaskLoadingSpinner', {taskID: 'SmartScan'}); inv('toggleTaskInteraction', {taskID: 'SmartScan', shouldEnableTask: false})");
        assertEquals(View.VISIBLE, holder(0).loadingSpinnerImage.getVisibility());
        assertTrue(!holder(0).dismissButton.isEnabled());

        jsResult("inv('stopTaskLoadingSpinner', {taskID: 'SmartScan'}); inv('toggleTaskInteraction', {taskID: 'SmartScan', shouldEnableTask: true})");
        // settle runs pending work before the checks, since the spinner is only expected to be
        // hidden once that work has run.
        settle();
        assertTrue(holder(0).loadingSpinnerImage.getVisibility() != View.VISIBLE);
        assertTrue(holder(0).dismissButton.isEnabled());
    }

    @Test
    public void openInboxTaskByIDExpandsThatTask()
    {
        jsResult("show(['SmartScan', 'OneTextInput'])");
        RecyclerView list = inbox().findViewById(R.id.recycler_view);
        // The list is measured and laid out at 1080 by 8000 pixels so that both cards get holders;
        // holder(1) reads position 1 afterwards.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        // The task is looked up by its taskID, and the second card's content is expected to turn
        // VISIBLE once settle has run.
        jsResult("inv('openInboxTaskByID', {inboxTaskID: 'OneTextInput'})");
        settle();

        assertEquals(View.VISIBLE, holder(1).taskContent.getVisibility());
    }

    @Test
    public void openCropViewShowsTheCropperForThePersonalDetailsTask() throws Exception
    {
        // The cropper's loader thread asks EGL for the texture size, which Robolectric lacks; that
        // error is kept from the crash reporter's handler, which would exit the test JVM.
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> { if (!(e instanceof UnsatisfiedLinkError)) crashHandler.uncaughtException(t, e); });
        jsResult("show(['CollectPersonalDetails'])");
        // AppTests.writeAvatar runs before openCropView, which is given the file name avatar.jpg.
        AppTests.writeAvatar();
        jsResult("inv('openCropView', {filename: 'avatar.jpg'})");

        // The cropper is looked up on the activity, not under the inbox view.
        assertNotNull(Yapl.getActivity().findViewById(R.id.cropImageView));
    }

    @Test
    public void badCallsAreLoggedAndAnswerEmpty()
    {
        jsResult("show(['SmartScan'])");
        // Expected answers in order: an unknown method gives false, getTaskValue without a taskID
        // gives {}, and setTaskValue for an unknown taskID gives false.
        assertEquals("false {} false", jsResult("globalThis.result = inv('noSuchMethod') + ' ' + inv('getTaskValue', {})"
                + " + ' ' + inv('setTaskValue', {taskID: 'Nope', taskValue: {}})"));
        // A model with updateTasks but no tasks key is expected to be logged and to leave the
        // existing card at position 0, which holder(0) confirms at the end.
        jsResult("vm({updateTasks: {}})");
        String logs = YaplLogManager.getLogsAsJSONString();
        assertTrue(logs.contains("Unable to invoke method named: noSuchMethod"));
        assertTrue(logs.contains("Unable to find `tasks` in the model"));
        assertNotNull(holder(0));
    }
}
