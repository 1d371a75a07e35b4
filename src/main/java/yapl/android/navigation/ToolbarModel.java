/*
 * Holds the toolbar state that a view pushes to the activity: a title, an ordered list of item
 * entries, and visible and enabled flags. updateFromModel and ItemModel.fromModel read a key-value
 * map, copy each recognised key into fields and remove that key from the same map. Whatever is
 * left afterwards is logged as unhandled, so callers lose those keys from the map they pass in. A
 * buttons entry rebuilds the whole item list from its nested maps, and items are found again by
 * the id that getID returns.
 */
package yapl.android.navigation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import yapl.android.Yapl;
import yapl.js.jscnative.JSCFunction;

public class ToolbarModel {
  // outer fields
  public static final String FIELD_TEXT = "text";
  public static final String FIELD_BUTTONS = "buttons";
  public static final String FIELD_VISIBLE = "visible";
  public static final String FIELD_ENABLED = "enabled";
  // item fields
  public static final String FIELD_ONCLICK = "onClick";
  public static final String FIELD_FONT_COLOR = "fontColor";
  public static final String FIELD_FONT_SIZE = "fontSize";
  public static final String FIELD_ICON = "icon";

  private String mTitle;
  private List<ItemModel> mItems = new ArrayList<ItemModel>(1);
  private boolean mVisible = true;
  private boolean mEnabled = true;

  public static class ItemModel {
    private String mText;
    private String mIcon;
    private JSCFunction mOnClick;

    /**
     * Builds one item from a button map. text and icon must be Strings and onClick a JSCFunction,
     * or the casts throw. fontColor and fontSize are accepted but only logged and dropped. For
     * example, the map {text, onClick, extra} gives an item with text and onClick, and the log
     * lists [extra].
     */
    public static ItemModel fromModel(Map<String, Object> model) {
      ItemModel item = new ItemModel();

      if (model.containsKey(FIELD_TEXT)) {
        item.setText((String) model.get(FIELD_TEXT));
        model.remove(FIELD_TEXT);
      }

      if (model.containsKey(FIELD_ONCLICK)) {
        item.setOnClick((JSCFunction) model.get(FIELD_ONCLICK));
        model.remove(FIELD_ONCLICK);
      }

      if (model.containsKey(FIELD_FONT_COLOR)) {
        Yapl.logAlert("The field '" + FIELD_FONT_COLOR + "' is not supported yet.");
        model.remove(FIELD_FONT_COLOR);
      }

      if (model.containsKey(FIELD_FONT_SIZE)) {
        Yapl.logAlert("The field '" + FIELD_FONT_SIZE + "' is not supported yet.");
        model.remove(FIELD_FONT_SIZE);
      }

      if (model.containsKey(FIELD_ICON)) {
        item.setIcon((String) model.get(FIELD_ICON));
        model.remove(FIELD_ICON);
      }

      if (!model.keySet().isEmpty()) {
        Yapl.logAlert("There are some properties that have not been handled: " + model.keySet());
      }
      return item;
    }

    public void setText(String text) {
      this.mText = text;
    }

    public void setIcon(String icon) {
      this.mIcon = icon;
    }

    public String getIcon() {
      return mIcon;
    }

    public Boolean hasIcon() {
      return mIcon != null;
    }

    public void setOnClick(JSCFunction onClick) {
      this.mOnClick = onClick;
    }

    public String getText() {
      return mText;
    }

    public JSCFunction getOnClick() {
      return mOnClick;
    }

    /**
     * An item counts as a button only when it has an onClick function, so a text-only or icon-only
     * entry does not.
     */
    public boolean isButton() {
      return getOnClick() != null;
    }

    /**
     * The id is the item's hashCode. ItemModel does not override it, so the id follows object
     * identity and getItem finds this exact instance.
     */
    public int getID() {
      return hashCode();
    }
  }

  public void setTitle(String title) {
    mTitle = title;
  }

  public void addItem(ItemModel item) {
    mItems.add(item);

  }

  public void removeItems() {
    mItems.clear();
  }

  public String getTitle() {
    return mTitle;
  }

  public List<ItemModel> getItems() {
    return mItems;
  }

  /**
   * Does a linear scan by getID and returns null when no current item matches, for example after
   * removeItems or after a buttons update has replaced the list.
   */
  public ItemModel getItem(int id) {
    for (ItemModel item : getItems()) {
      if (item.getID() == id) {
        return item;
      }
    }
    return null;
  }

  public boolean isVisible() {
    return mVisible;
  }

  public void setVisible(boolean visible) {
    mVisible = visible;
  }

  public boolean isEnabled() {
    return mEnabled;
  }

  public void setEnabled(boolean enabled) {
    mEnabled = enabled;
  }

  public void updateFromModel(Map<String, Object> model) {
    if (model.containsKey(FIELD_TEXT)) {
      setTitle((String) model.get(FIELD_TEXT));
      model.remove(FIELD_TEXT);
    }

    // Buttons replace the list rather than extend it: the old items are cleared first, so an empty
    // list leaves the toolbar with no items.
    if (model.containsKey(FIELD_BUTTONS)) {
      removeItems();

      List<Map> buttons = (List<Map>) model.get(FIELD_BUTTONS);
      for (Map button : buttons) {
        addItem(ItemModel.fromModel(button));
      }
      model.remove(FIELD_BUTTONS);
    }

    // The value is unboxed from Boolean, so it must be a non-null Boolean.
    if (model.containsKey(FIELD_VISIBLE)) {
      setVisible((boolean) model.get(FIELD_VISIBLE));
      model.remove(FIELD_VISIBLE);
    }

    if (model.containsKey(FIELD_ENABLED)) {
      setEnabled((boolean) model.get(FIELD_ENABLED));
      model.remove(FIELD_ENABLED);
    }

    if (!model.keySet().isEmpty()) {
      Yapl.logAlert("There are some properties that have not been handled: " + model.keySet());
    }
  }
}
