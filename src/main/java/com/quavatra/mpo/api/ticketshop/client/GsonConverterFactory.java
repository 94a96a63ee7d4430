package com.quavatra.mpo.api.ticketshop.client;

import a.ab;
import a.z;

import b.d;
import b.l;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * Plain String responses go to the lenient converter; every other type is handed to the wrapped
 * factory built from the same Gson.
 */
class GsonConverterFactory extends d.a_2 {

    public static GsonConverterFactory create(Gson gson) {
        return new GsonConverterFactory(gson);
    }

    private final Gson gson;
    private final b.b.a.a_2 rxAdapterFactory;

    private GsonConverterFactory(Gson gson) {
        // Checked here so a missing Gson fails at creation, not on the first request.
        if (gson == null) throw new NullPointerException("gson == null");
        this.gson = gson;
        this.rxAdapterFactory = b.b.a.a_2.a(gson);
    }

    @Override
    public d<ab, ?> a(Type type, Annotation[] annotations, l retrofit) {
        // Only the exact String class matches; other types, including generic ones, go to the
        // wrapped factory.
        if (type.equals(String.class))
            return new LenientGsonResponseConverter<String>(gson, type);
        else
            return rxAdapterFactory.a(type, annotations, retrofit);

    }

    @Override
    public d<?, z> a(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, l retrofit) {
        return rxAdapterFactory.a(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
