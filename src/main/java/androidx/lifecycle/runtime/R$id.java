/*
 * Holds a single generated id resource constant as a compile-time int.
 */
package androidx.lifecycle.runtime;

// AAPT-generated resource container.
public abstract class R$id {

    public static final int view_tree_lifecycle_owner = 2131363526;
}
