/*
 * Shows the ticket start screen as one list built from stored active and history tickets, product
 * groups fetched from the ticket API, and the server time. Each loader runs on a new thread and
 * returns to the main thread. It then updates the shared lists and flags and calls updateList,
 * which clears the adapter and rebuilds every row from that state. Server time marks tickets
 * expired ten minutes after their validity ends, saves them back and redraws. Loading and error
 * state pass through the loading, errorShown and errorRes fields and through RefreshEvent posts on
 * DataContext.bus, which the fragment only receives between onResume and onPause.
 */
package com.quavatra.android.salzburgag.fragments.ticket;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.OnItemClick;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.ListViewSwipeRefreshLayout;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.salzburgag.data.ActionSubscriber;
import com.quavatra.android.salzburgag.data.api.ApiFactory;
import com.quavatra.android.salzburgag.data.api.AuthorizationDataDto;
import com.quavatra.android.salzburgag.data.api.TicketsDto;
import com.quavatra.android.salzburgag.data.event.DataChangedEvent;
import com.quavatra.android.salzburgag.data.event.DataResetEvent;
import com.quavatra.android.salzburgag.data.event.RefreshEvent;
import com.quavatra.android.salzburgag.fragments.ticket.add.ActiveTicketRow;
import com.quavatra.android.salzburgag.fragments.ticket.add.ButtonRow;
import com.quavatra.android.salzburgag.fragments.ticket.add.ErrorRow;
import com.quavatra.android.salzburgag.fragments.ticket.add.HeaderRow;
import com.quavatra.android.salzburgag.fragments.ticket.add.LoadingRow;
import com.quavatra.android.salzburgag.fragments.ticket.add.OverviewHistoryRow;
import com.quavatra.android.salzburgag.fragments.ticket.add.OverviewRowAdapter;
import com.quavatra.android.salzburgag.fragments.ticket.add.OverviewRowBase;
import com.quavatra.android.salzburgag.fragments.ticket.pickup.TicketStore;
import com.quavatra.mpo.api.ticketshop.client.model.Product;
import com.quavatra.mpo.api.ticketshop.client.model.ProductGroup;
import com.squareup.otto.Subscribe;

import retrofit2.adapter.rxjava.HttpException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.observables.GroupedObservable;
import rx.schedulers.Schedulers;

public class TicketOverviewFragment extends BaseFragment {

  @Bind({R.id.ft_mpo_ticket_overview_lv})
  ListView listView;

  private OverviewRowAdapter adapter;
  private List<ProductGroup> productGroups = new ArrayList<>();
  private List<TicketsDto> activeTickets = new ArrayList<>();
  private List<TicketsDto> historyTickets = new ArrayList<>();
  /**
   * True while product groups are being fetched; it is set through setLoading, except on success,
   * where it is reset directly without posting an event.
   */
  private boolean loading;
  /**
   * Last server time received; it stays null until the first server-time response, and
   * updateTicketStates ignores null.
   */
  private DateTime serverTime;
  /**
   * Set once stored tickets have been read; while it is false, a product-group result still shows
   * the loading row.
   */
  private boolean ticketsLoaded;
  /**
   * Mirrors the last updateList argument; while it is true, server-time updates neither save
   * tickets nor redraw, and ticket reloads re-append the error rows.
   */
  private boolean errorShown;
  /**
   * Message for the error row, chosen in handleError and reused whenever the error rows are
   * appended again.
   */
  private int errorRes = R.string.ft_mpo_ticket_error;

  public TicketOverviewFragment() {
    super(TicketOverviewFragment.class.getSimpleName());
  }

  public static BaseFragment newInstance() {
    return new TicketOverviewFragment();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.ft_mpo_fragment_ticket_overview;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);

