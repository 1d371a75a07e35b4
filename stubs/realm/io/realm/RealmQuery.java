// Stand-in for io.realm.RealmQuery of the Realm database, whose served build needs an Android
// native library that does not load on the JVM. Written from its caller (yapl.js.JSCrashReporter).
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The stored objects of one class, narrowed by each condition added.
 */
public class RealmQuery<E extends RealmObject> {

    private final Class<E> clazz;
    private List<E> matches;

    RealmQuery(Class<E> clazz, List<E> objects) {
        this.clazz = clazz;
        this.matches = new ArrayList<>(objects);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        List<E> kept = new ArrayList<>();
        try {
            java.lang.reflect.Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            for (E object : matches) {
                if (Objects.equals(field.get(object), value)) {
                    kept.add(object);
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("No field " + fieldName + " in " + clazz.getName(), e);
        }
        matches = kept;
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(matches);
    }
}
