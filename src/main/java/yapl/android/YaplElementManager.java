/*
 * Creates native views for element types requested by JS, wraps each in a YaplElement and tracks
 * it in a static map under an integer id that callers use to find it again. The type string picks
 * the view and its setup, options adjusts input keyboards and container scrolling, and an unknown
 * type is logged and yields null. Destroying an element clears Glide loads for images, destroys a
 * container's children first and removes the element from the map, while a dialog only has the
 * generic dialog removed from the activity.
 */
package yapl.android;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.me.mobiexpensifyg.R;

import yapl.android.api.Ruler;
import yapl.android.compat.YSwitch;
import yapl.android.gui.DialogView;
import yapl.android.gui.SelectorView;
import yapl.android.gui.YaplContainer;
import yapl.android.gui.YaplDate;
import yapl.android.gui.YaplElement;
import yapl.android.gui.YaplTable;

public class YaplElementManager {
    /**
     * Static and replaced by each constructor, so all instances share the latest map;
     * ConcurrentHashMap lets destroyAllElementsInContainer remove entries while it iterates.
     */
    public static Map<Integer,YaplElement> elements;

    public YaplElementManager() {
        elements = new ConcurrentHashMap<>();
    }

    public YaplElement createElement(String type, String options) {
        // Holds the Application, so most views here are built with the application context rather
        // than an activity.
        final Yapl activity = Yapl.getInstance();
        YaplElement e = null;

        if(type.equals("label"))
        {
            TextView span = new TextView(activity);
            span.setGravity(Gravity.CENTER_HORIZONTAL);
            e = new YaplElement(span, type);
            e.setFontColor(Color.BLACK);
        }
        else if(type.equals("back"))
        {
            TextView back = new TextView(activity);
            back.setTextColor(Color.parseColor("#5D96B7"));
            back.setGravity(Gravity.CENTER_HORIZONTAL);
            e = new YaplElement(back, type);
        }
        else if(type.equals("group"))
        {
            RadioGroup radioGroup = new RadioGroup(activity);
            radioGroup.setOrientation(RadioGroup.HORIZONTAL);
            radioGroup.setGravity(Gravity.CENTER);
            e = new YaplElement(radioGroup, type);
        }
        else if(type.equals("ruler")) {
            Ruler ruler = new Ruler(activity);
            e = new YaplElement(ruler, type);
        }
        else if(type.equals("checkbox"))
        {
            // The switch fills a horizontal layout with 5 px left and 20 px right padding; the
            // element wraps the layout, not the switch, and listens for its checked changes.
            LinearLayout layout = new LinearLayout(activity);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            YSwitch check = new YSwitch(activity);
            check.instance.setLayoutParams(params);
            layout.addView(check.instance);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            check.instance.setTextColor(Color.BLACK);
            layout.setPadding(5,0,20,0);
            e = new YaplElement(layout, type);
            ((CompoundButton) check.instance).setOnCheckedChangeListener(e);
        }
        else if(type.equals("button"))
        {
            Button btn = new Button(activity);
            e = new YaplElement(btn, type);
            e.setFontColor(Color.BLACK);
            // Not focusable and not forced to upper case, with the text centered.
            btn.setFocusable(false);
            btn.setGravity(Gravity.CENTER);
            btn.setAllCaps(false);
        }
        else if(type.equals("input") || type.equals("textview"))
        {
            // Inflated with the current activity's inflater, so an activity must be set first.
            // options picks the keyboard: "number" allows signed decimals, "email" gives an
            // address keyboard, "password" masks text without suggestions, and any other value
            // keeps plain text.
            EditText edit_text = (EditText) Yapl.getActivity().getLayoutInflater().inflate(R.layout.edit_text_style, null);
            int inputType = InputType.TYPE_CLASS_TEXT;

            switch(options)
            {
                case "number":
                    inputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                    break;

                case "email":
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                    break;

                case "password":
                    edit_text.setTypeface(Typeface.DEFAULT);
                    edit_text.setTransformationMethod(new PasswordTransformationMethod());
                    inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                    break;
            }

            if (type.equals("textview")) {
                // Adds the multi-line flag to whatever options chose, e.g. "email" becomes TEXT |
                // EMAIL_ADDRESS | MULTI_LINE, and the line limit is lifted.
                inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                edit_text.setSingleLine(false);
                edit_text.setMaxLines(Integer.MAX_VALUE);
                edit_text.setPadding(0, 0, 0, 0);
            } else {
                edit_text.setSingleLine();
            }

            edit_text.setInputType(inputType);

            // No full-screen extract editor, and focusing selects all existing text.
            edit_text.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            edit_text.setTextColor(Color.BLACK);
            edit_text.setGravity(Gravity.LEFT|Gravity.TOP);
            edit_text.setSelectAllOnFocus(true);

            e = new YaplElement(edit_text, type);

            // Listen to events
            edit_text.setOnEditorActionListener(e);
            edit_text.setOnFocusChangeListener(e);
        }
        else if(type.equals("image"))
        {
            ImageView img_view = new ImageView(activity);
            e = new YaplElement(img_view, type);
        }
        else if(type.equals("circleimage"))
        {
            CircleImageView ovideImageView = new CircleImageView(activity);
            e = new YaplElement(ovideImageView, type);
        }
        else if(type.equals("date"))
        {
            // YaplDate and YaplContainer are built without a view argument, unlike the wrapped
            // types.
            e = new YaplDate();
        }

        else if(type.equals("select"))
        {
            SelectorView select = new SelectorView(activity);
            e = new YaplElement(select, type);
        }
        else if(type.equals("dialog"))
        {
            DialogView dialog = new DialogView(activity);
            e = new YaplElement(dialog, type);
        }

        else if(type.equals("table"))
        {
            YaplTable table = new YaplTable(activity);
            e = new YaplElement(table, type);
        }
        else if(type.equals("webview"))
        {
            WebView webview = new WebView(activity);
            webview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            e = new YaplElement(webview, type);
        }
        else if(type.equals("container"))
        {
            YaplContainer.ContainerType ctype = YaplContainer.ContainerType.NO_SCROLL;

            // Only the exact string "scroll" gives a scrolling container; any other value leaves
            // NO_SCROLL.
            if(options.equals("scroll")) {
                ctype = YaplContainer.ContainerType.SCROLL;
            }

            e = new YaplContainer(ctype);
        }

        if(e != null)
        {
            // The element's hashCode is the id: it is stored on the element, set as the view id
            // and used as the map key, so getElement and findViewById use the same number.
            int id = e.hashCode();
            e.id = id;
            e.view.setId(id);
            elements.put(id, e);

            return e;
        }

        Yapl.logAlert("Unsupported element type \'" + type + "\'");
        return null;
    }

