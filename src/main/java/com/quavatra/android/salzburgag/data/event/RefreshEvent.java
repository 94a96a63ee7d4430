/*
 * Carries whether a refresh is running; toString shows the flag, for example
 * RefreshEvent{refreshing=true}.
 */
package com.quavatra.android.salzburgag.data.event;

public class RefreshEvent {
    public final boolean refreshing;

    public RefreshEvent(boolean refreshing) {
        this.refreshing = refreshing;
    }

    @Override
    public String toString() {
        return "RefreshEvent{" +
                "refreshing=" + refreshing +
                '}';
    }
}
