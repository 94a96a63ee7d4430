/*
 * Shows the user's expired tickets in a list and lets each one be deleted after a confirmation
 * dialog. Once the activity exists, and only if TicketStore has a profile, it creates the adapter
 * and loads all stored tickets on a new thread. Back on the main thread it keeps the expired ones
 * and toggles the empty-list view. While resumed it is registered on the event bus, so a
 * DataChangedEvent reloads the list. A delete removes the ticket from the store and the adapter,
 * then posts a DataResetEvent.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;

import butterknife.Bind;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.util.view.ViewUtils;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.data.ActionSubscriber;
import com.quavatra.android.salzburgag.data.api.TicketsDto;
import com.quavatra.android.salzburgag.data.event.DataChangedEvent;
import com.quavatra.android.salzburgag.data.event.DataResetEvent;
import com.quavatra.android.salzburgag.fragments.ticket.add.TicketHistoryAdapter;
import com.quavatra.android.salzburgag.fragments.ticket.add.TicketHistoryRow;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;
import com.squareup.otto.Subscribe;

import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Each row gets this fragment as its delete listener, so a row's delete request comes back to
 * onDelete.
 */
public class TicketHistoryFragment  extends BaseFragment implements TicketHistoryRow.DeleteListener
{
    private TicketHistoryAdapter adapter;

    @Bind(R.id.ft_mpo_ticket_history_lv)
    ListView listView;

    @Bind(R.id.ft_mpo_ticket_history_empty_tv)
    View noTicketsTv;

    public TicketHistoryFragment()
    {
        super(TicketHistoryFragment.class.getSimpleName());
    }

    public static BaseFragment newInstance()
    {
        return new TicketHistoryFragment();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.ft_mpo_fragment_ticket_history;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // Without a profile no adapter is created and nothing loads; because adapter stays null,
        // later DataChangedEvents are ignored too.
        if(TicketStore.hasProfile())
        {
            adapter = new TicketHistoryAdapter(getContext());
            this.listView.setAdapter(adapter);
            startLocationClient();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Registered only between onResume and onPause, so DataChangedEvents posted while paused
        // cause no reload.
        DataContext.bus.register(this);
    }

    @Override
    public void onPause()
    {
        DataContext.bus.unregister(this);
        super.onPause();
    }

    @Override
    public void onDelete(final TicketHistoryRow row)
    {
        // The dialog can't be dismissed by touching outside it or pressing back; only OK deletes,
        // and Cancel has no listener, so it just closes the dialog.
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.ft_mpo_ticket_history_delete_dialog_title)
                .setMessage(R.string.ft_mpo_ticket_history_delete_dialog_message)
                .setPositiveButton(R.string.ft_mpo_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        deleteTicket(row);
                    }
                }).setNegativeButton(R.string.ft_mpo_cancel, null).setCancelable(false).show();
    }

    /**
     * When a list is shown, any data change reloads the whole list, which picks up tickets that
     * have expired since the last load.
     */
    @Subscribe
    public void updateExpiredTickets(DataChangedEvent event)
    {
        if(adapter != null)
        {
            startLocationClient();
        }
    }

    private void showLoadError(Throwable t, String error)
    {
        LogFacade.error(t, error);

        // A load can fail after the fragment has lost its context; then the error is only logged
        // and no dialog is built.
        if(getContext() != null)
        {
            new AlertDialog.Builder(getContext())
                    .setTitle(R.string.ft_mpo_ticket_overview_history_error_dialog_title)
                    .setMessage(R.string.ft_mpo_ticket_overview_history_error_dialog_message)
                    .setPositiveButton(R.string.ft_mpo_ok, null).setCancelable(false).show();                }
    }

    // Reloads the stored tickets in the background and shows the expired ones in the list.
    private void startLocationClient()
    {
        // defer creates the loading observable anew on each subscription, so every call reads the
        // store again. The read runs on a new thread, and results are delivered on the main
        // thread, where the adapter and views can be changed.
        Observable.defer(stopLocationClient())
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ActionSubscriber(new Action1<List<TicketsDto>>()
                {
                    @Override
                    public void call(List<TicketsDto> tickets)
                    {
                        // Clearing first makes a reload replace the rows rather than append to
                        // them; with two expired tickets already shown, a reload gives two rows,
                        // not four.
                        adapter.clear();

                        for(TicketsDto ticket : tickets)
                        {
                            if(ticket.getExpired())
                            {
                                adapter.add(new TicketHistoryRow(TicketHistoryFragment.this, ticket));
                            }
                        }
                        // The field is null once the binder has cleared it, which skips the
                        // update; otherwise visibility follows whether any expired ticket was
                        // added.
                        if(noTicketsTv != null)
                        {
                            noTicketsTv.setVisibility(ViewUtils.visibilityOrGone(adapter.getCount() == 0));
                        }
                    }
                }, new Action1<Throwable>()
                {
                    @Override
                    public void call(Throwable t)
                    {
                        // An error dialog needs the fragment attached to its activity, so a
                        // failure arriving after detachment is dropped here.
                        if(isAdded())
                        {
                            showLoadError(t, "Error loading tickets");
                        }
                    }
                }, null, null));
    }

    // Creates a deferred observable that reads the stored tickets on subscription.
    private Func0<Observable<List<TicketsDto>>> stopLocationClient()
    {
        return new Func0<Observable<List<TicketsDto>>>()
        {
            @Override
            public Observable<List<TicketsDto>> call()
            {
                return load();
            }

            // Wraps one synchronous TicketStore.loadTickets call: it emits the whole list once and
            // completes, or passes any thrown Exception to onError, which reaches the error action
            // above.
            public Observable<List<TicketsDto>> load()
            {
                return Observable.create(new Observable.OnSubscribe<List<TicketsDto>>()
                {
                    @Override
                    public void call(Subscriber<? super List<TicketsDto>> subscriber)
                    {
                        try
                        {
                            List<TicketsDto> tickets = TicketStore.loadTickets();
                            subscriber.onNext(tickets);
                            subscriber.onCompleted();
                        }
                        catch(Exception e)
                        {
                            subscriber.onError(e);
                        }
                    }
                });
            }
        };
    }

    private void deleteTicket(final TicketHistoryRow row)
    {
        // The store is changed before the event is posted, so anything reacting to the
        // DataResetEvent no longer finds the deleted ticket.
        TicketStore.deleteTicket(row.getTickets());
        adapter.remove(row);
        DataContext.bus.post(new DataResetEvent());
    }
}
