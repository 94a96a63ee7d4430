package com.quavatra.android.salzburgag;

import android.os.Bundle;

import com.quavatra.android.mpo.BaseActivity;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketPickup;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;

import rx.Subscription;

/**
 * One listener is shared by all activities, so it holds at most one pickup subscription at a time.
 */
class LifecycleCallback implements BaseActivity.ActivityLifecycleListener {
    private Subscription subscription;

    @Override
    public void onActivityCreated(BaseActivity activity, Bundle savedInstanceState) {
        //- resume a pending ticket pickup
        if (TicketStore.hasPendingPickup()) {
            // A second onCreate while a pickup is running overwrites this field without
            // unsubscribing the earlier pickup.
            subscription = TicketPickup.pickupTicketsWithRetry(activity);
        }
    }

    @Override
    public void onActivityStartOrStop(BaseActivity activity) {
    }

    @Override
    public void onActivityResumed(BaseActivity activity) {
    }

    @Override
    public void onActivityPaused(BaseActivity activity) {
    }

    @Override
    public void onActivityDestroyed(BaseActivity activity) {
        // Any activity's destroy cancels the pickup, not only the activity that started it.
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
