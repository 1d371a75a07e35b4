// Stand-in for io.realm.RealmObject of the Realm database, whose served build needs an Android
// native library that does not load on the JVM. Written from its caller (yapl.js.JSCrashReporter)
// and its model yapl.js.JSCrash.
package io.realm;

/**
 * Base class of the objects a Realm stores: their non-static fields are what is kept.
 */
public abstract class RealmObject {
}
