/*
 * Builds TicketShopClient services for the ticket shop API and offers simple checks on HTTP status
 * codes. Each create method goes through buildApi, which makes a new client and sets its base URL.
 * It then adds interceptors to the client's OkHttp builder in this order: the credentials header
 * when auth data is given, then the app headers, then a logging interceptor set to log nothing.
 * setAppContext must run before any API is built, because the stage lookup and the headers both
 * read that static context.
 */
package com.quavatra.android.salzburgag.data.api;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;

import com.quavatra.android.brivel.base.util.Installation;
import com.quavatra.android.brivel.base.util.ScreenUtils;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.net.request.WebserviceConfig;
import com.quavatra.android.mpo.exception.ServiceClient;
import com.quavatra.mpo.api.ticketshop.client.TicketShopClient;
import com.quavatra.mpo.api.ticketshop.client.api.AvailableTicketsApi;
import com.quavatra.mpo.api.ticketshop.client.api.ProfileApi;
import com.quavatra.mpo.api.ticketshop.client.api.TicketShopApi;

import java.io.IOException;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class ApiFactory {

    /**
     * Shared by addAppIdToUrl and every HeadersInterceptor; it stays null until setAppContext is
     * called.
     */
    private static Context appContext;

    public static void setAppContext(Context context) {
        appContext = context;
    }

    /**
     * Uses the default endpoint with the stage prefix, and adds the credentials header only when
     * authDataDto is non-null.
     */
    public static TicketShopApi createAuthApi(final AuthorizationDataDto authDataDto) {
        return buildDefaultApi(authDataDto).createService(TicketShopApi.class);
    }

    /**
     * Uses endpointUrl exactly as given, so no stage prefix is added; a null endpointUrl falls
     * back to the default prefixed URL.
     */
    public static TicketShopApi createAuthApiWithUrl(final AuthorizationDataDto authDataDto, final String endpointUrl) {
        return buildApi(authDataDto, endpointUrl).createService(TicketShopApi.class);
    }

    public static AvailableTicketsApi createTicketApi(final AuthorizationDataDto authDataDto) {
        return buildDefaultApi(authDataDto).createService(AvailableTicketsApi.class);
    }

    /**
     * Passing null skips the AuthorizationInterceptor, so profile calls carry only the app
     * headers.
     */
    public static ProfileApi createClient() {
        return buildDefaultApi(null).createService(ProfileApi.class);
    }

    /**
     * Each status check is an exact match, so codes such as 401 or 502 return false from every
     * method here.
     */
    public static boolean isBadRequest(final int statusCode) {
        return statusCode == 400;
    }

    public static boolean isForbidden(final int statusCode) {
        return statusCode == 403;
    }

    public static boolean isConflict(final int statusCode) {
        return statusCode == 409;
    }

    public static boolean isGone(final int statusCode) {
        return statusCode == 410;
    }

    public static boolean isInternalError(final int statusCode) {
        return statusCode == 500;
    }

    public static boolean isServiceUnavailable(final int statusCode) {
        return statusCode == 503;
    }

    private static TicketShopClient buildDefaultApi(AuthorizationDataDto authDataDto) {
        return buildApi(authDataDto, null);
    }

    private static TicketShopClient buildApi(AuthorizationDataDto authDataDto, String endpointUrl) {

        final TicketShopClient client = new TicketShopClient();

        final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);

        // A null endpointUrl takes the client's own base URL with the stage inserted; a given URL
        // is used unchanged.
        client.getRetrofitBuilder().baseUrl(endpointUrl == null ? addAppIdToUrl(client.getBaseUrl()) : endpointUrl);
        if (authDataDto != null) client.getHttpClientBuilder().addInterceptor(new AuthorizationInterceptor(authDataDto));
        // Interceptors run in the order they are added, so both the credentials and app headers
        // are on the request when the logging interceptor sees it; connect and read each time out
        // after 30 seconds.
        client.getHttpClientBuilder().addInterceptor(new HeadersInterceptor(appContext))
                .addInterceptor(loggingInterceptor)
                .connectTimeout(30000L, TimeUnit.MILLISECONDS)
                .readTimeout(30000L, TimeUnit.MILLISECONDS);

        return client;
    }

    // Inserts the stage prefix directly after the URL scheme.
    private static String addAppIdToUrl(String endpointUrl) {
        int offset = endpointUrl.startsWith("https://") ? "https://".length() : "http://".length();
        String baseApiUrl = endpointUrl.substring(0, offset);
        baseApiUrl += ServiceClient.getStage(appContext);
        baseApiUrl += endpointUrl.substring(offset);
        return baseApiUrl;
    }

    /**
     * Sends the Base64 user name and password joined by a colon in one header; both values are
     * read once, when the interceptor is built.
     */
    private static class AuthorizationInterceptor implements Interceptor {

        private final String username;
        private final String password;

        public AuthorizationInterceptor(final AuthorizationDataDto authDataDto) {
            this.username = authDataDto.getUserNameBase64();
            this.password = authDataDto.getPasswordBase64();
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            final Request request = chain.request();

            // header() replaces any x-credentials value already on the request instead of adding a
            // second one.
            final Request authenticatedRequest = request.newBuilder()
                    .headers(request.headers())
                    .header("x-credentials", username + ":" + password)
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(authenticatedRequest);
        }
    }

    private static class HeadersInterceptor implements Interceptor {

        /**
         * Static, so the first string built is cached for the life of the process and shared by
         * every HeadersInterceptor, whatever context later instances hold.
         */
        private static String userAgent = null;
        private final Context context;

        public HeadersInterceptor(final Context context) {
            this.context = context;
        }

        @Override
        public Response intercept(final Interceptor.Chain chain) throws IOException {
            final Request request = chain.request();

            // These replace any same-named headers already set; Accept-Language sends only the
            // language code of the default locale.
            final Request authenticatedRequest = request.newBuilder()
                    .headers(request.headers())
                    .header("Content-Type", "application/json")
                    .header("Accept-Language", Locale.getDefault().getLanguage())
                    .header("appName", Installation.getAppName(context))
                    .header("appVersion", Installation.getVersionName(context))
                    .header("clientId", Installation.getInstallationId(context))
                    .header("User-Agent", buildUserAgent())
                    .method(request.method(), request.body())
                    .build();
            return chain.proceed(authenticatedRequest);
        }

        /**
         * The result has the form appName_hostCode/version (Android; release; Scale/density;
         * Size/width/height;).
         */
        private String buildUserAgent() {
            if (userAgent != null) {
                return userAgent;
            }

            final StringBuilder ua = new StringBuilder();
            ua.append(Installation.getAppName(context)).append("_").append(WebserviceConfig.getInstance().getHostCode());
            ua.append("/").append(Installation.getVersionName(context));
            ua.append(" (Android; ");
            try {
                ua.append(Build.VERSION.RELEASE).append("; ");
            } catch (Exception e) {
                // If the OS release can't be read, 0 is written in its place so the later fields
                // keep their position.
                ua.append("0; ");
            }
            try {
                ua.append("Scale/").append(ScreenUtils.getScreenDensity(context)).append(";");
                final Point screenSize = ScreenUtils.getScreenSize(context);
                ua.append(" Size/").append(screenSize.x).append("/").append(screenSize.y).append(";");
            } catch (Exception e) {
                // On failure the display parts are partly or fully left out, but the closing
                // parenthesis is still added and the string is still cached.
                LogFacade.error(e, "can not set UserAgent display properties");
            }
            ua.append(")");

            userAgent = ua.toString();
            return userAgent;
        }
    }
}
