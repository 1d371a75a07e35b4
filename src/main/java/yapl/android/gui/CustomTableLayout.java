/*
 * Shows a scripted table as a ListView whose rows are built from Rhino callbacks. The script sets
 * columnWidths (a JSON array of pixel widths), rowHeight, the cell element specs and totalRows,
 * then calls updateRows; the adapter reports totalRows as its count and, for each visible row,
 * asks rowType whether it is a header or content. Content rows create their cell elements once
 * through yaplCreateElement and pass their element IDs to loadRows each time the row is shown, so
 * the script fills recycled rows with new data. Row taps and deletions both go to rowTap, told
 * apart by the second argument.
 */
package yapl.android.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.ListIterator;

import org.json.JSONArray;
import org.mozilla.javascript.Function;

import yapl.android.Yapl;
import yapl.android.api.YaplCall;

public class CustomTableLayout extends ListView {
	/**
	 * Each instance builds its rows with the context it was constructed with.
	 */
	private Context cx = null;
	private CustomAdapter mAdapter;
	private ArrayList<String> rowElements = new ArrayList<String>();
	public String columnWidths = null;
	public int rowHeight = 0;
	private Function loadRows;
	private Function rowTap = null;
	private Function rowType = null;
	/**
	 * Row count reported to the list; a change takes effect after updateRows.
	 */
	private int totalRows = 0;	

