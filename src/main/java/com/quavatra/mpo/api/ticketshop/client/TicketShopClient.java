/*
 * Builds the Retrofit setup for the ticket shop API: a Gson with Joda date adapters, an OkHttp
 * client builder and a Retrofit builder aimed at the shop's base URL. configure, run by the
 * constructor, replaces both builders. createService turns their current state into a service
 * proxy, so changes made through the getters apply to later createService calls until configure
 * runs again.
 */
package com.quavatra.mpo.api.ticketshop.client;

import com.quavatra.android.mpo.locationsearch.AppSettings;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.LinkedHashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public class TicketShopClient {

    private Retrofit.Builder retrofitBuilder;
    private OkHttpClient.Builder httpClientBuilder;
    private String baseUrl;

    private Map<String, Interceptor> services = new LinkedHashMap<String, Interceptor>();

    public TicketShopClient() {
        configureDefault();
    }

    public void configureDefault() {
        configure("");
    }

    /**
     * The argument is never read here; every call ends up on the same base URL.
     */
    public void configure(String serverEnvironment) {
        // setDateFormat covers java.util.Date only; DateTime and LocalDate go through their
        // registered adapters.
        Gson gson = new GsonBuilder()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ")
                .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                .registerTypeAdapter(LocalDate.class, new LocalDateAdapter())
                .create();

        httpClientBuilder = new OkHttpClient.Builder();

        // A local stand-in server, when set, takes the place of the shop's host.
        final String server = AppSettings.getServerOverride();
        baseUrl = (server != null ? server : "https://ticketshop.example") + "/ticketShop/v1";
        // Retrofit rejects a base URL whose path lacks a trailing slash, and the slash keeps
        // relative paths like availableTickets under v1.
        if (!baseUrl.endsWith("/"))
            baseUrl = baseUrl + "/";

        // Retrofit asks converter factories in the order added, so the scalars factory is
        // consulted before the Gson one.
        retrofitBuilder = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addCallAdapterFactory(retrofit2.adapter.rxjava.RxJavaCallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.scalars.ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    public <S> S createService(Class<S> serviceClass) {
        // Each call builds a new OkHttpClient and Retrofit from the current builders.
        return retrofitBuilder.client(httpClientBuilder.build()).build()
                .create(serviceClass);
    }

    public Retrofit.Builder getRetrofitBuilder() {
        return retrofitBuilder;
    }

    public OkHttpClient.Builder getHttpClientBuilder() {
        return httpClientBuilder;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

}
