/*
 * Exercises further JS-to-platform calls, each through yaplCall on a freshly started app: picking
 * a contact, image resizing and combining, photo picking and gallery saving, snackbars, settings
 * screens, analytics arguments, the review prompt and custom tabs. Activity results are fed back
 * through ShadowActivity, and answers that arrive on other threads are read with waitFor on a JS
 * global, usually r. Test images are written with ImageIO into the files directory and read back
 * with BitmapFactory to check their sizes.
 */
package yapl.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.me.mobiexpensifyg.AppTests.idle;
import static org.me.mobiexpensifyg.AppTests.js;
import static org.me.mobiexpensifyg.AppTests.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;

import com.google.android.material.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.me.mobiexpensifyg.AppTests;
import org.me.mobiexpensifyg.LantalixActivityBase;
import org.me.mobiexpensifyg.LantalixTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import javax.imageio.ImageIO;

import yapl.android.Yapl;
import yapl.android.image.ImageUtils;
import yapl.android.misc.YaplLogManager;

import static yapl.android.api.PlatformCallsTest.resetFilesDirCache;

@RunWith(LantalixTestRunner.class)
public class PlatformCalls2Test
{
    private ActivityController<LantalixActivityBase> controller;

    @Before
    public void start() throws Exception
    {
        // Clearing the cached directory path first makes file names used in this test resolve to
        // this test's own files directory.
        resetFilesDirCache();
        controller = AppTests.start();
    }

