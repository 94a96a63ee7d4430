// Stand-in for the Android platform's hidden com.android.internal.util.Predicate, which ACRA 4.9.2 uses
// and which the SDK 35 framework jar that Robolectric runs no longer holds.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
