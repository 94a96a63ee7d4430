/*
 * Wraps a response as two independent parts, a JsonResponseData payload and a JsonResponseMessage,
 * either of which may be null.
 */
package com.quavatra.brivel.json.response;

import java.io.Serializable;

public class JsonResponseRoot implements Serializable {
    private static final long serialVersionUID = 7687819985296454421L;

    private JsonResponseData data;

    private JsonResponseMessage message;

    public JsonResponseData getData() {
        return data;
    }

    public void setData(JsonResponseData data) {
        this.data = data;
    }

    public JsonResponseMessage getMessage() {
        return message;
    }

    public void setMessage(JsonResponseMessage message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Labels itself JsonRoot rather than the class name and embeds the full text of data.
        return "JsonRoot [data=" + data + ", message=" + message + "]";
    }

}
