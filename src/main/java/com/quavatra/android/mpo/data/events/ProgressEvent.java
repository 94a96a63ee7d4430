/*
 * Event object that carries one integer progress value, read back through getProgress.
 */
package com.quavatra.android.mpo.data.events;

public class ProgressEvent {

    int progress;

    public ProgressEvent(int p_progress) {
        progress = p_progress;
    }

    public int getProgress() {
        return progress;
    }

}
