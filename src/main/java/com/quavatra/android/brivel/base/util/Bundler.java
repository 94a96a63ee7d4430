package com.quavatra.android.brivel.base.util;

import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * Bundler facilitates building a Bundle object by allowing a fluent way to add elements to a Bundle.
 */
public class Bundler {

    /**
     * getBundle hands out this same instance, so later put calls still change a Bundle already
     * returned.
     */
    private Bundle bundle;

    public Bundler() {
        bundle = new Bundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    /**
     * Inserts a String value into the mapping of this Bundle, replacing any existing value for the
     * given key.  null String values will cause any existing value for the key to be removed.
     *
     * @param key   a String, or null
     * @param value a String, or null
     * @return Bundler instance
     */
    public Bundler putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    /**
     * Inserts a Parcelable value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a Parcelable object, or null
     */
    public Bundler putParcelable(String key, Parcelable value) {
        bundle.putParcelable(key, value);
        return this;
    }

    /**
     * Inserts a Serializable value into the mapping of this Bundle, replacing
     * any existing value for the given key.  Either key or value may be null.
     *
     * @param key   a String, or null
     * @param value a Serializable object, or null
     */
    public Bundler putSerializable(String key, Serializable value) {
        bundle.putSerializable(key, value);
        return this;
    }

}
