/*
 * Holds two labels, de and en, each set or null on its own; callers pick one to show, and nothing
 * here falls back from one to the other.
 */
package com.quavatra.brivel.json.response.sync;

import java.io.Serializable;

/**
 * The label of the skip text of a sync info screen in German and English.
 */
public class JsonResponseSyncInfoSkipScreenButton implements Serializable {

    private static final long serialVersionUID = 1L;

    private String de;
    private String en;

    public String getDe() {
        return de;
    }

    public void setDe(String de) {
        this.de = de;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }
}
