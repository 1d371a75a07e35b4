/*
 * Holds a weak reference whose referent can be replaced. get returns null when nothing was set or
 * the referent has been garbage collected.
 */
package yapl.android.misc;

import java.lang.ref.WeakReference;

public class MutableWeakReference<T> {

    private WeakReference<T> weakReference = null;

    public MutableWeakReference() {}

    public MutableWeakReference(T object) {
        set(object);
    }

    public void set(T object) {
        weakReference = new WeakReference<T>(object);
    }

    public T get() {
        return weakReference == null ? null : weakReference.get();
    }

}
