// Stand-in for Realm's RealmResults, because the Realm library (native, Android only) does not run on the JVM.
// The stored (live) objects a query found, in the order of the query; the list itself is fixed when the query runs.
package io.realm;

import java.util.AbstractList;
import java.util.List;

/**
 * Lacks where(), sort and deleteAllFromRealm, which Realm's RealmResults has.
 */
public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final List<E> items;

    RealmResults(List<E> items) {
        this.items = items;
    }

    @Override
    public E get(int location) {
        return items.get(location);
    }

    @Override
    public int size() {
        return items.size();
    }
}
