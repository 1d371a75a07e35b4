/*
 * A pull-to-refresh layout that wraps one list view whose rows, sections and actions are driven by
 * script functions, each run through Yapl.callJSFunction. The table builds a YaplTableAdapter
 * around itself, and converts between list positions (which include header views) and section/row
 * pairs through that adapter. Taps are ignored on header rows and held back for one second after
 * the last tap that went through. The refresh swipe works only while a refresh callback is set.
 * Deleting a row records where each visible row sits, lets the adapter lay the rows out again,
 * then slides each row from its old place to its new one.
 */
package yapl.android.gui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.gui.YaplTableAdapter.Row;
import yapl.android.misc.YAPLUtils;
import yapl.js.jscnative.JSCFunction;

public class YaplTable extends SwipeRefreshLayout {
    /**
     * Animation length in milliseconds, used both for the row slide animations and as the delay
     * before a tap is passed on after the refresh spinner is stopped.
     */
    private static final int ANIMATION_DURATION = 200;
    /**
     * Pixel gap from the top of the list that a row gets when showRow jumps to it without
     * animation.
     */
    protected static final int SHOW_ROW_TOP_PADDING = 0;

    /**
     * Looked up once by getRootContainer and cached here after that.
     */
    private YaplContainer rootContainer;

    /**
     * Keeps a single real scroll listener on the list that forwards to whichever listener callers
     * set, and also works out the scroll direction for an OnDetectScrollListener.
     */
    public static class YaplListView extends ListView {
        private OnScrollListener mOnScrollListener;

        private OnDetectScrollListener mOnDetectScrollListener;

        /**
         * Reports no focused child to any caller, whatever child actually holds focus.
         */
        @Override
        public View getFocusedChild() {
            return null;
        }

        public YaplListView(Context context) {
            // The theme wrapper applies the DefaultVerticalScrollbar style to this list's
            // scrollbar.
            super(new ContextThemeWrapper(context, R.style.DefaultVerticalScrollbar));
            // The internal listener is installed once here. Later setOnScrollListener calls only
            // replace the stored listener, so direction detection keeps working.
            setListeners();
        }

        @Override
        public void setOnScrollListener(OnScrollListener l) {
            mOnScrollListener = l;
        }

        public void setOnDetectScrollListener(OnDetectScrollListener l) {
            mOnDetectScrollListener = l;
        }

