package androidx.recyclerview;

// AAPT-generated attribute resources.
public abstract class R$attr {

    /**
     * Style attribute ID assigned at build time; reference it only by name.
     */
    public static final int recyclerViewStyle = 2130969988;
}
