/*
 * Provides an AsyncTask base whose startTask starts the task on the shared thread pool where the
 * API allows it, so several tasks can run in parallel, and returns the task for chaining.
 */
package com.quavatra.android.brivel.base.util;

import android.annotation.TargetApi;
import android.os.AsyncTask;
import android.os.Build;

/**
 * This class allows task parallelism
 */
public abstract class CompatAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    public CompatAsyncTask<Params, Progress, Result> startTask(Params... params) {
        executeCompat(params);
        return this;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void executeCompat(Params... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On these versions plain execute would queue tasks on a serial executor and run them
            // one at a time.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
    }
}
