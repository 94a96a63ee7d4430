// Stand-in for Realm's DynamicRealm, because the Realm library (native, Android only) does not run on the JVM.
// Handed to a RealmMigration; gives access to the schema of the in-memory store.
package io.realm;

/**
 * Offers only getSchema, unlike Realm's DynamicRealm.
 */
public class DynamicRealm {
    private final Realm.Store store;

    DynamicRealm(Realm.Store store) {
        this.store = store;
    }

    public RealmSchema getSchema() {
        return new RealmSchema(store);
    }
}
