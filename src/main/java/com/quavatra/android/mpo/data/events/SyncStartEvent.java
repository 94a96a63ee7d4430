/*
 * Marker event with no fields; its type alone carries the signal.
 */
package com.quavatra.android.mpo.data.events;

public class SyncStartEvent {
}
