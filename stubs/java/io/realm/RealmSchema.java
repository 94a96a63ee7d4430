// Stand-in for Realm's RealmSchema, because the Realm library (native, Android only) does not run on the JVM.
package io.realm;

public class RealmSchema {
    private final Realm.Store store;

    RealmSchema(Realm.Store store) {
        this.store = store;
    }

    /**
     * The schema of the model class with the given simple name.
     */
    public RealmObjectSchema get(String className) {
        // Never returns null here, whereas Realm returns null for an unknown class.
        return new RealmObjectSchema(store, className);
    }
}
