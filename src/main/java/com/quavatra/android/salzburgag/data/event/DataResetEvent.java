/*
 * Marker event without fields; subscribers react to its type alone.
 */
package com.quavatra.android.salzburgag.data.event;

public class DataResetEvent {
}
