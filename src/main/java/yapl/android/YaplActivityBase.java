/*
 * Base activity for the app's screens, hosting both the native YAPL UI and a React Native
 * fragment. onCreate sets up an edge-to-edge window, a root layout holding a hidden YaplContainer,
 * keyboard and PubSub listeners, a camera provider future, and a delayed Google Play Services
 * provider install. onResume takes the pending intent, swaps it for an empty one, and offers it to
 * a fixed chain of handlers: push notification, identity, share, shortcut and custom tab. The
 * first handler that claims it ends the resume; otherwise deep links are checked and the app is
 * announced as resumed. Activity results, back presses and keyboard changes are sent to the YAPL
 * side, Google sign-in or React Native according to request code or to whether the React Native
 * fragment is open. Toolbar state is stored by updateActionBar and read back when the options menu
 * is rebuilt or an item is tapped.
 */
package yapl.android;

import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.view.WindowCompat;

import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.modules.core.PermissionAwareActivity;
import com.facebook.react.modules.core.PermissionListener;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.me.mobiexpensifyg.Lantalix;
import org.me.mobiexpensifyg.R;
import org.me.mobiexpensifyg.ReactNativeManager;

import yapl.android.api.PlatformChooseContact;
import yapl.android.api.calls.yaplWalletManagerBridge;
import yapl.android.gui.DialogView;
import yapl.android.gui.YaplContainer;
import yapl.android.gui.YaplDate;
import yapl.android.gui.YaplElement;
import yapl.android.gui.YaplTable;
import yapl.android.http.YaplNetworkRequestManager;
import yapl.android.image.ImageUtils;
import yapl.android.managers.AppleIdentityManager;
import yapl.android.managers.ChromeCustomTabsManager;
import yapl.android.managers.GoogleIdentityManager;
import yapl.android.managers.PushNotificationManager;
import yapl.android.managers.ViewManager;
import yapl.android.managers.intenthandler.IntentHandlerFactory;
import yapl.android.managers.intenthandler.ShareIntentHandler;
import yapl.android.managers.navigation.NavigationManager;
import yapl.android.misc.InternalStorageUtils;
import yapl.android.misc.KeyboardUtils;
import yapl.android.misc.ServiceLocator;
import yapl.android.misc.YAPLUtils;
import yapl.android.misc.pubsub.EnableUserTappedActivityInterception;
import yapl.android.misc.pubsub.Event;
import yapl.android.misc.pubsub.PubSub;
import yapl.android.misc.pubsub.ShareActivityFinished;
import yapl.android.misc.pubsub.UserTappedActivity;
import yapl.android.navigation.ToolbarModel;
import yapl.android.navigation.views.BaseViewController;
import yapl.android.navigation.views.SlidingMenuViewController;

/**
 * Abstract base for the app's activities: it is the keyboard listener, the React Native
 * back-button handler and the permission-aware activity for the whole UI.
 */
public abstract class YaplActivityBase extends AppCompatActivity implements KeyboardUtils.KeyboardListener, DefaultHardwareBackBtnHandler, PermissionAwareActivity {

    /**
     * Launcher shortcut actions; handleShortcutActionIntent maps each of the four to a path string
     * passed to the JavaScript shortcut callback.
     */
    public static final String STARTGPS_SHORTCUT_ACTION      = "android.intent.action." + "STARTGPS";
    public static final String STOPGPS_SHORTCUT_ACTION       = "android.intent.action." + "STOPGPS";
    private static final String SMARTSCAN_SHORTCUT_ACTION    = "android.intent.action." + "SMARTSCAN";
    private static final String MANUALLY_CREATE_SHORTCUT_ACTION = "android.intent.action." + "MANUALLYCREATE";

    public static final String PUSHER_APP_KEY    = "YOUR_PUSHER_APP_KEY";
    public static final String PUSHER_APP_KEY_DEV= "YOUR_PUSHER_APP_KEY_DEV";

    /**
     * Hidden root container with id 0, built in createRootContainer; onDestroy empties its views.
     */
    private YaplContainer mRootContainer = null;
    /**
     * Null until updateActionBar first runs; onPrepareOptionsMenu and onOptionsItemSelected read
     * it to build and dispatch menu items.
     */
    private ToolbarModel mToolbarModel = null;

    /**
     * True until the first onStart of this instance, so setActiveActivity is called once per
     * instance rather than on every restart.
     */
    protected boolean activityWasJustCreated = true;

    /**
     * Static, so it is shared across activity instances; it holds the last dialog returned by
     * onCreateDialog so onDestroy can dismiss it.
     */
    private static Dialog outDialog = null;

