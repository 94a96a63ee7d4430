/*
 * Mutable, serializable holder of one string, read and written through a plain getter and setter
 * pair; the value starts null.
 */
package com.quavatra.brivel.json.response.sync;

import java.io.Serializable;

/**
 * The link of a sync info screen for Android, e.g. a store page.
 */
public class JsonResponseSyncInfoLink implements Serializable {

    private static final long serialVersionUID = 1L;

    private String android;

    public String getAndroid() {
        return android;
    }

    public void setAndroid(String android) {
        this.android = android;
    }
}
