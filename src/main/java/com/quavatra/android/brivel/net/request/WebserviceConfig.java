package com.quavatra.android.brivel.net.request;

import com.quavatra.android.brivel.net.response.json.DateTimeAdapter;
import com.quavatra.android.brivel.net.response.json.GeometryAdapter;
import com.quavatra.brivel.json.feature.JsonGeometry;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.OkHttpClient;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.joda.time.DateTime;

/**
 * Holds application wide configuration properties needed for accessing the webservice api.
 */
public class WebserviceConfig {
    /**
     * This is a lazy singleton with no synchronization; concurrent first calls may each create a
     * default instance.
     */
    private static WebserviceConfig instance;

    protected OkHttpClient client = new OkHttpClient();
    protected String host;
    protected String endpointPath;
    protected boolean secure = false;
    protected int readTimeoutMillis = 50000;
    protected int connectTimeoutMillis = 50000;
    protected boolean testMode;
    protected Gson gson;
    protected String scheme = "http";

    protected WebserviceConfig() {
    }

    public static WebserviceConfig getInstance() {
        if (instance == null) {
            instance = createDefault();
        }
        return instance;
    }

    private static WebserviceConfig createDefault() {
        final WebserviceConfig result = new WebserviceConfig();
        // The default host is empty, so the URL is just the scheme plus endpointPath until setHost
        // is called.
        result.host = "";
        result.endpointPath = "webservice.example/1.4/webservice.ft";
        result.scheme = "http";
        result.readTimeoutMillis = 50000;
        result.connectTimeoutMillis = 50000;
        if (result.client == null) {
            result.client = new OkHttpClient();
        }
        applyTimeouts(result);
        return result;
    }


    /**
     * Configure the WebserviceConfig to use. Don't forget to specify at least the host.
     *
     * @param conf the configuration to use from now on
     */
    public static void setInstance(WebserviceConfig conf) {
        // Timeouts are applied to the client before the instance is published. A config with a
        // null client throws and is not installed.
        applyTimeouts(conf);
        instance = conf;
    }

    private static void applyTimeouts(WebserviceConfig conf) {
        if (conf.client == null) {
            throw new IllegalArgumentException("client is not set in WebserviceConfig!");
        }
        conf.client.setConnectTimeout(conf.connectTimeoutMillis, TimeUnit.MILLISECONDS);
        conf.client.setReadTimeout(conf.readTimeoutMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Returns the base url of the webservice (no trailing slash)
     */
    public final String getUrl() {
        return buildUrl(false);
    }

    public final String buildUrl(boolean forceHttp) {
        // The host is placed directly in front of endpointPath, so it must include any separator
        // they need between them.
        return (forceHttp ? "http" : getScheme()) + "://" + host + endpointPath;
    }

    /**
     * Returns a value like https or http
     */
    public final String getScheme() {
        return scheme;
    }

    public final String getHost() {
        return host;
    }

    /**
     * Sets the host of the webservice
     *
     * @param host the host prefix placed in front of the endpoint path
     */
    public final void setHost(String host) {
        this.host = host;
    }

    /**
     * Returns the used date format.
     */
    public final String getDateFormat() {
        return "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    }

    public String getLanguage() {
        String lang = Locale.getDefault().getLanguage();
        return lang;
    }

    public final Gson getGson() {
        // Built lazily and cached; date fields use getDateFormat, and geometry and Joda DateTime
        // use custom adapters.
        if (gson == null) {
            gson = new GsonBuilder().setDateFormat(getDateFormat())
                    .registerTypeAdapter(JsonGeometry.class, new GeometryAdapter())
                    .registerTypeAdapter(DateTime.class, new DateTimeAdapter())
                    .create();
        }
        return gson;
    }

    public final OkHttpClient getClient() {
        return client;
    }

    public final String getHostCode() {
        // Example: host "api-1.example" gives "API1EXAMPLE". A null host throws a
        // NullPointerException.
        return host.replace(".", "").replace("-", "").toUpperCase();

    }

}
