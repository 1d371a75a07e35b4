/*
 * Builds Android widgets for a named element type requested from script code, gives each type its
 * default look, and registers the result through Yapl.getInstance().gui_insertElement, whose
 * returned Integer is handed back to the caller. newGUIElement stores the Yapl instance in the
 * static cx field, and onEditorAction later reads that field to reach the input method service, so
 * the editor callbacks depend on an element having been built first. Instances of the class serve
 * only as click and editor-action listeners for "input" fields: a tap re-focuses the field, and
 * the keyboard's Done action can fire a script onClick callback before hiding the keyboard.
 */
package yapl.android.api;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import yapl.android.Yapl;
import yapl.android.gui.CameraControl;
import yapl.android.gui.CustomTableLayout;
import yapl.android.gui.DateSelectView;
import yapl.android.gui.DialogView;
import yapl.android.gui.Pager;
import yapl.android.gui.SelectorView;

public class NewGUIElement implements View.OnClickListener, TextView.OnEditorActionListener{

	/*
	 * Create, and add to the view, a new GUI element
	 */
	static Context cx = null;
	/**
	 * Matches type against a fixed set of names by exact, case-sensitive equality; an unknown name
	 * leaves newElement null, logs an alert and returns null instead of an ID. subtype is read
	 * only for "input", where it must be non-null.
	 */
	static Object newGUIElement(String type, String subtype) {
		
		// Create a new GUIElement of the correct type
		View newElement = null;
		cx = Yapl.getInstance();

		if (type.equals("label")) {
			newElement = new TextView(cx);
			((TextView) newElement).setTextColor(Color.BLACK);
			((TextView) newElement).setGravity(Gravity.CENTER_HORIZONTAL);
		} else if (type.equals("title")) {
			
			newElement = new TextView(cx);
			((TextView) newElement).setTextColor(Color.BLACK);
			((TextView) newElement).setGravity(Gravity.CENTER_VERTICAL);
			((TextView) newElement).setTextSize(15);
			((TextView) newElement).setCompoundDrawablePadding(10);
			// Sizes the title from the display width: a 480-pixel-wide display gives a label 480 *
			// 7.5 / 10 = 360 pixels wide and 80 high, with a left margin of 480 / 40 = 12.
			int width = Yapl.getInstance().gui_getDisplay().getWidth();
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)((double)width * 7.5 / 10), 80);
			params.leftMargin = width / 40;
			params.topMargin = 0;
			newElement.setLayoutParams(params);
			
		} else if (type.equals("back")) {
			newElement = new TextView(cx);
			((TextView) newElement).setTextColor(0xff5d96b7);
			((TextView) newElement).setGravity(Gravity.CENTER_HORIZONTAL);

		} else if (type.equals("link")) {
			newElement = new TextView(cx);
			((TextView) newElement).setTextColor(0xff5d96b7);
			((TextView) newElement).setGravity(Gravity.CENTER);

		} else if (type.equals("group")) {
			newElement = new RadioGroup(cx);
			((RadioGroup) newElement).setOrientation(RadioGroup.HORIZONTAL);
			((RadioGroup) newElement).setGravity(Gravity.CENTER);

		} else if (type.equals("ruler")) {
			newElement = new Ruler(cx);
			newElement.setBackgroundColor(0x55000000);

		} else if (type.equals("checkbox")) {
			// The element registered for a checkbox is the horizontal LinearLayout wrapper, not
			// the CheckBox itself, and clicks on the inner box go to the Yapl instance.
			newElement = new LinearLayout(cx);
			CheckBox cb = new CheckBox(cx);
			((LinearLayout) newElement).addView(cb);
			((LinearLayout) newElement).setOrientation(LinearLayout.HORIZONTAL);
			cb.setTextColor(Color.BLACK);
			cb.setGravity(Gravity.CENTER);
			cb.setOnClickListener(Yapl.getInstance());
			((LinearLayout) newElement).setGravity(Gravity.LEFT);
			((LinearLayout) newElement).setPadding(5, 0, 0, 0);

		} else if (type.equals("button")) {
			newElement = new Button(cx);
			
		} else if (type.equals("input")) {
			newElement = new EditText(cx);
			((EditText) newElement).setSingleLine();
			if (subtype.equals("number")) {
				((EditText)newElement).setInputType(InputType.TYPE_CLASS_NUMBER
						| InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED);
			} else if (subtype.equals("password")) {
				((EditText)newElement).setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
				// On SDK level 5 and up, the input type set just above is replaced by one that
				// also carries the no-suggestions flag; on every level the plain typeface and
				// PasswordTransformationMethod then mask the text.
				if (Integer.parseInt(Build.VERSION.SDK) >= 5) {
					((EditText)newElement).setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				((EditText) newElement).setTypeface(Typeface.DEFAULT);
				((EditText) newElement).setTransformationMethod(new PasswordTransformationMethod());
			} else if (subtype.equals("email")) {
				((EditText)newElement).setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
			}else {
				((EditText)newElement).setInputType(InputType.TYPE_CLASS_TEXT);
			}
			((EditText)newElement).setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
			((EditText)newElement).setOnClickListener(new NewGUIElement());
			((EditText)newElement).setOnEditorActionListener(new NewGUIElement());
			((EditText)newElement).setTextColor(Color.BLACK);

		} else if (type.equals("image")) {
			newElement = new ImageView(cx);
		} else if(type.equals("scrollableimage")) {
			// The Pager is used as a HorizontalScrollView holding one ImageView tagged with
			// Integer 10, at least four display widths wide and (width * 920) / 640 high, so a
			// width of 480 gives 1920 and 690.
			newElement = new Pager(cx);
			ImageView iv = new ImageView(cx);
			iv.setTag((Integer)10);
			int width = Yapl.getInstance().gui_getDisplay().getWidth();
			iv.setMinimumWidth(width * 4);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, (width * 920) / 640);
			((HorizontalScrollView)newElement).addView(iv, params);
			iv.setOnClickListener(Yapl.getInstance());
			Yapl.displayLocked = 2;
			
		} else if (type.equals("date")) {
			newElement = new DateSelectView(cx, Yapl.getInstance());
			
		} else if (type.equals("select")) {
			newElement = new SelectorView(cx);

		} else if (type.equals("dialog")) {
			newElement = new DialogView(cx);

		} else if (type.equals("table")) {
			newElement = new CustomTableLayout(cx);
			
		} else if (type.equals("camera")) {
			newElement = new CameraControl(cx);
			
		} else if (type.equals("webview")) {
			newElement = new WebView(cx);
			
		}

		// Modify the list of GUI elements
		Integer result = null;
		if (newElement == null) {
			// Error
			Yapl.logAlert("Unsupported layout type '" + type + "'");
		} else {
			// gui_insertElement receives the type string along with the view, and the caller gets
			// back the ID it returns.
			result = Yapl.getInstance().gui_insertElement(newElement, type);
		}
		return result;
	}

	/**
	 * Registered only on "input" fields, so the cast to EditText holds for views wired here;
	 * dropping and re-taking focus makes each tap a fresh focus gain even when the field already
	 * held focus.
	 */
	public void onClick(View v) {
		((EditText)v).clearFocus();
		((EditText)v).requestFocus();
	}

	/**
	 * Only IME_ACTION_DONE is consumed by returning true; any other action returns false, so the
	 * default editor handling still runs.
	 */
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean result = false;
		if (actionId == EditorInfo.IME_ACTION_DONE)
		{
		    //Done action pressed on soft keyboard
		    
		    if(v.getId() == Yapl.z) {
				Object[] arguments = new Object[1];
				arguments[0] = Yapl.y;
				Yapl.GUIElem elem = Yapl.mElements.get(Yapl.y);
				Yapl.js_call(elem.onClick, arguments);
		    } 
		    if(v.getId() == Yapl.w) {
				Object[] arguments = new Object[1];
				arguments[0] = Yapl.x;
				Yapl.GUIElem elem = Yapl.mElements.get(Yapl.x);
				Yapl.js_call(elem.onClick, arguments);
		    }
		    // Hide the Keyboard
			InputMethodManager imm = (InputMethodManager)cx.getSystemService(Context.INPUT_METHOD_SERVICE);
			// Uses the window token of whatever view currently has focus in Yapl.mActiveActivity,
			// and runs whether or not a callback fired.
			imm.hideSoftInputFromWindow(Yapl.mActiveActivity.getCurrentFocus().getWindowToken(), 0);

			result = true;
			
			 
		}
		return result;
	}
}