    /** The id used to launch the dialog explaining we need Google Play so we couldn't update Google Play Services. */
    private static final int ERROR_DIALOG_REQUEST_CODE = 28;
    /**
     * Static, so it survives activity recreation within the process; set to true only after
     * ProviderInstaller succeeds and never reset in this class.
     */
    private static boolean hasUpdateGooglePlayServices = false;

    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * Obtained asynchronously in onCreate and exposed to camera code through
     * getCameraProviderFuture.
     */
    private ListenableFuture cameraProviderFuture;

    private boolean mRetryProviderInstall;

    /**
     * Static and replaced with a new instance at the end of every onCreate; getServiceLocator
     * returns whichever instance was set last.
     */
    private static ServiceLocator serviceLocator;

    public static Dialog getDialog() {
        return outDialog;
    }

    /**
     * Toggled by the EnableUserTappedActivityInterception event; while true, dispatchTouchEvent
     * publishes each touch release.
     */
    private boolean shouldPublishUserTappedActivityEvent = false;
    public FirebaseAnalytics getFirebaseInstance() {
        return mFirebaseAnalytics;
    }

    public ListenableFuture getCameraProviderFuture() {
        return cameraProviderFuture;
    }

    public static ServiceLocator getServiceLocator() {
        return serviceLocator;
    }

    /**
     * Returns false as soon as any foreground-importance process lists this package in its
     * pkgList; if none does, the result stays true.
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                for (String activeProcess : processInfo.pkgList) {
                    if (activeProcess.equals(context.getPackageName())) {
                        isInBackground = false;
                    }
                }
            }
        }

        return isInBackground;
    }

    /**
     * The outer layout gets id R.id.content, which onKeyboardVisibilityChanged later looks up to
     * apply keyboard padding; the inner YaplContainer is added hidden.
     */
    private RelativeLayout createRootContainer() {
        RelativeLayout main_container = new RelativeLayout(this);
        main_container.setId(R.id.content);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        main_container.setLayoutParams(layoutParams);

        mRootContainer = new YaplContainer(YaplContainer.ContainerType.NO_SCROLL, this);
        mRootContainer.id = 0;
        mRootContainer.setVisibility(Boolean.FALSE);
        main_container.addView(mRootContainer.getContentView());
        return main_container;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Yapl.logInfo(getLocalClassName() + ": onCreate");
        // Passing Bundle.EMPTY instead of savedInstanceState stops the framework from restoring
        // saved fragments and views, so every creation starts fresh; onRestoreInstanceState does
        // the same.
        super.onCreate(Bundle.EMPTY);

        // Runs before any content view is set, so text built afterwards uses the capped font
        // scale.
        adjustFontScale(getResources().getConfiguration());

        NavigationManager.getInstance().setActivity(this);
        ChromeCustomTabsManager.getInstance().setActivity(this);
        // Only devices under 7 inches diagonal (see isTablet) are locked to portrait; tablets keep
        // free rotation.
        if (!isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // draw background.separator behind the navigation bar by default
        // also see onKeyboardVisibilityChanged()
        getWindow().getDecorView().setBackgroundColor(getColor(R.color.separator));

        // Content draws behind the status and navigation bars; keyboard overlap is handled by
        // padding in onKeyboardVisibilityChanged instead of by window fitting.
        WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

        EdgeToEdge.enable(this);
        // The contrast-enforcement setters exist only from API 29, so older devices skip them and
        // keep the platform scrim.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            getWindow().setNavigationBarContrastEnforced(false);
            getWindow().setStatusBarContrastEnforced(false);
        }

        RelativeLayout mainContainer = createRootContainer();
        setContentView(mainContainer);

        // KeyboardUtils needs the container to detect the keyboard; both registrations are undone
        // in onDestroy.
        KeyboardUtils.setMainContainer(mainContainer);
        KeyboardUtils.addKeyboardListener(this);

        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

        cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        customizeTaskDescription();
        // Only schedules the work; the provider install itself runs 2000 ms later on the UI
        // thread.
        updateGooglePlayServicesIfNeeded();
        PubSub.register(this);
        // A new locator replaces the static one, so objects cached in the previous locator are not
        // carried over.
        serviceLocator = new ServiceLocator();
    }

