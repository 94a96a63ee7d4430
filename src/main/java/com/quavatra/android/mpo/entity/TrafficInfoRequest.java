/*
 * Builds the relative trafficInfo query string that lists the names of the given favourite lines.
 */
package com.quavatra.android.mpo.entity;

import android.content.Context;

import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.net.request2.UrlBuilder;

import java.util.List;

public class TrafficInfoRequest implements UrlBuilder {

    private List<LineFavorite> lineFavorites;

    /**
     * This form leaves the list null, so buildUrl returns just trafficInfo.
     */
    public TrafficInfoRequest() {
    }

    public TrafficInfoRequest(List<LineFavorite> p_lineFavorites) {
        lineFavorites = p_lineFavorites;
    }

    @Override
    public String buildUrl(Context p_context) {
        final StringBuilder out = new StringBuilder();
        out.append("trafficInfo");

        if (lineFavorites != null && !lineFavorites.isEmpty()) {
            out.append("?lines=");
            // Each name is URL-encoded and joined by a literal comma with none at the end, so
            // names 1 and 2 give ?lines=1,2. A null line in any entry throws NullPointerException.
            for (int i = 0; i < lineFavorites.size(); i++) {
                out.append(Strings.urlEncode(
                        lineFavorites.get(i).getLine().getName()));
                if (i < lineFavorites.size() - 1) {
                    out.append(",");
                }
            }
        }

        return out.toString();
    }
}
