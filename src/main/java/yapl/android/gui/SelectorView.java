/*
 * A spinner filled from a string adapter. It is built on the activity from Yapl rather than the
 * passed context. addValue appends each label, so labels appear in insertion order, duplicates
 * included.
 */
package yapl.android.gui;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;

public class SelectorView extends Spinner{

	ArrayAdapter<String> mAdapter;

	public SelectorView(Context context) {
		super(Yapl.getActivity());

		mAdapter = new ArrayAdapter<String>(Yapl.getActivity(), android.R.layout.simple_spinner_item);
		mAdapter.setDropDownViewResource(R.layout.wrapping_spinner_layout);
		this.setAdapter(mAdapter);
	}

	public void addValue(String label){
		mAdapter.add(label);
	}

}
