/*
 * Event that reports a service's state: one constructor records a start or finish state with no
 * error, and the other always records ERROR together with its throwable.
 */
package com.quavatra.android.mpo.data.events;

public class ServiceEvent {

    public enum ServiceState {
        SERVICE_START,
        SERVICE_FINISH,
        ERROR
    }

    public final ServiceState s;
    public final Throwable e;

    public boolean isFinished() {
        return s == ServiceState.SERVICE_FINISH;
    }

    public ServiceEvent(ServiceState p_state) {
        s = p_state;
        e = null;
    }

    public ServiceEvent(Throwable p_err) {
        s = ServiceState.ERROR;
        e = p_err;
    }

}
