// Stand-in for Realm's @PrimaryKey, because the Realm library (native, Android only) does not run on the JVM.
// Read at run time by the in-memory store (io.realm.Realm) for copyToRealm/copyToRealmOrUpdate.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
