/*
 * Describes a geofence failure: the int constructor stores a location client code along with that
 * type, and the type constructor leaves the code at 0.
 */
package com.quavatra.android.geofencing.error;

/**
 * API specific holder class for errors.
 */
public class GeofenceError {

    private int errorCode = 0;
    private final ErrorType type;

    public GeofenceError(int errorCode) {
        this.errorCode = errorCode;
        this.type = ErrorType.LOCATION_CLIENT_ERROR;
    }

    public GeofenceError(ErrorType type) {
        this.type = type;
    }

    public enum ErrorType {
        LOCATION_CLIENT_ERROR,
        INVALID_TRANSITION_TYPE
    }
}
