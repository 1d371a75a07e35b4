/*
 * Walks nested maps and lists depth first and hands each leaf value, meaning anything that is
 * neither a Map nor a List, to a callback. visitMap and visitList recurse into each other. A
 * nested collection is never reported itself, only its leaves, each together with its immediate
 * parent and its key or index.
 */
package yapl.android.misc;

import java.util.List;
import java.util.Map;

public class CollectionUtils {

    public static void visitMap(Map map, VisitCallback visitCallback) {
        if (map == null) return;

        for (Object key : map.keySet()) {
            Object item = map.get(key);
            if (item instanceof Map) {
                visitMap((Map) item, visitCallback);
            } else if (item instanceof List) {
                visitList((List) item, visitCallback);
            } else {
                visitCallback.onItemFound(item, key, map);
            }
        }
    }

    public static void visitList(List list, VisitCallback visitCallback) {
        if (list == null) return;

        // pos counts every element, nested collections included, so the index reported for a leaf
        // is its real position in the list.
        int pos = 0;
        for (Object item : list) {
            if (item instanceof Map) {
                visitMap((Map) item, visitCallback);
            } else if (item instanceof List) {
                visitList((List) item, visitCallback);
            } else {
                visitCallback.onItemFound(item, list, pos);
            }
            pos++;
        }
    }

    public interface VisitCallback {
        void onItemFound(Object item, Object key, Map parentCollection);
        void onItemFound(Object item, List parentCollection, int pos);
    }

}
