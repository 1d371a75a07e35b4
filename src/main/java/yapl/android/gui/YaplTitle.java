/*
 * Maps a title element onto the activity's action bar. Text, color and visibility go straight to
 * the action bar. The back button, an optional Edit item and a right-hand item are YaplMenuItem
 * objects added to the action bar menu. Setting a click callback on the title shows or removes the
 * Edit item, and the title itself cannot be destroyed.
 */
package yapl.android.gui;

import android.app.ActionBar;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import yapl.android.Yapl;
import yapl.android.YaplActivityBase;
import yapl.js.fusion.Function;

public class YaplTitle extends YaplElement {
    private YaplMenuItem editElement;
    private YaplMenuItem rightElement;
    private YaplMenuItem backButton;

    public YaplTitle(View view, String type) {
        super(view, type);
        // The up arrow shows from construction on, until setBackButtonVisible hides it.
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Add a fake back button that can be used to run a javascript callback when clicked
        RelativeLayout backButtonView = new RelativeLayout(Yapl.getActivity());
        backButton = new YaplMenuItem(backButtonView, "menuItem");
        // Uses the id Android reports for action bar home-button taps instead of the item's own
        // element id.
        backButton.setItemId(android.R.id.home);
        Yapl.getActivity().addToActionBarMenu(backButton);
    }

    public void setBackButtonVisible(boolean visible) {
        ActionBar ab = getActionBar();
        // All three flags change together, so the home icon, its up arrow and its clickability
        // appear or vanish as one.
        ab.setHomeButtonEnabled(visible);
        ab.setDisplayHomeAsUpEnabled(visible);
        ab.setDisplayShowHomeEnabled(visible);
    }

    public void setOnBackCallback(final Function callback) {
        backButton.setOnClick(callback);
    }

    private void setEditElementVisible(boolean visible, Function callback) {
        // Acts only on a change: creates the edit item when showing and none exists, destroys it
        // when hiding and one exists; repeated showing calls only update its callback.
        if (visible && editElement != null)
            editElement.setOnClick(callback);
        if (!visible || editElement == null) {
            if (visible || editElement != null) {
                Yapl.logInfo((visible ? "Showing" : "Hiding") + " edit element in action bar");

                if (visible) {
                    YaplActivityBase activity = Yapl.getActivity();
                    // Created through the element manager with type "menuItem" and a null second
                    // argument, not built directly.
                    editElement = (YaplMenuItem)Yapl.getInstance().getElementManager().createElement("menuItem", null);
                    editElement.setText("Edit");
                    editElement.setOnClick(callback);
                    activity.addToActionBarMenu(editElement);
                } else {
                    editElement.destroy();
                    editElement = null;
                }
            }
        }
    }

    @Override
    public void setOnClick(final Function callback) {
        super.setOnClick(callback);
        // A non-null callback shows the Edit item wired to it; null removes the item.
        setEditElementVisible(callback != null, callback);
    }

    public void setRightElement(YaplMenuItem element) {
        // The old item is removed from the menu before the new one is added, so only the latest
        // right element remains.
        if (rightElement != null)
            rightElement.destroy();
        rightElement = element;
        Yapl.getActivity().addToActionBarMenu(rightElement);
    }

    @Override
    public void setVisibility(Boolean show) {
        if (show) {
            // The menu is rebuilt before the bar is shown, while hiding leaves the menu untouched.
            Yapl.getActivity().invalidateOptionsMenu();
            getActionBar().show();
        } else {
            getActionBar().hide();
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        getActionBar().setBackgroundDrawable(new ColorDrawable(backgroundColor));
    }

    @Override
    public void setText(String text) {
        getActionBar().setTitle(text);
    }

    @Override
    public void destroy() {
        // Can't be destroyed - return.
    }

    private ActionBar getActionBar() {
        return Yapl.getActivity().getActionBar();
    }

}
