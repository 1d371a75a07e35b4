package androidx.drawerlayout;

// AAPT-generated attribute resources.
public abstract class R$attr {

    /**
     * Attribute resource ID assigned at build time, so refer to it by name, never by number.
     */
    public static final int drawerLayoutStyle = 2130969077;
}
