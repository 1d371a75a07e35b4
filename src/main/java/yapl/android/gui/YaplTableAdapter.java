/*
 * Presents a sectioned table as a flat Android list, with the table's shape and contents supplied
 * by JavaScript callbacks on the YaplTable. Each section takes one header position followed by its
 * rows. getRowFromPosition, getPositionFromRow and getCount all use this same layout. getView
 * builds header or cell views and fills new cells with elements registered per row type through
 * createElementInRowType, then hands the element IDs to the load-row callback. getItemViewType
 * numbers cell view types by row type, keeping 0 for headers, so recycled views come back to rows
 * of the same kind.
 */
package yapl.android.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;

import yapl.android.Yapl;
import yapl.android.misc.YAPLUtils;
import yapl.js.jscnative.JSCFunction;

class YaplTableAdapter extends BaseAdapter {

	protected YaplTable								table;
	static private final int						HEADER_TYPE	= 0;
	/**
	 * Element types per row type, in registration order; this order fixes the order of element
	 * views in each new cell and of the IDs passed to JavaScript.
	 */
	private HashMap<String, ArrayList<String>>		elementTypesByRowType;
	/**
	 * Distinct row types in first-registration order; a row type's index plus one is its view
	 * type.
	 */
	private ArrayList<String>						rowTypes;

	YaplTableAdapter(YaplTable table) {
		this.table = table;
		elementTypesByRowType = new HashMap<String, ArrayList<String>>();
		rowTypes = new ArrayList<String>();
	}

	/**
	 * Appends elementType to the row type's list and registers the row type if it is new. It
	 * returns lastIndexOf, which is the slot just added: registering "label", "input", "label"
	 * returns 0, 1, 2.
	 */
	int createElementInRowType(String rowType, String elementType) {
		ArrayList<String> elementTypes = elementTypesByRowType.get(rowType);
		if (elementTypes == null) {
			elementTypes = new ArrayList<String>();
			elementTypesByRowType.put(rowType, elementTypes);
		}

		elementTypes.add(elementType);

		// Keeping rowTypes free of duplicates keeps each row type's view type fixed.
		if (rowTypes.lastIndexOf(rowType) == -1) {
			rowTypes.add(rowType);
		}

		return elementTypes.lastIndexOf(elementType);

	}

	/**
	 * A missing callback counts as zero sections, which makes getCount 0.
	 */
	protected int getSectionCount() {
		JSCFunction sectionCountCallback = table.getSectionCountCallback();
		if (sectionCountCallback == null)
			return 0;
		return Yapl.callJSFunction(sectionCountCallback).getNumberValue().intValue();
	}

	protected int getRowCount(int sectionIndex) {
		JSCFunction rowCountCallback = table.getRowCountCallback();
		if (rowCountCallback == null)
			return 0;
		return Yapl.callJSFunction(rowCountCallback, sectionIndex).getNumberValue().intValue();
	}

	protected int getRowHeight(int sectionIndex, int rowIndex) {
		if (table.getRowHeightCallback() == null) {
			Yapl.logAlert("Error: rowHeightCallback is null. Returning rowHeight = 0");
			return 0;
		}
		// The callback's value is treated as dp, converted to pixels and truncated to int.
		return (int) YAPLUtils.convertDpToPixel(Yapl.callJSFunction(
				table.getRowHeightCallback(),
				sectionIndex,
				rowIndex).getNumberValue().floatValue());
	}

	static class Row {
		final static int	HEADER_ROW_INDEX	= -1;

		public int			sectionIndex;
		public int			rowIndex;

		Row(int sectionIndex, int rowIndex) {
			this.sectionIndex = sectionIndex;
			this.rowIndex = rowIndex;
		}

		public boolean isHeader() {
			return rowIndex == HEADER_ROW_INDEX;
		}
	}

	// Position 0 of each section is its header; rows follow it
	Row getRowFromPosition(int position) {
		int section = 0;
		int sectionCount = getSectionCount();
		// Shifting by one makes a section's header land on -1, which is HEADER_ROW_INDEX. With row
		// counts 3 and 2, position 4 becomes 3, then 3 - 4 = -1 after section 0, giving Row(1,
		// -1), the second header.
		position--;
		while (section < sectionCount) {
			int rowCount = getRowCount(section);
			if (position < rowCount) {
				return new Row(section, position);
			}
			else {
				position -= rowCount + 1;
				section++;
			}
		}
		// Positions past the last section give null; getView and getItemViewType dereference the
		// result, so callers must stay below getCount.
		return null;
	}