    /**
     * Runs only when the device cannot make TLS 1.2 requests or push notifications are enabled.
     * For example, with TLS 1.2 available and push disabled, nothing is scheduled and the static
     * flag stays false. If it does run, success sets the flag. A repairable error shows the Play
     * Services dialog under request code 28. An unavailable service or any other exception shows a
     * toast and leaves the flag false.
     */
    private void updateGooglePlayServicesIfNeeded() {
        Boolean hasTLS12 = YaplNetworkRequestManager.canRunTLS12Request();
        boolean pushNotificationsAreEnabled = PushNotificationManager.getInstance().pushNotificationsAreEnabled();
        if (!hasTLS12 || pushNotificationsAreEnabled) {
            Yapl.logInfo("Google Play Services needs to update");
            YAPLUtils.runOnUiThread(new Runnable() {
                @Override public void run() {
                    try {
                        ProviderInstaller.installIfNeeded(getApplicationContext());
                        setHasUpdateGooglePlayServices(true);
                        Yapl.logInfo("Google Play Services is up to date");
                    } catch (GooglePlayServicesRepairableException exc) {
                        GoogleApiAvailability.getInstance().showErrorDialogFragment(
                                YaplActivityBase.this, exc.getConnectionStatusCode(), ERROR_DIALOG_REQUEST_CODE);

                        Yapl.logInfo("Asking user to update Google Play Services");
                        exc.printStackTrace();
                    } catch (GooglePlayServicesNotAvailableException exc) {
                        Yapl.getInstance().showToast(Yapl.getActivity().getString(R.string.error_no_google_play_services));

                        Yapl.logHmmm("Google Play Services is not available");
                        exc.printStackTrace();
                    } catch (Exception exc) {
                        Yapl.getInstance().showToast(Yapl.getActivity().getString(R.string.error_no_google_play_services));

                        Yapl.logHmmm("General exception thrown when trying to update Google Play Services");
                        exc.printStackTrace();
                    }
                }
            }, 2000);
        }
    }

    public static boolean hasUpdateGooglePlayServices() {
        return hasUpdateGooglePlayServices;
    }

    public void setHasUpdateGooglePlayServices(boolean hasUpdateGooglePlayServices) {
        YaplActivityBase.hasUpdateGooglePlayServices = hasUpdateGooglePlayServices;
    }

