/*
 * One-method contract: given a Context, produce the request URL text for one call.
 */
package com.quavatra.android.brivel.net.request2;

import android.content.Context;

public interface UrlBuilder
{
    public String buildUrl(Context context);
}
