/*
 * Connects a script-side list controller to an Android RecyclerView. The script pushes data and
 * callbacks through setViewModel keys and invokeViewMethod names, and the delegate turns each item
 * map into a BaseListItem and supplies the view holder descriptors that are mapped to integer view
 * types. Taps, long-press deletes, pull-to-refresh, scrolling and binding near the end of the list
 * call back into stored JSCFunctions. Deletion follows an order: the context menu starts stashing,
 * and completeDeleteAnimation then either removes the rows or ends the stash unapplied. After a
 * removal, the item animator ends the stash once the animation has run and applies the newest list
 * the script sent in the meantime. Methods that touch views assume onViewCreated has already run.
 */
package yapl.android.navigation.views.listpages;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.misc.AnimationUtils;
import yapl.android.misc.KeyboardUtils;
import yapl.android.misc.YAPLUtils;
import yapl.android.navigation.views.BaseViewController;
import yapl.android.navigation.views.ViewHolderDescriptor;
import yapl.android.navigation.views.custom.RecyclerViewItemTouchListener;
import yapl.android.navigation.views.inbox.LantalixLayoutManager;
import yapl.android.navigation.views.listpages.delegates.ListViewControllerDelegate;
import yapl.android.navigation.views.listpages.models.BaseListItem;
import yapl.js.jscnative.JSCFunction;

/***
 * This Android class corresponds to the ListViewController class in JavaScript
 */
@SuppressLint("ValidFragment")
public class ListViewController extends BaseViewController {
    /**
     * Stays hidden until setupControlBanner fills it; its child count is the guard against a
     * second setup.
     */
    private FrameLayout controlBannerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    /**
     * Shared by the recycler view, the visible-range scroll listener and scrollToIndex, and
     * reversed when the chat input is set up.
     */
    private LantalixLayoutManager lantalixLayoutManager = new LantalixLayoutManager(getContext());
    private ViewGroup emptyStateLayout;
    private ListViewControllerDelegate delegate;
    /**
     * Built once in setDelegate: an item's type string maps to a view type, and
     * viewTypeToViewHolderDescriptor maps that view type back to the descriptor that creates its
     * holder.
     */
    private Map<String, Integer> listItemTypeToViewType = new HashMap<>();
    private SparseArray<ViewHolderDescriptor> viewTypeToViewHolderDescriptor = new SparseArray<>();
    /**
     * Models in adapter order; every structural change to this list is followed by the matching
     * adapter notify call so positions stay in step.
     */
    private List<BaseListItem> listItems = new ArrayList<>();

    /**
     * While true, setListItems stores incoming data instead of applying it, so a full reload
     * cannot replace rows in the middle of a delete animation.
     */
    private Boolean shouldStashListItemChanges = false;
    /**
     * Only the most recent list sent while stashing is kept; endStashingListItemChanges applies it
     * or drops it.
     */
    private List<Map<String, Object>> stashedListItems;

    // Row position the context menu was requested for, -1 if none
    private int lastRowPosition = -1;

    /**
     * Script callbacks and the delete label are filled in one at a time by setViewModel and stay
     * null until their key arrives.
     */
    private JSCFunction onPullToRefreshCallback;
    private JSCFunction onItemSelectedCallback;
    private JSCFunction onLoadMoreCallback;
    private JSCFunction onItemDeleteSelected;
    private JSCFunction onItemsDisplayed;
    private String deleteActionLabel;

    /**
     * Throws so the controller can only be built with a delegate, which every other method relies
     * on.
     */
    private ListViewController() {
        throw new IllegalStateException("Can't instantiate a ListViewController without the delegate");
    }

    public ListViewController(ListViewControllerDelegate delegate) {
        // Sets the delegate and also builds the view type tables from its descriptors.
        setDelegate(delegate);
    }

    // Returns a string name that uniquely identifies the view controller
    @Override
    public String getName() {
        // Uses the "name" property when present, otherwise the fixed fallback "unknown".
        if (properties.containsKey("name")) {
            return (String) properties.get("name");
        } else {
            return "unknown";
        }
    }

