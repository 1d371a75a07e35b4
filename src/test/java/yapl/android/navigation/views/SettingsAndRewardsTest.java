/*
 * Checks settings, modal, reward and help pages against the JS callbacks they are given. The setup
 * defines a JS array seen, a variable pageId and note(name), which builds a callback that records
 * name when called with no value, or name and value otherwise, and returns true. Tests open pages,
 * feed them data, click their views and compare seen() with the recorded names in call order. Some
 * checks also read the app log through YaplLogManager to learn whether an asset or a file failed
 * to load.
 */
package yapl.android.navigation.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.invoke;
import static org.me.mobiexpensifyg.AppTests.jsThenIdle;
import static org.me.mobiexpensifyg.AppTests.open;
import static org.me.mobiexpensifyg.AppTests.seen;
import static org.me.mobiexpensifyg.AppTests.settle;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.canhub.cropper.CropImageView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.me.mobiexpensifyg.R;

import yapl.android.misc.YaplFileManager;
import yapl.android.misc.YaplLogManager;
import yapl.android.managers.navigation.NavigationManager;

@RunWith(LantalixTestRunner.class)
public class SettingsAndRewardsTest
{
    @Before
    public void startApp()
    {
        AppTests.start();
        // For example, note('name') called with 'Bo' records 'name Bo', and note('avatar') called
        // with no argument records 'avatar'.
        jsThenIdle("var seen = [], pageId; function note(name) { return function (value) { seen.push(value === undefined ? name : name + ' ' + value); return true; }; }");
    }

    @Test
    public void settingsPagesSendTheirValuesToJs()
    {
        View form = open("pushView", "UserDetailsFormView", "");
        jsThenIdle("yapl.setViewModel(pageId, {setListItems: [{type: 'generic.avatar_selector', data: {avatar: 'none.jpg', defaultAvatar: 'none.jpg', onAvatarTapCallback: note('avatar')}},"
                + " {type: 'generic.input_field', data: {title: 'First name', text: 'Ann', hasViolation: false, onTextChangedCallback: note('name')}}]})");
        ((EditText) form.findViewById(R.id.edit_text)).setText("Bo");
        // Setting the text fires the field's change callback before this tap, which fixes the
        // order name Bo then avatar.
        form.findViewById(R.id.avatar_image).performClick();
        assertEquals("name Bo,avatar", seen());

        View invite = open("pushView", "InvitePageView", "");
        jsThenIdle("yapl.setViewModel(pageId, {headerText: 'Invite', subheaderText: 's', referralProgramLinkText: 'Terms', referralProgramLinkHref: 'https://invite.example/terms', setOnTapShareInviteCallback: note('share')})");
        // The share tap is checked later, together with the plan page's taps, because every page
        // pushes into the same seen array.
        invite.findViewById(R.id.share_button).performClick();

        View plan = open("pushView", "SubscriptionManagementView", "");
        jsThenIdle("yapl.setViewModel(pageId, {data: {title: 'Plan', price: '$5', expiration: '2025-03-05', cardLastFourDigits: '4242', isCancelled: false, isBilledViaApple: false, isOnPolicy: false,"
                + " billingActionCallback: note('billing'), cancelSubscription: note('cancel')}})");
        plan.findViewById(R.id.billing_action_button).performClick();
        plan.findViewById(R.id.cancel_subscription_button).performClick();

        // Five names from three pages, in the order the views were clicked.
        assertEquals("name Bo,avatar,share,billing,cancel", seen());
        // The expiration is given as a numeric year-month-day string and is shown with the month
        // spelled out.
        assertEquals("March 5, 2025", ((TextView) plan.findViewById(R.id.expiration_date_text)).getText().toString());
    }

