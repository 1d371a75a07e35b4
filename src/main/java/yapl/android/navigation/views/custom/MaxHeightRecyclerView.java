/*
 * RecyclerView whose measured height is capped at maxHeight; setMaxHeight requests a new layout,
 * so the new cap takes effect on the next measure pass.
 */
package yapl.android.navigation.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Custom View that extends {@link RecyclerView} class.
 * It allows developers to set a max height for the view.
 */
public class MaxHeightRecyclerView extends RecyclerView {

    private int maxHeight = Integer.MAX_VALUE;

    public MaxHeightRecyclerView(Context context) {
        super(context);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // The parent's height spec is replaced entirely with AT_MOST maxHeight, so any exact
        // height the parent asked for is ignored.
        heightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, heightSpec);

    }

    public boolean hasReachedMaxHeight() {

        // Example: with maxHeight 400, a measured height of 400 returns true. Before the first
        // measure pass the measured height is 0, so this returns false.
        return getMeasuredHeight() >= maxHeight;
    }
}
