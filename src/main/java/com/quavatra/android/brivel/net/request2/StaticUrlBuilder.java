/*
 * Returns the url given to the constructor, unchanged, on every buildUrl call, whatever context is
 * passed.
 */
package com.quavatra.android.brivel.net.request2;

import android.content.Context;

public class StaticUrlBuilder implements UrlBuilder
{
    private String url;
    private String extra;

    public StaticUrlBuilder(String url, String extra)
    {
        this.url = url;
        this.extra = extra;
    }

    @Override
    public String buildUrl(Context context)
    {
        return url;
    }
}
