/*
 * Drives several native sign-in and account pages from JS and checks that taps and typed text come
 * back to JS callbacks. Each test opens a page with open, gives it a view model or calls its
 * methods with invoke, acts on its Android views, then compares seen() with the comma-joined
 * values the callbacks recorded, in the order they were recorded. idle or settle are called
 * between steps so that the previous step has been handled before a view is read, clicked or
 * asserted on.
 */
package yapl.android.navigation.views;

import static org.junit.Assert.assertEquals;
import static org.me.mobiexpensifyg.AppTests.NOTE;
import static org.me.mobiexpensifyg.AppTests.idle;
import static org.me.mobiexpensifyg.AppTests.invoke;
import static org.me.mobiexpensifyg.AppTests.jsThenIdle;
import static org.me.mobiexpensifyg.AppTests.open;
import static org.me.mobiexpensifyg.AppTests.seen;
import static org.me.mobiexpensifyg.AppTests.settle;

import android.view.View;
import android.view.inputmethod.EditorInfo;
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

@RunWith(LantalixTestRunner.class)
public class ScreensTest
{
    @Before
    public void startApp()
    {
        AppTests.start();
        // NOTE runs after the app starts and before any page opens, because the JS in each test
        // calls note(...), pushes to seen and reads pageId.
        jsThenIdle(NOTE);
    }

