package com.quavatra.android.mpo;

import com.quavatra.android.mpo.exception.ServerStage;

/**
 * The configuration of the current application.
 *
 */
public final class AppConfig {

    /** The environment stage of the current application instance (build). */
    public static final ServerStage stage = ServerStage.LIVE;
}
