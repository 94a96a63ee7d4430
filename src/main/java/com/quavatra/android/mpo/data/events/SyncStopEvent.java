/*
 * Marker event with no fields, told apart from other events only by its type.
 */
package com.quavatra.android.mpo.data.events;

public class SyncStopEvent {
}
