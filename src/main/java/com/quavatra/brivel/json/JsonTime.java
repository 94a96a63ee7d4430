package com.quavatra.brivel.json;

import java.io.Serializable;

/**
 * A time interval given as two timestamp strings (yyyy-MM-dd'T'HH:mm:ss.SSSZ); traffic infos add
 * the time at which service resumes. Any part may be null.
 */
public class JsonTime implements Serializable {

    private static final long serialVersionUID = 1L;

    private String start;
    private String end;
    private String resume;

    public String getStart() {
        return start;
    }

    public String getEnd() {
        return end;
    }

    public String getResume() {
        return resume;
    }
}
