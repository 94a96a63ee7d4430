/*
 * Event that wraps a JsonResponseSyncInfo payload in a public final field; toString embeds the
 * payload's own string form.
 */
package com.quavatra.android.mpo.data.events;

import com.quavatra.brivel.json.response.sync.JsonResponseSyncInfo;

public class SyncInfoEvent {

    public final JsonResponseSyncInfo info;

    public SyncInfoEvent(JsonResponseSyncInfo p_info) {
        info = p_info;
    }

    @Override
    public String toString() {
        return "SyncInfoEvent{" + "info=" + info + '}';
    }
}