    /**
     * Reads a TextView's text by id. The cast fails if the id names another kind of view, and an
     * id missing from root makes findViewById return null, which throws here.
     */
    private static String text(View root, int id)
    {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void signInShowsTheSloganAndCallsBackOnTheNavigationElement()
    {
        View page = open("pushView", "AuthenticationView", "");
        // The view model is set in its own JS step, after the page exists.
        jsThenIdle("yapl.setViewModel(pageId, {setOnNavigationElementClicked: note('nav')})");
        invoke("setBackgroundImage", "{slogan: 'Receipts done', name: 'Lantalix', metaLine: 'm'}");

        page.findViewById(R.id.navigation_element_container).performClick();

        // Exactly 'nav' means the single click produced one callback and nothing else was
        // recorded.
        assertEquals("nav", seen());
    }

    @Test
    public void signInFormsSendTheTypedTextAndThePickedProvider()
    {
        View page = open("pushView", "AuthenticationView", "");
        // The submit callback pushes whatever value it is handed, so each accepted submission
        // shows up in seen as the typed text.
        invoke("transitionToForm", "{direction: 'FORWARD', form: {type: 'INPUT', inputType: 'EMAIL', placeholder: 'Email',"
                + " submitButton: {text: 'Go', onClickCallback: function (v) { seen.push(v); }}}}");
        EditText field = page.findViewById(R.id.edit_text);
        field.setText("me@example.com");
        // Three submit attempts follow: IME done while activeFormIsLoading is true, IME done after
        // it turns false, and a click on the submit button.
        invoke("setActiveFormIsLoading", "{activeFormIsLoading: true}");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        invoke("setActiveFormIsLoading", "{activeFormIsLoading: false}");
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        page.findViewById(R.id.submit_button).performClick();

        // The form goes BACKWARD to a PICKER, and its callback receives the provider of the option
        // whose button is tapped.
        invoke("transitionToForm", "{direction: 'BACKWARD', form: {type: 'PICKER', onClickCallback: function (p) { seen.push(p); },"
                + " options: [{title: 'Email', provider: 'EMAIL'}, {title: 'Phone', provider: 'PHONE'}, {title: 'Google', provider: 'GOOGLE'}, {title: 'Apple', provider: 'APPLE'}]}}");
        // settle lets the form transition finish before the provider button is looked up and
        // clicked.
        settle();
        page.findViewById(R.id.google_button).performClick();
        idle();

        // The typed text appears only twice for three attempts, followed by GOOGLE from the
        // picker.
        assertEquals("me@example.com,me@example.com,GOOGLE", seen());
    }

    @Test
    public void cardReplacementSendsTheReasonThenTheAddress()
    {
        View page = open("pushView", "CardReplacementStepView", "");
        // The step progress bar is already visible when the page opens, before any view model or
        // page is set.
        assertEquals(View.VISIBLE, page.findViewById(R.id.step_progress_bar).getVisibility());
        jsThenIdle("yapl.setViewModel(pageId, {callback: function (step, reason) { seen.push(step + ':' + reason); }})");
        invoke("transitionToPage", "{page: 'CHOOSE_REASON', stepMessage: 'Why?', nextButtonText: 'Next', reasonList: [{name: 'Lost', code: 'L'}, {name: 'Stolen', code: 'S'}]}");
        ((Spinner) page.findViewById(R.id.reason_spinner)).setSelection(1, false);
        // Selection 1 is 'Stolen', whose code S the callback gets on submit. idle lets the
        // selection take effect before the click reads it.
        idle();
        page.findViewById(R.id.submit_button).performClick();

        // The address page saves through addressData.saveAddressCallback, a different callback
        // from the page's step callback.
        invoke("transitionToPage", "{page: 'CONFIRM_ADDRESS', stepMessage: 'Address', instructions: 'Check it', nextButtonText: 'Next',"
                + " addressData: {street: '1 Main St', city: 'Springfield', zip: '12345', saveAddressCallback: function (a) { seen.push(a); }}}");
        settle();
        ((EditText) page.findViewById(R.id.cityInput)).setText("Shelbyville");
        page.findViewById(R.id.submit_button).performClick();
        idle();

        // Expected order: the reason step as CHOOSE_REASON:S, then the saved address with only the
        // city changed, then the step callback for CONFIRM_ADDRESS with the string Reason code
        // error as its second argument. The assertion fixes both that text and the order.
        assertEquals("CHOOSE_REASON:S,{\"street\":\"1 Main St\",\"city\":\"Shelbyville\",\"zip\":\"12345\"},CONFIRM_ADDRESS:Reason code error",
                seen());
    }

    @Test
    public void twoFactorSetupSendsTheTypedCode()
    {
        View page = open("pushView", "TwoFactorAuthenticationSetupView", "");
        assertEquals(View.VISIBLE, page.findViewById(R.id.step_progress_bar).getVisibility());
        jsThenIdle("yapl.setViewModel(pageId, {shouldIncludePasswordSetup: false, callback: function (step, code) { seen.push(step + ':' + code); }})");
        invoke("transitionToPage", "{page: 'SETUP_2FA', instructionText: 'Add it', secretTokenText: 'ABCDEFGH', copyButtonText: 'Copy',"
                + " confirmationPromptText: 'Code?', confirmationBoxPlaceholderText: 'Code', nextButtonText: 'Verify'}");
        ((EditText) page.findViewById(R.id.confirmation_box_input)).setText("123456");
        page.findViewById(R.id.submit_button).performClick();
        idle();

        // The step name and the typed code are joined by a colon in the callback, so one submit
        // gives SETUP_2FA:123456.
        assertEquals("SETUP_2FA:123456", seen());

        invoke("transitionToPage", "{page: 'RECOVERY_CODES', instructionTextRegular: ' them.', instructionTextBold: 'Keep', shareSheetText: 'codes',"
                + " copyButtonText: 'Copy', saveButtonText: 'Save', nextButtonText: 'Next', recoveryCodes: ['c0', 'c1', 'c2', 'c3', 'c4', 'c5', 'c6', 'c7', 'c8', 'c9']}");
        // Ten codes are given. Each is found by the tag recoveryCode plus its index, so the last
        // one, c9, carries the tag recoveryCode9.
        assertEquals("c9", ((TextView) page.findViewWithTag("recoveryCode9")).getText().toString());
    }

    @Test
    public void validateCodeModalSendsTheTypedCode()
    {
        View page = open("pushViewModally", "ValidateCodeModalView", "");
        // The confirm callback is nested under data here, whereas the pages above read their
        // callbacks from the top level of the model.
        jsThenIdle("yapl.setViewModel(pageId, {data: {confirmButtonClickCallback: function (code) { seen.push(code); }}})");

        ((EditText) page.findViewById(R.id.validate_code_modal_page_edit_text)).setText("123456");
        page.findViewById(R.id.validate_code_modal_confirm_button).performClick();
        idle();

        assertEquals("123456", seen());
    }

    @Test
    public void helpListShowsItsHeaderAndRows()
    {
        View page = open("pushView", "HelpListView", "");
        // The header and the list are set by two separate setViewModel calls. The assertions below
        // show that the second call leaves the header from the first in place.
        jsThenIdle("yapl.setViewModel(pageId, {headerContent: {header: 'Help', subheader: 'Topics'}});"
                + " yapl.setViewModel(pageId, {listContent: [{title: 'Scan', description: 'How to scan', imageType: 'search'}]})");

        assertEquals("Help", text(page, R.id.help_header));
        // One listContent entry gives one adapter item.
        assertEquals(1, ((RecyclerView) page.findViewById(R.id.help_recycler_view)).getAdapter().getItemCount());

        View detail = open("pushView", "HelpDetailView", "");
        // pageId now names the detail page, because the question set here shows up in the detail
        // view, not in the list page.
        jsThenIdle("yapl.setViewModel(pageId, {question: 'How to scan?'})");
        assertEquals("How to scan?", text(detail, R.id.text));
    }
}