    /**
     * Gives the task its own label, icon and brand color in the recent-apps list instead of the
     * default label.
     */
    private void customizeTaskDescription() {
        // We need to add a description for our task in Android's recent applications so we don't show "Lantalix Dev" there
        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), 2131231737);

        // Old version of Android need a hard-coded color for this to work
        int description_color_int = getResources().getColor(R.color.brand_dark_green);

        ActivityManager.TaskDescription activityDescription =
                new ActivityManager.TaskDescription("Lantalix", iconBitmap, description_color_int);
        setTaskDescription(activityDescription);
    }

    @Override
    public void onDestroy()
    {
        Yapl.logInfo(getLocalClassName() + ": onDestroy");
        // Teardown undoes onCreate's registrations so the destroyed instance no longer receives
        // events, keyboard callbacks or the active-activity role.
        super.onDestroy();

        // Tears down the host owned by the application object, which is reached through
        // Yapl.getActivity().
        Lantalix app = ((Lantalix) Yapl.getActivity().getApplication());
        app.tearDownHost();

        // make sure the dialog is not being displayed since it leaks a window
        if (outDialog != null && outDialog.isShowing()) {
            outDialog.dismiss();
            outDialog = null;
        }

        if (mRootContainer != null) {
            // Detaches the root container's children and swaps in a blank view, releasing the old
            // view tree from the window.
            mRootContainer.getContentView().removeAllViewsInLayout();
            setContentView(new View(Yapl.getInstance()) );
        }

        PubSub.unregister(this);

        // Cleared here; the next instance sets itself as active on its first onStart because its
        // own activityWasJustCreated is true.
        Yapl.getInstance().setActiveActivity(null);
        // unregister the keyboard listener that was registered in onCreate
        KeyboardUtils.removeKeyboardListener(this);
        KeyboardUtils.setMainContainer(null);
    }

    private void handleShareIntent(Intent intent) {
        // Requires a MIME type; the factory picks a handler by that type, and types without a
        // handler are only logged.
        if (intent != null && intent.getType() != null) {
            ShareIntentHandler intentHandler = IntentHandlerFactory.getIntentHandler(this, intent.getType());
            if (intentHandler != null) {
                intentHandler.handle(intent);
            } else {
                Log.w("SmartScan", "No handler found for type: " + intent.getType());
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        Yapl.logInfo("Received a new intent");
        super.onNewIntent(intent);
        // setIntent makes this intent visible to onResume, which routes ACTION_SEND through
        // handleShareFileIntent, so a share delivered here reaches handleShareIntent once.
        setIntent(intent);
    }

    @Override
    public void onResume()
    {
        Yapl.logInfo(getLocalClassName() + ": onResume");
        super.onResume();

        // Resuming an activity through a notification appears as new intent, so we re-parse it here
        Intent newIntent = getIntent();

        // To ensure that we don't handle an intent multiple times accidentally, we mark an intent as consumed
        markIntentAsConsumed();

        // The order matters. Each handler returns true when it claims the intent, and the method
        // then returns before APP_RESUMED and the become-active callback. For example, an
        // ACTION_SEND share stops at handleShareFileIntent and never reaches the universal-link
        // check. A later resume sees the empty replacement intent, which no handler claims, so it
        // falls through to the resume events.
        if (PushNotificationManager.getInstance().handleOnActivityResume(newIntent)) return;
        if (AppleIdentityManager.Companion.getInstance().handleIntent(newIntent)) return;
        if (handleShareFileIntent(newIntent)) return;
        if (handleShortcutActionIntent(newIntent)) return;
        if (ChromeCustomTabsManager.getInstance().handleIntent(newIntent)) return;

        // Check for universal link
        checkForUniversalLink(newIntent);

        PubSub.publish(Event.APP_RESUMED);
        Yapl.getInstance().performBecomeActiveCallback();
    }

    /**
     * If you handle any intent, you should call this method in onResume to ensure that it doesn't get handled multiple times.
     */
    private void markIntentAsConsumed() {
        // Replace the intent with a new empty one rather than null
        setIntent(new Intent());
    }

    /**
     * The permission manager is pointed at this instance before super.onStart, so permission
     * callbacks reach the current activity.
     */
    @Override
    protected void onStart() {
        Yapl.logInfo(getLocalClassName() + ": onStart");
        YaplPermissionManager.setActivity(this);

        super.onStart();

        if (activityWasJustCreated) {
            Yapl.getInstance().setActiveActivity(this);
            activityWasJustCreated = false;
        }
    }

    private void checkForUniversalLink(Intent newIntent) {
        // Check if there is data and if it's hierarchical
        Uri intentData = newIntent.getData();
        if (intentData != null && intentData.isHierarchical()) {
            DeepLinkManager.handleUniversalLink(newIntent);
        }
    }

    @Override
    public void onStop() {
        Yapl.logInfo(getLocalClassName() + ": onStop");
        super.onStop();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Bundle.EMPTY is passed so that no instance state is actually restored and the state is reset.
        super.onRestoreInstanceState(Bundle.EMPTY);
    }

    /**
     * Never calls super, so back never finishes the activity directly. React Native handles it
     * while its fragment is open, and NavigationManager handles it otherwise.
     */
    @Override
    public void onBackPressed() {
        // If we navigate to another activity and back, the fragment will be null,
        // So keep track of whether the React Native fragment is added.

        boolean isReactNativeFragmentOpened = ReactNativeManager.isReactNativeFragmentOpened();

        if (isReactNativeFragmentOpened) {
            if (Yapl.getActivity().getApplication() != null) {
                ((Lantalix) Yapl.getActivity().getApplication()).getReactHost().onBackPressed();
            }
        } else {
            NavigationManager.getInstance().onBackPressed();
        }
    }

    /**
     * Results are routed by request code: 1098 wallet, 1001 contact picker, 1002 gallery, 1003
     * share sheet, 1004 Google sign-in. Every other code is forwarded to the React Native
     * fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Yapl.logInfo ("onActivityResult requestCode: " + requestCode);

        super.onActivityResult(requestCode, resultCode, data);

        // For the wallet request, only a successful result triggers fetching the wallet ID; any
        // other result code is ignored.
        if (requestCode == 1098 && resultCode == RESULT_OK) {
            yaplWalletManagerBridge.Companion.getWalletID();
        }  else if (requestCode == 1001) {
            // Any non-OK result reaches the contact callback as an empty string.
            String response = "";

            if (resultCode == RESULT_OK) {
                response =  PlatformChooseContact.getEmailAddress(getContentResolver(), data);
            }

            Yapl.getInstance().contact_response(response);
        } else if (requestCode == 1002) {
            // The camera callback distinguishes outcomes by value: "" for a user cancel, null for
            // a failure or missing URI, a JSON message string for a wrong file type, and a local
            // path on success.
            if (resultCode == RESULT_CANCELED) {
                Yapl.logAlert("User canceled pick from gallery. Result code: " + resultCode);
                Yapl.getInstance().cam_response("");
            } else if (resultCode != RESULT_OK) {
                Yapl.logAlert("Couldn't pick from gallery. result code: " + resultCode);
                Yapl.getInstance().cam_response(null);
            } else {
                String androidStreamType = data.getType();
                // A missing type passes this check; only an explicit non-image type is rejected.
                // For example, "application/pdf" yields the JSON error.
                if (androidStreamType != null && !androidStreamType.startsWith("image/")) {
                    Yapl.logAlert("Provided file type not supported: " + androidStreamType);
                    Yapl.getInstance().cam_response("{\"message\": \"The file you chose is not a valid image\"}");
                    return;
                }

                Uri pickedImageURI = data.getData();
                if (pickedImageURI == null) {
                    Yapl.logAlert("Provided image URI is null");
                    Yapl.getInstance().cam_response(null);
                    return;
                }

                Yapl.logInfo("User picked image at path " + pickedImageURI.getPath() + ", copying...");

                // Stays null if creating or copying the file throws, so a failed copy reaches the
                // callback as null.
                String inputPath = null;
                try {
                    File savedPhotoFile = ImageUtils.createImageFile();
                    ImageUtils.saveImageFromMediaProviderUri(pickedImageURI, savedPhotoFile);
                    inputPath = savedPhotoFile.getAbsolutePath();
                } catch (IOException exception) {
                    Yapl.logAlert("Couldn't save image from gallery to YAPL's storage: " + exception.getMessage());
                }

                Yapl.getInstance().cam_response(inputPath);
            }
        } else if (requestCode == 1003) {
            // Publishes whether the share sheet returned RESULT_OK; subscribers decide what to do
            // with it.
            PubSub.publish(new ShareActivityFinished(resultCode == RESULT_OK));
        } else if (requestCode == 1004) {
            GoogleIdentityManager.INSTANCE.onActivityResult(data);
        } else {
            ReactNativeManager.sendActivityResultToFragment(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreateContextMenu(
            ContextMenu menu,
            View v,
            android.view.ContextMenu.ContextMenuInfo menuInfo)
    {
        // Assumes a long-pressed row sits directly inside a YaplTable. A single delete item is
        // added, using the row view's id, only when the table allows deleting that position.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        YaplTable table = (YaplTable)v.getParent();
        if (table.canDeleteRow(info.position))
        {
            super.onCreateContextMenu(menu, v, menuInfo);
            menu.add(0, v.getId(), 0, table.getDeleteButtonTitle());
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // Here the table is the grandparent of the target row view. Any selected item is treated
        // as the delete action added in onCreateContextMenu.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        ViewParent rowNode = info.targetView.getParent();
        YaplTable table = (YaplTable) rowNode.getParent();

        table.notifyDeleteRow(info.position);

        return true;
    }

    @Override
    protected void onPrepareDialog(int elementID, Dialog dialog)
    {
        Yapl.logInfo("Preparing dialog for elementID " + elementID);
        // Dialog ids are element ids; only YaplDate elements need preparing before display.
        YaplElement element = Yapl.getInstance().getElementManager().getElement(elementID);

        if (element instanceof YaplDate) {
            ((YaplDate)element).prepareDialog();
        }
    }

    @Override
    protected Dialog onCreateDialog(int elementID)
    {
        // A YaplDate element supplies its own dialog; otherwise id 1 means the shared DialogView
        // dialog. The result is kept in static outDialog so getDialog and onDestroy can reach it.
        YaplElement element = Yapl.getInstance().getElementManager().getElement(elementID);

        if (element instanceof YaplDate) {
            outDialog = ((YaplDate)element).getDialog();
        } else if (elementID == 1) {
            outDialog = DialogView.getDialog();
        } else {
            Yapl.logAlert("Unknown dialog for elementID: " + elementID);
            outDialog = null;
        }
        return outDialog;
    }

    public void chooseContact() {
        PlatformChooseContact.chooseContact();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // Published before the background callback, so PubSub subscribers learn of the pause
        // first.
        PubSub.publish(Event.APP_PAUSED);
        Yapl.getInstance().performEnteringBackgroundStateCallback();
    }

    public YaplContainer getRootContainer() {
        return mRootContainer;
    }

    /**
     * Returns the usable size: the pixel width, and the height minus the status bar. For example,
     * 1080x2400 with a 63-pixel status bar gives 1080x2337.
     */
    public Point getScreenSize()
    {
        int width;
        int height;

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        width = displaymetrics.widthPixels;
        height = displaymetrics.heightPixels - YAPLUtils.getStatusBarHeight(this);

        return new Point(width, height);
    }

    /**
     * Used by updateActionBar only when the sliding menu is active; otherwise the back arrow is
     * shown.
     */
    private int hamburgerIconResource = R.drawable.nav_hamburger;

    /**
     * Sets the icon for the hamburger button in the toolbar
     */
    public void setHamburgerResource(int icon) {
        hamburgerIconResource = icon;
    }

    /**
     * Claims every ACTION_SEND intent, even when no file is saved, so onResume stops there.
     */
    private boolean handleShareFileIntent(Intent newIntent) {
        if (newIntent == null) return false;
        String action = newIntent.getAction();

        // if there's a sharefile. call js function with the file paths
        if (Intent.ACTION_SEND.equals(action)) {
            handleSingleFileIntent(newIntent);
            return true;
        }

        return false;
    }

    private boolean handleShortcutActionIntent(Intent newIntent) {
        if ((newIntent != null) && (newIntent.getAction() != null)) {
            String shortCutPath = null;
            // Any other non-null action, including an ordinary launch action, is logged and
            // returns false so onResume continues down the chain.
            switch (newIntent.getAction())
            {
                case STARTGPS_SHORTCUT_ACTION:
                    shortCutPath = "StartGPS";
                    break;
                case STOPGPS_SHORTCUT_ACTION:
                    shortCutPath = "StopGPS";
                    break;
                case SMARTSCAN_SHORTCUT_ACTION:
                    shortCutPath = "SmartScan";
                    break;
                case MANUALLY_CREATE_SHORTCUT_ACTION:
                    shortCutPath = "ManuallyCreate";
                    break;
                default:
                    Yapl.logAlert("Shortcut path not found for " + newIntent.getAction());
                    return false;
            }

            final String finalShortCutPath = shortCutPath;
            // The JavaScript call is posted to the UI thread rather than run inside onResume.
            YAPLUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Yapl.callJSFunction(Yapl.getInstance().getAppShortcutCallback(), finalShortCutPath);
                }
            });
            return true;
        }
        return false;
    }

    /**
     * The type-specific handler runs first. Text shares then trigger the intent callback with an
     * empty list and the text flag set. If there is an EXTRA_STREAM URI, it is copied into
     * internal storage and the callback runs again with the saved name and the flag cleared. A
     * failed copy is only logged.
     */
    private void handleSingleFileIntent(Intent intent) {
        handleShareIntent(intent);

        Uri sharedUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);

        // when sharing text, do not crash the app
        ArrayList<String> list = new ArrayList<>();
        if (intent.getType()!= null && intent.getType().startsWith("text/")) {
            Yapl.getInstance().callIntentCallback(list, true);
        }

        if (sharedUri == null) return;

        String newName = InternalStorageUtils.saveUriToStorage(sharedUri,this);

        if (newName != null) {
            list.add(newName);
            Yapl.getInstance().callIntentCallback(list, false);
        } else {
            Log.e("SmartScan","Failed to copy file");
        }

    }

    /*
     * Gets the screen size in inches
     */
    private double getScreenSize(int deviceWidth, int deviceHeight) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        double width = deviceWidth / dm.xdpi;
        double height = deviceHeight / dm.ydpi;
        double screenSizeInches = Math.sqrt(Math.pow(width, 2)
                + Math.pow(height, 2));
        return screenSizeInches;
    }

    /** Check if the device has tablet screen size or not. **/
    public boolean isTablet() {
        Point size = getRealDeviceSizeInPixels();

        double screenSize = getScreenSize(size.x, size.y);
        // tablets are all over 7 inches.
        // there are tablets that can get to 5.5-6 inches,
        // but they are the odd kind of device, so no real worries.
        return screenSize >= 7.0;
    }

    /**
     * The same diagonal compared with 5.0, so the 6.27-inch example is a large screen but not a
     * tablet.
     */
    public boolean isLargeScreen() {
        Point size = getRealDeviceSizeInPixels();
        double screenSize = getScreenSize(size.x, size.y);
        return screenSize >= 5.0;
    }

    /** Get the screen size in pixels, not scaled by density **/
    private Point getRealDeviceSizeInPixels() {
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        Point realSize = new Point();

        try {
            realSize.x = (Integer) Display.class.getMethod("getRawWidth").invoke(display);
            realSize.y = (Integer) Display.class.getMethod("getRawHeight").invoke(display);
        } catch (final Exception ignored) {
        }

        // this will override the previous measures if it is available, otherwise the old
        // one is going to stay.
        try {
            Class[] classes = new Class[]{Point.class};
            Display.class.getMethod("getRealSize", classes).invoke(display, realSize);
        } catch (final Exception ignored) {
        }

        return realSize;
    }

    /***
     * CALLBACK METHODS
     */
    private PermissionListener permissionListener;

    /**
     * @inheritDoc
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionListener != null &&
                permissionListener.onRequestPermissionsResult(
                        requestCode,
                        permissions,
                        grantResults)) {
            permissionListener = null;
        }
        YaplPermissionManager.onRequestPermissionsResult(requestCode, grantResults);
    }

    /***
     * UTILITY METHODS
     */

    /**
     * KeyboardUtils related methods
     **/

    @Override
    public void onKeyboardVisibilityChanged(boolean open) {
        // When the React Native fragment is open, keyboard layout is left entirely to it.
        boolean isReactNativeFragmentOpened = ReactNativeManager.isReactNativeFragmentOpened();
        if (isReactNativeFragmentOpened) {
            return;
        }
        final View contentView = findViewById(R.id.content);
        final WindowInsets rootWindowInsets = contentView.getRootWindowInsets();

        // With the keyboard open, the bottom padding is the keyboard inset minus the navigation
        // bar height. For example, a 900 inset and a 63 bar give 837; closing resets it to 0.
        // Before API 30 the bottom system-window inset is used instead of the IME inset.
        final int navigationBarHeight = YAPLUtils.getNavigationBarHeight(this);
        final int keyboardInset =
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ?
                        rootWindowInsets.getInsets(WindowInsets.Type.ime()).bottom :
                        rootWindowInsets.getSystemWindowInsetBottom();

        // Whenever the keyboard opens or closes, we adjust the padding such that the keyboard
        // overlaps any UI designed to be visible above the app's own bottom navigation bar,
        // e.g. a "NEXT" button so that the user can continue the flow without having to close the keyboard,
        // or attempt to scroll on the keyboard's invisible side to find the button.
        contentView.setPaddingRelative(0, 0, 0, open ? keyboardInset - navigationBarHeight : 0);

        /**
         * Adjust view when soft keyboard is opened / closed
         */
        if (getCurrentFocus() == null) return;
        // If the user is focused on an element then we want to prevent the
        // resizing of elements that might hide it
        final YaplElement focusedElement = Yapl.getInstance().getElementManager().getElementFromView(getCurrentFocus());
        if (focusedElement == null) {
            Yapl.logWarning("Unable to find a YaplElement from the focused view.");
        } else if (!focusedElement.isEditableText()) {
            Yapl.logInfo("The focusedElement is not an editable text, ignoring the keyboard event.");
        } else if (focusedElement.elementToResizeOnKeyboardOpen != null) {
            // If user is in edit mode and this element needs to be resized, then
            // we do so
            YaplElement elementToResize = Yapl.getInstance().getElementManager().getElementFromView(focusedElement.elementToResizeOnKeyboardOpen.view);
            // Opening applies the keyboard height as bottom padding; closing restores the padding
            // backed up on the element.
            elementToResize.setPaddingBottom(open ? KeyboardUtils.getKeyboardHeight() : elementToResize.getPaddingBottomBackup());
        } else if (focusedElement.marginFromKeyboard > 0 && open) {
            // If user is in edit mode and this element needs some extra margin and
            // is a scrollable element
            YaplElement parentElement = focusedElement.getParentElement();
            // A scrollable parent is treated as a ScrollView and scrolled down by the element's
            // marginFromKeyboard after 80 ms, letting the layout change settle first.
            if (parentElement.isScrollable()) {
                // we will make that scroll 1 click in style, enough so your element will be in view
                final ScrollView scrollableParent = (ScrollView)parentElement.view;
                YAPLUtils.runOnUiThread(new Runnable(){
                    public void run(){
                        scrollableParent.smoothScrollBy(0, focusedElement.marginFromKeyboard);
                    }
                }, 80);
            }
        }
    }

    /**
     * Navigation Manager and toolbar related methods
     **/

    private boolean needToDisplayBackButton(BaseViewController baseViewController) {
        return
                baseViewController.hasToolbarLeftButton() &&
                        !baseViewController.isModal() &&
                        NavigationManager.getInstance().getPagesCount() > 1;
    }

    /**
     * The same test for modal controllers, which show a close button instead of the back arrow.
     */
    private boolean needToDisplayCloseModalButton(BaseViewController baseViewController) {
        return
                baseViewController.hasToolbarLeftButton() &&
                        baseViewController.isModal() &&
                        NavigationManager.getInstance().getPagesCount() > 1;
    }

    /**
     * Updates the action bar for the given view controller
     */
    public void updateActionBar(BaseViewController baseViewController, Toolbar toolbar, ToolbarModel toolbarModel) {
        // prevent accidental UI changes on view controller which is not active
        if (!NavigationManager.getInstance().isTheActiveViewController(baseViewController)) {
            return;
        }

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }

        actionBar.setDisplayShowTitleEnabled(false);

        mToolbarModel = toolbarModel;

        if (!mToolbarModel.isVisible()) {
            actionBar.hide();
            return;
        }

        actionBar.show();

        TextView title = toolbar.findViewById(R.id.toolbar_title);
        title.setText(mToolbarModel.getTitle());

        // Makes the framework call onPrepareOptionsMenu again, rebuilding the menu from the model
        // just stored.
        invalidateOptionsMenu();

        if (NavigationManager.getInstance().isSlidingMenuActive()) {
            actionBar.setHomeAsUpIndicator(hamburgerIconResource);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            return;
        }

        actionBar.setDisplayHomeAsUpEnabled(needToDisplayBackButton(baseViewController));
        actionBar.setHomeAsUpIndicator(R.drawable.nav_back_arrow);

        if (needToDisplayCloseModalButton(baseViewController)) {
            // override and display close button to close modal window
            baseViewController.setToolbarLeftIconVisible(true);
        }
    }

    /**
     * The home item acts as back unless the sliding menu is active, in which case it toggles the
     * drawer if a sliding-menu controller exists.
     */
    private void handleHomeNavigationItemSelected() {
        // home icon is back arrow (<-)
        if (!NavigationManager.getInstance().isSlidingMenuActive()) {
            onBackPressed();
            return;
        }

        // home icon is hamburger icon
        SlidingMenuViewController slidingMenuViewController = ViewManager.getInstance().getSlidingMenuViewController();
        if (slidingMenuViewController == null) {
            return;
        }

        slidingMenuViewController.onDrawerIconSelected();
    }

    // HACK: Reduce the font scale on all devices to keep good legibility.
    // Currently this is a hard cap, however a better version would be to localize this
    // as devices running in other languages like Arabic, Korean, etc... have different reqs when
    // it comes to lengths of texts displayed on the UI.
    public void adjustFontScale(Configuration configuration) {
        // Only scales above 1 are capped. For example, fontScale 1.3 with density 2.75 gives
        // scaledDensity 2.75 instead of 3.575. Scales at or below 1 are left unchanged.
        if (configuration.fontScale > 1) {
            configuration.fontScale = 1;
            DisplayMetrics metrics = getResources().getDisplayMetrics();
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getMetrics(metrics);
            metrics.scaledDensity = configuration.fontScale * metrics.density;
            getBaseContext().getResources().updateConfiguration(configuration, metrics);
        }
    }

    /**
     * Action Bar related methods
     **/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is handled first. Other item ids equal the model item IDs assigned in
        // onPrepareOptionsMenu, so they map back to their ItemModel, and only button items run
        // their JavaScript onClick.
        if (item.getItemId() == android.R.id.home) {
            handleHomeNavigationItemSelected();
            return true;
        }

        ToolbarModel.ItemModel itemModel = mToolbarModel.getItem(item.getItemId());
        if (itemModel != null && itemModel.isButton()) {
            Yapl.callJSFunction(itemModel.getOnClick());
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt from mToolbarModel on every prepare, so removed model
        // items disappear.
        menu.clear();

        if (mToolbarModel == null) {
            return super.onPrepareOptionsMenu(menu);
        }

        for (ToolbarModel.ItemModel item : mToolbarModel.getItems()) {
            int itemID = item.getID();

            MenuItem menuItem = menu.add(0, itemID, 0, item.getText());
            menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            if (item.hasIcon()) {
                String iconName = item.getIcon();
                // Two icon names are aliased to bundled drawables; any other name is looked up
                // directly as a drawable resource of that name. The title is set to the original
                // icon name.
                if (iconName.equals("add")) {
                    iconName = "nav_plus_sign";
                } else if (iconName.equals("refresh")) {
                    iconName = "nav_refresh";
                }

                String drawableIdentifier = "drawable/" + iconName;
                int resourceId = getResources().getIdentifier(drawableIdentifier, null, getPackageName());
                menuItem.setIcon(getResources().getDrawable(resourceId));
                menuItem.setTitle(item.getIcon());
            }

            // if toolbar is disabled then disable all the menu items
            menuItem.setEnabled(mToolbarModel.isEnabled() && item.isButton());
        }

        return super.onPrepareOptionsMenu(menu);
    }


    @Subscribe
    public void onEvent(EnableUserTappedActivityInterception enableUserTappedActivityInterception) {
        // Switches the touch-release publishing in dispatchTouchEvent on or off.
        shouldPublishUserTappedActivityEvent = enableUserTappedActivityInterception.shouldIntercept();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // on each ACTION_UP event, capture the x,y coordinate.
        // a cancellation also means a release of the touch, but without any positional data, so lets treat that as a release as well.
        if (shouldPublishUserTappedActivityEvent && (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL)) {
            PubSub.publish(new UserTappedActivity((int) ev.getX(), (int) ev.getY()));
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void invokeDefaultOnBackPressed() {
        // React Native calls this when JavaScript does not handle back. Instead of finishing, the
        // activity sends the user to the home screen, and launch failures are swallowed.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(intent);
        } catch (Exception e) {}
    }

    @Override
    public void requestPermissions(String[] permissions, int requestCode, PermissionListener listener) {
        // Only one listener is kept, so a second request replaces the first listener before its
        // result arrives.
        permissionListener = listener;
        this.requestPermissions(permissions, requestCode);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Needed to notify when changing regional preferences
        ReactNativeManager.onConfigurationChanged();
    }
}
