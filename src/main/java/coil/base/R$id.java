package coil.base;

// AAPT-generated resource container.
public abstract class R$id {

    /**
     * ID resource assigned at build time; use the constant rather than its value.
     */
    public static final int coil_request_manager = 2131362106;
}
