/*
 * Supplies attribute id arrays that are passed to obtainStyledAttributes, plus an index constant
 * for reading the DrawerLayout result; each array's position order sets the index used on the
 * returned TypedArray.
 */
package androidx.drawerlayout;

// AAPT-generated styleable index arrays.
public abstract class R$styleable {

    // TypedArray(s) matching these indices are obtained via
    // Context.obtainStyledAttributes(AttributeSet, int[]) or
    // Context.obtainStyledAttributes(int, int[]).
    public static final int[] ColorStateListItem = {
            0x010101a5,
            0x0101031f,
            0x01010647,
            0x7f04003d,
            0x7f0402e5,
    };
    /**
     * Single entry, so a TypedArray obtained with this array holds exactly one index.
     */
    public static final int[] DrawerLayout = {
            0x7f040200, //  0 => attr/elevation
    };
    /**
     * Position of the elevation entry in DrawerLayout; it must stay in step with that array's
     * layout.
     */
    public static final int DrawerLayout_elevation = 0;
    public static final int[] FontFamily = {
            0x7f04026b,
            0x7f04026c,
            0x7f04026d,
            0x7f04026e,
            0x7f04026f,
            0x7f040270,
            0x7f040271,
    };
    /**
     * Ten entries in ascending order, read from the TypedArray at positions 0 to 9 in this same
     * order.
     */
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
}
