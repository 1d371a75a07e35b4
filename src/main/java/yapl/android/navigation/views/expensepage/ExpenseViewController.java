/*
 * A list screen driven by view-model maps and method calls from JavaScript, which shows items in a
 * RecyclerView. An expense delegate or a GPS delegate supplies the view holder descriptors, builds
 * an item model from each map, binds holders and fills the control banner. setDelegate turns the
 * descriptors into view-type numbers that the adapter uses to create holders, and the adapter then
 * restyles separators and footers by row position. Taps on selectable rows call the stored
 * JavaScript callback with the row's position. Scrolling, non-model-only updates and banner setup
 * use views that onViewCreated assigns, so they need the view to exist first.
 */
package yapl.android.navigation.views.expensepage;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.me.mobiexpensifyg.R;

import yapl.android.Yapl;
import yapl.android.navigation.views.BaseViewController;
import yapl.android.navigation.views.ViewHolderDescriptor;
import yapl.android.navigation.views.custom.RecyclerViewItemTouchListener;
import yapl.android.navigation.views.expensepage.viewholders.ExpenseControllerReceiptViewHolder;
import yapl.android.navigation.views.expensepage.viewholders.ListBaseViewHolder;
import yapl.android.navigation.views.listpages.delegates.ExpenseListViewControllerDelegate;
import yapl.android.navigation.views.listpages.delegates.GPSListViewControllerDelegate;
import yapl.android.navigation.views.listpages.delegates.ListViewControllerDelegate;
import yapl.android.navigation.views.listpages.models.BaseListItem;
import yapl.js.jscnative.JSCFunction;

public class ExpenseViewController extends BaseViewController {
    protected RecyclerView recyclerView;
    protected RecyclerView.OnItemTouchListener recycleViewDefaultOnItemTouchListener;
    private FrameLayout controlBannerView;

    private ListViewControllerDelegate delegate;

    /**
     * Maps an item type string to a view type; the numbers are assigned in setDelegate in the
     * order the descriptor map is iterated.
     */
    private Map<String, Integer> listItemTypeToViewType = new HashMap<>();
    /**
     * The reverse lookup, from view type to descriptor, used when the RecyclerView asks for a new
     * holder.
     */
    private SparseArray<ViewHolderDescriptor> viewTypeToViewHolderDescriptor = new SparseArray<>();
    /**
     * Item models in adapter order; setListItems replaces them all and updateTableItems patches a
     * run of them in place.
     */
    private List<BaseListItem> listItems = new ArrayList<>();

    /**
     * Stays null until a setOnItemSelected view model arrives.
     */
    private JSCFunction onItemSelectedCallback;

    private final RecyclerView.Adapter adapter = new RecyclerView.Adapter() {

        private ListBaseViewHolder normalRowStyledFooter = null;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ViewHolderDescriptor descriptor = viewTypeToViewHolderDescriptor.get(viewType);
            return descriptor.createViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            BaseListItem data = listItems.get(position);
            // Styling runs after the delegate's bind, so the separator settings from styleRow are
            // the last ones applied.
            delegate.onBindViewHolder(holder, data);
            styleRow((ListBaseViewHolder) holder, position);
        }

        private boolean lastRowIsAFooter() {
            // Called only while binding a position, so the list is not empty here.
            BaseListItem lastItem = listItems.get(listItems.size() - 1);
            return lastItem.getType().equalsIgnoreCase("generic.two_button_footer") ||
                    lastItem.getType().equalsIgnoreCase("generic.single.text.field") ||
                    lastItem.getType().equalsIgnoreCase(GPSListViewControllerDelegate.ITEMS.GPS.INSTANCE.getFOOTER());
        }

