/*
 * Top-level envelope wrapping a single JsonRequestData under a data field; data can only be
 * supplied through the constructor and read back, since there is no setter.
 */
package com.quavatra.brivel.json.request;

import java.io.Serializable;

public class JsonRequestRoot implements Serializable {

    private static final long serialVersionUID = -3493487427777788214L;

    private JsonRequestData data;

    public JsonRequestRoot() {

    }

    public JsonRequestRoot(JsonRequestData data) {
        this.data = data;
    }

    public JsonRequestData getData() {
        return data;
    }

    @Override
    public String toString() {
        return "JsonRequestRoot{" +
                "data=" + data +
                '}';
    }
}
