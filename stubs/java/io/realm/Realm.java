// Stand-in for Realm (io.realm.Realm), because the Realm library (native, Android only) does not run on the JVM.
// An in-memory store per configuration name, shared by all instances opened on it and safe across threads:
// stored objects are the live Java objects (changes made to them are kept), objects linked from a stored object
// (fields and RealmLists) are stored in their own class too, a write transaction takes the store's write lock,
// and cancelTransaction ends the transaction without undoing changes. Nothing is written to disk.
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

public class Realm {

    private static final Map<String, Store> STORES = new HashMap<>();

    private Store store;
    private boolean inTransaction;

    private Realm(Store store) {
        this.store = store;
    }

    public static Realm getInstance(RealmConfiguration configuration) {
        synchronized (STORES) {
            Store store = STORES.get(configuration.getRealmFileName());
            if (store == null) {
                store = new Store(configuration.getSchemaVersion());
                STORES.put(configuration.getRealmFileName(), store);
            } else if (store.schemaVersion < configuration.getSchemaVersion()) {
                if (configuration.getMigration() == null) {
                    // Realm throws RealmMigrationNeededException when no migration is set, but
                    // this stub throws IllegalStateException instead.
                    throw new IllegalStateException("Migration is required due to a schema version change");
                }
                configuration.getMigration().migrate(new DynamicRealm(store), store.schemaVersion,
                        configuration.getSchemaVersion());
                store.schemaVersion = configuration.getSchemaVersion();
            }
            return new Realm(store);
        }
    }

    /**
     * Drops the store of the configuration with all its objects; instances still open keep the old store.
     */
    public static boolean deleteRealm(RealmConfiguration configuration) {
        synchronized (STORES) {
            STORES.remove(configuration.getRealmFileName());
            // Always returns true and never refuses while instances of the store are still open,
            // whereas Realm throws IllegalStateException for a Realm that is still open.
            return true;
        }
    }

    public void beginTransaction() {
        if (inTransaction) {
            throw new IllegalStateException("The Realm is already in a write transaction");
        }
        store.writeLock.lock();
        inTransaction = true;
    }

    public void commitTransaction() {
        endTransaction();
    }

    public void cancelTransaction() {
        endTransaction();
    }

    private void endTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Not in a write transaction");
        }
        inTransaction = false;
        store.writeLock.unlock();
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /**
     * Stores the object; one with the same primary key must not exist yet.
     */
    public <E extends RealmObject> E copyToRealm(E object) {
        store.add(object, false);
        // Returns the argument itself, now stored, whereas Realm returns a managed copy and leaves
        // the argument unmanaged.
        return object;
    }

    /**
     * Stores the object, replacing the stored one with the same primary key.
     */
    public <E extends RealmObject> E copyToRealmOrUpdate(E object) {
        if (Store.primaryKey(object.getClass()) == null) {
            throw new IllegalArgumentException(object.getClass().getSimpleName() + " has no primary key");
        }
        store.add(object, true);
        return object;
    }

    public void delete(Class<? extends RealmObject> clazz) {
        store.deleteAll(clazz);
    }

    public void close() {
        if (inTransaction) {
            cancelTransaction();
        }
        // Later calls on this instance fail with NullPointerException, whereas Realm throws
        // IllegalStateException for a closed instance.
        store = null;
    }

    /**
     * The objects of one store, by class. All access is synchronized on the store.
     */
    static final class Store {
        final ReentrantLock writeLock = new ReentrantLock();
        final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
        final Map<String, Class<?>> schemaFields = new HashMap<>();
        long schemaVersion;

        Store(long schemaVersion) {
            this.schemaVersion = schemaVersion;
        }

        void checkWrite() {
            if (!writeLock.isHeldByCurrentThread()) {
                throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
            }
        }

        synchronized List<RealmObject> table(Class<?> clazz) {
            List<RealmObject> table = tables.get(clazz);
            if (table == null) {
                table = new ArrayList<>();
                tables.put(clazz, table);
            }
            return table;
        }

        synchronized void add(RealmObject object, boolean update) {
            checkWrite();
            List<RealmObject> table = table(object.getClass());
            Field key = primaryKey(object.getClass());
            if (key != null) {
                Object value = read(key, object);
                for (int i = 0; i < table.size(); i++) {
                    RealmObject stored = table.get(i);
                    if (stored != object && value != null && value.equals(read(key, stored))) {
                        if (!update) {
                            throw new IllegalArgumentException("Primary key value already exists: " + value);
                        }
                        // The old object is dropped and unmanaged, yet lists that held it keep it,
                        // whereas Realm updates the row in place so that earlier managed
                        // references see the new values.
                        stored.store = null;
                        table.set(i, object);
                        manage(object);
                        return;
                    }
                }
            }
            register(object);
        }

        /**
         * Stores an object reached from a stored one (and what it links to), unless it is stored already.
         */
        synchronized void register(RealmObject object) {
            if (object == null || object.store == this) {
                return;
            }
            List<RealmObject> table = table(object.getClass());
            if (!table.contains(object)) {
                table.add(object);
            }
            manage(object);
        }

        private void manage(RealmObject object) {
            object.store = this;
            for (Field field : fields(object.getClass())) {
                Object value = read(field, object);
                if (value instanceof RealmList) {
                    RealmList<?> list = (RealmList<?>) value;
                    list.store = this;
                    for (RealmObject item : list.items) {
                        register(item);
                    }
                } else if (value instanceof RealmObject) {
                    register((RealmObject) value);
                }
            }
        }

        synchronized void remove(RealmObject object) {
            checkWrite();
            table(object.getClass()).remove(object);
            object.store = null;
            unlink(java.util.Collections.singletonList(object));
        }

        synchronized void deleteAll(Class<?> clazz) {
            checkWrite();
            List<RealmObject> removed = table(clazz);
            tables.remove(clazz);
            for (RealmObject object : removed) {
                object.store = null;
            }
            unlink(removed);
        }

        /**
         * Takes removed objects out of every list and link of the objects still stored.
         */
        private void unlink(Collection<RealmObject> removed) {
            for (List<RealmObject> table : tables.values()) {
                for (RealmObject object : table) {
                    for (Field field : fields(object.getClass())) {
                        Object value = read(field, object);
                        if (value instanceof RealmList) {
                            ((RealmList<?>) value).items.removeAll(removed);
                        } else if (value instanceof RealmObject && removed.contains(value)) {
                            try {
                                field.set(object, null);
                            } catch (IllegalAccessException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                }
            }
        }

        static List<Field> fields(Class<?> clazz) {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        }

        static Field field(Class<?> clazz, String name) {
            for (Field field : fields(clazz)) {
                if (field.getName().equals(name)) {
                    return field;
                }
            }
            throw new IllegalArgumentException("Field '" + name + "' does not exist in " + clazz.getSimpleName());
        }

        static Field primaryKey(Class<?> clazz) {
            for (Field field : fields(clazz)) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
            return null;
        }

        static Object read(Field field, Object object) {
            try {
                return field.get(object);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
