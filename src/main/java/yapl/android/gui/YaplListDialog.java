/*
 * Shows a titleless dialog with a title text, a message and a list of options. Set these through
 * the setters before the dialog is first created, because onCreate reads them only then. Tapping
 * an option dismisses the dialog and calls the JS callback with the tapped position as its only
 * argument.
 */
package yapl.android.gui;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.YaplActivityBase;
import yapl.js.jscnative.JSCFunction;

public class YaplListDialog extends Dialog{

	private String message;
	private String title;
	private JSCFunction callback;
	private String[] optionList;

	public YaplListDialog(Activity a) {
		super(a);
	}

	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

        YaplActivityBase activity = Yapl.getActivity();
        // requestWindowFeature must come before setContentView; Android rejects it once content
        // has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		LayoutInflater factory = LayoutInflater.from(activity);
		final View view = factory.inflate(R.layout.yapl_list_dialog, null);
		this.setContentView(view);

		// The title and message come from the setters, not from Dialog's own title.
		TextView titleView = (TextView)this.findViewById(org.me.mobiexpensifyg.R.id.title);
		titleView.setText(title);
		TextView messageView = (TextView)this.findViewById(org.me.mobiexpensifyg.R.id.message);
		messageView.setText(message);
		ListView list = (ListView)this.findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(
				activity,
		        R.layout.yapl_list_item,
		        this.optionList));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long itemId) {
				YaplListDialog.this.dismiss();
		    	Object[] params = new Object[1];
		    	// The zero-based row index is passed, for example 2 for the third option.
		    	params[0] = position;
		    	Yapl.js_call(callback, params);
			}
		});
	}

	public void setOptionList(String[] optionList){
		this.optionList = optionList;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setCallback(JSCFunction callback) {
		this.callback = callback;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
