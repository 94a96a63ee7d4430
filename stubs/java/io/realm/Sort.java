// Stand-in for Realm's Sort, because the Realm library (native, Android only) does not run on the JVM.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
