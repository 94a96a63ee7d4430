// Stand-in for Realm's RealmQuery, because the Realm library (native, Android only) does not run on the JVM.
// Runs over the objects of one class in the in-memory store (see io.realm.Realm).
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RealmQuery<E extends RealmObject> {
    private final Realm.Store store;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<String> values = new ArrayList<>();

    RealmQuery(Realm.Store store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    /**
     * Takes only String values and matches them exactly and case-sensitively, whereas Realm's
     * equalTo also takes other value types and a Case argument.
     */
    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(Realm.Store.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> result = new ArrayList<>();
        synchronized (store) {
            for (RealmObject object : store.table(clazz)) {
                if (matches(object)) {
                    result.add(clazz.cast(object));
                }
            }
        }
        return new RealmResults<>(result);
    }

    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public RealmResults<E> findAllSorted(String fieldName, final Sort sortOrder) {
        final Field field = Realm.Store.field(clazz, fieldName);
        List<E> sorted = new ArrayList<>(findAll());
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(E left, E right) {
                Comparable<Object> a = (Comparable<Object>) Realm.Store.read(field, left);
                Object b = Realm.Store.read(field, right);
                int order = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
                return sortOrder == Sort.DESCENDING ? -order : order;
            }
        });
        return new RealmResults<>(sorted);
    }

    private boolean matches(RealmObject object) {
        for (int i = 0; i < fields.size(); i++) {
            Object value = Realm.Store.read(fields.get(i), object);
            if (value == null ? values.get(i) != null : !value.equals(values.get(i))) {
                return false;
            }
        }
        return true;
    }
}
