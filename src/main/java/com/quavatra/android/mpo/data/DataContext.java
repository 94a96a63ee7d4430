/*
 * Holds the application Context in a static field and exposes one shared Otto event bus whose
 * register, unregister and post calls always reach the wrapped bus on the main thread. setContext
 * must run before any getContext call, which otherwise throws.
 */
package com.quavatra.android.mpo.data;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.squareup.otto.Bus;

public abstract class DataContext {

    /**
     * Shared by every caller of getContext; null until setContext runs.
     */
    protected static Context    context;

    /**
     * Callers on any thread can use this bus, while the wrapped plain Bus only ever sees
     * main-thread calls, which Otto's default Bus insists on.
     */
    public static final Bus     bus = new MainThreadBus(new Bus());

    public static void setContext(Context context) {
        DataContext.context = context;
    }

    public static Context getContext() {
        // Fails fast with a message instead of handing back null.
        if (context == null) {
            throw new RuntimeException("DataContext.setContext() must be called on application start!");
        }
        return context;
    }

    // Forwards every call to the delegate bus on the main thread.
    private static class MainThreadBus extends Bus {

        /**
         * Bound to the main looper, so posted Runnables run on the main thread whichever thread
         * built the bus.
         */
        private final Handler mainHandler = new Handler(Looper.getMainLooper());

        private final Bus     delegate;

        public MainThreadBus(Bus bus) {
            if (bus == null) {
                throw new NullPointerException("bus must not be null");
            }
            this.delegate = bus;
        }

        @Override
        public void register(final Object obj) {
            // On the main thread the call goes straight through. Elsewhere it is queued and
            // returns before the delegate acts, so a background caller cannot rely on the
            // registration having happened yet.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                delegate.register(obj);
            } else {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        delegate.register(obj);
                    }
                });
            }
        }

        @Override
        public void unregister(final Object obj) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                delegate.unregister(obj);
            } else {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        delegate.unregister(obj);
                    }
                });
            }
        }

        @Override
        public void post(final Object event) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                delegate.post(event);
            } else {
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        delegate.post(event);
                    }
                });
            }
        }

    }

}
