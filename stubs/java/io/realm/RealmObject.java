// Stand-in for Realm's RealmObject, because the Realm library (native, Android only) does not run on the JVM.
// Model classes extend it; a stored object knows its in-memory store (see io.realm.Realm).
package io.realm;

/**
 * Lacks isValid, isManaged and change listeners, which Realm's RealmObject has.
 */
public abstract class RealmObject {
    transient Realm.Store store;

    /**
     * Removes this object from its store and from every list and link that holds it.
     */
    public void deleteFromRealm() {
        Realm.Store owner = store;
        if (owner == null) {
            throw new IllegalStateException("This object is not managed by a Realm");
        }
        owner.remove(this);
    }
}
