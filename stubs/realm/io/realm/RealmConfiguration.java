// Stand-in for io.realm.RealmConfiguration of the Realm database, whose served build needs an
// Android native library that does not load on the JVM. Written from its caller
// (yapl.js.JSCrashReporter).
package io.realm;

/**
 * Which store to open (by name, a file in the app's files dir) and what to do when its stored
 * objects no longer fit the model classes.
 */
public class RealmConfiguration {

    final String name = "default.realm";
    final boolean deleteRealmIfMigrationNeeded;

    RealmConfiguration(boolean deleteRealmIfMigrationNeeded) {
        this.deleteRealmIfMigrationNeeded = deleteRealmIfMigrationNeeded;
    }

    public static class Builder {

        private boolean deleteRealmIfMigrationNeeded;

        public Builder deleteRealmIfMigrationNeeded() {
            deleteRealmIfMigrationNeeded = true;
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(deleteRealmIfMigrationNeeded);
        }
    }
}