        // The row above a footer loses its separator inset. A non-footer last row is styled as a
        // footer, and that holder is remembered so it can be restored to normal style when it is
        // rebound at another position or another row becomes last.
        private void styleRow(ListBaseViewHolder holder, int position){
            // Example: with 5 items, a holder styled as a footer at position 4 that is now rebound
            // at position 1 gets its normal style and separator back.
            if (holder == normalRowStyledFooter && position != listItems.size() - 1) {
                ExpensePagesStyler.INSTANCE.styleRow(holder);
                holder.setSeparatorLineVisibility(true);
                normalRowStyledFooter = null;
            }

            // The second-to-last row loses its left inset only when the last row is a footer;
            // otherwise the inset is left as it is.
            if(position == listItems.size() - 2){
                if(lastRowIsAFooter()){
                    holder.setSeparatorLineHasLeftInset(false);
                }
            } else if(position == listItems.size() - 1){
                // When the last row is not a footer, it gets footer styling with no separator. Any
                // holder styled this way before is restored first, so at most one holder carries
                // this styling.
                if (!lastRowIsAFooter()) {
                    if (normalRowStyledFooter != null){
                        ExpensePagesStyler.INSTANCE.styleRow(normalRowStyledFooter);
                        normalRowStyledFooter.setSeparatorLineVisibility(true);
                        normalRowStyledFooter = null;
                    }

                    ExpensePagesStyler.INSTANCE.styleFooterRow(holder);
                    holder.setSeparatorLineVisibility(false);
                    normalRowStyledFooter = holder;
                }
            } else {
                // Receipt rows in the middle of the list have no left inset, and all other rows in
                // the middle get one.
                boolean hideLeftInset = holder instanceof ExpenseControllerReceiptViewHolder;
                holder.setSeparatorLineHasLeftInset(!hideLeftInset);
            }
        }

        @Override
        public int getItemViewType(int position) {
            BaseListItem item = listItems.get(position);
            // Unboxing fails with a NullPointerException if the item's type has no descriptor.
            return listItemTypeToViewType.get(item.getType());
        }

