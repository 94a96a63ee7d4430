/*
 * Immutable pair of two values with value-based equality, where a null component equals only a
 * null. It implements Serializable so a Pair can pass through Parcel.writeValue, but that works
 * only if both values are serializable too.
 */
package com.quavatra.android.brivel.entities.common;

import java.io.Serializable;

/**
 * Two values; Serializable so that lists of pairs go into a Parcel.
 */
public class Pair<F, S> implements Serializable {

    private static final long serialVersionUID = 1L;

    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        // The same value is found without an identity shortcut, since equal components make the
        // pair equal to itself.
        if (!(o instanceof Pair)) return false;
        Pair<?, ?> p = (Pair<?, ?>) o;
        return (first == null ? p.first == null : first.equals(p.first))
                && (second == null ? p.second == null : second.equals(p.second));
    }

    @Override
    public int hashCode() {
        // XOR of the component hashes with null as 0, so Pair(a, b) and Pair(b, a) share a hash
        // while not being equal.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "Pair{" + first + ", " + second + '}';
    }
}
