/*
 * Builds OkHttp requests for one webservice endpoint and runs them in a background task, passing
 * the body or an error to a ResponseCallback. put, post and get build a request with buildRequest
 * and hand it to a new AsyncRequestTask, which starts at once and calls execute on its background
 * thread. The cancelled flag and the handle field are shared with the tasks, so cancel() reaches
 * the latest task and execute stops delivering once the flag is set. The client, base URL,
 * language and test mode come from the WebserviceConfig singleton.
 */
package com.quavatra.android.brivel.net.request;

import android.content.Context;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;

import com.quavatra.android.brivel.base.util.CompatAsyncTask;
import com.quavatra.android.brivel.base.util.Installation;
import com.quavatra.android.brivel.base.util.ScreenUtils;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.net.request2.DataSource;
import com.quavatra.android.brivel.net.request2.UrlBuilder;
import com.quavatra.android.brivel.net.callbacks.ResponseCallback;
import com.squareup.okhttp.CacheControl;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ServerRequest {

	protected Context context;
	protected UrlBuilder endpoint;

	/**
	 * Each put, post or get replaces this, so cancel() only reaches the most recent request.
	 */
	protected Cancellable handle;
	protected HashMap<String, String> extraHeaders;
	/**
	 * Cached result of buildUserAgent, computed on first use and reused for later requests of this
	 * instance.
	 */
	protected String userAgent;
	/**
	 * Set by cancelRequest; execute checks it before sending and again after the response arrives,
	 * and no shown code clears it.
	 */
	protected boolean cancelled;

    protected CacheControl cacheControl;
    /**
     * When set, replaces the configured webservice URL as the prefix for the endpoint path.
     */
    protected String baseUrl;

	public ServerRequest(Context context, UrlBuilder endpoint) {
		if (context == null) {
			LogFacade.error("Context is null. ServerRequest will not execute");
		}
		this.context = context;
		this.endpoint = endpoint;
	}
	
	/* Json requests */
    public static final MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
    /**
     * The request goes out as soon as this returns, because the task starts in its own
     * constructor.
     */
    public void put(ResponseCallback callback, String jsonPayload) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonPayload);
        handle = new AsyncRequestTask(buildRequest("PUT", body), callback);
    }
    public void post(ResponseCallback callback, String jsonPayload) {
        RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonPayload);
        handle = new AsyncRequestTask(buildRequest("POST", body), callback);
    }
	public void get(ResponseCallback callback) {
		handle = new AsyncRequestTask(buildRequest("GET", null), callback);
	}

    /**
     * Cancel request. Note this does not guarantee it will actually be cancelled.
     */
	public void cancel() {
		// Skips cancelling when nothing was started or the task already finished; a synchronous
		// handle reports a null status, which passes this check.
		if(handle != null && handle.getStatus() != AsyncTask.Status.FINISHED) {
			handle.cancelRequest();
		}
	}

    public void setCacheControl(CacheControl cacheControl) {
        this.cacheControl = cacheControl;
    }

    /**
     * The returned request might be null.
     */
    protected Request buildRequest(String method, RequestBody body) {
        Request request;
        // Returning null makes AsyncRequestTask report an error through the callback instead of
        // starting.
        if(context == null) {
            LogFacade.error("No context. Can not build request.");
            return null;
        }
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.method(method, body);
            if(cacheControl != null) {
                requestBuilder.cacheControl(cacheControl);
            }
            // The URL is prefix, slash, endpoint; for example an endpoint of items?id=3 in test
            // mode gives .../webservice.ft/items?id=3&test=true.
            StringBuilder url = new StringBuilder();
            if(baseUrl != null) {
                url.append(baseUrl);
            } else {
                url.append(WebserviceConfig.getInstance().getUrl());
            }
            String endpointString = endpoint.buildUrl(context);
            url.append("/").append(endpointString);
            if (WebserviceConfig.getInstance().testMode) {
                if (endpointString.contains("?")) {
                    url.append("&");
                } else {
                    url.append("?");
                }
                url.append("test=true");
            }
            requestBuilder.url(url.toString());

            requestBuilder.addHeader("Accept", "application/json");

            // OkHttp throws IllegalArgumentException for header names or values it rejects;
            // catching it keeps the request buildable but drops every header after the failing
            // one, including extraHeaders.
            try {
                requestBuilder.addHeader("appVersion", Installation.getVersionName(context));
                requestBuilder.addHeader("appName", Installation.getAppName(context));
                requestBuilder.addHeader("clientId", Installation.getInstallationId(context));
                requestBuilder.addHeader("User-Agent", buildUserAgent());
                if (WebserviceConfig.getInstance().getLanguage() != null) {
                    // The language code gets a trailing semicolon, so an English locale sends en;.
                    requestBuilder.addHeader("Accept-Language", WebserviceConfig.getInstance().getLanguage() + ";");
                }
                if (extraHeaders != null) {
                    for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                        requestBuilder.addHeader(header.getKey(), header.getValue());
                    }
                }
            } catch (IllegalArgumentException e) {
                LogFacade.error(e, "illegal addHeader argument");
            }
            request = requestBuilder.build();
        return request;
    }

    /**
     * Produces a string like MyApp_ABC/1.2 (Android; 7.0; Scale/<density>; Size/1080/1920;), where
     * ABC is the host upper-cased with dots and hyphens removed.
     */
    protected String buildUserAgent() {
        if(userAgent != null) {
            return userAgent;
        }
        StringBuilder ua = new StringBuilder();
        ua.append(Installation.getAppName(context)).append("_").append(WebserviceConfig.getInstance().getHostCode());
        ua.append("/").append(Installation.getVersionName(context));
        ua.append(" (Android; ");
        try {
            ua.append(Build.VERSION.RELEASE).append("; ");
        }catch(Exception e) {
            ua.append("0; ");
        }
        // Display data is optional: on failure it is left out, though Scale may already be
        // appended if only the size lookup failed.
        try {
            ua.append("Scale/").append(ScreenUtils.getScreenDensity(context)).append(";");
            Point size = ScreenUtils.getScreenSize(context);
            ua.append(" Size/").append(size.x).append("/").append(size.y).append(";");
        }catch(Exception e) {
            LogFacade.error(e, "can not set UserAgent display properties");
        }
        ua.append(")");
        userAgent = ua.toString();
        return userAgent;
    }

	public interface Cancellable {
		void cancelRequest();

		AsyncTask.Status getStatus();
	}

	/**
	 * Runs execute in the background and turns its Object result into callbacks in onPostExecute:
	 * a String is a body, anything else is treated as an exception.
	 */
	protected class AsyncRequestTask extends CompatAsyncTask<Void, Void, Object> implements Cancellable {
		protected Request request;
		protected ResponseCallback handler;

		@Override
		protected Object doInBackground(Void... params) {
			return executeRequest(params);
		}

        /**
         * A null request means buildRequest failed; the callback gets onError and onFinish at once
         * on the caller's thread, no task starts, and request stays null so cancelRequest does
         * nothing.
         */
        public AsyncRequestTask(Request request, final ResponseCallback handler) {
            if(request == null) {
                IllegalArgumentException nex = new IllegalArgumentException("Request is null."
                        + " Maybe the context has expired since creation of this instance");
                LogFacade.error(nex, "Request is null. Not executing ServerRequest!"
                        + " Maybe the context has expired since creation of this instance");
                if(handler != null) {
                    try {
                        handler.onError(nex);
                        handler.onFinish();
                    }catch(Exception e) {
                        LogFacade.error(e, "additionally the handler threw an exception");
                    }
                }
            }else {
                this.request = request;
                this.handler = handler;
                startTask(new Void[0]);
            }
		}

		protected Object executeRequest(Void... voids) {
            return ServerRequest.this.execute(request, handler);
		}

		@Override
		protected void onPreExecute() {
			handler.onStart();
		}

		@Override
		protected void onPostExecute(Object result) {
			// Only the error path calls onFinish here; a successful body goes to handleResponse
			// alone.
			if(result instanceof String) {
				handler.handleResponse((String)result);
			}else {
				handler.onError((Exception)result);
				handler.onFinish();
			}
		}
		
		@Override
		public void cancelRequest() {
			if (request == null) {
				return;
			}
			LogFacade.debug("ServerRequest has been canceled: %s", request.urlString());
			// Sets the outer flag so execute drops a response still in flight, then calls onFinish
			// right away instead of waiting for the task.
			cancelled = true;
			cancel(true);
			handler.onFinish();
			(new Thread(new Runnable() {
				@Override
				public void run() {
					try{
						// Runs on a new thread and asks the shared client to cancel the call for
						// this request.
						WebserviceConfig.getInstance().getClient().cancel(request);
					}catch(Exception e) {
						// this is just precaution. should not occur.
						LogFacade.error(e, "could not cancel http request");
					}
				}
			})).start();
		}
	}

	private boolean isCancelled() {
		return cancelled;
	}

    /**
     * Executes the request on the current thread.
     *
     * @param request the request to execute
     * @param handler is notified of the data source (cache or network)
     * @return the response body, an exception describing the failure, or null
     */
    protected Object execute(Request request, ResponseCallback handler) {
        Object result = null;
        // Nothing is sent if the request was cancelled before the task ran; the result is then
        // null.
        if (!isCancelled()) {
            LogFacade.debug("---> HTTP %s %s", request.method(), request.url());

            try {

                // debug log request headers
                if (LogFacade.isEnabled()) {
                    Headers headers = request.headers();
                    for (String name : headers.names()) {
                        for (String value : request.headers(name)) {
                            LogFacade.debug("Request Header: %s - %s", name, value);
                        }
                    }
                }

                // call.execute() blocks this thread until the response arrives or an exception is
                // thrown.
                Call call = WebserviceConfig.getInstance().getClient().newCall(request);
                long t1 = System.nanoTime();
                Response response = call.execute();

                long t2 = System.nanoTime();
                long durationMs = TimeUnit.NANOSECONDS.toMillis((t2 - t1));
                DataSource dataSource = null;
                // A network response wins, so a cache entry revalidated over the network counts as
                // network; with neither present the callback is not told a source.
                if(response.networkResponse() != null) {
                    // network was used
                    dataSource = DataSource.network;
                }else if(response.cacheResponse() != null) {
                    // cache was used
                    dataSource = DataSource.cache;
                }
                if(dataSource != null) {
                    handler.onSourceSelected(dataSource);
                }
                // Logs for example <--- HTTP 200 ... (120ms/network), dropping the suffix when the
                // source is unknown.
                LogFacade.debug("<--- HTTP %s %s (%sms%s)", response.code(), request.uri(), durationMs,
                        dataSource!=null ? "/"+dataSource.toString() : "");

                // debug log response headers
                if (LogFacade.isEnabled()) {
                    Headers headers = response.headers();
                    for (String name : headers.names()) {
                        for (String value : response.headers(name)) {
                            LogFacade.debug("Response Header: %s - %s", name, value);
                        }
                    }
                }

                int statusCode = response.code();
                ResponseBody bodyObj = response.body();
                if (!isCancelled()) {
                    // Only status 200 with a body yields a String; other codes yield an Exception
                    // naming the code, while a 200 without a body or a cancel during the call
                    // leaves the result null.
                    if (bodyObj != null && statusCode == 200) {
                        final String bodyStr = bodyObj.string();
                        result = bodyStr;
                    } else if (statusCode != 200) {
                        Exception ex = new Exception("Server returned status code " + statusCode);
                        LogFacade.error("Error " + statusCode + " while retrieving " + request.urlString());
                        result = ex;
                    }
                }
                // Closed even when cancelled or non-200 so the connection is released.
                if (bodyObj != null) {
                    bodyObj.close();
                }
            } catch (SocketTimeoutException e) {
                // SocketTimeoutException and SocketException are IOException subclasses, so their
                // handlers must come before the IOException one.
                result = e;
                LogFacade.error(e, "SocketTimeoutException error while retrieving " + request.urlString());
            } catch (SocketException e) {
                // Socket closed
                if (!e.getMessage().equals("Socket closed")) {
                    LogFacade.error(e, "SocketException error while retrieving " + request.urlString());
                    result = e;
                } else {
                    // A Socket closed message is taken as the effect of cancelling, so it yields
                    // null rather than an error.
                    result = null;
                }
            } catch (IOException e) {
                result = e;
                LogFacade.error(e, "I/O error while retrieving " + request.urlString());
            } catch (IllegalStateException e) {
                result = e;
                LogFacade.error(e, "Incorrect URL: " + request.urlString());
            } catch (Exception e) {
                result = e;
                LogFacade.error(e, "Error while retrieving " + request.urlString());
            }
        }
        return result;
    }
}