    @Test
    public void cropSendsTheCroppedAvatarToJs() throws Exception
    {
        AppTests.giveTheCropperATextureSize();
        AppTests.writeAvatar();
        open("pushView", "UserDetailsFormView", "");
        jsThenIdle("yapl.setViewModel(pageId, {setOnImageCropped: function (b) { seen.push(b ? 'crop' : 'none'); }})");
        invoke("openCropView", "{filename: 'avatar.jpg'}");
        // The crop page is fetched as the navigation manager's active view once openCropView has
        // run.
        View crop = NavigationManager.getInstance().getActiveView().getView();
        // Waits until the crop view can produce a cropped image, checking up to 40 times 50 ms
        // apart (about two seconds), with settle after each sleep. This keeps the toolbar tap from
        // happening before the image is loaded. If time runs out, the loop just ends.
        for (int i = 0; i < 40 && ((CropImageView) crop.findViewById(R.id.cropImageView)).getCroppedImage() == null; i++) {
            Thread.sleep(50);
            settle();
        }
        crop.findViewById(R.id.toolbar_crop).performClick();
        // Waits the same bounded way for the JS callback to record something. If nothing arrives,
        // the assertion below fails with an empty result.
        for (int i = 0; i < 40 && seen().isEmpty(); i++) {
            Thread.sleep(50);
            settle();
        }

        // The callback records 'crop' only when it receives a truthy argument, and 'none'
        // otherwise.
        assertEquals("crop", seen());
    }

    @Test
    public void modalButtonsReachJs()
    {
        // Shared fields for the three modals that use confirm and ignore buttons.
        String buttons = "confirmButtonText: 'Yes', ignoreButtonText: 'Later', confirmButtonClickCallback: note('confirm'), ignoreButtonClickCallback: note('ignore')";
        // Each row holds a modal name and the fields of its data object. The drawer wires its
        // cancel callback to note('ignore'), so every row records either confirm or ignore.
        String[][] modals = {
            {"BottomDrawerModalView", "titleText: 'Drawer', messageText: 'm', confirmButtonText: 'Yes', cancelButtonText: 'No', confirmButtonClickCallback: note('confirm'), cancelButtonClickCallback: note('ignore')"},
            {"GenericTwoChoiceModalView", "titleText: 'Two', messageText: 'm', " + buttons},
            {"UnlimitedSmartScansModalView", "titleText: 'Unlimited', messageText: 'Only $5/month.', priceString: '$5', " + buttons},
            {"GenericWarningModalView", "titleText: 'Warn', listBulletPoints: ['A'], " + buttons},
            {"GenericWarningModalView", "titleText: 'No list', " + buttons},
        };
        // tapped[i] is the view clicked on modals[i]. The ids differ by layout: the warning
        // modal's ignore button is ignore_button, while the others use confirm_btn or ignore_btn.
        int[] tapped = {R.id.confirm_btn, R.id.confirm_btn, R.id.ignore_btn, R.id.ignore_button, R.id.ignore_button};
        for (int i = 0; i < modals.length; i++) {
            // The snippet passed to open sets data through id rather than pageId.
            View page = open("pushViewModally", modals[i][0], "yapl.setViewModel(id, {data: {" + modals[i][1] + "}});");
            page.findViewById(tapped[i]).performClick();
            // settle after each tap so the next modal opens only after the previous one has been
            // handled.
            settle();
        }

        View plan = open("pushViewModally", "CreateGroupPolicyPlanModalView", "yapl.setViewModel(id, {data: {title: 'Plan', collect: {title: 'Collect', description: 'd', priceText: '$5', iconName: 'policy_collect_plan', onButtonPressedCallback: note('collect')},"
                + " control: {title: 'Control', description: 'd', priceText: '$9', iconName: 'policy_control_plan', onButtonPressedCallback: note('control')}}});");
        plan.findViewById(R.id.collect_rounded_outline_container).performClick();
        plan.findViewById(R.id.control_rounded_outline_container).performClick();

        // This modal gets its data by calling setViewData through the bridge by method name, not
        // through setViewModel.
        View terms = open("pushViewModally", "TermsAndConditionsView", "yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: id, isInvokeMethod: true, methodName: 'setViewData'},"
                + " {data: {confirmButtonText: 'Accept', confirmButtonCallback: note('accept'), termsAndConditionsCallback: note('terms'), dismissButtonCallback: note('dismiss')}});");
        terms.findViewById(R.id.confirm_btn).performClick();
        // The tap on the overlay is expected to record dismiss. termsAndConditionsCallback is
        // never triggered.
        terms.findViewById(R.id.overlay_container).performClick();
        // The leave animation's callback is recorded only after settle.
        invoke("runLeaveAnimation", "{callback: note('left')}");
        settle();

        // The five modal taps give confirm, confirm, ignore, ignore, ignore in row order, then
        // collect, control, accept, dismiss and left.
        assertEquals("confirm,confirm,ignore,ignore,ignore,collect,control,accept,dismiss,left", seen());
    }