    @Override
    public int getLayoutResource() {
        return R.layout.generic_list_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The banner, recycler and refresh views are looked up and wired before the base class
        // handles the created view.
        setupControlBannerView(view);
        setupRecyclerView(view);
        setupSwipeRefreshLayout(view);
        emptyStateLayout = (FrameLayout) view.findViewById(R.id.empty_state_view);

        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean setViewModel(Map<String, Object> data) {
        // data is data passed to us via the viewData field on the JS ListViewController controller
        if (super.setViewModel(data)) {
            return true;
        }

        if (data.containsKey("setListItems")) {
            setListItems((List<Map<String, Object>>) data.get("setListItems"));
        } else if (data.containsKey("setPullToRefreshEnabled")) {
            setSwipeRefreshLayoutEnabled((Boolean) data.get("setPullToRefreshEnabled"));
        } else if (data.containsKey("setOnPullToRefresh")) {
            onPullToRefreshCallback = (JSCFunction) data.get("setOnPullToRefresh");
        } else if (data.containsKey("setOnItemSelected")) {
            onItemSelectedCallback = (JSCFunction) data.get("setOnItemSelected");
        } else if (data.containsKey("setOnLoadMore")) {
            onLoadMoreCallback = (JSCFunction) data.get("setOnLoadMore");
        } else if (data.containsKey("setOnItemDeleteSelected")) {
            onItemDeleteSelected = (JSCFunction) data.get("setOnItemDeleteSelected");
        } else if (data.containsKey("setOnItemsDisplayed")) {
            onItemsDisplayed = (JSCFunction) data.get("setOnItemsDisplayed");
        } else if (data.containsKey("deleteActionLabel")) {
            deleteActionLabel = (String) data.get("deleteActionLabel");
        } else {
            return false;
        }

        return true;
    }

    @Override
    public Object invokeViewMethod(String methodName, Map<String, Object> parameters) {
        if ("cancelPullToRefresh".equalsIgnoreCase(methodName)) {
            swipeRefreshLayout.setRefreshing(false);
            return true;
        } else if ("setupControlBanner".equalsIgnoreCase(methodName)) {
            setupControlBanner(parameters);
            return true;
        } else if ("updateControlBanner".equalsIgnoreCase(methodName)) {
            delegate.updateControlBanner(controlBannerView, parameters);
            return true;
        } else if ("completeDeleteAnimation".equalsIgnoreCase(methodName)) {
            completeRowDeletionAnimation((Boolean) parameters.get("shouldDelete"), (Integer) parameters.get("index"), (Boolean) parameters.get("shouldDeleteSectionHeader"));
            return true;
        } else if ("scrollToIndex".equalsIgnoreCase(methodName)) {
            scrollToIndex((Integer) parameters.get("index"), (Boolean) parameters.get("animated"));
            return true;
        } else if ("removeRowsAnimated".equalsIgnoreCase(methodName)) {
            removeRowsAnimated((Integer) parameters.get("startIndex"), (Integer) parameters.get("count"), (JSCFunction) parameters.get("callback"));
            return true;
        } else if ("addRowsAnimated".equalsIgnoreCase(methodName)) {
            addRowsAnimated((Integer) parameters.get("startIndex"), (Integer) parameters.get("count"), (Boolean) parameters.get("scrollToHeader"), (List<Map<String, Object>>) parameters.get("items"), (JSCFunction) parameters.get("callback"));
            return true;
        } else if ("replaceRowsAnimated".equalsIgnoreCase(methodName)) {
            replaceRowsAnimated((Integer) parameters.get("startIndex"), (Integer) parameters.get("addCount"), (Boolean) parameters.get("scrollToHeader"), (List<Map<String, Object>>) parameters.get("newItems"), (JSCFunction) parameters.get("callback"));
            return true;
        } else if ("setScrollButton".equalsIgnoreCase(methodName)) {
            delegate.setScrollButton(recyclerView, (Integer) parameters.get("index"), (String) parameters.get("buttonText"), (JSCFunction) parameters.get("markAllCommentsAsReadCallback"));
            return true;
        } else if ("showScrollButton".equalsIgnoreCase(methodName)) {
            delegate.showScrollButton();
            return true;
        } else if ("hideScrollButton".equalsIgnoreCase(methodName)) {
            delegate.hideScrollButton();
            return true;
        } else if ("setupChatCommentInput".equalsIgnoreCase(methodName)) {
            setupChatCommentInput(parameters);
            return true;
        } else if ("updateChatCommentInput".equalsIgnoreCase(methodName)) {
            // updateChatCommentInput will be to notify the view that the parent class has updated data
            delegate.updateChatCommentInput(parameters);
            return true;
        } else if ("setLinkClickedCallback".equalsIgnoreCase(methodName)) {
            delegate.setReportCommentLinkTapHandler((JSCFunction) parameters.get("linkClickedCallback"));
            return true;
        } else if ("setAttachmentTappedCallback".equalsIgnoreCase(methodName)) {
            delegate.setAttachmentTappedCallback((JSCFunction) parameters.get("attachmentTappedCallback"));
            return true;
        }

        // Unknown names are logged and reported as unhandled by returning false.
        Yapl.logAlert("Unable to invoke method named: " + methodName);
        return false;
    }

    /**
     * Set the delegate and fill in everything that needs to be assigned, based on the delegate
     *
     * @param newDelegate
     */
    private void setDelegate(ListViewControllerDelegate newDelegate) {
        // View types are numbered from 0 in the iteration order of the delegate's map. For a map
        // with "header" and "row", those two types get 0 and 1 in whichever order the map yields
        // them.
        delegate = newDelegate;
        Integer viewType = 0;
        Map<String, ViewHolderDescriptor> descriptors = delegate.getViewHolderDescriptors();
        for (Map.Entry<String, ViewHolderDescriptor> entry : descriptors.entrySet()) {
            listItemTypeToViewType.put(entry.getKey(), viewType);
            viewTypeToViewHolderDescriptor.put(viewType, entry.getValue());
            viewType++;
        }
    }

    // Control Banner View
    private void setupControlBannerView(View root) {
        // Hidden at creation so an empty banner takes no space.
        controlBannerView = (FrameLayout) root.findViewById(R.id.control_banner_layout);
        controlBannerView.setVisibility(View.GONE);
    }

    private void setupControlBanner(Map<String, Object> data) {
        // A banner container that already has children means setup already ran.
        if (controlBannerView.getChildCount() > 0) {
            throw new RuntimeException("Can't setup the Control Banner twice");
        }

        delegate.setupControlBanner(controlBannerView, data);

        controlBannerView.setVisibility(View.VISIBLE);
    }


    // Recycler View
    private void setupRecyclerView(View root) {
        recyclerView = (RecyclerView) root.findViewById(R.id.recycler_view);
        // Tells the recycler its size does not depend on adapter contents, so item changes don't
        // force it to remeasure itself.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(lantalixLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(onScrollListener);
        recyclerView.addOnItemTouchListener(
                new RecyclerViewItemTouchListener(root.getContext(), recyclerView, new RecyclerViewItemTouchListener.ClickListener() {
                    @Override
                    public void onClick(View view, int position) {
                        // Negative positions are ignored before indexing into listItems.
                        if (position < 0) {
                            return;
                        }

                        // Only selectable items are reported, with their adapter position as the
                        // argument.
                        if (listItems.get(position).isSelectable()) {
                            Yapl.callJSFunction(onItemSelectedCallback, position);
                        }
                    }

                    @Override
                    public void onLongClick(View view, int position) {
                        if (position < 0) {
                            return;
                        }

                        // Only deletable rows get the delete menu. The position is saved in a
                        // field because the context menu listener is attached to the recycler
                        // view, not to the row.
                        if (!listItems.get(position).isDeletable()) {
                            return;
                        }

                        lastRowPosition = position;
                        // Opens the menu at the centre of the pressed row view.
                        view.showContextMenu(view.getWidth() / 2, view.getHeight() / 2);
                    }
                })
        );
        recyclerView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // A menu request with no recorded long press adds nothing.
                if (lastRowPosition == -1) {
                    return;
                }

                // The field is reset right away so a later menu without a long press stays empty,
                // and the copy keeps the row for the click handler.
                final int lastRowPositionCopy = lastRowPosition;
                lastRowPosition = -1;
                menu.add(deleteActionLabel)
                        .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                onContextMenuDeleteClick(lastRowPositionCopy);

                                return true;
                            }
                        });
            }
        });
        // onRemoveFinished runs once per removed holder and schedules the end of stashing after
        // the remove and move durations plus 50 ms. With 120 ms and 250 ms, that is 420 ms later.
        // When a section header is also removed, the second run finds nothing stashed and only
        // clears the flag.
        recyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public void onRemoveFinished(RecyclerView.ViewHolder viewHolder) {
                // This gets called before the UI is updated for a deleted item, giving us time to apply the
                // list item changes after the delete animation is complete.
                RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
                // Add a buffer of 50 ms to avoid race conditions.
                long endStashingDelayMs = itemAnimator.getRemoveDuration() + itemAnimator.getMoveDuration() + 50;
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        endStashingListItemChanges(true);
                    }
                };
                YAPLUtils.runOnUiThread(runnable, endStashingDelayMs);
            }
        });

        // Runs last so the delegate can override any recycler setting made above.
        delegate.customizeRecyclerView(recyclerView);
    }

    private void setupChatCommentInput(Map<String, Object> data) {
        // Needs getView() to be non-null, so this is only valid after the view is created.
        final FrameLayout chatCommentInputView = (FrameLayout) getView().findViewById(R.id.sticky_footer_layout);

        // A footer that already has children means setup already ran.
        if (chatCommentInputView.getChildCount() > 0) {
            throw new RuntimeException("Can't setup the Sticky Footer twice");
        }

        // Initialize sizes and visibility
        chatCommentInputView.setBackgroundColor(getResources().getColor(R.color.background));

        chatCommentInputView.setVisibility(View.VISIBLE);
        delegate.setupChatCommentInput(chatCommentInputView, data);

        // Reverses the layout order for the chat layout.
        lantalixLayoutManager.setReverseLayout(true);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.background));

        // Dismiss the keyboard when the user drags the list up or down (if the input is focused)
        final int[] firstTouchPoint = new int[2];
        // Adds each scroll delta to the recorded touch point. If the moved point lands inside the
        // input's screen bounds, the point is zeroed and the keyboard hidden. For example, a touch
        // at (300, 1500) scrolled by dy 200 is tested at (300, 1700).
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                int newX = firstTouchPoint[0] + dx;
                int newY = firstTouchPoint[1] + dy;
                if (inViewInBounds(chatCommentInputView, newX, newY)) {
                    firstTouchPoint[0] = 0;
                    firstTouchPoint[1] = 0;
                    KeyboardUtils.hideKeyboard(chatCommentInputView);
                }
            }

            // Offsets the drawing rect by the view's on-screen location to get its screen-space
            // rectangle, matching the raw touch coordinates.
            private boolean inViewInBounds(View view, int x, int y) {
                Rect outRect = new Rect();
                int[] location = new int[2];
                view.getDrawingRect(outRect);
                view.getLocationOnScreen(location);
                outRect.offset(location[0], location[1]);
                return outRect.contains(x, y);
            }
        });

        // Remember where the touch started while the keyboard is visible
        recyclerView.setOnTouchListener((View view, MotionEvent event) -> {
            // Records raw screen coordinates only while the keyboard is showing. Returning false
            // leaves normal touch handling to the recycler.
            if (KeyboardUtils.isKeyboardVisible()) {
                firstTouchPoint[0] = (int) event.getRawX();
                firstTouchPoint[1] = (int) event.getRawY();
            }
            return false;
        });
    }

    private void onContextMenuDeleteClick(int rowPosition) {
        // Stashing starts before the script is told, so any list it sends while handling the
        // delete is held until the animation finishes or is cancelled.
        beginStashingListItemChanges();
        Yapl.callJSFunction(onItemDeleteSelected, rowPosition);
    }

    // Recycler View Adapter
    final RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Resolves the view type from getItemViewType back to its descriptor.
            return viewTypeToViewHolderDescriptor.get(viewType).createViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseListItem listItem = listItems.get(position);
            delegate.onBindViewHolder(holder, listItem);
            // Fades in only items whose model asks for it.
            if (listItem.getShouldAnimate()) {
                AnimationUtils.INSTANCE.fadeInCell(holder);
            }

            // Asks for more once a bound position is within the last 74 items. With 200 items,
            // positions 126 to 199 qualify, and each qualifying bind posts another call. Posting
            // moves the script call out of the bind pass.
            if (onLoadMoreCallback != null && position > getItemCount() - 75) {
                recyclerView.post(() -> Yapl.callJSFunction(onLoadMoreCallback));
            }
        }

        @Override
        public int getItemViewType(int position) {
            BaseListItem listItem = listItems.get(position);
            // Unboxing throws if an item's type is not among the delegate's descriptor keys.
            int viewType = listItemTypeToViewType.get(listItem.getType());

            return viewType;
        }

        @Override
        public int getItemCount() {
            return listItems.size();
        }
    };

    final RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            // The range runs from the first partly visible item to the last fully visible one.
            int firstItem = lantalixLayoutManager.findFirstVisibleItemPosition();
            int lastItem = lantalixLayoutManager.findLastCompletelyVisibleItemPosition();
            int count = lastItem - firstItem + 1;
            // The count can be zero or negative when no item is fully visible after the first. For
            // example, first 4 and last -1 gives -4, so the call is skipped.
            if (count <= 0) { // If count is <= 0, we aren't sending what we want to send in the array and that would result in a crash on the JS side.
                Yapl.logInfo("Count value in Android onScrolled is negative when it should not be. count: " + count + " firstItem: " + firstItem + " lastItem: " + lastItem);
                return;
            }
            int[] visibleItems = new int[count];

            for (int i = 0; i < count; i++) {
                visibleItems[i] = firstItem++;
            }

            // Sends the positions as one string. First 3 and last 5 send "[3, 4, 5]".
            Yapl.callJSFunction(onItemsDisplayed, Arrays.toString(visibleItems));
        }
    };

    private void setListItems(List<Map<String, Object>> listItemsData) {
        // While stashing, the new data replaces any earlier stash and the displayed list is left
        // alone.
        if (shouldStashListItemChanges) {
            stashedListItems = listItemsData;
            return;
        }

        // Rebuilds every model through the delegate and then refreshes the whole adapter, with no
        // per-item animation.
        listItems.clear();
        for (Map<String, Object> listItemData : listItemsData) {
            BaseListItem listItem;
            listItem = delegate.createModelForListItem(listItemData);
            listItems.add(listItem);
        }

        // The empty-state view is shown only for an empty list; otherwise it is made invisible,
        // not gone.
        emptyStateLayout.setVisibility(listItems.isEmpty() ? View.VISIBLE : View.INVISIBLE);
        adapter.notifyDataSetChanged();
    }

    private void setSwipeRefreshLayoutEnabled(Boolean enabled) {
        // Stops a running spinner before disabling, so it does not stay visible after
        // pull-to-refresh is turned off.
        if (!enabled) {
            swipeRefreshLayout.setRefreshing(false);
        }
        swipeRefreshLayout.setEnabled(enabled);
    }

    // Swipe Refresh Layout
    private void setupSwipeRefreshLayout(View view) {
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.brand_blue,
                R.color.brand_green,
                R.color.brand_yellow);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner keeps running until the script calls cancelPullToRefresh or disables
                // pull-to-refresh.
                Yapl.callJSFunction(onPullToRefreshCallback);
            }
        });
    }

    // These are the methods exposed to the controller to use.
    public void beginStashingListItemChanges() {
        shouldStashListItemChanges = true;
    }

    /**
     * This method is exposed so that Js code can tell us when the JS set of listItems is final.
     * And that if shouldApplyStashed is true, we should use those items in our recyclerview.
     *
     * @param shouldApplyStashed Boolean
     */
    public void endStashingListItemChanges(boolean shouldApplyStashed) {
        // Clears the flag first so that the setListItems call below applies the data instead of
        // stashing it again. The stash is dropped after applying, or kept when not applied.
        shouldStashListItemChanges = false;
        if (shouldApplyStashed && stashedListItems != null) {
            setListItems(stashedListItems);
            stashedListItems = null;
        }
    }

    public void beginRowDeletionAnimation(int index, boolean shouldDeleteSectionHeader) {
        // The row is removed before its section header at index - 1, so the header's index is
        // unaffected. Removing the header needs index of at least 1. Each notify triggers the
        // animator that later ends stashing.
        listItems.remove(index);
        recyclerView.getAdapter().notifyItemRemoved(index);
        if (shouldDeleteSectionHeader) {
            listItems.remove(index - 1);
            recyclerView.getAdapter().notifyItemRemoved(index - 1);
        }
    }

    public void completeRowDeletionAnimation(boolean shouldDelete, int index, boolean shouldDeleteSectionHeader) {
        if (shouldDelete) {
            beginRowDeletionAnimation(index, shouldDeleteSectionHeader);
        } else {
            // A cancelled delete ends stashing without applying, so the rows stay as they are.
            endStashingListItemChanges(false);
        }
    }

    public void scrollToIndex(int index, boolean animated) {
        if (!animated) {
            ((LantalixLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(index, 0);
        } else {
            recyclerView.smoothScrollToPosition(index);
        }
    }

    public void addRowsAnimated(int startingIndex, int count, boolean scrollToHeader, List<Map<String, Object>> newItems, JSCFunction callback) {
        // New models are appended at the end of listItems. The caller's startingIndex and count
        // must describe that appended range for the insert notice to match.
        for (Map<String, Object> listItemData : newItems) {
            BaseListItem listItem;
            listItem = delegate.createModelForListItem(listItemData);
            listItems.add(listItem);
        }
        adapter.notifyItemRangeInserted(startingIndex, count);
        if (scrollToHeader) {
            // Scrolling to startingIndex - 1 brings the row before the new items, the header, into
            // view.
            scrollToIndex(startingIndex - 1, true);//We add an offset to make sure the attention gets drawn to the header of the messages being animated in
        } else {
            scrollToIndex(startingIndex, true);
        }
        Yapl.callJSFunction(callback);
    }

    public void removeRowsAnimated(int startingIndex, int count, JSCFunction callback) {
        // Removes positions startingIndex through startingIndex + count - 1 from the backing list
        // before notifying the same range.
        listItems.subList(startingIndex, startingIndex+count).clear();
        adapter.notifyItemRangeRemoved(startingIndex, count);
        Yapl.callJSFunction(callback);
    }

    public void replaceRowsAnimated(int startingIndex, int addCount, boolean scrollToHeader, List<Map<String, Object>> newItems, JSCFunction callback) {
        // Everything from startingIndex to the end is removed. With 10 items and startingIndex 6,
        // positions 6 to 9 go and removeCount is 4.
        int removeCount = listItems.size() - startingIndex;
        listItems.subList(startingIndex, startingIndex + removeCount).clear();
        adapter.notifyItemRangeRemoved(startingIndex, removeCount);
        for (Map<String, Object> listItemData : newItems) {
            BaseListItem listItem;
            listItem = delegate.createModelForListItem(listItemData);
            listItems.add(listItem);
        }
        // addCount must equal newItems.size() so the inserted range matches the appended models.
        adapter.notifyItemRangeInserted(startingIndex, addCount);
        if (scrollToHeader) {
            // As in addRowsAnimated, scrolling one row earlier brings the header before the new
            // items into view.
            scrollToIndex(startingIndex - 1, true);//We offset here to make sure the attention of the user is drawn to the header of the messages being animated in.
        } else {
            scrollToIndex(startingIndex, true);
        }
        Yapl.callJSFunction(callback);
    }
}
