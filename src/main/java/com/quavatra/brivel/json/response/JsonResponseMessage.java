/*
 * Getter-only holder; messageCode is a boxed Integer, so test it for null before comparing it with
 * zero or unboxing it.
 */
package com.quavatra.brivel.json.response;

import java.io.Serializable;

/**
 * Status part of every answer: messageCode (see EnumResponseMessage; positive means success) and the
 * server time. A new instance holds nulls, as used when the answer has no message.
 */
public class JsonResponseMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer messageCode;
    /**
     * Timestamp in the form yyyy-MM-dd'T'HH:mm:ss.SSSZ.
     */
    private String serverTime;

    public Integer getMessageCode() {
        return messageCode;
    }

    public String getServerTime() {
        return serverTime;
    }
}