    @Test
    public void rewardListsItsExpensesAndShowsItsErrorAndPrizeButtonsReachJs()
    {
        View reward = open("pushView", "RewardExpenseView", "");
        // merchantNames, expenseAmounts and imagePaths are parallel arrays of two, one entry per
        // expense.
        jsThenIdle("yapl.setViewModel(pageId, {data: {rewardAmount: '$12.00', header: 'Receipts', footer: 'Thanks', merchantNames: ['Cafe', 'Taxi'], expenseAmounts: ['$4.00', '$8.00'], imagePaths: ['a.jpg', 'b.jpg']}})");
        assertEquals("$12.00", ((TextView) reward.findViewById(R.id.rewardAmount)).getText().toString());
        // The list's own header and footer rows wrap the two expenses.
        assertEquals(4, ((ListView) reward.findViewById(R.id.rewardList)).getAdapter().getCount());
        // showError is sent on its own after the data and makes the error layout visible.
        jsThenIdle("yapl.setViewModel(pageId, {showError: true})");
        assertEquals(View.VISIBLE, reward.findViewById(R.id.error_layout).getVisibility());

        // Like the terms modal, this one receives setViewData through the bridge, but under a
        // viewData key.
        View prize = open("pushViewModally", "PrizeConfirmationView", "yapl.callEnhanced('yaplControllerToViewControllerBridge', {viewHostID: id, isInvokeMethod: true, methodName: 'setViewData'},"
                + " {viewData: {title: 'You won', prizeText: '$100', imageName: 'x', shareTitleText: 's', shareButtonText: 'Share', keepWatchingTitleText: 'k', keepWatchingButtonText: 'Keep'}});");
        // The three callbacks are set by separate method calls after the modal is open, not
        // through its data.
        invoke("setOnShareCallback", "{callback: note('share')}");
        invoke("setOnKeepWatchingCallback", "{callback: note('keep')}");
        invoke("setOnDismissCallback", "{callback: note('dismiss')}");
        prize.findViewById(R.id.share_button).performClick();
        prize.findViewById(R.id.keep_watching_button).performClick();
        prize.findViewById(R.id.dismiss_button).performClick();

        assertEquals("share,keep,dismiss", seen());
        assertEquals("$100", ((TextView) prize.findViewById(R.id.prize_textView)).getText().toString());
        // Laid out one below the other, and the reward page's named images read.
        assertTrue(prize.findViewById(R.id.prize_textView).getTop() >= prize.findViewById(R.id.title_textView).getBottom());
        // The keep-watching button sits below the share button.
        assertTrue(prize.findViewById(R.id.keep_watching_button).getTop() > prize.findViewById(R.id.share_button).getTop());
        // The whole log is passed as the failure message, so a failing run shows what was logged.
        assertFalse(YaplLogManager.getLogsAsJSONString(), YaplLogManager.getLogsAsJSONString().contains("Unable to read the asset"));
    }

    @Test
    public void helpDetailRendersTheAnswerPageAndLogsAMissingOne() throws Exception
    {
        // Answer pages come with the JS app; here one is put where the app's files are read from.
        File page = new File(YaplFileManager.getFilePath("app/webviews/help/scan.html"));
        // mkdirs creates the help folder under the app file path, which may not exist yet.
        page.getParentFile().mkdirs();
        Files.write(page.toPath(), "<p>Take a photo of the receipt.</p>".getBytes(StandardCharsets.UTF_8));
        View detail = open("pushView", "HelpDetailView", "");

        // Two answers are set in one step: the first file exists and loads, the second names a
        // file that does not exist.
        jsThenIdle("yapl.setViewModel(pageId, {answerFilename: 'scan.html'}); yapl.setViewModel(pageId, {answerFilename: 'missing.html'})");

        // The WebView's last loadDataWithBaseURL still holds the first file's HTML, so the missing
        // file did not replace it.
        assertEquals("<p>Take a photo of the receipt.</p>", shadowOf((WebView) detail.findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data);
        // The missing answer page leaves an 'Unable to load' entry in the log.
        assertTrue(YaplLogManager.getLogsAsJSONString().contains("Unable to load"));
    }
}
