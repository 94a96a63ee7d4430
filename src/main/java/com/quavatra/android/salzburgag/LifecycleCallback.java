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
    private BaseActivity owner;

    @Override
    public void onActivityCreated(BaseActivity activity, Bundle savedInstanceState) {
        //- resume a pending ticket pickup
        if (TicketStore.hasPendingPickup()) {
            // A second onCreate while a pickup is running unsubscribes the earlier pickup
            // before replacing it.
            if (subscription != null) {
                subscription.unsubscribe();
            }
            subscription = TicketPickup.pickupTicketsWithRetry(activity);
            owner = activity;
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
        // Only the destroy of the activity that started the pickup cancels it; a later one
        // may already have replaced it.
        if (subscription != null && activity == owner) {
            subscription.unsubscribe();
            subscription = null;
            owner = null;
        }
    }
}
