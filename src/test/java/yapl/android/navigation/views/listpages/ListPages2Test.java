/*
 * Pushes list-page controllers from JavaScript under Robolectric and checks both the native rows
 * each page draws and the callbacks its widgets send back. Every test starts a fresh app, then
 * evaluates PUSH, which brings the push helper and page id from PUSH_LIST plus row, set and log
 * helpers, and pushes a controller whose onCreate fills the page through setViewModel or bridge
 * calls. log(name) appends 'name:value' to globalThis.result with commas between entries, so one
 * string records the order and arguments of every callback, and PUSH resets it to ''. The helpers
 * touch, pullToRefresh and text wrap the gestures and row lookups the tests share.
 */
package yapl.android.navigation.views.listpages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.PUSH_LIST;
import static org.me.mobiexpensifyg.AppTests.idle;
import static org.me.mobiexpensifyg.AppTests.jsResult;
import static org.me.mobiexpensifyg.AppTests.page;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.Cookie;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.http.YaplNetworkRequestManager;

@RunWith(LantalixTestRunner.class)
public class ListPages2Test
{
    // Pushes a list page as the app's JS does; callbacks store into globalThis.result.
    private static final String PUSH = "function row(type, data) { return {type: type, controllerID: 'c', isSelectable: true, isDeletable: true, isReadonly: false, data: data}; }"
            + "function set(id, model) { yapl.setViewModel(id, model); }" + PUSH_LIST
            + "function log(name) { return function (value) { globalThis.result = (globalThis.result ? globalThis.result + ',' : '') + name + ':' + value; }; }"
            + "globalThis.result = '';";

    /**
     * One expense row with every status flag off, kept as a JS expression so the expenses and
     * merge tests can splice it into their row lists.
     */
    private static final String EXPENSE = "row('expense', {reportName: 'Trip', bubbleAttendeeImageURLs: [], extraAttendeeBubbleNumber: 0, status: 'open', merchant: 'Cafe', amount: '$5.00',"
            + " expenseType: 'cash', isSmartScanRunning: false, hasSmartScanFailed: false, isCheckingSmartScan: false, isUnsynced: false, isUploading: false, isPendingExpense: false})";

    /**
     * Each test pushes its own controller, so only the app is started here.
     */
    @Before
    public void startApp()
    {
        AppTests.start();
    }

    /**
     * Dispatches a DOWN and an UP at the row's centre to the RecyclerView, moving the main
     * looper's clock forward by holdMillis between them: 10 ms reads as a tap, while 1000 ms
     * passes the platform long-press timeout and opens the reports page's context menu.
     */
    private void touch(View row, long holdMillis)
    {
        RecyclerView list = page().findViewById(R.id.recycler_view);
        // getX and getY are relative to the list, matching the coordinates the list's
        // dispatchTouchEvent expects.
        float x = row.getX() + row.getWidth() / 2f, y = row.getY() + row.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // idleFor advances the looper clock, so delayed main-thread work such as a long-press
        // check runs during the hold.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(holdMillis));
        // The UP event's time is down + holdMillis, so the gesture's duration matches the time the
        // clock was advanced.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down + holdMillis, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the work the UP event posted, such as the selection callback, before the caller
        // reads the result.
        idle();
    }

