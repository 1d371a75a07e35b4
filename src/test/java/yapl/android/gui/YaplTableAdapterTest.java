/*
 * Stubs the callback-backed counts with two sections of 3 and 2 rows, every row 25 high, then
 * checks both position mappings from the constructor. It throws a RuntimeException at the first
 * mismatch. With these counts, the header of section 0 sits at 0, its rows at 1–3, the header of
 * section 1 at 4 and its rows at 5–6.
 */
package yapl.android.gui;

import android.view.View;
import android.view.ViewGroup;

import yapl.android.Yapl;

public class YaplTableAdapterTest extends YaplTableAdapter {

	YaplTableAdapterTest(YaplTable table) {
		super(table);
		this.table = table;
		// Runs as soon as the adapter is built; this works because the overridden counts are
		// constants that read no subclass fields.
		test();
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Returns a plain 25-high cell with no callbacks and no elements.
		return getCellView(25);
	}

	protected void test() {
		Yapl.logInfo("Testing getRowFromPosition");
		assertRowFromPosition(0, 0, Row.HEADER_ROW_INDEX);
		assertRowFromPosition(1, 0, 0);
		assertRowFromPosition(2, 0, 1);
		assertRowFromPosition(3, 0, 2);
		// Position 4 follows section 0's header and its 3 rows, so it is section 1's header.
		assertRowFromPosition(4, 1, Row.HEADER_ROW_INDEX);
		assertRowFromPosition(5, 1, 0);
		assertRowFromPosition(6, 1, 1);

		Yapl.logInfo("Testing getPositionFromRow");
		// Each pair mirrors one checked above, so the two mappings are confirmed to be inverses.
		assertPositionFromRow(0, Row.HEADER_ROW_INDEX, 0);
		assertPositionFromRow(0, 0, 1);
		assertPositionFromRow(0, 1, 2);
		assertPositionFromRow(0, 2, 3);
		assertPositionFromRow(1, Row.HEADER_ROW_INDEX, 4);
		assertPositionFromRow(1, 0, 5);
		assertPositionFromRow(1, 1, 6);

		Yapl.logInfo("All tests passed");
	}

	protected void assertRowFromPosition(int position, int targetSectionIndex, int targetRowIndex) {
		Yapl.logInfo("Row for position " + position + " should have sectionIndex=" + targetSectionIndex + ", rowIndex="
				+ targetRowIndex);
		Row result = getRowFromPosition(position);
		if (targetSectionIndex != result.sectionIndex) {
			throw new RuntimeException("Section indexes differ. sectionIndex: " + targetSectionIndex + ", targetSectionIndex: "
					+ result.sectionIndex);
		}
		if (targetRowIndex != result.rowIndex) {
			throw new RuntimeException("Row indexes differ sectionIndex: " + targetRowIndex + ", targetSectionIndex: "
					+ result.rowIndex);
		}
	}

	protected void assertPositionFromRow(int sectionIndex, int rowIndex, int targetPosition) {
		Yapl.logInfo("Position for row(" + sectionIndex + ", " + rowIndex + ") should be " + targetPosition);
		int position = getPositionFromRow(new Row(sectionIndex, rowIndex));

		if (position != targetPosition) {
			throw new RuntimeException("Positions differ. Position: " + position + ", targetPosition: " + targetPosition);
		}
	}

	@Override
	protected int getRowCount(int sectionIndex) {
		// Sections past 1 report 0 rows, but getSectionCount limits iteration to sections 0 and 1.
		if (sectionIndex == 0) {
			return 3;
		}
		if (sectionIndex == 1) {
			return 2;
		}
		return 0;
	}

	@Override
	protected int getRowHeight(int sectionIndex, int rowIndex) {
		return 25;
	}

	@Override
	protected int getSectionCount() {
		return 2;
	}
}
