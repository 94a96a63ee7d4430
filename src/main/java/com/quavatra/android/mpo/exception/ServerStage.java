package com.quavatra.android.mpo.exception;

/**
 * Defines the stage of the backend server. The stage is just a prefix to the url.
 */

public enum ServerStage {

    /**
     * The label is prefixed to host names; LIVE uses none.
     */
    DEV("dev-"),
    TEST("test-"),
    STAGE("stage-"),
    LIVE("");

    private final String label;

    private ServerStage(final String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