	public CustomTableLayout(Context context) {
		super(context);
		cx = context;
		this.setCacheColorHint(Color.WHITE);
		mAdapter = new CustomAdapter();
	    this.setAdapter(mAdapter);
	    this.setClickable(true);
	    // Tap callback arguments are the position, "1" and a null third slot; deleteRow sends "2"
	    // in the second slot instead.
	    this.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				Object[] arguments = new Object[3];
				arguments[0] = position;
				arguments[1] = "1";
				Yapl.js_call(rowTap, arguments);
			}
		});
	    Yapl.getActivity().registerForContextMenu(this);
	}
	
	public void setColumnWidths(String widths) {
		this.columnWidths = widths;
	}
	
	public void setRowHeight(int height) {
		this.rowHeight = height;
	}
	
	public void setLoadRows(Function loadRows) {
		this.loadRows = loadRows;
	}
	
	public void setRowTap(Function callback) {
		this.rowTap = callback;
	}
	
	public void setGetRowType(Function callback) {
		this.rowType = callback;
	}
	
	public void setTotalRows(int numRows) {
		this.totalRows = numRows;
	}

	public void updateRows() {
		mAdapter.updateRows();
	}
		
	/**
	 * Each entry has the form "column|type", where the column index before the first bar decides
	 * which cell gets an element of that type. Entries must be added before rows are first built,
	 * since recycled rows keep the cells they were built with.
	 */
	public void addTableElement(String elementData) {
		this.rowElements.add(elementData);
	}	
	
	/**
	 * When rowType gives no string the row counts as deletable; otherwise only rows typed
	 * "content" are.
	 */
	public boolean canDeleteRow(int position) {
		Object[] getRowTypeArgs = new Object[1];
		getRowTypeArgs[0] = position;
		String jsRowType = (String) Yapl.js_call(rowType, getRowTypeArgs);
		
		boolean canDelete = true;
		if (jsRowType != null) {
			canDelete = jsRowType.equals("content");
		}
		return canDelete;
	}
	
	public void deleteRow(int position) {
		// send position and ID to registered callback
		Object[] arguments = new Object[3];
		arguments[0] = position;
		arguments[1] = "2";
		Yapl.js_call(rowTap, arguments);
	}

	public class CustomAdapter extends BaseAdapter{
		private JSONArray mData = new JSONArray();
		/**
		 * These argument arrays are reused across getView calls, so each call overwrites the
		 * previous values before js_call.
		 */
		private Object[] arguments = new Object[3];
		private Object[] getRowTypeArgs = new Object[1];
		
		public CustomAdapter() {
			super();
		}

		public void addItem(final String item) {
			notifyDataSetChanged();
		}

		public void updateRows() {
			notifyDataSetChanged();
		}
	
		public void setRowCount(int rows) {
			notifyDataSetChanged();	
		}

		@Override
		public int getCount() {
			return totalRows;
		}
	
		@Override
		public Object getItem(int position) {
			Object item = null;
			try {
				item = mData.get(position);
			} catch (Throwable t) { }
			return item;
		}
	
		@Override
		public long getItemId(int position) {
			return position;
		}
	
		/**
		 * Row kind comes from rowType: a null answer means "content", and any other string makes a
		 * header row showing that string trimmed. A recycled view is reused only when it is the
		 * same kind, and a recycled header's text is replaced through the TextView with ID 1000.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {			
			LinearLayout row = null;
			String jsRowType = "";
			// without a rowType callback every row is a content row
			if (rowType != null) {
				getRowTypeArgs[0] = position;
				jsRowType = (String)Yapl.js_call(rowType, getRowTypeArgs);
				if (jsRowType == null) jsRowType = "content";
				if (!jsRowType.equals("content")) {
					if (convertView != null && convertView instanceof headerAdapterView) {
						row = (headerAdapterView)convertView;
					} else {
						row = new headerAdapterView(cx);
						((headerAdapterView)row).setHeaderValue(jsRowType);
					}
					TextView header = (TextView) row.findViewById(1000);
					header.setText(jsRowType.trim());
				}
			}
			
			if (rowType == null || jsRowType.equals("content")) {
				if (convertView != null && convertView instanceof ListAdapterView) {
					row = (ListAdapterView)convertView;
					
				} else {	
					row = new ListAdapterView(cx);
					((ListAdapterView)row).setData();
	
				}
	    		// Each time a content row is shown, loadRows gets the position, 1 and the row's
	    		// cell IDs wrapped in one more array, such as "[[[5],[6,7]]]"; cells are built
	    		// only once per view, so the script refills them here.
	    		arguments[0] = position;
	    		arguments[1] = 1;
	    		arguments[2] = "[" + ((ListAdapterView)row).getRowJsonData() + "]";
	    		Yapl.js_call(loadRows, arguments);
			} 
			return row;
		}

		public class headerAdapterView extends LinearLayout {
			private Context cxv = null;

			public headerAdapterView(Context context) {
				super(context);
				cxv = context;
			}
			
			public void setHeaderValue(String value) {
				this.setGravity(Gravity.CENTER);
				this.setBackgroundColor(0xffDFE9F0);
				TextView header = new TextView(cxv);
				header.setTextColor(Color.BLACK);
				header.setText(value.trim());
				header.setClickable(false);
				header.setId(1000);
				this.addView(header);
			}
			
		}
		
		public class ListAdapterView extends LinearLayout {
			private Context cxv = null;
			private JSONArray columnNumber = null;
			private JSONArray elementIDs = null;

			public ListAdapterView(Context context) {
				super(context);
				cxv = context;	
			}
			
			/**
			 * For each column in columnWidths, a RelativeLayout cell of that width and rowHeight
			 * receives one new element for every rowElements entry whose column index matches, and
			 * the element IDs are recorded per column. With columnWidths "[100,200]" and entries
			 * "0|label", "1|button" and "1|image" creating IDs 5, 6 and 7, columnNumber becomes
			 * [[5],[6,7]]. A failure such as unparsable widths or a non-numeric column is logged
			 * and leaves the row with only the columns built so far.
			 */
			public void setData() {
				LayoutParams params = null;
				String[] calls = new String[6];
				YaplCall yCall = new YaplCall();
				
				// cx is our activity
				try {
					// generate our column, and row views
					this.columnNumber = new JSONArray();
					JSONArray columns = new JSONArray(columnWidths);
					for (int i = 0; i < columns.length(); ++i) {

						params  = new LayoutParams(columns.getInt(i), rowHeight);						
						RelativeLayout cell = new RelativeLayout(cxv);
						elementIDs = new JSONArray();
						// iterate through mappings, and set elements
						ListIterator<String> itr = rowElements.listIterator();
						while (itr.hasNext()) {
							String element = itr.next();
							String[] properties = element.split("\\|");
							if (Integer.parseInt(properties[0]) == i) {
								// then set the element in this cell

								calls[0] = "yaplCreateElement";
								calls[1] = properties[1];
								calls[2] = "tableElement";
								Integer elementID = (Integer) yCall.runCommandFromJava(calls);
								if (elementID != null) {

									View element2 = Yapl.getInstance().gui_getElement(elementID.intValue()).view;
									
									cell.addView(element2);
									elementIDs.put(elementID.intValue());
								}
							}
						}
						this.addView(cell,params);
						this.columnNumber.put(i, elementIDs);
					
					}
				} catch (Throwable t) {
					Yapl.logAlert("Failed to create row! " + t.toString());
				}

							}
				
				public String getRowJsonData() {
					// get a JSON representation of this row of data
					return this.columnNumber.toString();
				
				}
			
		}
	}
}
