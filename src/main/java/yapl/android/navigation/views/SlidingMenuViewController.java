/*
 * Hosts a drawer layout whose left panel holds a profile header and a RecyclerView menu, with a
 * TabRootFragment added as the main content. Script-side code drives it through setViewModel,
 * which applies one recognised key per call (storing a callback, refilling the item list, or
 * updating the email, avatar, copilot icon or hamburger icon), and through invokeViewMethod, which
 * handles only closeLeftPanel. Row taps, header taps and tab creation go back out through the
 * stored JSCFunction callbacks via Yapl.callJSFunction. The view fields and the adapter are
 * assigned in onViewCreated, so the update methods depend on it having run first.
 */
package yapl.android.navigation.views;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.YaplActivityBase;
import yapl.android.managers.ViewManager;
import yapl.android.managers.navigation.NavigationManager;
import yapl.android.misc.TypefaceUtils;
import yapl.android.misc.YAPLUtils;
import yapl.android.misc.YaplFileManager;
import yapl.android.navigation.TabRootFragment;
import yapl.android.navigation.ToolbarModel;
import yapl.android.navigation.views.slidingmenu.NavigationMenuAdapter;
import yapl.js.jscnative.JSCFunction;

public class SlidingMenuViewController extends BaseViewController {

    public static final String NAME = "SlidingMenuView";

    private DrawerLayout drawerLayout;
    private ViewGroup leftPanel;
    private ImageView copilotImageView;
    private TextView emailTextView;
    private CircleImageView gravatarImageView;
    private NavigationMenuAdapter adapter;
    /**
     * The same list object is handed to the adapter in onViewCreated; updateList clears and
     * refills it in place, then notifies the adapter.
     */
    private ArrayList<Map<String, Object>> itemList = new ArrayList<>();

    /**
     * Callbacks arrive through setViewModel and stay null until their key has been sent; each is
     * passed as-is to Yapl.callJSFunction.
     */
    private JSCFunction rowTappedCallback;
    private JSCFunction headerTappedCallback;
    JSCFunction onInternalPageCreatedCallback;

    public static SlidingMenuViewController newInstance() {

        return new SlidingMenuViewController();
    }

    @Override
    public String getName() {

        return NAME;
    }