        private void setListeners() {
            super.setOnScrollListener(new OnScrollListener() {
                // Both values start at 0 and are overwritten after every onScroll call, so each
                // call is compared with the one before it.
                private int mPreviousFirstVisibleItem;
                private int mPreviousTop;

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    if (mOnScrollListener != null) {
                        mOnScrollListener.onScrollStateChanged(view, scrollState);
                    }
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem,
                                     int visibleItemCount, int totalItemCount) {

                    if (mOnScrollListener != null) {
                        mOnScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                    }


                    if (mOnDetectScrollListener != null) {
                        onDetectedListScroll(view, firstVisibleItem);
                    }
                }

                // Two units are used. If the same item is still first, the pixel top of the first
                // child is compared: a top going from -40 to -25 reports onUpScrolling(15). If the
                // first item changed, the amount is a count of items: going from item 3 to item 5
                // reports onDownScrolling(2).
                private void onDetectedListScroll(AbsListView absListView, int firstVisibleItem) {
                    View view = absListView.getChildAt(0);
                    // An empty list has no first child, so its top is taken as 0.
                    int top = (view == null) ? 0 : view.getTop();


                    if (firstVisibleItem == mPreviousFirstVisibleItem) {
                        int currentTop = top;
                        int previousTop = mPreviousTop;

                        // If the top is unchanged, neither method is called.
                        if (currentTop > previousTop) {
                            mOnDetectScrollListener.onUpScrolling(Math.abs(previousTop - currentTop));
                        } else if (currentTop < previousTop) {
                            mOnDetectScrollListener.onDownScrolling(Math.abs(previousTop - currentTop));
                        }

                    } else {
                        if (firstVisibleItem < mPreviousFirstVisibleItem) {
                            mOnDetectScrollListener.onUpScrolling(Math.abs(mPreviousFirstVisibleItem - firstVisibleItem));
                        } else {
                            mOnDetectScrollListener.onDownScrolling(Math.abs(mPreviousFirstVisibleItem - firstVisibleItem));
                        }
                    }

                    mPreviousTop = top;
                    mPreviousFirstVisibleItem = firstVisibleItem;
                }
            });
        }
    }

    /**
     * Every callback is null until its setter runs. Tap, delete, is-deletable and refresh each
     * check for null or are gated on it.
     */
    protected JSCFunction loadRowCallback = null;
    protected JSCFunction rowTapCallback = null;
    protected JSCFunction rowDeleteCallback = null;
    protected JSCFunction rowIsDeletableCallback = null;
    protected JSCFunction refreshCallback = null;
    protected JSCFunction rowHeightCallback = null;
    protected JSCFunction rowCountCallback = null;
    protected JSCFunction sectionCountCallback = null;
    protected JSCFunction sectionTitleCallback = null;
    protected JSCFunction rowTypeCallback = null;
    protected JSCFunction rowIsSelectableCallback = null;
    /**
     * Maps a stable row id to that row's top pixel before a removal. animateRemoval fills it and
     * the pre-draw pass clears it.
     */
    Map<Long, Integer> itemIdTopMap = new HashMap<>();
    /**
     * Stable ids indexed by list position, covering every section header and row. Each value
     * equals its index until animateRemoval removes one entry.
     */
    List<Integer> stableRowsIDs = new ArrayList<>();
    protected YaplTableAdapter adapter;
    protected YaplListView listView;
    /**
     * The first visible list position, counting header views. It is not a pixel offset.
     */
    protected int scrollOffset = 0;
    private String deleteButtonTitle = "Delete";

    private int separatorColor;
    private int separatorHeight;
    /**
     * The elapsedRealtime in milliseconds of the last tap passed to script. It starts at 0, so the
     * first tap always goes through.
     */
    private long mLastClickTime;

    public YaplTable(Context context) {
        super(context);
        setupPTRLayout();

        listView = new YaplListView(context);
        LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(lp);
        // The refresh swipe stays off until setRefreshCallback receives a non-null function.
        this.setEnabled(false);
        listView.setCacheColorHint(Color.WHITE);
        adapter = new YaplTableAdapter(this);
        listView.setAdapter(adapter);
        listView.setDividerHeight(0);

        listView.setClickable(true);

        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (YaplTable.this.rowTapCallback == null) {
                    return;
                }
                // The click position counts list header views, but the adapter's row mapping does
                // not. For example, with 1 header a click at position 4 becomes adapter position
                // 3.
                int headerOffset = YaplTable.this.listView.getHeaderViewsCount();
                invokeOnTapCallback(YaplTable.this.adapter.getRowFromPosition(position - headerOffset));
            }
        });

        // Long presses on the list open the activity's context menu.
        Yapl.getActivity().registerForContextMenu(listView);

        // This goes through YaplListView's override, so it becomes the forwarded listener and
        // direction detection is kept.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                YaplTable.this.scrollOffset = absListView.getFirstVisiblePosition();
            }
        });

        // Lets views inside a row take focus, after the list itself, instead of the list blocking
        // them.
        listView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        listView.setItemsCanFocus(true);
        addView(listView);

    }

    private void setupPTRLayout() {
        setColorSchemeResources(R.color.brand_blue, R.color.brand_green, R.color.brand_yellow);

        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh function is called with no arguments. The spinner keeps turning
                // until stopRefreshAnimation runs.
                Yapl.callJSFunction(refreshCallback);
            }
        });
    }

    public YaplListView getListView() {
        return this.listView;
    }


    public YaplContainer getRootContainer() {
        if (this.rootContainer == null) {
            // The lookup needs this view's id to already be registered with the element manager.
            // The result is cached after the first success.
            this.rootContainer = Yapl.getInstance().getElementManager().getElement(this.getId()).getRootContainer();
        }
        return this.rootContainer;
    }

    public int createElementInRowType(final String elementType, final String rowType) {
        // The adapter takes the row type first, which is the reverse of this method's parameter
        // order.
        return adapter.createElementInRowType(rowType, elementType);
    }

    // The first visible position of the list, updated whenever the list scrolls.
    // Returns 0 if the list hasn't scrolled yet.
    public int getScrollOffset() {
        return this.scrollOffset;
    }

    // Scrolls the list so the given position is selected.
    public void setScrollOffset(int position) {
        // The position is in list positions, the same unit getScrollOffset returns, not pixels.
        this.listView.setSelection(position);
    }

    public String getDeleteButtonTitle() {
        return this.deleteButtonTitle;
    }

    public void setDeleteButtonTitle(String deleteButtonTitle) {
        this.deleteButtonTitle = deleteButtonTitle;
    }

    /**
     * Return the array of elements that are currently visible.
     */
    public JSONArray getVisibleCells() {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        JSONArray visibleCells = new JSONArray();
        // Child index i maps to list position first + i, so the loop covers exactly the children
        // on screen.
        for (int i = 0; i <= last - first; i++) {
            try {
                View c = listView.getChildAt(i);
                // Children that are not CellView are skipped and add no entry.
                if (c instanceof YaplTableAdapter.CellView) {
                    ArrayList<Integer> ids = ((YaplTableAdapter.CellView) c).getElementIDs();
                    // Header views are subtracted to get the adapter position. For example, first
                    // = 10, 1 header and i = 2 give adapter position 11.
                    Row row = adapter.getRowFromPosition(first + i - listView.getHeaderViewsCount());
                    JSONObject cellData = new JSONObject();
                    cellData.put("rowIndex", row.rowIndex);
                    cellData.put("sectionIndex", row.sectionIndex);
                    cellData.put("elementIDs", new JSONArray(ids));
                    visibleCells.put(cellData);
                }
            } catch (Exception e) {
                Yapl.logAlert("Couldn't create visible cells array: " + e.toString());
                e.printStackTrace();
                return new JSONArray();
            }
        }

        return visibleCells;
    }

    /**
     * Scrolls the table to show the top of the given row on screen.
     *
     * @param sectionIndex - the section of the row
     * @param rowIndex     - the row within the section
     * @param animated     - should the transition be animated
     */
    public void showRow(int sectionIndex, int rowIndex, boolean animated) {
        // If we are animating, we can use the listView. It will scroll until the element is visible.
        Row row = new Row(sectionIndex, rowIndex);
        // The adapter position is passed to the list unchanged, with no header offset added.
        int position = adapter.getPositionFromRow(row);
        if (animated) {
            listView.smoothScrollToPosition(position);
        } else {
            listView.setSelectionFromTop(position, SHOW_ROW_TOP_PADDING);
        }
    }


    /**
     * If we're using a pull to refresh swipe layout, we need to stop the animation.
     */
    public void stopRefreshAnimation() {
        // Only stops the spinner if it is running, so calling this while idle changes nothing.
        if (isRefreshing()) {
            setRefreshing(false);
        }
    }

    public void updateRows() {
        this.adapter.notifyDataSetChanged();
    }

    public void updateRow(int sectionIndex, int rowIndex) {
        // Find the on-screen view for the given row and manually call getView with it.

        // We have to do some math to make sure we have the right view, because
        // although getChildAt returns the views that are currently on screen starting with 0,
        // getView uses uses indices that include ones for offscreen rows.
        final Row row = new Row(sectionIndex, rowIndex);
        // Adds header views to get a list position. For example, adapter position 7 with 1 header
        // and first visible 5 gives child index 3.
        int position = adapter.getPositionFromRow(row) + listView.getHeaderViewsCount();
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        if (position >= first && position <= last) { // if the row is currently visible
            View changedView = listView.getChildAt(position - first);

            // Rebinds the existing on-screen view in place, using the adapter position and a null
            // parent, without a full data-set refresh. Rows off screen are left alone.
            adapter.getView(position - listView.getHeaderViewsCount(), changedView, null);
        }
    }

    /**
     * The indexes are not used. Inserting a row redraws the whole list.
     */
    public void insertRow(final int sectionIndex, final int rowIndex) {
        adapter.notifyDataSetChanged();
    }

    /**
     * Takes a list position that includes headers. It returns false when no is-deletable function
     * is set, and otherwise returns the script's boolean answer for the section and row.
     */
    public boolean canDeleteRow(int position) {
        Row row = adapter.getRowFromPosition(position - listView.getHeaderViewsCount());

        if (rowIsDeletableCallback == null) {
            return false;
        }
        return Yapl.callJSFunction(rowIsDeletableCallback, row.sectionIndex, row.rowIndex).getBoolValue();
    }

    /**
     * Only informs the script of the section and row. Nothing is removed from the list here.
     */
    public void notifyDeleteRow(int position) {
        if (rowDeleteCallback == null) {
            return;
        }
        Row row = adapter.getRowFromPosition(position - listView.getHeaderViewsCount());

        Yapl.callJSFunction(rowDeleteCallback, row.sectionIndex, row.rowIndex);
    }

    public void deleteRow(final int sectionIndex, final int rowIndex) {
        // Focus is cleared from whatever view in the activity holds it before the rows move.
        View currentFocus = Yapl.getActivity().getCurrentFocus();
        if (currentFocus != null) {
            currentFocus.clearFocus();
        }

        Row row = new Row(sectionIndex, rowIndex);
        // The child index is the adapter position plus headers minus the first visible position.
        // For a row off screen, getChildAt returns null, so no visible view is left out of the
        // snapshot.
        animateRemoval(listView.getChildAt(adapter.getPositionFromRow(row) + listView.getHeaderViewsCount()
                - listView.getFirstVisiblePosition()), sectionIndex, rowIndex);
        // The order matters: animateRemoval must record the old tops before this relayout, and its
        // pre-draw listener runs after the relayout.
        adapter.notifyDataSetChanged();
    }

    private void animateRemoval(final View viewToRemove, int sectionIndex, int rowIndex) {

        // Build stable ids for every header and row, including the row being removed,
        // so views can be matched up before and after the removal.
        stableRowsIDs.clear();
        // The adapter's counts are read as they stand, with one extra row added back to the
        // affected section. For one section with 2 rows and rowIndex 0, the list becomes
        // [0,1,2,3,4] and idToRemove is 1.
        int stableId = 0;
        int idToRemove = 0;
        for (int i = 0; i < adapter.getSectionCount(); i++) {
            stableRowsIDs.add(stableId++);
            int rows = adapter.getRowCount(i);
            if (sectionIndex == i) rows += 1;
            for (int j = 0; j < rows; j++) {
                if (sectionIndex == i && rowIndex == j) {
                    stableRowsIDs.add(stableId);
                    idToRemove = stableId;
                    stableId++;
                }
                stableRowsIDs.add(stableId++);
            }
        }
        int first = listView.getFirstVisiblePosition();
        // Records each visible child's top under the stable id at its list position, leaving out
        // the view being removed.
        for (int i = 0; i < listView.getChildCount(); ++i) {
            View child = listView.getChildAt(i);
            if (child == viewToRemove) continue;
            int position = first + i;
            long itemId = stableRowsIDs.get(position);
            itemIdTopMap.put(itemId, child.getTop());
        }

        // idToRemove is an int, so this removes by index. Because each value equals its index at
        // this point, the entry removed is the one holding that id.
        stableRowsIDs.remove(idToRemove);

        final ViewTreeObserver observer = listView.getViewTreeObserver();
        observer.addOnPreDrawListener(
                new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removed straight away so the animation setup runs for one frame only.
                        observer.removeOnPreDrawListener(this);
                        boolean firstAnimation = true;
                        int first = listView.getFirstVisiblePosition();
                        for (int i = 0; i < listView.getChildCount(); ++i) {
                            final View child = listView.getChildAt(i);
                            int position = first + i;
                            long itemId = stableRowsIDs.get(position);
                            Integer startTop = itemIdTopMap.get(itemId);
                            int top = child.getTop();
                            // Rows that were on screen before are shifted back to their old top
                            // and animated to 0. For example, an old top of 300 and a new top of
                            // 200 give translationY 100, so the row slides up.
                            if (startTop != null) {
                                if (startTop != top) {
                                    int delta = startTop - top;
                                    child.setTranslationY(delta);
                                    child.animate().setDuration(ANIMATION_DURATION).translationY(0);
                                    // Only the first animated child in a pass gets the end
                                    // listener, which enables the list again when that animation
                                    // finishes.
                                    if (firstAnimation) {
                                        child.animate().setListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                listView.setEnabled(true);
                                            }
                                        });
                                        firstAnimation = false;
                                    }
                                }
                            } else {
                                // Animate new views along with the others. The catch is that they did not
                                // exist in the start state, so we must calculate their starting position
                                // based on neighboring views.
                                int childHeight = child.getHeight() + listView.getDividerHeight();
                                // Rows that were not on screen before start one row height below
                                // their place, or above it for the first child. For example, a
                                // height of 80 with no divider at i = 5 starts 80 pixels lower.
                                startTop = top + (i > 0 ? childHeight : -childHeight);
                                int delta = startTop - top;
                                child.setTranslationY(delta);
                                child.animate().setDuration(ANIMATION_DURATION).translationY(0);
                                if (firstAnimation) {
                                    child.animate().setListener(new AnimatorListenerAdapter() {
                                        @Override
                                        public void onAnimationEnd(Animator animation) {
                                            super.onAnimationEnd(animation);
                                            listView.setEnabled(true);
                                        }
                                    });
                                    firstAnimation = false;
                                }
                            }
                        }
                        // Cleared so the next removal begins with an empty snapshot.
                        itemIdTopMap.clear();
                        // Returning true lets this frame draw with the translations just set.
                        return true;
                    }
                }
        );
    }

    private void invokeOnTapCallback(final Row row) {
        // Invoking a tap on a row is a noop for header rows.
        if (row.isHeader()) {
            return;
        }

        // If we are refreshing, we need to stop it, wait a bit, then pass the click.
        if (this.isRefreshing()) {
            // While a refresh is showing, the spinner is stopped and the tap is posted
            // ANIMATION_DURATION milliseconds later. This path skips the one-second check and does
            // not update mLastClickTime.
            this.setRefreshing(false);
            YAPLUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Yapl.callJSFunction(rowTapCallback, row.sectionIndex, row.rowIndex);
                }
            }, ANIMATION_DURATION);
        } else {
            // Taps less than 1000 ms after the last tap that went through are dropped. With a last
            // tap at 5000, a tap at 5600 is dropped and one at 6000 passes. Dropped taps do not
            // move the window.
            if (SystemClock.elapsedRealtime() - mLastClickTime < TimeUnit.SECONDS.toMillis(1)) {
                return;
            }
            mLastClickTime = SystemClock.elapsedRealtime();
            Yapl.callJSFunction(rowTapCallback, row.sectionIndex, row.rowIndex);
        }
    }

    //
    // Callback Setters.
    //

    public void setLoadRowCallback(JSCFunction callback) {
        loadRowCallback = callback;
    }

    public void setRowTapCallback(JSCFunction callback) {
        rowTapCallback = callback;
    }

    public void setRowDeleteCallback(JSCFunction callback) {
        rowDeleteCallback = callback;
    }

    public void setRowIsDeletableCallback(JSCFunction callback) {
        rowIsDeletableCallback = callback;
    }

    public void setRefreshCallback(JSCFunction callback) {
        refreshCallback = callback;
        // The refresh swipe is on exactly when a function is given. Passing null turns it off.
        setEnabled(callback != null);
    }

    public void setRowHeightCallback(JSCFunction callback) {
        rowHeightCallback = callback;
    }

    public void setRowCountCallback(JSCFunction callback) {
        rowCountCallback = callback;
    }

    public void setSectionCountCallback(JSCFunction callback) {
        sectionCountCallback = callback;
    }

    public void setSectionTitleCallback(JSCFunction callback) {
        sectionTitleCallback = callback;
    }

    public void setRowTypeCallback(JSCFunction callback) {
        rowTypeCallback = callback;
    }

    public void setRowIsSelectableCallback(final JSCFunction callback) {
        rowIsSelectableCallback = callback;
    }

    public JSCFunction getLoadRowCallback() {
        return loadRowCallback;
    }

    public JSCFunction getRowHeightCallback() {
        return rowHeightCallback;
    }

    public JSCFunction getRowCountCallback() {
        return rowCountCallback;
    }

    public JSCFunction getSectionCountCallback() {
        return sectionCountCallback;
    }

    public JSCFunction getSectionTitleCallback() {
        return sectionTitleCallback;
    }

    public JSCFunction getRowTypeCallback() {
        return rowTypeCallback;
    }

    public JSCFunction getRowIsSelectableCallback() {
        return rowIsSelectableCallback;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public void setSeparatorColor(int separatorColor) {
        this.separatorColor = separatorColor;
    }

    public int getSeparatorHeight() {
        return separatorHeight;
    }

    public void setSeparatorHeight(int separatorHeight) {
        this.separatorHeight = separatorHeight;
    }

    /**
     * The amount is in pixels when the first visible item stays the same, and a count of items
     * when it changes.
     */
    public interface OnDetectScrollListener {
        void onUpScrolling(int scroll);

        void onDownScrolling(int scroll);
    }

}
