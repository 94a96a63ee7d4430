package com.quavatra.android.mpo.exception;

import com.quavatra.android.brivel.net.request.SyncServerRequest;
import com.quavatra.android.brivel.net.request2.UrlBuilder;
import com.quavatra.android.mpo.data.DataContext;

/**
 * API calls to the endpoint are issued as {@link SyncServerRequest}.
 *
 */
public class ApiCall extends SyncServerRequest {

    /**
     * Creates a new Mpo specific {@link SyncServerRequest}.
     *
     * @param urlBuilder The Url builder used to access the Mpo webservices.
     */
    public ApiCall(UrlBuilder urlBuilder) {
        // Synchronous variant; uses the same shared context as ApiRequest.
        super(DataContext.getContext(), urlBuilder);
    }

}
