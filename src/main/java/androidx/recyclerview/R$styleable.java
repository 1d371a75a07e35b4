/*
 * Pairs the RecyclerView attribute id array with named index constants, so code that calls
 * obtainStyledAttributes with the array can read each attribute from the returned TypedArray by
 * name instead of by raw position.
 */
package androidx.recyclerview;

// AAPT-generated styleable index arrays.
public abstract class R$styleable {

    /**
     * Twelve ids in ascending numeric order, as obtainStyledAttributes expects; reordering or
     * inserting an entry shifts positions, so every index constant below must move with it.
     */
    public static final int[] RecyclerView = {
            0x010100c4, //  0 => android:orientation
            0x010100eb, //  1 => android:clipToPadding
            0x010100f1, //  2 => android:descendantFocusability
            0x7f04023e, //  3 => attr/fastScrollEnabled
            0x7f04023f, //  4 => attr/fastScrollHorizontalThumbDrawable
            0x7f040240, //  5 => attr/fastScrollHorizontalTrackDrawable
            0x7f040241, //  6 => attr/fastScrollVerticalThumbDrawable
            0x7f040242, //  7 => attr/fastScrollVerticalTrackDrawable
            0x7f0402ef, //  8 => attr/layoutManager
            0x7f04058e, //  9 => attr/reverseLayout
            0x7f040618, // 10 => attr/spanCount
            0x7f040641, // 11 => attr/stackFromEnd
    };
    /**
     * Constants are listed by name, not by index.
     */
    public static final int RecyclerView_android_clipToPadding = 1;
    public static final int RecyclerView_android_descendantFocusability = 2;
    public static final int RecyclerView_android_orientation = 0;
    public static final int RecyclerView_fastScrollEnabled = 3;
    public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 4;
    public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 5;
    public static final int RecyclerView_fastScrollVerticalThumbDrawable = 6;
    public static final int RecyclerView_fastScrollVerticalTrackDrawable = 7;
    /**
     * Example: layoutManager sits at position 8 of the array, so
     * getString(RecyclerView_layoutManager) on the TypedArray reads that attribute.
     */
    public static final int RecyclerView_layoutManager = 8;
    public static final int RecyclerView_reverseLayout = 9;
    public static final int RecyclerView_spanCount = 10;
    public static final int RecyclerView_stackFromEnd = 11;
}
