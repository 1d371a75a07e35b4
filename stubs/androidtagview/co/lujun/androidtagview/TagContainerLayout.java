// Stand-in for co.lujun.androidtagview.TagContainerLayout of the androidtagview library, which no
// registry here serves. Written from its caller (expensepage.viewholders.ExpenseControllerAttendeeTrackingViewHolder).
package co.lujun.androidtagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds tags as TagViews and lays them out left to right, wrapping into rows, with
 * getHorizontalInterval() between tags and between rows. A tag starts a new row when it and the
 * interval after it do not fit in the current one.
 */
public class TagContainerLayout extends ViewGroup {

    private final int horizontalInterval;
    private boolean isTagViewClickable;
    private int defaultImageDrawableID;
    private TagView.OnTagClickListener onTagClickListener;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub ignores attrs and fixes the interval at 5dp; the library reads its intervals
        // and tag styles from the layout's XML attributes.
        horizontalInterval = Math.round(5 * getResources().getDisplayMetrics().density);
    }

    public int getHorizontalInterval() {
        return horizontalInterval;
    }

    public void setIsTagViewClickable(boolean isTagViewClickable) {
        this.isTagViewClickable = isTagViewClickable;
    }

    /**
     * The image a tag shows until it is given its own.
     */
    public void setDefaultImageDrawableID(int defaultImageDrawableID) {
        this.defaultImageDrawableID = defaultImageDrawableID;
    }

    public void setOnTagClickListener(TagView.OnTagClickListener onTagClickListener) {
        this.onTagClickListener = onTagClickListener;
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            tags.add(getTagView(i).getText().toString());
        }
        return tags;
    }

    public TagView getTagView(int position) {
        return (TagView) getChildAt(position);
    }

    public void addTag(String text) {
        final TagView tagView = new TagView(getContext(), text);
        if (defaultImageDrawableID != 0) {
            tagView.showImage(getContext().getDrawable(defaultImageDrawableID));
        }
        tagView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTagViewClickable && onTagClickListener != null) {
                    onTagClickListener.onTagClick(indexOfChild(tagView), tagView.getText().toString());
                }
            }
        });
        tagView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (isTagViewClickable && onTagClickListener != null) {
                    onTagClickListener.onTagLongClick(indexOfChild(tagView), tagView.getText().toString());
                    return true;
                }
                return false;
            }
        });
        addView(tagView);
    }

    public void removeTag(int position) {
        removeViewAt(position);
    }

    public void removeAllTags() {
        removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int available = width - getPaddingLeft() - getPaddingRight();
        int childWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST);
        int rowWidth = 0;
        int rowHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (rowWidth > 0 && rowWidth + child.getMeasuredWidth() + horizontalInterval > available) {
                // Rows are spaced by the horizontal interval in this stub, here and in onLayout;
                // the library keeps a separate vertical interval for that.
                height += rowHeight + horizontalInterval;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += child.getMeasuredWidth() + horizontalInterval;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            widest = Math.max(widest, rowWidth - horizontalInterval);
        }
        height += rowHeight + getPaddingTop() + getPaddingBottom();
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            width = widest + getPaddingLeft() + getPaddingRight();
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int available = right - left - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() + horizontalInterval > available) {
                y += rowHeight + horizontalInterval;
                x = 0;
                rowHeight = 0;
            }
            int childLeft = getPaddingLeft() + x;
            child.layout(childLeft, y, childLeft + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + horizontalInterval;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }
}
