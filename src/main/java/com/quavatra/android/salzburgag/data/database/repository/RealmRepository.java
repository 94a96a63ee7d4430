/*
 * Provides generic Realm data access for one entity class, using a single Realm opened from the
 * configuration the subclass passes in. Subclasses name the primary key field that findById and
 * deleteById query on. Each write method runs its own transaction; on an exception it logs,
 * cancels and returns null or nothing. close releases the Realm, and the repository can't be used
 * after that.
 */
package com.quavatra.android.salzburgag.data.database.repository;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.data.BusProvider;
import com.quavatra.android.salzburgag.data.event.ErrorEvent;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmObject;

import java.util.List;

public abstract class RealmRepository<TEntity extends RealmObject> {

    private final String logTag;
    protected final Class<TEntity> entityClass;
    private Realm realm;

    protected RealmRepository(final Class<TEntity> entityClass, final RealmConfiguration realmConfiguration) {
        this.entityClass = entityClass;
        try {
            realm = Realm.getInstance(realmConfiguration);
        } catch (final Exception e) {
            // Opening failed: report it, delete the stored realm and open it again
            BusProvider.bus.post(new ErrorEvent(e));
            Realm.deleteRealm(realmConfiguration);
            // A failure on this second attempt is not caught, so the constructor throws.
            realm = Realm.getInstance(realmConfiguration);
        }

        this.logTag = getClass().getSimpleName();
    }

    protected abstract String getPrimaryKeyName();

    protected Realm getRealm() {
        return realm;
    }

    public void beginTransaction() {
        realm.beginTransaction();
    }

    public void commitTransaction() {
        realm.commitTransaction();
    }

    /**
     * Ids are compared as strings, so the primary key field must hold strings; for example, the id
     * 42 is queried as "42". A null id returns null without a query.
     */
    public TEntity findById(final Object id) {
        if (id == null) {
            return null;
        }

        return realm.where(entityClass)
                .equalTo(getPrimaryKeyName(),
                        id.toString())
                .findFirst();
    }

    public List<TEntity> findAll() {
        return realm.where(entityClass)
                .findAll();
    }

    /**
     * Returns the managed copy, or null if the write failed, for example when an object with the
     * same primary key already exists.
     */
    public TEntity insert(final TEntity entity) {
        TEntity result = null;
        try {
            realm.beginTransaction();
            // Inserts with copyToRealm.
            result = this.realm.copyToRealm(entity);
            realm.commitTransaction();
        } catch (final Exception e) {
            LogFacade.error(logTag, "Error inserting realm entity", e);
            realm.cancelTransaction();
        }
        return result;
    }

    public TEntity save(final TEntity entity) {
        return update(entity);
    }

    public TEntity update(final TEntity entity) {
        TEntity result = null;
        try {
            realm.beginTransaction();
            // Unlike insert, uses copyToRealmOrUpdate, which save() also calls.
            result = realm.copyToRealmOrUpdate(entity);
            realm.commitTransaction();
        } catch (final Exception e) {
            LogFacade.error(logTag, "Error updating realm entity", e);
            realm.cancelTransaction();
        }
        return result;
    }

    /**
     * An id with no match does nothing, and no transaction is opened.
     */
    public void deleteById(final Object id) {
        final TEntity entity = findById(id);
        if (entity != null) {
            try {
                realm.beginTransaction();
                entity.deleteFromRealm();
                realm.commitTransaction();
            } catch (final Exception e) {
                LogFacade.error(logTag, "Error deleting realm entity");
                realm.cancelTransaction();
            }
        }
    }

    public void deleteAll() {
        try {
            realm.beginTransaction();
            realm.delete(entityClass);
            realm.commitTransaction();
        } catch (final Exception e) {
            LogFacade.error(logTag, "Error deleting all realm entities", e);
            realm.cancelTransaction();
        }
    }

    /**
     * Sets realm to null, so any later call on this repository throws a NullPointerException.
     */
    public void close() {
        realm.close();
        realm = null;
    }
}
