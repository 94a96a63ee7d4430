package com.quavatra.mpo.api.ticketshop.client;

import a.s;
import a.v;

import b.l;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class TicketShopClient {

    private l.a_2 retrofitBuilder;
    private v.a_2 httpClientBuilder;
    private String baseUrl;

    private Map<String, s> services = new LinkedHashMap<String, s>();

    public TicketShopClient() {
        configureDefault();
    }

    public void configureDefault() {
        configure("");
    }

    /**
     * The argument is never read here; every call ends up on the same fixed base URL.
     */
    public void configure(String serverEnvironment) {
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter())
                .create();

        // A fresh client builder on each call, so a new configure drops any settings made through
        // getHttpClientBuilder.
        httpClientBuilder = new v.a_2();

        baseUrl = "https://ticketshop.example/ticketShop/v1";
        // Relative paths such as "serverTime" are resolved against the base, and without the
        // trailing slash the last segment "v1" would be replaced.
        if (!baseUrl.endsWith("/"))
            baseUrl = baseUrl + "/";

        retrofitBuilder = new l.a_2()
                .a(baseUrl)
                .a(b.a.a.e.a())
                .a(b.b.b.c.a())
                .a(GsonConverterFactory.create(gson));
    }

    /**
     * A new client and a new service instance are built on every call, so any builder changes made
     * before this call are taken up.
     */
    public <S> S createService(Class<S> serviceClass) {
        return retrofitBuilder.a(httpClientBuilder.a()).a()
                .a(serviceClass);
    }

    public l.a_2 getRetrofitBuilder() {
        return retrofitBuilder;
    }

    public v.a_2 getHttpClientBuilder() {
        return httpClientBuilder;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

}
