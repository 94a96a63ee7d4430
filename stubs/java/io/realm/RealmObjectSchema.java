// Stand-in for Realm's RealmObjectSchema, because the Realm library (native, Android only) does not run on the JVM.
// The store keeps plain Java objects, so a field added by a migration is only recorded in the store's schema.
package io.realm;

public class RealmObjectSchema {
    private final Realm.Store store;
    private final String className;

    RealmObjectSchema(Realm.Store store, String className) {
        this.store = store;
        this.className = className;
    }

    public RealmObjectSchema addField(String fieldName, Class<?> fieldType, FieldAttribute... attributes) {
        synchronized (store) {
            // The attributes are ignored here, whereas Realm applies them and also rejects fields
            // the class already has.
            if (store.schemaFields.put(className + "." + fieldName, fieldType) != null) {
                throw new IllegalArgumentException("Field already exists in '" + className + "': " + fieldName);
            }
        }
        return this;
    }
}