    /** The contacts store: one contact (id 5) whose e-mail is the receipt-scanning address. */
    public static class Contacts extends ContentProvider
    {
        @Override public boolean onCreate() { return true; }
        /**
         * Answers one row with the address and id 5 when the query has no selection arguments or
         * its first argument is "5"; any other query gets an empty cursor.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
        {
            MatrixCursor cursor = new MatrixCursor(new String[] {Email.DATA, Email.CONTACT_ID});
            if (selectionArgs == null || selectionArgs[0].equals("5")) cursor.addRow(new Object[] {"scan@mail.example", 5});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] selectionArgs) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) { return 0; }
    }

    /**
     * ImageIO writes a blank RGB PNG of the requested size into the files directory and returns
     * its file.
     */
    private static File png(String name, int width, int height) throws Exception
    {
        File file = new File(Yapl.getInstance().getFilesDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static Bitmap decode(File file) throws Exception
    {
        // Try-with-resources closes the stream after decoding.
        try (FileInputStream in = new FileInputStream(file)) { return BitmapFactory.decodeStream(in); }
    }

    @Test
    public void chooseContactAnswersThePickedContactsEmail()
    {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        // The script evaluates to '', and the picked address comes back later through the global
        // r.
        js("yaplCall('yaplChooseContact', function (email) { r = email; }); ''");
        ShadowActivity shadow = shadowOf(controller.get());
        // Peeking leaves the pick request queued so it can be answered below.
        Intent pick = shadow.peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // Returning contact 5 leads to the provider row whose address the callback should receive.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/5")));
        idle();
        assertEquals("scan@mail.example", js("r"));
    }

    @Test
    public void contactInAddressBookNeedsThePermission()
    {
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        String before = js("'' + yaplCall('yaplIsContactInAddressBook')");
        shadowOf(controller.get().getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The same call answers false before READ_CONTACTS is granted and true after, while the
        // store itself is unchanged.
        assertEquals("false,true", before + "," + js("'' + yaplCall('yaplIsContactInAddressBook')"));
    }

    @Test
    public void imageResizeWritesASmallerImage() throws Exception
    {
        png("big.png", 400, 200);
        // The callback receives a path that is opened directly, not relative to the files
        // directory.
        js("yaplCall('yaplImageResize', 'big.png', 100, 100, function (path) { r = '' + path; }); ''");
        Bitmap resized = decode(new File(waitFor("r")));
        // A 400x200 image fitted inside 100x100 is scaled by 4 on both sides and becomes 100x50,
        // keeping its aspect ratio.
        assertEquals("100x50", resized.getWidth() + "x" + resized.getHeight());
    }

    @Test
    public void imageCombineStacksTwoImages() throws Exception
    {
        png("a.png", 40, 30);
        png("b.png", 20, 10);
        js("yaplCall('yaplImageCombine', 'a.png', 'b.png', function (name) { r = '' + name; }); ''");
        // The callback gives a name relative to the files directory.
        Bitmap combined = decode(new File(Yapl.getInstance().getFilesDir(), waitFor("r")));
        // Stacking 40x30 on 20x10 gives the wider width, 40, and the summed height, 30 + 10 = 40.
        assertEquals("40x40", combined.getWidth() + "x" + combined.getHeight());
    }

    @Test
    public void browsePhotosCopiesThePickedImage() throws Exception
    {
        File picked = png("picked.png", 8, 8);
        js("yaplCall('yaplBrowsePhotos', function (path) { r = '' + path; }); ''");
        ShadowActivity shadow = shadowOf(controller.get());
        Intent chooser = shadow.peekNextStartedActivityForResult().intent;
        // The photo picker is started for a result through a chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setDataAndType(Uri.fromFile(picked), "image/png"));
        File copy = new File(waitFor("r"));
        // The copy must be named with the IMG_ prefix and have the same byte length as the picked
        // file.
        assertTrue(copy.getName().startsWith("IMG_") && copy.length() == picked.length());
    }

    @Test
    public void saveToGalleryCopiesTheReceiptAndGalleryIsAuthorized() throws Exception
    {
        File receipt = png("receipt.png", 8, 8);
        js("var auth = yaplCall('yaplGalleryGetAuthorizationStatus');"
                + "yaplCall('yaplGalleryRequestAuthorization', function (ok) { auth += ':' + ok; });"
                + "yaplCall('yaplSaveToGallery', '" + receipt.getPath() + "', 'Pictures', function (failed) { r = auth + ',' + failed; }); ''");
        // auth starts as "authorized", gains ":true" from the request callback, and the save
        // callback then adds false for "failed", so all three answers are checked in order.
        assertEquals("authorized:true,false", waitFor("r"));
        assertTrue(new File(ImageUtils.getPhotoDirectory(), "receipt.png").exists());
    }

    @Test
    public void snackbarShowsItsText()
    {
        // The call answers true when the snackbar is requested.
        assertEquals("true", js("'' + yaplCall('yaplShowSnackbar', '', 'Receipt added', function () {}, function () {})"));
        idle();
        // R here is the Material library's R, whose snackbar_text id names the snackbar's message
        // view.
        TextView text = controller.get().findViewById(R.id.snackbar_text);
        assertEquals("Receipt added", text.getText().toString());
    }

    @Test
    public void launchSettingsOpensLocationOrTheAppsDetails()
    {
        ShadowActivity shadow = shadowOf(controller.get());
        js("yaplCall('yaplLaunchSettings', 'Settings > Privacy > Location'); ''");
        // The location path string opens the location source settings.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadow.getNextStartedActivity().getAction());
        js("yaplCall('yaplLaunchSettings', 'other'); ''");
        Intent details = shadow.getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        // Any other string opens this app's details page, addressed by a package: URI.
        assertEquals("package:" + controller.get().getPackageName(), details.getDataString());
    }

    @Test
    public void analyticsCallsGoThroughAndMissingArgumentsAreLogged()
    {
        js("yaplCall('yaplFirebaseSendEvent', 'receipt_added', 'receipts', 'add', 'camera', 3); yaplCall('yaplFirebaseSetUserID', 42); ''");
        // With every argument given, neither call logs the missing-arguments message.
        assertFalse(YaplLogManager.getLogsAsJSONString().contains("necessary arguments"));
        js("yaplCall('yaplFirebaseSendEvent', 'receipt_added'); yaplCall('yaplFirebaseSetUserID'); ''");
        String logs = YaplLogManager.getLogsAsJSONString();
        // Each call that lacks arguments logs its own message, with the call's name in it.
        assertTrue(logs.contains("yaplFirebaseSendEvent called without all the necessary arguments")
                && logs.contains("yaplFirebaseSetUserID called without all the necessary arguments"));
    }

    @Test
    public void reviewPromptLogsWhyTheStoreCannotShowIt() throws Exception
    {
        assertEquals("true", js("'' + yaplCall('yaplRequestReviewPrompt')"));
        String logs = "";
        // Waits up to 100 rounds, each idling the main looper 50 ms and sleeping 50 ms, until a
        // review message has been logged.
        for (int i = 0; i < 100 && !logs.contains("In-App Review"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            logs = YaplLogManager.getLogsAsJSONString();
        }
        // In this test setup the store cannot show the prompt, so the failure to load the review
        // request is logged.
        assertTrue(logs.contains("In-App Review failed to load app review request"));
    }

    @Test
    public void customTabOpensTheUrlAndTheRedirectReachesJS()
    {
        // safari keeps the answer of the in-app URL call, and the redirect callback combines it
        // with the link it receives.
        js("var safari = yaplCall('yaplOpenURLInSafariViewController', 'https://example.org/s');"
                + "yaplCall('yaplOpenBrowser', 'https://example.org/sign-in', function (link) { r = safari + ',' + link; }, function () { r = 'returned'; }); ''");
        Intent tab = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals("https://example.org/sign-in", tab.getDataString());
        // The session extra shows the URL was opened as a custom tab.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION));
        // The redirect arrives as a new VIEW intent to the running activity.
        controller.pause().newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/done?code=1"))).resume();
        idle();
        // r shows the in-app URL call answered false and the full redirect URL reached the first
        // callback, not the one that sets "returned".
        assertEquals("false,https://example.org/done?code=1", js("r"));
    }
}
