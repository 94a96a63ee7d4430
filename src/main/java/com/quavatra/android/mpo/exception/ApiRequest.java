package com.quavatra.android.mpo.exception;

import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.request2.UrlBuilder;
import com.quavatra.android.mpo.data.DataContext;

/**
 * API requests to the endpoint are issued as {@link ServerRequest}.
 *
 */
public class ApiRequest extends ServerRequest {

    /**
     * Creates a new {@link ServerRequest}.
     *
     * @param urlBuilder The Url builder used to access the Mpo webservices.
     */
    public ApiRequest(UrlBuilder urlBuilder) {
        // Every request uses the shared application context from DataContext, not the caller's
        // context.
        super(DataContext.getContext(), urlBuilder);
    }

}
