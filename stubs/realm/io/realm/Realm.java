// Stand-in for io.realm.Realm of the Realm database, whose served build needs an Android native
// library that does not load on the JVM. Written from its caller (yapl.js.JSCrashReporter).
package io.realm;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * An object store kept in memory, one per configuration name, and saved as JSON to a file of that
 * name in the app's files dir at each commit. Each object is saved as its non-static fields.
 */
public class Realm {

    private static Context context;
    private static final Map<String, Realm> instances = new HashMap<>();

    private final File file;
    private final Map<Class<?>, List<RealmObject>> objects = new LinkedHashMap<>();

    /** Called once at each start of the app: the store is read afresh from its files. */
    public static void init(Context context) {
        Realm.context = context.getApplicationContext();
        instances.clear();
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        Realm realm = instances.get(configuration.name);
        if (realm == null) {
            realm = new Realm(new File(context.getFilesDir(), configuration.name), configuration);
            instances.put(configuration.name, realm);
        }
        return realm;
    }

    /**
     * Stored objects that no longer fit their class (a field gone or of another type) need a
     * migration: the file is deleted when the configuration allows it, otherwise opening fails.
     */
    private Realm(File file, RealmConfiguration configuration) {
        this.file = file;
        if (!file.exists()) {
            return;
        }
        try {
            JSONObject stored = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            for (Iterator<String> names = stored.keys(); names.hasNext(); ) {
                String className = names.next();
                Class<?> clazz = Class.forName(className);
                JSONArray array = stored.getJSONArray(className);
                List<RealmObject> list = objectsOf(clazz);
                for (int i = 0; i < array.length(); i++) {
                    RealmObject object = (RealmObject) clazz.getDeclaredConstructor().newInstance();
                    JSONObject values = array.getJSONObject(i);
                    for (Field field : fields(clazz)) {
                        field.set(object, values.opt(field.getName()));
                    }
                    list.add(object);
                }
            }
        } catch (IOException | JSONException | ReflectiveOperationException | IllegalArgumentException e) {
            if (!configuration.deleteRealmIfMigrationNeeded) {
                throw new IllegalStateException("Stored objects of " + file + " do not fit the model", e);
            }
            objects.clear();
            file.delete();
        }
    }

    /**
     * Changes are saved at commitTransaction.
     */
    public void beginTransaction() {
    }

    public void commitTransaction() {
        try {
            JSONObject stored = new JSONObject();
            for (Map.Entry<Class<?>, List<RealmObject>> entry : objects.entrySet()) {
                JSONArray array = new JSONArray();
                for (RealmObject object : entry.getValue()) {
                    JSONObject values = new JSONObject();
                    for (Field field : fields(entry.getKey())) {
                        values.put(field.getName(), field.get(object));
                    }
                    array.put(values);
                }
                stored.put(entry.getKey().getName(), array);
            }
            Files.write(file.toPath(), stored.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException | JSONException | IllegalAccessException e) {
            throw new IllegalStateException("Could not save " + file, e);
        }
    }

    public <E extends RealmObject> E createObject(Class<E> clazz) {
        try {
            E object = clazz.getDeclaredConstructor().newInstance();
            objectsOf(clazz).add(object);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(clazz.getName() + " needs a constructor without arguments", e);
        }
    }

    @SuppressWarnings("unchecked")
    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz, (List<E>) (List<?>) objectsOf(clazz));
    }

    public void delete(Class<? extends RealmObject> clazz) {
        objectsOf(clazz).clear();
    }

    private List<RealmObject> objectsOf(Class<?> clazz) {
        List<RealmObject> list = objects.get(clazz);
        if (list == null) {
            list = new ArrayList<>();
            objects.put(clazz, list);
        }
        return list;
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Field field : clazz.getDeclaredFields()) {
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }
}