    @Override
    public int getLayoutResource() {

        return R.layout.sliding_menu_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // leftPanel must be found before updateBackgroundGradient runs, because that call sets
        // leftPanel's background.
        leftPanel = view.findViewById(R.id.left_panel);
        updateBackgroundGradient();
        drawerLayout = view.findViewById(R.id.drawer_layout);

        // Handle the status and nav bar colors when the drawer opens.
        drawerLayout.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

                // Re-evaluated on every slide step, so the system bar styling follows the drawer's
                // state while it moves.
                YAPLUtils.setupSystemBars(isDrawerOpen());
            }
        });

        // The panel starts closed each time the view is created.
        drawerLayout.closeDrawer(leftPanel);

        int statusBarHeight = YAPLUtils.getStatusBarHeight(Yapl.getActivity());
        int navigationBarHeight = YAPLUtils.getNavigationBarHeight(Yapl.getActivity());

        View mainContentWrapperView = drawerLayout.findViewById(R.id.main_content_wrapper);
        // Both the main content and the panel content are padded by the status bar and navigation
        // bar heights, so their contents sit between the two system bars.
        mainContentWrapperView.setPadding(0, statusBarHeight, 0, navigationBarHeight);

        View leftPanelParent = leftPanel.findViewById(R.id.left_panel_content);
        leftPanelParent.setPadding(0, statusBarHeight, 0, navigationBarHeight);

        // Committed synchronously, so the tab root fragment is in place before the menu and header
        // are wired up.
        addTabRootFragment();

        /* Menu List */
        RecyclerView recyclerView = view.findViewById(R.id.navigation_menu_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NavigationMenuAdapter(this, itemList);
        recyclerView.setAdapter(adapter);

        /* Profile */
        gravatarImageView = view.findViewById(R.id.gravatarImageView);
        // Tapping the avatar and tapping the header row both fire the same header callback.
        gravatarImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                invokeOnHeaderTappedCallback();
            }
        });
        copilotImageView = view.findViewById(R.id.copilotImageView);

        emailTextView = view.findViewById(R.id.emailTextView);
        LinearLayout headerLinearLayout = view.findViewById(R.id.headerLinearLayout);
        headerLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invokeOnHeaderTappedCallback();
            }
        });

        // Base-class handling runs only after every view and listener here is in place.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean setViewModel(Map<String, Object> jsViewModel) {

        // The base class gets the first chance; if it consumes the model, none of the keys below
        // are looked at.
        if (super.setViewModel(jsViewModel)) {
            return true;
        }

        // Only the first matching key in this chain is applied, so a map carrying both setEmail
        // and setHeaderImage updates only the email. A value of the wrong type throws
        // ClassCastException at its cast.
        if (jsViewModel.containsKey("onInternalPageCreatedCallback")) {

            onInternalPageCreatedCallback = (JSCFunction) jsViewModel.get("onInternalPageCreatedCallback");
        } else if (jsViewModel.containsKey("setItemList")) {

            // A null list is handled inside updateList, which logs and leaves the current items
            // unchanged.
            updateList((ArrayList<Map<String, Object>>) jsViewModel.get("setItemList"));
        } else if (jsViewModel.containsKey("setOnRowTappedCallback")) {

            rowTappedCallback = (JSCFunction) jsViewModel.get("setOnRowTappedCallback");
        } else if (jsViewModel.containsKey("setOnHeaderTapCallback")) {

            headerTappedCallback = (JSCFunction) jsViewModel.get("setOnHeaderTapCallback");
        } else if (jsViewModel.containsKey("setEmail")) {

            updateEmailTextView((String) jsViewModel.get("setEmail"));
        } else if (jsViewModel.containsKey("setHeaderImage")) {

            updateGravatarImageView((String) jsViewModel.get("setHeaderImage"));
        } else if (jsViewModel.containsKey("setCopilotIconVisibility")) {

            // A null value here throws NullPointerException when it is unboxed to boolean.
            updateCopilotImageViewVisibility((Boolean) jsViewModel.get("setCopilotIconVisibility"));
        } else if (jsViewModel.containsKey("setHamburgerNotificationIcon")) {
            updateHamburgerMenuIcon((String) jsViewModel.get("setHamburgerNotificationIcon"));
        } else {
            // No recognised key: returning false reports that the model was not handled.
            return false;
        }

        return true;
    }

    @Override
    public Object invokeViewMethod(String functionName, Map<String, Object> parametersMap) {

        // Matched case-insensitively; the Boolean result is returned boxed as an Object.
        if (functionName.equalsIgnoreCase("closeLeftPanel")) {
            closeDrawer();
            return true;
        } else {
            Yapl.logAlert("Unable to invoke method named: " + functionName);
            return false;
        }
    }

    public void onTabCreated(String tabName) {

        Yapl.logInfo("(" + getName() + ")" + " Notified for onTabCreated " + tabName);
        // The tab name is forwarded unchanged to the callback registered under
        // onInternalPageCreatedCallback.
        Yapl.callJSFunction(onInternalPageCreatedCallback, tabName);
    }

    public int getResourceForHamburgerIcon(String icon) {
        // Only the three notification names map to coloured icons; any other name falls back to
        // the plain hamburger. A null name throws NullPointerException, as a switch on a String
        // does.
        switch (icon) {
            case "nav-hamburger-notification-green":
                return R.drawable.nav_hamburger_notification_green;
            case "nav-hamburger-notification-yellow":
                return R.drawable.nav_hamburger_notification_yellow;
            case "nav-hamburger-notification-red":
                return R.drawable.nav_hamburger_notification_red;
            default:
                return R.drawable.nav_hamburger;
        }
    }

    /**
     * Requires the host activity to be a YaplActivityBase; otherwise the cast throws.
     */
    public void updateHamburgerMenuIcon(String iconName) {
        ((YaplActivityBase) getActivity()).setHamburgerResource(getResourceForHamburgerIcon(iconName));
    }

    public void updateEmailTextView(String email) {

        emailTextView.setText(email);

        // The regular typeface is reapplied on every update.
        emailTextView.setTypeface(TypefaceUtils.Companion.getTypefaceRegular());
    }

    public void updateCopilotImageViewVisibility(boolean visibility) {

        if (visibility) {
            copilotImageView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the icon keeps its space and the header layout does
            // not shift.
            copilotImageView.setVisibility(View.INVISIBLE);
        }
    }

    public void updateGravatarImageView(String pathToGravatar) {

        // "avatar_default" selects the bundled drawable; every other value is read as a path
        // relative to the app's private directory.
        if (pathToGravatar.equals("avatar_default")) {
            gravatarImageView.setImageResource(R.drawable.avatar_default);
            return;
        }

        File imgFile = new File(YaplFileManager.getPrivateDirectoryPath() + "/" + pathToGravatar);
        // A missing file leaves the current image in place. BitmapFactory.decodeFile returns null
        // for an undecodable file, and that null is passed to setImageBitmap.
        if (imgFile.exists()) {
            Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
            gravatarImageView.setImageBitmap(myBitmap);
        }
    }

    public void invokeOnMenuItemSelected(int position) {

        // The adapter position is passed unchanged as the callback's argument.
        Yapl.callJSFunction(rowTappedCallback, position);
    }

    protected void invokeOnHeaderTappedCallback() {

        Yapl.callJSFunction(headerTappedCallback);
    }

    /**
     * Updates the list of navigation items.
     *
     * @param items The new list of navigation items.
     */
    public void updateList(ArrayList<Map<String, Object>> items) {

        if (items == null) {
            Yapl.logAlert("Unable to set list because navigationItemList is null");
            return;
        }

        itemList.clear();
        itemList.addAll(items);

        // Needs the adapter created in onViewCreated; before that, adapter is null.
        adapter.notifyDataSetChanged();
    }

    private void addTabRootFragment() {
        // commitNowAllowingStateLoss runs the transaction at once and does not throw if the
        // fragment state has already been saved.
        getChildFragmentManager().beginTransaction().add(R.id.main_content, new TabRootFragment()).commitNowAllowingStateLoss();
    }

    @Override
    public void onEnter() {
        super.onEnter();
        // The tab root is fetched from ViewManager rather than from this fragment's child manager;
        // when none is registered, nothing is forwarded.
        YAPLUtils.runOnUiThread(() -> {
            TabRootFragment tabRootFragment = ViewManager.getInstance().getTabRootFragment();
            if (tabRootFragment != null) {
                tabRootFragment.onEnter();
            }
        });
    }

    @Override
    public ToolbarModel getToolbarModel() {
        TabRootFragment tabRootFragment =  ViewManager.getInstance().getTabRootFragment();
        // Toolbar settings come from the tab root when there is one, otherwise from the base
        // class.
        return tabRootFragment == null ? super.getToolbarModel() : tabRootFragment.getToolbarModel();
    }

    public boolean isDrawerOpen() {
        return drawerLayout.isDrawerOpen(leftPanel);
    }

    public void closeDrawer() {
        drawerLayout.closeDrawer(leftPanel);
    }

    public void openDrawer() {
        drawerLayout.openDrawer(leftPanel);
    }

    public void onDrawerIconSelected() {

        // Acts as a toggle; the keyboard and focus are cleared only on the opening path, before
        // the drawer slides over the content.
        if (isDrawerOpen()) {

            closeDrawer();
        } else {

            NavigationManager.getInstance().clearKeyboardAndFocus();
            openDrawer();
        }
    }

    /**
     * Updates the background gradient drawable.
     */
    public void updateBackgroundGradient() {

        // Uses the theme gradient resource held in ViewManager; getContext() must be non-null, so
        // the fragment has to be attached.
        leftPanel.setBackground(ContextCompat.getDrawable(getContext(), ViewManager.themeGradientDrawableRes));
    }
}
