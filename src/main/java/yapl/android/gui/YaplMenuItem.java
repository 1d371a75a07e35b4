/*
 * Stores an action bar menu item's id, title, click callback and visibility instead of applying
 * them to the view it wraps. Removal and visibility changes reach the menu through the activity.
 */
package yapl.android.gui;

import android.view.View;

import yapl.android.Yapl;
import yapl.js.fusion.Function;

public class YaplMenuItem extends YaplElement {
    /**
     * -1 means no explicit id, and getItemId then falls back to the element's own id.
     */
    private int itemId = -1;
    private String text = "";
    private Function callback = null;
    private boolean visible = true;

    public YaplMenuItem(View view, String type) {
        super(view, type);
    };

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    @Override
    public void setText(String text) {
        this.text = text;
    }
    @Override
    public void setOnClick(Function callback) {
        this.callback = callback;
    }
    @Override
    public void setLayout(int x, int y, int w, int h) {
        // Do nothing - the menu items in the action bar aren't layed out manually
    }

    public int getItemId() {
        // Example: after setItemId(android.R.id.home) this returns that id, while an item that was
        // never assigned one returns its element id.
        return itemId == -1 ? id : itemId;
    }

    public String getText() {
        return text;
    }

    public Function getCallback() {
        return callback;
    }

    @Override
    public void destroy() {
        // Removes the menu entry under the id getItemId resolves, not the element id when the two
        // differ.
        Yapl.getActivity().removeMenuItem(getItemId());
    }

    @Override
    public void setVisibility(Boolean visible) {
        this.visible = visible;
        // Rebuild the options menu so the new visibility is applied
        Yapl.getActivity().invalidateOptionsMenu();
    }

    public Boolean isVisible() {
        return visible;
    }

}