	/**
	 * Inverse of getRowFromPosition: adds each earlier section's rows plus its header. With
	 * section 0 holding 3 rows, Row(1, 0) gives 0 + 1 + (3 + 1) = 5.
	 */
	int getPositionFromRow(Row row) {
		int position = row.rowIndex + 1;
		for (int section = 0; section < row.sectionIndex; section++) {
			position += getRowCount(section) + 1;
		}
		return position;
	}

	@Override
	public int getCount() {
		int rowCount = 0;
		int sectionCount = getSectionCount();
		for (int section = 0; section < sectionCount; section++) {
			// The + 1 is the section's header position.
			rowCount += getRowCount(section) + 1;
		}
		return rowCount;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public int getViewTypeCount() {
		// Android requires every getItemViewType result to be below this count, so the row types
		// registered must stay under 99.
		return 100;
	}

	/**
	 * Header with a fixed height. Hiding collapses its height to 0 and sets GONE rather than
	 * removing it, because the list still counts the header's position.
	 */
	class HeaderView extends RelativeLayout {

		protected TextView	textView;
		protected boolean	visible;
		protected int	height;

		public HeaderView(Context context, int height) {
			super(context);

			this.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT,
					height));
			visible = true;

			this.setBackgroundColor(0xFFF7F7F7);
			textView = new TextView(context);
			textView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			textView.setTextColor(Color.BLACK);
			textView.setPadding(20, 0, 0, 0);
			LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			textView.setLayoutParams(params);
			addView(textView);
			this.height = height;
		}

		public void setVisible(boolean visible) {
			// Returns early when nothing changes; the saved height restores the header when it is
			// shown again.
			if (this.visible == visible)
				return;

			this.visible = visible;
			ViewGroup.LayoutParams lp = this.getLayoutParams();
			lp.height = visible ? height : 0;
			this.setLayoutParams(lp);
			this.setVisibility(visible ? View.VISIBLE : View.GONE);

			ViewGroup.LayoutParams tvlp = textView.getLayoutParams();
			tvlp.height = visible ? height : 0;
			textView.setLayoutParams(tvlp);
			textView.setVisibility(visible ? View.VISIBLE : View.GONE);

		}

