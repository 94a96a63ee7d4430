package com.quavatra.android.salzburgag.data.database.repository;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.data.BusProvider;
import com.quavatra.android.salzburgag.data.event.ErrorEvent;

import io.realm.h;
import io.realm.k;
import io.realm.o;

import java.util.List;

/**
 * One repository holds one open realm; call close() when done, and make no calls after it, since
 * the realm field is then null.
 */
public abstract class RealmRepository<TEntity extends o> {

    private final String logTag;
    protected final Class<TEntity> entityClass;
    private h realm;

    protected RealmRepository(final Class<TEntity> entityClass, final k realmConfiguration) {
        this.entityClass = entityClass;
        try {
            // If this first open fails, the stored data is deleted and opened again; a second
            // failure is thrown to the caller.
            realm = h.b(realmConfiguration);
        } catch (final Exception e) {
            // Opening failed: report it, delete the stored realm and open it again
            BusProvider.bus.c(new ErrorEvent(e));
            h.d(realmConfiguration);
            realm = h.b(realmConfiguration);
        }

        this.logTag = getClass().getSimpleName();
    }

    protected abstract String getPrimaryKeyName();

    protected h getRealm() {
        return realm;
    }

    public void beginTransaction() {
        realm.c();
    }

    public void commitTransaction() {
        realm.d();
    }

    public TEntity findById(final Object id) {
        if (id == null) {
            return null;
        }

        // The id is always compared as a string, so the primary key field is expected to be a
        // string.
        return realm.b(entityClass)
                .a(getPrimaryKeyName(),
                        id.toString())
                .b();
    }

    public List<TEntity> findAll() {
        return realm.b(entityClass)
                .a();
    }

    public TEntity insert(final TEntity entity) {
        TEntity result = null;
        try {
            realm.c();
            // Inserts with a.
            result = this.realm.a(entity);
            realm.d();
        } catch (final Exception e) {
            LogFacade.error(logTag, "Error inserting realm entity", e);
            // Cancels the open transaction on any failure so the realm is not left inside one;
            // null is returned.
            realm.e();
        }
        return result;
    }

    public TEntity save(final TEntity entity) {
        return update(entity);
    }

    public TEntity update(final TEntity entity) {
        TEntity result = null;
        try {
            realm.c();
            // Unlike insert, uses b, which save() also calls.
            result = realm.b(entity);
            realm.d();
        } catch (final Exception e) {
            LogFacade.error(logTag, "Error updating realm entity", e);
            realm.e();
        }
        return result;
    }

    public void deleteById(final Object id) {
        final TEntity entity = findById(id);
        if (entity != null) {
            try {
                realm.c();
                entity.deleteFromRealm();
                realm.d();
            } catch (final Exception e) {
                // This is the only error log that leaves out the exception itself.
                LogFacade.error(logTag, "Error deleting realm entity");
                realm.e();
            }
        }
    }

    public void deleteAll() {
        try {
            realm.c();
            realm.c(entityClass);
            realm.d();
        } catch (final Exception e) {
            LogFacade.error(logTag, "Error deleting all realm entities", e);
            realm.e();
        }
    }

    public void close() {
        realm.close();
        realm = null;
    }
}
