/*
 * Keeps the times as unparsed strings and the countdown as a boxed Integer, so every value may be
 * null and must be checked before use.
 */
package com.quavatra.brivel.json.response.monitor;

import java.io.Serializable;

/**
 * When a departure leaves: minutes to go and the planned and real-time timestamps
 * (yyyy-MM-dd'T'HH:mm:ss.SSSZ). First and last departures need timePlanned.
 */
public class JsonResponseDepartureTime implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer countdown;
    private String timePlanned;
    private String timeReal;

    public Integer getCountdown() {
        return countdown;
    }

    public String getTimePlanned() {
        return timePlanned;
    }

    public String getTimeReal() {
        return timeReal;
    }
}