		public void setTitle(String title) {
			textView.setText(title);
		}

	}

	/**
	 * Holds a row's element views plus a separator along the bottom. The layout height is
	 * cellHeight plus the separator height, and cellHeight alone is compared in getView to decide
	 * reuse.
	 */
	class CellView extends RelativeLayout {
		protected ArrayList<Integer>	elementIDs	= null;
		private String					elementIDsString = null;
		protected int					cellHeight;
		private boolean isSelectable = true;

		public void setElementIDs(ArrayList<Integer> elementIDs) {
			this.elementIDs = elementIDs;
		}

		public ArrayList<Integer> getElementIDs() {
			return this.elementIDs;
		}

		public int getCellHeight() {
			return cellHeight;
		}

		public String getElementIDsString() {
			// Serialized once and cached, so the string reflects the IDs as they were at the first
			// call.
			if(elementIDsString == null) {
				JSONArray array = new JSONArray(elementIDs);
				elementIDsString = array.toString();
			}
			return elementIDsString;
		}
		
		public void setIsSelectable(boolean isSelectable) {
			this.isSelectable = isSelectable;
		}
		
		@Override 
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Returning true makes the cell take touches before its child elements do;
			// non-selectable rows let touches reach their elements.
			return isSelectable; 
		}
		
		public CellView(Context context, int cellHeight) {
			super(context);
			this.cellHeight = cellHeight;
			this.setLayoutParams(new AbsListView.LayoutParams(
					LayoutParams.MATCH_PARENT, cellHeight + table.getSeparatorHeight()));

			// Separator line along the bottom of the cell
			LayoutParams lp = new LayoutParams(
					LayoutParams.MATCH_PARENT, table.getSeparatorHeight());
			lp.bottomMargin = 0;
			lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			RelativeLayout separatorView = new RelativeLayout(Yapl.getInstance());

			separatorView.setLayoutParams(lp);
			separatorView.setBackgroundColor(table.getSeparatorColor());
			addView(separatorView);

		}
	}

	private HeaderView getHeaderView() {
		// Headers always get this fixed pixel height.
		return new HeaderView(Yapl.getInstance(), 70);
	}

	CellView getCellView(int cellHeight) {
		return new CellView(Yapl.getInstance(), cellHeight);
	}

	private String getRowType(int sectionIndex, int rowIndex) {
		if (table.getRowTypeCallback() == null) {
			Yapl.logAlert("Error: getRowTypeCallback is null. Returning empty string.");
			// An empty type matches no registered row type, so the cell gets only its separator.
			return "";
		}
		return Yapl.callJSFunction(
				table.getRowTypeCallback(),
				sectionIndex,
				rowIndex).getStringValue();
	}

	private boolean getRowIsSelectable(int sectionIndex, int rowIndex) {
		// Without this callback every row is selectable.
		if (table.getRowIsSelectableCallback() == null) return true;

		return Yapl.callJSFunction(
				table.getRowIsSelectableCallback(),
				sectionIndex,
				rowIndex).getBoolValue();
	}

	private YaplElement createYAPLElement(String type, String value) {
		YaplElement element = Yapl.getInstance().getElementManager().createElement(type, value);
		element.setIsInTable(true);
		element.setRootContainer(table.getRootContainer());
		return element;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		Row row = getRowFromPosition(position);

		// The cast of a recycled view is sound only because getItemViewType gives headers type 0
		// and cells other types.
		if (row.isHeader()) {
			HeaderView headerView = (HeaderView) view; // Try to reuse
			if (headerView == null) {
				headerView = getHeaderView();
			}
			String title;
			if (table.getSectionTitleCallback() != null) {
				title = Yapl.callJSFunction(table.getSectionTitleCallback(), row.sectionIndex).getStringValue();
			}
			else {
				title = null;
			}
			// A null or empty title hides the header instead of showing a blank bar.
			if (title != null && title.length() != 0) {
				headerView.setTitle(title);
				headerView.setVisible(true);
			}
			else {
				headerView.setVisible(false);
			}
			return headerView;
		}
		else {
			CellView cellView = (CellView) view;
			boolean createdNewView = false;
			ArrayList<Integer> elementIDs = new ArrayList<Integer>();

			// A recycled cell is reused only when its height equals this row's height; otherwise a
			// new cell with new elements is built. A reused cell keeps elements made for its row
			// type, which matches because of getItemViewType.
			if (cellView != null && cellView.getCellHeight() == getRowHeight(row.sectionIndex, row.rowIndex)) {
				// We are reusing the cell view, so we just call the callback in the js code below
				elementIDs = cellView.getElementIDs();
			}
			else {
				cellView = getCellView(getRowHeight(row.sectionIndex, row.rowIndex));

				String rowType = getRowType(row.sectionIndex, row.rowIndex);
				ArrayList<String> elementTypes = elementTypesByRowType.get(rowType);
				if (elementTypes == null) {
					elementTypes = new ArrayList<String>();
				}
				for (int elementIndex = 0; elementIndex < elementTypes.size(); elementIndex++) {
					String elementType = elementTypes.get(elementIndex);
					// Input elements in table rows are created as number inputs
					YaplElement yaplElement = createYAPLElement(elementType, elementType.equals("input") ? "number" : "");
					cellView.addView(yaplElement.view);
					elementIDs.add(yaplElement.id);
				}
				cellView.setElementIDs(elementIDs);
				createdNewView = true;

			}

			// Applied on every bind, since a recycled cell may come from a row with a different
			// setting.
			cellView.setIsSelectable(getRowIsSelectable(row.sectionIndex, row.rowIndex));
			
			// Without a load callback the cell is returned with its elements unfilled.
			if(table.getLoadRowCallback() == null) {
				Yapl.logAlert("Error: getLoadRowCallback is null. Not loading this row");
				return cellView;
			}
			
			// createdNewView tells the JavaScript side whether the IDs belong to fresh elements or
			// to ones being reused.
			Yapl.callJSFunction(
					table.getLoadRowCallback(),
					row.sectionIndex,
					row.rowIndex,
					cellView.getElementIDsString(),
					createdNewView);

			return cellView;
		}
	}

	@Override
	public int getItemViewType(int position) {
		Row row = getRowFromPosition(position);
		if (row.isHeader()) return HEADER_TYPE;
		if (table.getRowTypeCallback() == null) {
			Yapl.logAlert("Error: getRowTypeCallback is null. Using type 0.");
			return 0;
		}

		String rowType = Yapl.callJSFunction(
				table.getRowTypeCallback(),
				row.sectionIndex,
				row.rowIndex).getStringValue();
		// An unregistered row type gives -1 + 1 = 0, the same type as headers.
		return rowTypes.lastIndexOf(rowType) + 1;
	}
}