    public YaplElement getElement(int id) {
        return elements.get(id);
    }

    /**
     * Null is ignored. A dialog only has the generic dialog removed from the activity and returns
     * early. Image types clear pending Glide loads on their view, and a container destroys its
     * children before the element itself is destroyed and removed from the map.
     */
    public void destroyElement(YaplElement elm) {
        if(elm == null)
        {
            return;
        }

        if(elm.type.equals("dialog"))
        {
            Yapl.getActivity().removeDialog(Yapl.DIALOG_GENERIC_ID);
            return;
        }

        if(elm.type.equals("image") || elm.type.equals("circleimage"))
        {
            Glide.with(Yapl.getInstance()).clear(elm.view);
        }

        if(elm instanceof YaplContainer)
        {
            YaplContainer con = (YaplContainer) elm;
            destroyAllElementsInContainer(con);
        }

        elm.destroy();
        elements.remove(elm.id);
    }

    /**
     * Scans every element and destroys those whose parent is con, skipping dialogs; a nested
     * container recurses through destroyElement, so the whole subtree goes, and each level scans
     * the full map.
     */
    public void destroyAllElementsInContainer(YaplContainer con) {
        for(Map.Entry<Integer,YaplElement> it : elements.entrySet()) {
            YaplElement e = it.getValue();
            if(e.type.equals("dialog"))
            {
                continue;
            }
            if(e.getParentElement() == con)
            {
                destroyElement(e);
            }
        }
    }

    /**
     * Linear search by view identity; returns null if the view is not tracked.
     */
    public YaplElement getElementFromView(View view) {
        for(YaplElement elm : elements.values()) {
            if(elm.view == view)
            {
                return elm;
            }
        }

        return null;
    }

    /**
     * Linear search by identity over the map; returns -1 when elm is not in it.
     */
    public Integer getIDFromElement(YaplElement elm) {
        for(Map.Entry<Integer,YaplElement> it : elements.entrySet()) {
            if(elm == it.getValue()) return it.getKey();
        }

        return -1;
    }
}
