/*
 * Provides styleable arrays for this package, each handed to obtainStyledAttributes so that the
 * returned TypedArray follows the array's order, plus the index for the one SwipeRefreshLayout
 * attribute.
 */
package androidx.swiperefreshlayout;

// AAPT-generated styleable index arrays.
public abstract class R$styleable {

    /**
     * Five entries in ascending numeric order, the order obtainStyledAttributes expects for its
     * attribute list.
     */
    public static final int[] ColorStateListItem = {
            0x010101a5,
            0x0101031f,
            0x01010647,
            0x7f04003d,
            0x7f0402e5,
    };
    public static final int[] FontFamily = {
            0x7f04026b,
            0x7f04026c,
            0x7f04026d,
            0x7f04026e,
            0x7f04026f,
            0x7f040270,
            0x7f040271,
    };
    public static final int[] FontFamilyFont = {
            0x01010532,
            0x01010533,
            0x0101053f,
            0x0101056f,
            0x01010570,
            0x7f040269,
            0x7f040272,
            0x7f040273,
            0x7f040274,
            0x7f040745,
    };
    public static final int[] GradientColor = {
            0x0101019d,
            0x0101019e,
            0x010101a1,
            0x010101a2,
            0x010101a3,
            0x010101a4,
            0x01010201,
            0x0101020b,
            0x01010510,
            0x01010511,
            0x01010512,
            0x01010513,
    };
    public static final int[] GradientColorItem = {
            0x010101a5,
            0x01010514,
    };
    /**
     * One entry, so its TypedArray has only slot 0, which is read through the constant below.
     */
    public static final int[] SwipeRefreshLayout = {
            0x7f04066d, //  0 => attr/swipeRefreshLayoutProgressSpinnerBackgroundColor
    };
    /**
     * Equals 0 because this attribute is the sole entry of SwipeRefreshLayout.
     */
    public static final int SwipeRefreshLayout_swipeRefreshLayoutProgressSpinnerBackgroundColor = 0;
}
