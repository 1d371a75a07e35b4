// Stand-in for io.realm.RealmResults of the Realm database, whose served build needs an Android
// native library that does not load on the JVM. Written from its caller (yapl.js.JSCrashReporter).
package io.realm;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects a query found, as they were when it ran.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    RealmResults(List<E> objects) {
        super(objects);
    }

    public E first() {
        return get(0);
    }
}