    private void pullToRefresh() throws Exception
    {
        // Robolectric draws no frames, so the layout's end-of-spinner animation that calls the listener never runs.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        // The listener is private, so reflection is needed before onRefresh can be called on the
        // page's layout.
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(page().findViewById(R.id.swipe_refresh_layout))).onRefresh();
    }

    private TextView text(int position, int id)
    {
        RecyclerView list = page().findViewById(R.id.recycler_view);
        // findViewByPosition returns null for a row that is not laid out, which is why the report
        // test scrolls before reading row 5.
        return list.getLayoutManager().findViewByPosition(position).findViewById(id);
    }

    @Test
    public void expensesPageReportsRowTapPullToRefreshAndLoadMore() throws Exception
    {
        // Row 0 is a section header and row 1 the expense, so tapping list child 1 is expected to
        // report index 1.
        jsResult(PUSH + "push('ExpensesController', function (id) {"
                + " set(id, {setOnItemSelected: log('tap')}); set(id, {setOnPullToRefresh: log('refresh')}); set(id, {setPullToRefreshEnabled: true}); set(id, {setOnLoadMore: function () { globalThis.more = true; }});"
                + " set(id, {setListItems: [row('sectionHeader', {title: 'May'}), " + EXPENSE + "]}); });");
        assertEquals("Cafe", ((TextView) page().findViewById(R.id.merchant_text)).getText().toString());

        RecyclerView list = page().findViewById(R.id.recycler_view);
        touch(list.getChildAt(1), 10);
        pullToRefresh();

        // refresh:undefined shows that the pull-to-refresh callback receives no argument.
        assertEquals("tap:1,refresh:undefined", jsResult(""));
        // Load-more writes its own global rather than going through log, so the expected order of
        // the result string stays unaffected; the boolean is turned into a string before
        // comparing.
        assertEquals("true", Yapl.getInstance().js_evaluate("String(globalThis.more)").getStringValue());
    }

    @Test
    public void reportsPageDeletesARowThroughItsContextMenu()
    {
        // The delete callback calls completeDeleteAnimation with shouldDeleteSectionHeader true,
        // so both the header and the report row are expected to go, which leaves the adapter
        // empty.
        jsResult(PUSH + "push('ReportsController', function (id) {"
                + " set(id, {deleteActionLabel: 'Remove'});"
                + " set(id, {setOnItemDeleteSelected: function (index) { globalThis.result = 'delete:' + index;"
                + "  yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: id, isInvokeMethod: true, methodName: 'completeDeleteAnimation'}, {shouldDelete: true, index: index, shouldDeleteSectionHeader: true}); }});"
                + " set(id, {setListItems: [row('sectionHeader', {title: 'Open'}), row('report', {title: 'May trip', amount: '$9', status: 'open', policyName: 'P', tag: '', numberOfExpenses: '2'})]}); });");
        RecyclerView list = page().findViewById(R.id.recycler_view);
        assertEquals("May trip", ((TextView) list.getChildAt(1).findViewById(R.id.title_text)).getText().toString());

        // A 1000 ms hold on the report row is a long press, which is expected to open a popup
        // menu.
        touch(list.getChildAt(1), 1000);
        // The newest popup window's content is a ListView whose first entry should be the label
        // set through deleteActionLabel.
        android.widget.ListView menu = (android.widget.ListView) shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("Remove", menu.getAdapter().getItem(0).toString());
        shadowOf(menu).performItemClick(0);
        // Runs the work the menu tap posted, including the JS delete callback and the animation it
        // starts.
        idle();

        assertEquals("delete:1", jsResult(""));
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void chatReportPageSendsTheTypedCommentAndTheScrollButtonMarksCommentsRead()
    {
        jsResult(PUSH + "function invoke(id, method, args) { yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: id, isInvokeMethod: true, methodName: method}, args); }"
                + "push('ChatReportController', function (id) {"
                + " set(id, {setListItems: [row('report_title', {title: 'Title', text: 'May trip', defaultTitleEnforced: false, onTextSavedCallback: log('title')})]});"
                + " invoke(id, 'setupChatCommentInput', {commentText: '', onCommentSentCallback: log('sent')});"
                + " invoke(id, 'setScrollButton', {index: 0, buttonText: 'New comments', markAllCommentsAsReadCallback: log('read')});"
                + " invoke(id, 'showScrollButton', {}); });");
        // The comment input is found in the page's sticky footer, not in the list rows.
        View footer = page().findViewById(R.id.sticky_footer_layout);

        ((TextView) footer.findViewById(R.id.edit_text)).setText("Looks good");
        footer.findViewById(R.id.submit_button).performClick();
        // The scroll button is expected as the last child of the list content container, where
        // showScrollButton is expected to have added it.
        android.view.ViewGroup listArea = page().findViewById(R.id.list_content_container);
        TextView scrollButton = (TextView) listArea.getChildAt(listArea.getChildCount() - 1);
        assertEquals("New comments", scrollButton.getText().toString());
        scrollButton.performClick();

        // The sent callback receives the typed text and the read callback receives no argument, in
        // the order of the two taps.
        assertEquals("sent:Looks good,read:undefined", jsResult(""));
    }

    @Test
    public void invoicePaymentAndMergeBannersSendTheirChoices()
    {
        // The invoice page has no rows; its control banner's right button is expected to send
        // 'pay'.
        jsResult(PUSH + "function banner(id, args) { yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: id, isInvokeMethod: true, methodName: 'setupControlBanner'}, args); }"
                + "push('InvoicePaymentController', function (id) { set(id, {setListItems: []}); banner(id, {onButtonTapped: log('invoice')}); });");
        page().findViewById(R.id.right_button).performClick();
        // The merge page's banner is pushed with mergeButtonEnabled false, so its right button
        // must be disabled and only the left button is tapped, sending 'ignore'.
        jsResult("push('MergeExpensesResolveController', function (id) { set(id, {setListItems: [" + EXPENSE + "]}); banner(id, {onButtonTapped: log('merge'), mergeButtonEnabled: false}); });");
        assertTrue(!page().findViewById(R.id.right_button).isEnabled());
        page().findViewById(R.id.left_button).performClick();

        assertEquals("invoice:pay,merge:ignore", jsResult(""));
    }

    @Test
    public void attachExpensePlaceholderIconStartsTheUpload()
    {
        jsResult(PUSH + "push('AttachExpenseController', function (id) {"
                + " set(id, {setListItems: [row('generic_placeholder', {title: 'No expenses', subtitle: 'Add one', buttonLabelText: 'Add', onButtonTapCallback: log('upload')})]}); });");

        // The placeholder row's icon, not a separate button, is expected to call
        // onButtonTapCallback.
        page().findViewById(R.id.empty_icon_image).performClick();

        assertEquals("upload:undefined", jsResult(""));
    }

    @Test
    public void settingsPageShowsTheAccountAndMenuRowsAndOpensTheProfile()
    {
        // The account header, a section header and a single menu row that is both section header
        // and footer are pushed on one page.
        jsResult(PUSH + "push('SettingsController', function (id) { set(id, {setListItems: ["
                + " row('account_header', {displayName: 'Ann Lee', email: 'ann@example.com', avatarImageURL: 'avatar.jpg', isInDelegateMode: false, onEditProfileTapped: log('profile')}),"
                + " row('generic_section_header', {title: 'Account'}),"
                + " row('generic_menu_item', {primaryText: 'Preferences', isSectionHeader: true, isSectionFooter: true})]}); });");

        assertEquals("Preferences", ((TextView) page().findViewById(R.id.primary_text_view)).getText().toString());
        // A tap on the account header's email text is expected to call onEditProfileTapped with no
        // argument.
        page().findViewById(R.id.email_textView).performClick();

        assertEquals("profile:undefined", jsResult(""));
    }

    @Test
    public void policiesFamilyPagesSendTheirRowButtonTaps()
    {
        // Four pages are pushed in turn and each tap hits the newest page, so the log records one
        // entry per page in push order.
        jsResult(PUSH + "push('PoliciesController', function (id) { set(id, {setListItems: [row('policy', {name: 'Team', isActivePolicy: true, shouldShowActionButton: true,"
                + " shouldShowArrowIcon: false, actionButtonText: 'Join', isSectionFooter: true, onActionSelectedCallback: log('join'), iconName: 'team'})]}); });");
        assertEquals("Team", ((TextView) page().findViewById(R.id.policy_name_text)).getText().toString());
        page().findViewById(R.id.policy_action_button).performClick();
        jsResult("push('GroupPoliciesController', function (id) { set(id, {setListItems: [row('add_billing_card', {onAddButtonTapCallback: log('card')})]}); });");
        page().findViewById(R.id.add_card_button).performClick();
        jsResult("push('IndividualPoliciesController', function (id) { set(id, {setListItems: [row('unlimited_smartscans', {title: 'Unlimited', message: 'Scan for $4.99/month.',"
                + " priceText: '$4.99', confirmButtonText: 'Upgrade', confirmButtonCallback: log('upgrade')})]}); });");
        page().findViewById(R.id.upgrade_button).performClick();
        jsResult("push('PolicyPlanController', function (id) { set(id, {setListItems: [row('policy_plan', {policyType: 'Team', iconName: 'team', priceText: '$5', priceSubText: 'per user',"
                + " description: 'For teams', isButtonSelectable: true, onButtonPressedCallback: log('plan'), buttonText: 'Choose', isSelected: false, isSectionHeader: true, isSectionFooter: true})]}); });");
        page().findViewById(R.id.action_button).performClick();

        assertEquals("join:undefined,card:undefined,upgrade:undefined,plan:undefined", jsResult(""));
    }

    @Test
    public void cardPageOffersTheWalletForAnActiveTokenAndSendsTheButtonTaps()
    {
        // tokenReferenceIdList holds one token and shouldShowAddToWalletButton is true, and with
        // these the wallet button is expected VISIBLE.
        jsResult(PUSH + "push('CardController', function (id) { set(id, {setListItems: [row('CardViewCell', {cardNumber: '1234', isLantalixCard: true, isDeactivated: false,"
                + " limitType: 'Monthly', adminIssuedNameValue: '', cardImage: 'card', onActionButtonTapped: log('replace'), onAddToWalletRequested: log('wallet'),"
                + " tokenReferenceIdList: ['t1'], shouldShowAddToWalletButton: true})]}); });");
        View wallet = page().findViewById(R.id.add_to_wallet_button);
        assertEquals(View.VISIBLE, wallet.getVisibility());

        wallet.performClick();
        page().findViewById(R.id.replace_card_button).performClick();

        // Both the wallet and the replace-card callbacks are expected to receive 0.
        assertEquals("wallet:0,replace:0", jsResult(""));
    }

    @Test
    public void starredReportsPageSendsTheSearchTextAndTheReportAction()
    {
        // The search banner is set up before the rows, and its filter callback is expected to fire
        // on text change without any wait.
        jsResult(PUSH + "push('StarredReportsController', function (id) {"
                + " yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: id, isInvokeMethod: true, methodName: 'setupControlBanner'}, {onFilterTextChanged: log('filter')});"
                + " set(id, {setListItems: [row('starred_report', {reportID: '1', avatarURL: 'avatar.jpg', submitterName: 'Ann', messageAction: 'submitted',"
                + "  messageReportName: 'May trip', messageReportTotal: '$9', buttonText: 'Approve', hideDivider: false, onActionButtonTapped: log('action')}),"
                + "  row('generic.single.text.field', {title: 'No more results', shouldShowSeparator: false})]}); });");
        assertEquals("No more results", ((TextView) page().findViewById(R.id.generic_textView)).getText().toString());

        ((TextView) page().findViewById(R.id.search_view)).setText("May");
        // action_button here is the starred report row's button, which is expected to call
        // onActionButtonTapped with no argument.
        page().findViewById(R.id.action_button).performClick();

        assertEquals("filter:May,action:undefined", jsResult(""));
    }

    @Test
    public void attendeeTrackingPageSendsTheFilterAfterTypingAndTheAddRowTap() throws Exception
    {
        // The attendee banner takes its filter callback under the key callback, unlike the starred
        // page's onFilterTextChanged.
        jsResult(PUSH + "push('AttendeeTrackingController', function (id) {"
                + " yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: id, isInvokeMethod: true, methodName: 'setupControlBanner'}, {callback: log('filter')});"
                + " set(id, {setListItems: [row('contact', {displayName: 'Ann Lee', gravatarThumbnailURL: 'avatar.jpg', isSelected: true, hasExtraTopPadding: false}),"
                + "  row('add_contact', {title: 'Add Bob', titleTapCallback: log('add'), shouldShowSeparator: true})]}); });");
        assertEquals("Ann Lee", ((TextView) page().findViewById(R.id.display_name_textView)).getText().toString());

        ((TextView) page().findViewById(R.id.feed_filter_input)).setText("Bob");
        // Unlike the starred page, the filter is only expected after 600 ms of real time has
        // passed and idle has then run the main looper.
        Thread.sleep(600);
        idle();
        RecyclerView list = page().findViewById(R.id.recycler_view);
        // Row 1 is the add-contact row; the tap goes to its main container, which is expected to
        // call titleTapCallback.
        list.getChildAt(1).findViewById(R.id.main_container).performClick();

        assertEquals("filter:Bob,add:undefined", jsResult(""));
    }

    @Test
    public void policyEditorAndCopySubmitSettingsPagesShowTheirRows()
    {
        jsResult(PUSH + "push('PolicyEditorController', function (id) { set(id, {setOnItemSelected: log('tap')});"
                + " set(id, {setListItems: [row('generic_menu_item', {primaryText: 'Categories', isSectionHeader: true, isSectionFooter: true})]}); });");
        assertEquals("Categories", ((TextView) page().findViewById(R.id.primary_text_view)).getText().toString());
        RecyclerView list = page().findViewById(R.id.recycler_view);
        // A short touch on row 0 of the editor page, which is expected to report index 0.
        touch(list.getChildAt(0), 10);
        jsResult("push('CopySubmitPolicySettingsController', function (id) { set(id, {setListItems: [row('cell', {policyOwner: 'Ann', policyID: 'P1', approver: 'Bob Ray',"
                + " approverAvatarURL: 'avatar.jpg', policyOwnersText: 'Ann owns it', avatarURLs: [], numberOfExtras: 0})]}); });");

        assertEquals("Bob Ray", ((TextView) page().findViewById(R.id.approver_textView)).getText().toString());
        // The tap:0 entry is read after a second page was pushed, so the log survives later
        // pushes.
        assertEquals("tap:0", jsResult(""));
    }

    @Test
    public void reportPageShowsItsRowsAndSendsTheExpenseLinkAndAttachmentTaps()
    {
        // The report page registers its link and attachment callbacks through bridge calls before
        // its rows are set.
        jsResult(PUSH + "function invoke(id, method, args) { yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: id, isInvokeMethod: true, methodName: method}, args); }"
                + "push('ReportController', function (id) { set(id, {setOnItemSelected: log('tap')});"
                + " invoke(id, 'setLinkClickedCallback', {linkClickedCallback: log('link')}); invoke(id, 'setAttachmentTappedCallback', {attachmentTappedCallback: log('attachment')});"
                + " set(id, {setListItems: [row('report_header', {submitterDisplayName: 'Ann Lee', status: 'open'}),"
                + "  Object.assign(row('reportedExpense', {merchant: 'Cafe', amount: '$5.00', created: 'May 1', expenseType: 'cash', bubbleAttendeeImageURLs: [], extraAttendeeBubbleNumber: 0,"
                + "   isSmartScanRunning: false, hasSmartScanFailed: false, shouldShowViolation: false, isUploading: false, isPendingExpense: false}), {shouldAnimate: false}),"
                + "  row('report_total', {total: '$5.00', isReportTotalAccurate: true}),"
                + "  row('report_history', {message: [{type: 'text', text: 'See '}, {type: 'link', text: 'receipt', href: 'https://example.com/r'}], created: 'May 1 10:00'}),"
                + "  row('report_history_comment', {message: [{html: '<img src=\\\"thumb.jpg\\\" data-attachment=\\\"full.jpg\\\">'}], person: [{text: 'Bob'}], avatar: '', created: 'May 1 11:00'}),"
                + "  row('report_loading', {title: 'Loading history'})]}); });");
        View page = page();
        assertEquals("Ann Lee", ((TextView) page.findViewById(R.id.submitter_display_name)).getText().toString());
        // The raw status 'open' is expected to be shown as 'Open'.
        assertEquals("Open", ((TextView) page.findViewById(R.id.report_status)).getText().toString());
        assertEquals("Cafe", ((TextView) page.findViewById(R.id.merchant_text)).getText().toString());
        assertEquals("$5.00", ((TextView) page.findViewById(R.id.total_text)).getText().toString());
        assertEquals("Loading history", ((TextView) page.findViewById(R.id.loading_text)).getText().toString());

        RecyclerView list = page.findViewById(R.id.recycler_view);
        // Row 1 is the expense after the header row, so the tap is expected to report index 1.
        touch(list.getChildAt(1), 10);
        TextView message = page.findViewById(R.id.message_text);
        // The text part and the link part of the history message are joined into one text, and the
        // link is a ClickableSpan that sends its href.
        assertEquals("See receipt", message.getText().toString());
        ((android.text.Spanned) message.getText()).getSpans(0, message.length(), android.text.style.ClickableSpan.class)[0].onClick(message);
        // Row 4 is the comment; its clickable image span is expected to send the data-attachment
        // value full.jpg rather than the src thumbnail.
        TextView comment = list.getChildAt(4).findViewById(R.id.comment_text);
        ((android.text.Spanned) comment.getText()).getSpans(0, comment.length(), android.text.style.ClickableSpan.class)[0].onClick(comment);

        assertEquals("tap:1,link:https://example.com/r,attachment:full.jpg", jsResult(""));
        // A second controller with an empty comment message still shows the header and the
        // commenter's name.
        jsResult("push('NonOwnedReportController', function (id) { set(id, {setListItems: [row('report_header', {submitterDisplayName: 'Cy Ng', status: 'approved'}),"
                + " row('report_history_comment', {message: [], person: [{text: 'Cy'}], avatar: '', created: 'May 1 12:00'})]}); });");
        assertEquals("Cy Ng", ((TextView) page().findViewById(R.id.submitter_display_name)).getText().toString());
        assertEquals("Cy", ((TextView) page().findViewById(R.id.person_text)).getText().toString());
    }

    @Test
    public void aCommentImageOfAnotherHostIsFetchedWithoutTheSessionCookie() throws Exception
    {
        BlockingQueue<String> cookies = new LinkedBlockingQueue<>();
        // Port 0 lets the system pick a free local port, which is read back when building the
        // photo URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/photo.png", exchange -> {
            // The handler records each request's Cookie header, or '' when it has none, then
            // answers 404 with no body (length -1).
            cookies.add(Objects.toString(exchange.getRequestHeaders().getFirst("Cookie"), ""));
            exchange.sendResponseHeaders(404, -1);
        });
        server.start();
        try
        {
            // The user is signed in: the API host gave the session cookie.
            Field jar = YaplNetworkRequestManager.class.getDeclaredField("mCookies");
            jar.setAccessible(true);
            ((Map<String, Cookie>) jar.get(YaplNetworkRequestManager.getInstance()))
                    .put("session", new Cookie.Builder().name("session").value("abc").domain("www.app-server.example").build());
            String photo = "http://127.0.0.1:" + server.getAddress().getPort() + "/photo.png";
            jsResult(PUSH + "push('ReportController', function (id) { set(id, {setListItems: [row('report_history_comment',"
                    + " {message: [{html: '<img src=\\\"" + photo + "\\\">'}], person: [{text: 'Bob'}], avatar: '', created: 'May 1 11:00'})]}); });");
            String cookie = null;
            // Polls up to 100 times, idling the main looper and waiting 100 ms each time, so at
            // most about ten seconds; if no request ever arrives, cookie stays null and the
            // assertion fails.
            for (int i = 0; i < 100 && cookie == null; i++)
            {
                idle();
                cookie = cookies.poll(100, TimeUnit.MILLISECONDS);
            }
            // An empty string means the image request reached the server without any Cookie
            // header.
            assertEquals("", cookie);
        }
        finally
        {
            // Stopping in finally frees the port even when the assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void reportPageShowsTheUnreadCommentNextStepsViolationTitleAndPlaceholderRows()
    {
        jsResult(PUSH + "push('ReportController', function (id) { set(id, {setListItems: [row('report_unread_indicator', {}),"
                + " row('report_comment_entry', {avatar: 'avatar.jpg', commentText: 'Draft', onCommentSentCallback: log('sent')}),"
                + " row('report_next_steps', {nextStepsTitle: 'Next steps', nextSteps: [{type: 'strong', text: 'Ann'}, {text: ' must submit'}]}),"
                + " row('report_field_violation', {nextStepsTitle: 'Violation', nextSteps: [{type: 'emphasized', text: 'Receipt missing'}]}),"
                + " row('report_title', {title: 'Title', text: 'May trip', defaultTitleEnforced: true, onTextSavedCallback: log('title')}),"
                + " row('generic_placeholder', {title: 'No expenses', subtitle: 'Add one', buttonLabelText: 'Add', onButtonTapCallback: log('add')})]}); });");
        RecyclerView list = page().findViewById(R.id.recycler_view);
        // Only the presence of the indicator label in row 0 is checked, since the unread row has
        // no data.
        assertTrue(list.getLayoutManager().findViewByPosition(0).findViewById(R.id.indicator_label) != null);
        // The strong part and the plain part of nextSteps are expected joined into one text, 'Ann
        // must submit'.
        assertEquals("Ann must submit", text(2, R.id.subtitle_text).getText().toString());
        assertEquals("Receipt missing", text(3, R.id.subtitle_text).getText().toString());
        assertEquals(View.VISIBLE, text(4, R.id.autogenerated_title_label).getVisibility());

        // The comment entry row sends its preset text Draft without any typing.
        list.getLayoutManager().findViewByPosition(1).findViewById(R.id.submit_button).performClick();
        text(4, R.id.edit_text).setText("June trip");
        list.getLayoutManager().findViewByPosition(4).findViewById(R.id.save_title_button).performClick();
        // Row 5 is scrolled to and laid out by idle before text(5, ...) reads it, since it may not
        // have been laid out yet.
        list.scrollToPosition(5);
        idle();
        assertEquals("No expenses", text(5, R.id.title_text).getText().toString());
        list.getLayoutManager().findViewByPosition(5).findViewById(R.id.empty_icon_image).performClick();

        assertEquals("sent:Draft,title:June trip,add:undefined", jsResult(""));
    }

    @Test
    public void reportPageAddsRemovesAndReplacesRowsAnimated()
    {
        jsResult(PUSH + "function invoke(method, args) { yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: pageID, isInvokeMethod: true, methodName: method}, args); }"
                + "function loading(title) { return row('report_loading', {title: title}); }"
                + "push('ReportController', function (id) { set(id, {setListItems: [loading('L0'), loading('L1')]}); });");
        // Trace of the three edits: [L0, L1] grows to [L0, L1, A, B], removing index 1 gives [L0,
        // A, B], and replacing one row at index 2 with C gives [L0, A, C], hence three items with
        // A at 1 and C at 2.
        jsResult("invoke('addRowsAnimated', {startIndex: 2, count: 2, scrollToHeader: false, items: [loading('A'), loading('B')], callback: log('added')});");
        jsResult("invoke('removeRowsAnimated', {startIndex: 1, count: 1, callback: log('removed')});");
        jsResult("invoke('replaceRowsAnimated', {startIndex: 2, addCount: 1, scrollToHeader: true, newItems: [loading('C')], callback: log('replaced')});");

        RecyclerView list = page().findViewById(R.id.recycler_view);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("A", text(1, R.id.loading_text).getText().toString());
        assertEquals("C", text(2, R.id.loading_text).getText().toString());
        assertEquals("added:undefined,removed:undefined,replaced:undefined", jsResult(""));
    }

    @Test
    public void reportPageScrollsToAnIndexCancelsTheRefreshAndUpdatesTheChatInput()
    {
        // Forty loading rows give a list long enough that index 30 can be scrolled to the top.
        jsResult(PUSH + "function invoke(method, args) { yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: pageID, isInvokeMethod: true, methodName: method}, args); }"
                + "push('ReportController', function (id) { var rows = []; for (var i = 0; i < 40; i++) { rows.push(row('report_loading', {title: 'L' + i})); }"
                + " set(id, {setListItems: rows}); set(id, {setPullToRefreshEnabled: true}); });");
        SwipeRefreshLayout refresh = page().findViewById(R.id.swipe_refresh_layout);
        // Refreshing is switched on by hand so that cancelPullToRefresh has something to end.
        refresh.setRefreshing(true);
        jsResult("invoke('scrollToIndex', {index: 30, animated: false}); invoke('cancelPullToRefresh', {});");
        RecyclerView list = page().findViewById(R.id.recycler_view);
        // With animated false, index 30 is expected to be the first visible row right after the
        // call.
        assertEquals(30, ((androidx.recyclerview.widget.LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
        assertTrue(!refresh.isRefreshing());

        // updateChatCommentInput replaces both the text and the callback, so the later tap logs
        // only sent:Updated and never first.
        jsResult("invoke('setupChatCommentInput', {commentText: '', onCommentSentCallback: log('first')});"
                + " invoke('updateChatCommentInput', {commentText: 'Updated', onCommentSentCallback: log('sent')});");
        View footer = page().findViewById(R.id.sticky_footer_layout);
        assertEquals("Updated", ((TextView) footer.findViewById(R.id.edit_text)).getText().toString());
        footer.findViewById(R.id.submit_button).performClick();

        assertEquals("sent:Updated", jsResult(""));
    }
}
