/*
 * Builds the relative sync query string from timestamps kept in the private sync_data preferences
 * file. Each of five stored values is read as a string; any that is present is URL-encoded and
 * appended under its own parameter, and missing ones are left out.
 */
package com.quavatra.android.mpo.entity;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavatra.android.brivel.base.util.Strings;
import com.quavatra.android.brivel.net.request2.UrlBuilder;
import com.quavatra.android.mpo.data.SyncPreferences;

public class SyncRequest extends SyncPreferences implements UrlBuilder {

    @Override
    public String buildUrl(Context p_context) {
        // The preferences are read on every call, so the URL reflects whatever was last stored.
        SharedPreferences pref = p_context.getSharedPreferences("sync_data",
                Context.MODE_PRIVATE);
        String poiCategoryTsUpdated = pref.getString("timestamp_poi_cats_updated",
                null);
        String lineDataInvalidated = pref.getString("line_data_invalidated",
                null);
        String networkPlanDataInvalidated = pref.getString("networkplan_data_invalidated",
                null);
        String instancesInvalidated = pref.getString("timestamp_instances_updated",
                null);
        String searchSettingsInvalidated = pref.getString(
                "timestamp_searchsettings_updated",
                null);


        final StringBuilder out = new StringBuilder();
        out.append("sync?");

        // aC is the only parameter without a leading ampersand, so when it is absent the query
        // begins with sync?&line=, and with no stored values the result is just sync?.
        if (poiCategoryTsUpdated != null) {
            out.append("aC=")
                    .append(Strings.urlEncode(
                            poiCategoryTsUpdated));
        }

        // Parameter names differ from the preference keys; for example, the line_data_invalidated
        // value is sent as line.
        if (lineDataInvalidated != null) {
            out.append("&line=")
                    .append(Strings.urlEncode(
                            lineDataInvalidated));
        }

        if (networkPlanDataInvalidated != null) {
            out.append("&networkPlan=")
                    .append(Strings.urlEncode(
                            networkPlanDataInvalidated));
        }

        if (instancesInvalidated != null) {
            out.append("&instances=")
                    .append(Strings.urlEncode(
                            instancesInvalidated));
        }

        if (searchSettingsInvalidated != null) {
            out.append("&searchSettings=")
                    .append(Strings.urlEncode(
                            searchSettingsInvalidated));
        }

        return out.toString();
    }

}
