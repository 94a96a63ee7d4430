// Stand-in for Realm's FieldAttribute, because the Realm library (native, Android only) does not run on the JVM.
package io.realm;

public enum FieldAttribute {
    INDEXED,
    PRIMARY_KEY,
    REQUIRED
}