    // Without a stored profile nothing is set up: no adapter, no loading and no title.
    if (TicketStore.hasProfile()) {
      adapter = new OverviewRowAdapter(getContext());
      listView.setAdapter(adapter);
      if ((getView() != null)) {
        refreshLayout = (ListViewSwipeRefreshLayout) getView().findViewById(R.id.ft_mpo_refreshlayout);
        if (refreshLayout != null) {
          refreshLayout.setColorSchemeResources(R.color.ft_mpo_red);
          refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
              loadProductGroups(false);
            }
          });
          setListView(listView);
        }
      }

      // Groups survive when only the view is recreated; then only the stored tickets are reread,
      // and the cached groups are drawn at once without a network request.
      if (productGroups.isEmpty()) {
        loadProductGroups(false);
      } else {
        loadProductGroups(true);
        updateList(false, false);
      }
      setActionBarTitleRes(R.string.ft_mpo_ticket_root_title);
    }
  }

  @Override
  public void onResume() {
    super.onResume();

    if (TicketStore.hasProfile()) {
      createConnectionCallbacks();
    }
    DataContext.bus.register(this);
  }

  @Override
  public void onPause() {
    DataContext.bus.unregister(this);
    super.onPause();
  }

  @OnItemClick(R.id.ft_mpo_ticket_overview_lv)
  void itemClick(int position) {
    // Rows are told apart by type; header and loading rows do nothing.
    OverviewRowBase item = adapter.getItem(position);
    if (item instanceof ButtonRow) {
      MenuRegistry
          .notifyFragmentShown(TicketSelectionFragment.newInstance(((ButtonRow) item).productGroup));
    } else if (item instanceof ErrorRow) {
      // An error row acts as a retry: it reloads tickets and product groups and asks for the
      // server time again.
      loadProductGroups(false);
      createConnectionCallbacks();
    } else if (item instanceof ActiveTicketRow) {
      ActiveTicketRow row = (ActiveTicketRow) item;
      MenuRegistry.notifyFragmentShown(TicketDetailFragment.newInstance(row.getTickets()));
    } else if (item instanceof OverviewHistoryRow) {
      OverviewHistoryRow row = (OverviewHistoryRow) item;
      // Builds a one-entry order mapping the history ticket's first product to its product count,
      // e.g. three products give {first product: 3}, so the same purchase can be opened again.
      Map<Product, Integer> productIntegerMap = new LinkedHashMap<>();
      productIntegerMap.put(row.getTickets().getTickets().getProducts().get(0),
          row.getTickets().getTickets().getProducts().size());
      MenuRegistry.notifyFragmentShown(
          TicketOrderOverviewFragment.newInstance(row.getTickets().getProductGroup(), productIntegerMap));
    }
  }

  @Subscribe
  public void onRefresh(RefreshEvent event) {
    // The fragment's own RefreshEvent posts arrive here too, but setLoading sets loading before
    // posting true, and false events fail the refreshing check, so the fragment never restarts
    // itself.
    if (!loading && event.refreshing) {
      createConnectionCallbacks();
      loadProductGroups(false);
    }
  }

  @Subscribe
  public void onTicketRemoved(DataResetEvent event) {
    // Rereads the stored tickets only; product groups stay as they are.
    startLocationClient();
  }

  /**
   * Rebuilds the whole adapter from the current lists in a fixed order: active tickets, then
   * either a loading row or the product-group buttons followed by up to two history rows. With
   * errorShown true nothing follows the active tickets, and callers append the error rows
   * afterwards. Does nothing once the view is gone or before the adapter exists.
   */
  private synchronized void updateList(boolean isLoading, boolean errorShown) {
    if (getView() != null && adapter != null) {
      this.errorShown = errorShown;
      adapter.clear();
      if (!activeTickets.isEmpty()) {
        addHeader(getString(R.string.ft_mpo_ticket_overview_active_header));
        for (TicketsDto ticket : activeTickets) {
          addActiveTicket(ticket);
        }
      }

      if (isLoading) {
        addHeader(getString(R.string.ft_mpo_ticket_overview_buttons_header));
        addLoadingItem(getText(R.string.ft_mpo_ticket_overview_active_loading));
      } else if (!errorShown && !productGroups.isEmpty()) {
        addHeader(getString(R.string.ft_mpo_ticket_overview_buttons_header));
        for (ProductGroup productGroup : productGroups) {
          addProductGroup(productGroup);
        }
        if (!historyTickets.isEmpty()) {
          addHeader(getString(R.string.ft_mpo_ticket_overview_history_header));
          // group identical purchases and show at most two of them
          Iterator<List<TicketsDto>> iter = Observable.from(historyTickets).groupBy(
              new Func1<TicketsDto, String>() {
                @Override
                public String call(TicketsDto ticketsDto) {
                  return String.format("%s x %s %s", ticketsDto.getTickets().getProducts().size(),
                      ticketsDto.getProductGroup().getName(),
                      ticketsDto.getTickets().getProducts().get(0).getName());
                }
              }).flatMap(new Func1<GroupedObservable<String, TicketsDto>, Observable<List<TicketsDto>>>() {
            @Override
            public Observable<List<TicketsDto>> call(GroupedObservable<String, TicketsDto> stringTicketsDtoiGroupedObservable) {
              return stringTicketsDtoiGroupedObservable.toList();
            }
          }).toBlocking().toIterable().iterator();
          // The grouping key is product count, group name and first product name, so two tickets
          // with the same count, group and first product share one row. Each list the blocking
          // iterator yields contributes its first ticket, and iteration stops after two. Every
          // ticket needs at least one product, or get(0) throws.
          int i = 0;
          while (i < 2 && iter.hasNext()) {
            addHistoryTicket(iter.next().get(0));
            i++;
          }
        }
      }
    }
  }

  /**
   * Rereads all stored tickets on a new thread, then on the main thread replaces activeTickets and
   * historyTickets by splitting them on the expired flag. The first trailing action redraws with
   * the current loading and error state, re-appends error rows and ends loading unless product
   * groups are still loading. The second trailing action reapplies the last server time, which
   * does nothing before one has arrived.
   */
  private void startLocationClient() {
    Observable.<List<TicketsDto>>defer(stopLocationClient())
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ActionSubscriber<List<TicketsDto>>(
            new Action1<List<TicketsDto>>() {
              @Override
              public void call(List<TicketsDto> tickets) {
                activeTickets.clear();
                historyTickets.clear();

                for (TicketsDto ticket : tickets) {
                  if (!ticket.getExpired()) {
                    activeTickets.add(ticket);
                  } else {
                    historyTickets.add(ticket);
                  }
                }

                ticketsLoaded = true;
              }
            },
            null,
            new Action0() {
              @Override
              public void call() {
                updateList(loading, errorShown);
                if (errorShown && getContext() != null) {
                  addErrorRows();
                }
                if (!loading) {
                  stopLoading();
                }
              }
            },
            new Action0() {
              @Override
              public void call() {
                updateTicketStates(serverTime);
              }
            }));
  }

  /**
   * Returns the factory that defer calls on each subscription, so TicketStore.loadTickets runs on
   * the subscribing new thread, and any exception it throws reaches the subscriber as an error.
   */
  private Func0<Observable<List<TicketsDto>>> stopLocationClient() {
    return new Func0<Observable<List<TicketsDto>>>() {
      @Override
      public Observable<List<TicketsDto>> call() {
        return Observable.create(
            new Observable.OnSubscribe<List<TicketsDto>>() {
              @Override
              public void call(Subscriber<? super List<TicketsDto>> subscriber) {
                try {
                  subscriber.onNext(TicketStore.loadTickets());
                  subscriber.onCompleted();
                } catch (Exception e) {
                  subscriber.onError(e);
                }
              }
            });
      }
    };
  }

  private void addHeader(String text) {
    adapter.add(new HeaderRow(text));
  }

  private void addActiveTicket(TicketsDto tickets) {
    adapter.add(new ActiveTicketRow(tickets));
  }

  private void addProductGroup(ProductGroup productGroup) {
    adapter.add(new ButtonRow(productGroup));
  }

  private void addHistoryTicket(TicketsDto tickets) {
    adapter.add(new OverviewHistoryRow(tickets));
  }

  private void addLoadingItem(CharSequence text) {
    adapter.add(new LoadingRow(text));
  }

  private void addMessageItem(CharSequence text) {
    adapter.add(new ErrorRow(text));
  }

  /**
   * Empties the cached groups so that only the loading row appears under the buttons header, then
   * marks loading and broadcasts it.
   */
  private void startLoading() {
    productGroups.clear();
    updateList(true, false);
    setLoading(true);
  }

  /**
   * The spinner is stopped through a post to the refresh layout, so it runs from that view's
   * message queue after the current work.
   */
  private void stopLoading() {
    setLoading(false);
    refreshLayout.post(new Runnable() {
      @Override
      public void run() {
        if (refreshLayout != null) {
          refreshLayout.setRefreshing(false);
        }
      }
    });
  }

  /**
   * Each change is broadcast as a RefreshEvent so other listeners on the bus can follow the
   * loading state.
   */
  private void setLoading(boolean loading) {
    this.loading = loading;
    DataContext.bus.post(new RefreshEvent(loading));
  }

  /**
   * Service-unavailable HTTP codes get their own message, and other HTTP errors use the default
   * one; only non-HTTP errors are logged with the given id. Without a context the message is only
   * remembered in errorRes.
   */
  private void handleError(Throwable e, String id) {
    int res = R.string.ft_mpo_ticket_error;
    if (e instanceof HttpException) {
      if (ApiFactory.isServiceUnavailable(((HttpException) e).code())) {
        res = R.string.ft_mpo_ticket_overview_active_error;
      }
    } else {
      LogFacade.error(e, id);
    }
    errorRes = res;
    if (getContext() != null) {
      updateList(false, true);
      addErrorRows();
    }
  }

  /**
   * Follows an updateList call with errorShown true, which left out the buttons section, so this
   * header and message take its place.
   */
  private void addErrorRows() {
    addHeader(getString(R.string.ft_mpo_ticket_overview_buttons_header));
    addMessageItem(getText(errorRes));
  }

  private void createConnectionCallbacks() {
    // Only the returned server time is used; it updates ticket states on the main thread before
    // delivery.
    ApiFactory.createAuthApi((AuthorizationDataDto) null)
        .getServerTime()
        .subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())
        .map(new Func1<DateTime, DateTime>() {
          @Override
          public DateTime call(DateTime dateTime) {
            updateTicketStates(dateTime);
            return dateTime;
          }
        })
        .subscribe(new ActionSubscriber<DateTime>());
  }

  /**
   * Always rereads stored tickets. With internal false it also fetches product groups from the
   * ticket API using the stored authorization data; the internal path is for when cached groups
   * are kept.
   */
  private void loadProductGroups(boolean internal) {
    startLocationClient();

    if (!internal) {
      ApiFactory.createTicketApi(TicketStore.getAuthorizationData())
          .getAvailableTickets(false)
          .subscribeOn(Schedulers.newThread())
          .observeOn(AndroidSchedulers.mainThread())
          .doOnSubscribe(new Action0() {
            @Override
            public void call() {
              // Runs at subscription time on the calling thread, before the request starts, so the
              // loading row shows immediately.
              startLoading();
            }
          })
          .subscribe(new ActionSubscriber<>(new Action1<List<ProductGroup>>() {
                @Override
                public void call(List<ProductGroup> productGroups1) {
                  // Reset without setLoading, so no RefreshEvent is posted here; stopLoading
                  // broadcasts the change once the request finishes.
                  loading = false;
                  productGroups = new ArrayList<>(productGroups1);
                  // Keeps the loading row visible until the stored tickets have also been read.
                  updateList(!ticketsLoaded, false);
                }
              }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                  handleError(throwable, "Error loading product groups");
                }
              }, null, new Action0() {
                @Override
                public void call() {
                  stopLoading();
                }
              }
          ));
    }
  }

  /**
   * Moves active tickets whose validity ended more than ten minutes before the given server time
   * into the history. For example, with validTo 10:00, a server time of 10:11 expires the ticket,
   * while exactly 10:10 keeps it active because isAfter is strict.
   */
  private void updateTicketStates(DateTime serverTime) {
    LogFacade.debug("updating tickets with server time: " + this.serverTime);
    if (serverTime != null) {
      this.serverTime = serverTime;
      // tickets move to the history ten minutes after their validity ends
      for (TicketsDto ticket : activeTickets) {
        if (this.serverTime.isAfter(ticket.getTickets().getValidTo().plusMinutes(10))) {
          ticket.setExpired(true);
          historyTickets.add(ticket);
        }
      }

      // Removal happens in a second pass because removing from activeTickets while iterating it
      // would throw ConcurrentModificationException.
      for (TicketsDto ticket : historyTickets) {
        if (ticket.getExpired()) {
          activeTickets.remove(ticket);
        }
      }

      // A snapshot of both lists is handed to the UI thread; it is saved only while no error is
      // shown, and then the list is redrawn and a DataChangedEvent posted.
      final List<TicketsDto> finalList = new ArrayList<>(activeTickets);
      finalList.addAll(historyTickets);
      uiHandler.post(new Runnable() {
        @Override
        public void run() {
          if (!errorShown) {
            TicketStore.saveTickets(finalList);

            updateList(loading, false);
            DataContext.bus.post(new DataChangedEvent());
          }
        }
      });
    }
  }
}