        @Override
        public int getItemCount() {
            return listItems.size();
        }
    };

    @SuppressLint("ValidFragment")
    private ExpenseViewController() {
        // Blocks creating the controller without a delegate, because every adapter and view-model
        // path calls into it.
        throw new IllegalStateException("Can't instantiate a ExpenseViewController without the delegate");
    }

    @SuppressLint("ValidFragment")
    public ExpenseViewController(ExpenseListViewControllerDelegate delegate) {
        setDelegate(delegate);
    }

    @SuppressLint("ValidFragment")
    public ExpenseViewController(GPSListViewControllerDelegate delegate) {
        setDelegate(delegate);
    }

    /**
     * Both maps are filled in the same loop, so each type gets a view type from 0 to n-1 and each
     * view type has a descriptor.
     */
    private void setDelegate(ListViewControllerDelegate delegate) {
        this.delegate = delegate;

        int index = 0;
        for (Map.Entry<String, ViewHolderDescriptor> entry : delegate.getViewHolderDescriptors().entrySet()) {
            listItemTypeToViewType.put(entry.getKey(), index);
            viewTypeToViewHolderDescriptor.put(index, entry.getValue());
            index++;
        }
    }

    @Override
    public String getName() {
        return "ExpenseView";
    }

    @Override
    public int getLayoutResource() {
        return R.layout.expense_controller_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupControlBannerView(view);
        setupRecyclerView(view);

        // The banner and list fields are assigned before the base class's onViewCreated runs.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public boolean setViewModel(Map<String, Object> viewModel) {
        // The base class gets each view model first. Only when it does not handle it are the list
        // keys checked, one key per call, with setListItems taking priority over updateListItems,
        // then setOnItemSelected. The method returns false if no key matches.
        if (super.setViewModel(viewModel)) {
            return true;
        }

        if (viewModel.containsKey("setListItems")) {
            setListItems((List<Map<String, Object>>) viewModel.get("setListItems"));
        } else if(viewModel.containsKey("updateListItems")){
            updateTableItems((Map<String, Object>) viewModel.get("updateListItems"));
        } else if(viewModel.containsKey("setOnItemSelected")) {
            onItemSelectedCallback = (JSCFunction) viewModel.get("setOnItemSelected");
        } else {
            return false;
        }

        return true;
    }

    @Override
    public Object invokeViewMethod(String methodName, Map<String, Object> data) {
        // Method names are matched without regard to case; an unknown name is logged and reported
        // as false.
        if ("setupControlBanner".equalsIgnoreCase(methodName)) {
            setupControlBanner(data);
        } else if("scrollToItem".equalsIgnoreCase(methodName)) {
            scrollToItem(data);
        } else {
            Yapl.logAlert("Unable to invoke method named: " + methodName);
            return false;
        }

        return true;
    }

    private void setupControlBannerView(View rootView) {
        controlBannerView = rootView.findViewById(R.id.control_banner_layout);
        controlBannerView.setVisibility(View.GONE);
    }

    private void setupControlBanner(Map<String, Object> data) {
        // The delegate fills the banner with child views, so a second setup finds children and
        // throws; the banner stays hidden until the first setup.
        if (controlBannerView.getChildCount() > 0) {
            throw new RuntimeException("Can't setup the Control Banner twice");
        }

        delegate.setupControlBanner(controlBannerView, data);

        controlBannerView.setVisibility(View.VISIBLE);
    }

    private void scrollToItem(Map<String, Object> data) {
        // The values must be an Integer and a Boolean; a missing key fails when it is unboxed.
        int itemIndex = (int) data.get("itemIndex");
        boolean animated = (boolean) data.get("animated");

        if (animated) {
            recyclerView.smoothScrollToPosition(itemIndex);
        } else {
            recyclerView.scrollToPosition(itemIndex);
        }
    }

    private void setupRecyclerView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        // Without an item animator, bind and change notifications take effect without animation.
        recyclerView.setItemAnimator(null);

        recycleViewDefaultOnItemTouchListener = new RecyclerViewItemTouchListener(getContext(), recyclerView, new RecyclerViewItemTouchListener.ClickListener() {
            @Override
            public void onClick(View view, int position) {
                // Negative positions are ignored, so no item is looked up for them.
                if(position < 0){
                    return;
                }

                BaseListItem item = listItems.get(position);
                if (item.isSelectable()) {
                    Yapl.callJSFunction(onItemSelectedCallback, position);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        });

        recyclerView.addOnItemTouchListener(recycleViewDefaultOnItemTouchListener);
    }

    /**
     * Lets a view that handles its own clicks trigger the same selection rule as the touch
     * listener; the callback fires only for selectable items.
     */
    public void performViewHolderClick(View clickedView){
        int position = recyclerView.getChildAdapterPosition(clickedView);
        if(position == RecyclerView.NO_POSITION){
            return;
        }

        BaseListItem item = listItems.get(position);
        if (item.isSelectable()) {
            Yapl.callJSFunction(onItemSelectedCallback, position);
        }
    }

    private void setListItems(List<Map<String, Object>> newListItems) {
        // A full replace: the delegate builds each model in order, and then the whole adapter is
        // refreshed.
        listItems.clear();

        for (Map<String, Object> listItemData : newListItems) {
            BaseListItem listItem = delegate.createModelForListItem(listItemData);
            listItems.add(listItem);
        }

        adapter.notifyDataSetChanged();
    }

    // Replaces the consecutive items of one controller starting at firstListItemIndex; their count must not change
    private void updateTableItems( Map<String, Object> item) {
        String listItemControllerID = (String) item.get("listItemControllerID");
        int firstListItemIndex = (int) item.get("firstListItemIndex");
        List updatedListItems = (List) item.get("updatedListItems");
        Boolean updateModelOnly = (Boolean) item.get("updateModelOnly");

        // Counts how many consecutive items from firstListItemIndex belong to the given
        // controller. Example: controllers [A, B, B, C] with start 1 and ID B give 2. A start at
        // or past the end gives 0.
        int updateAmount = 0;
        while ((firstListItemIndex + updateAmount < listItems.size())){
            BaseListItem currentListItem = listItems.get(firstListItemIndex + updateAmount);
            if(!currentListItem.getControllerID().equals(listItemControllerID)){
                break;
            }
            updateAmount++;
        }

        // The updated list must have exactly that many entries, because the items are replaced in
        // place and rows are never inserted or removed.
        if(updateAmount != updatedListItems.size()){
            throw new IllegalStateException("The number of updatedListItems for the controllerID = " + listItemControllerID +
                    " have changed from " + updateAmount + " to " + updatedListItems.size());
        }

        for (int i = 0; i < updatedListItems.size(); i++) {
            BaseListItem updatedListItem = delegate.createModelForListItem((Map<String, Object>) updatedListItems.get(i));
            int absoluteIndex = firstListItemIndex + i;
            listItems.set(absoluteIndex, updatedListItem);

            // When updateModelOnly is true, only the model changes, and the rows keep showing the
            // old data until they are next bound. A null flag fails when it is unboxed.
            if(!updateModelOnly){
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(absoluteIndex);
                if (holder != null) {
                    // A holder that is on screen is rebound at once, which also reruns the
                    // separator styling; rows that are not on screen are only marked changed.
                    adapter.bindViewHolder(holder, absoluteIndex);
                } else {
                    adapter.notifyItemChanged(absoluteIndex);
                }
            }
        }
    }
}
