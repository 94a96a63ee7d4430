/*
 * Retrofit converter factory that sends String response bodies through
 * LenientGsonResponseConverter and hands every other response and all request bodies to Retrofit's
 * stock Gson converter, built from the same Gson. Sharing one Gson keeps the custom date adapters
 * in effect on both paths.
 */
package com.quavatra.mpo.api.ticketshop.client;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

class GsonConverterFactory extends Converter.Factory {

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;
    private final retrofit2.converter.gson.GsonConverterFactory rxAdapterFactory;

    private GsonConverterFactory(Gson gson) {
        // Fails at construction rather than at the first conversion.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
        this.rxAdapterFactory = retrofit2.converter.gson.GsonConverterFactory.create(gson);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        // Only the exact String type takes the lenient path; a List<String> result does not.
        if (type.equals(String.class))
            return new LenientGsonResponseConverter<String>(gson, type);
        else
            return rxAdapterFactory.responseBodyConverter(type, annotations, retrofit);

    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return rxAdapterFactory.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
