/*
 * Turns a response body into a value with Gson and returns the body's raw text instead when Gson
 * cannot parse it.
 */
package com.quavatra.mpo.api.ticketshop.client;

import okhttp3.ResponseBody;

import retrofit2.Converter;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;

class LenientGsonResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Gson gson;
    private final Type type;

    LenientGsonResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) throws IOException {
        // string() reads the whole body into memory, so the same text is still available to the
        // fallback.
        String stringValue = value.string();
        try {
            return gson.fromJson(stringValue, type);
        } catch (JsonParseException ex) {
            return (T) stringValue;
        }
    }
}
