// Stand-in for Realm's RealmMigration, because the Realm library (native, Android only) does not run on the JVM.
// Called by Realm.getInstance when a store of an older schema version is opened with a newer configuration.
package io.realm;

public interface RealmMigration {
    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
