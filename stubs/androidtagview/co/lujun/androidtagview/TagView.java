// Stand-in for co.lujun.androidtagview.TagView of the androidtagview library, which no registry
// here serves. Written from its caller (expensepage.viewholders.ExpenseControllerAttendeeTrackingViewHolder).
package co.lujun.androidtagview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tag: a pill-shaped text with an optional image before the text.
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(int position, String text);

        void onTagLongClick(int position, String text);

        void onSelectedTagDrag(int position, String text);

        void onTagCrossClick(int position);
    }

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setSingleLine(true);
        setGravity(Gravity.CENTER_VERTICAL);
        float density = getResources().getDisplayMetrics().density;
        int padding = Math.round(8 * density);
        setPadding(padding, padding / 2, padding, padding / 2);
        setCompoundDrawablePadding(padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xFFEEEEEE);
        background.setCornerRadius(100 * density);
        setBackground(background);
    }

    /**
     * Shows the image before the text, sized to the text height; null removes it.
     */
    public void setImage(Bitmap image) {
        showImage(image == null ? null : new BitmapDrawable(getResources(), image));
    }

    void showImage(Drawable image) {
        if (image != null) {
            int size = Math.round(getTextSize() * 1.5f);
            image.setBounds(0, 0, size, size);
        }
        setCompoundDrawables(image, null, null, null);
    }
}
