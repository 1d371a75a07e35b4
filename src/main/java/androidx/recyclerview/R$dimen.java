/*
 * Three generated dimension resource ids; each resolves to a size through Resources at runtime.
 */
package androidx.recyclerview;

// AAPT-generated dimension resources.
public abstract class R$dimen {

    public static final int fastscroll_default_thickness = 2131165379;
    public static final int fastscroll_margin = 2131165380;
    public static final int fastscroll_minimum_range = 2131165381;
}
