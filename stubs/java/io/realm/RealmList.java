// Stand-in for Realm's RealmList, because the Realm library (native, Android only) does not run on the JVM.
// Once its owner is stored, objects added to the list are stored in their own class as well; removing one only
// unlinks it. Changes to a stored list need a write transaction.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/**
 * Lacks where(), move and deleteAllFromRealm, which Realm's RealmList has.
 */
public class RealmList<E extends RealmObject> extends AbstractList<E> {
    final List<E> items = new ArrayList<>();
    Realm.Store store;

    private Object lock() {
        Realm.Store owner = store;
        return owner != null ? owner : items;
    }

    @Override
    public E get(int location) {
        synchronized (lock()) {
            return items.get(location);
        }
    }

    @Override
    public int size() {
        synchronized (lock()) {
            return items.size();
        }
    }

    @Override
    public void add(int location, E object) {
        synchronized (lock()) {
            if (store != null) {
                store.checkWrite();
                store.register(object);
            }
            items.add(location, object);
            modCount++;
        }
    }

    @Override
    public E set(int location, E object) {
        synchronized (lock()) {
            if (store != null) {
                store.checkWrite();
                store.register(object);
            }
            return items.set(location, object);
        }
    }

    @Override
    public E remove(int location) {
        synchronized (lock()) {
            if (store != null) {
                store.checkWrite();
            }
            modCount++;
            return items.remove(location);
        }
    }
}
