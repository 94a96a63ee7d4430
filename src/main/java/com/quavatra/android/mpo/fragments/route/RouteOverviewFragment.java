/*
 * Shows the trips for the route held in the shared RouteData store. It asks the server for the
 * route when the stored route's session id is "0", and otherwise only redraws the stored trips.
 * loadRoute adds request options to the shared route and sends one ServerRequest. Its callback
 * converts the response against the current route, may move a walking-only trip to the top, stores
 * the result back into RouteData, and then redraws the list or shows an error. Tapping the first
 * row or the "later" row adds a prevNext option and reloads; any other row opens that trip's
 * details.
 */
package com.quavatra.android.mpo.fragments.route;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.converter.JsonEntityConverter;
import com.quavatra.android.brivel.converter.TrafficInfoMapper;
import com.quavatra.android.brivel.entities.route.Route;
import com.quavatra.android.brivel.entities.route.Trip;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.brivel.net.request2.RouteUrlBuilder;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.route.ui.RouteDescriptionView;
import com.quavatra.android.mpo.fragments.route.ui.TripOverviewAdapter;
import com.quavatra.android.mpo.fragments.settings.options.PtOptions;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.mpo.ui.LoadingView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumVehicle;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.List;

public class RouteOverviewFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Set to true only in onRoot, once a response arrives, even if conversion produced no route.
     * It is saved and restored with the instance state, so a recreated fragment can re-enable the
     * bookmark without loading again.
     */
    protected boolean routeUpdated;
    /**
     * Reruns loadRoute; it is handed to the error view both for request failures and for empty
     * results.
     */
    protected ErrorView.RetryListener retryListener = new ErrorView.RetryListener() {

        @Override
        public void onRetry() {
            loadRoute();
        }

    };

    public RouteOverviewFragment() {
        super("RouteOverviewFragment");
    }

    /**
     * The request in flight, kept so that onStop and the next loadRoute can cancel it.
     */
    private ServerRequest routeRequest;

    private TripOverviewAdapter tripAdapter;
    private ListView overviewList;
    private ErrorView errorView;
    private LoadingView loadingView;
    private RouteDescriptionView descriptionView;
    private ImageView bookmarkIcon;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ft_mpo_route_overview_fragment, container, false);
    }

    @Override
    public void onStart() {

        super.onStart();

        setActionBarTitleRes(R.string.ft_mpo_route_overview_title);

        // onStart runs after onActivityCreated, so the adapter and views already exist here; a
        // session id of "0" forces a request, and any other id only redraws.
        if (RouteData.getRoute().getSessionId().equals("0"))
            loadRoute();
        else
            updateList();
    }

    @Override
    public void onStop() {

        super.onStop();

        // Stops any running request when the fragment stops; onStart sends a new one if the
        // session id is still "0".
        if (routeRequest != null)
            routeRequest.cancel();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        bookmarkIcon = (ImageView) getView().findViewById(R.id.ft_mpo_actionbar_actionright_bookmark);
        bookmarkIcon.setOnClickListener(bookmarkClickListener);
        // The bookmark starts disabled; only updateList enables it, once routeUpdated is set and
        // both endpoints are fixed.
        bookmarkIcon.setEnabled(false);

        overviewList = (ListView) getView().findViewById(R.id.ft_mpo_route_overview_lv);
        errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
        loadingView = (LoadingView) getView().findViewById(R.id.ft_mpo_inline_loading);
        tripAdapter = new TripOverviewAdapter(getActivity());
        overviewList.setAdapter(tripAdapter);
        overviewList.setOnItemClickListener(this);
        descriptionView = (RouteDescriptionView) getView().findViewById(R.id.ft_mpo_route_description);

        // The flag is restored before updateList runs, so the bookmark check below sees the saved
        // value.
        if (savedInstanceState != null)
            routeUpdated = savedInstanceState.getBoolean("routeUpdated");

        updateList();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // Only the flag is kept here; the route itself lives in RouteData.
        outState.putBoolean("routeUpdated", routeUpdated);
    }

    private void loadRoute() {
        if (routeRequest != null)
            routeRequest.cancel();

        // With invalid endpoints no request is sent: the route is marked as not calculated and a
        // message without a retry action is shown.
        if (!RouteData.hasValidLocations()) {
            RouteData.setRouteCalculated(false);
            errorView.showMessage(getString(R.string.ft_mpo_route_invalid_location));
            return;
        }

        RouteData.getRoute().addRequestOption("aSS", "1");
        RouteData.getRoute().addRequestOption("aPP", "1");
        RouteData.getRoute().addRequestOption("aflT", "1");

        // The return value is ignored here; RouteRootFragment has already checked it before
        // opening this screen.
        PtOptions.applyRouteOptions(getActivity(), RouteData.getRoute());

        routeRequest = new ServerRequest(getActivity(), new RouteUrlBuilder(RouteData.getRoute()));
        routeRequest.get(new AsyncResponseCallback(JsonResponseRoot.class) {

            @Override
            public void onStart() {
                super.onStart();

                setLoading(true);
            }

            @Override
            public void onError(Throwable t) {

                LogFacade.error(t, "could not load route");

                errorView.showError(t, retryListener);
            }

            @Override
            protected void onRoot(JsonResponseRoot root) {

                super.onRoot(root);

                // convertRoute may return null; the existing route's trip list and first/last trip
                // are then cleared, so onData takes the empty-result branch.
                Route updatedRoute = JsonEntityConverter.convertRoute(RouteData.getRoute(), root.getData().getRoute());

                if (updatedRoute == null && RouteData.getRoute() != null) {
                    if (RouteData.getRoute().getTripList() != null) {
                        RouteData.getRoute().getTripList().clear();
                    }
                    RouteData.getRoute().setFirstTrip(null);
                    RouteData.getRoute().setLastTrip(null);
                }

                if (updatedRoute != null) {
                    moveWalkingTripFirst(updatedRoute.getTripList());
                }

                // setRoute ignores null, so after a failed conversion the cleared route stays and
                // onData reports the empty result.
                RouteData.setRoute(updatedRoute);

                TrafficInfoMapper.storeTrafficInfos(
                        root.getData().getTrafficInfos(),
                        root.getData().getTrafficInfoCategories()
                );

                JsonEntityConverter.saveNews(root.getData().getPois());

                // Set even when conversion failed; updateList still needs fixed endpoints before
                // it enables the bookmark.
                routeUpdated = true;
            }

            // Place a walking-only trip on top of the list if the first trip departs after it
            private void moveWalkingTripFirst(List<Trip> tripList) {
                if (tripList == null || tripList.isEmpty()) {
                    return;
                }

                Trip walkingTrip = null;

                for (Trip trip : tripList) {
                    // Only trips with exactly one segment are considered, and the first one whose
                    // segment is a walk is taken; any later walking trips are ignored.
                    if (trip.getSegmentList() == null || trip.getSegmentList().size() != 1) {
                        continue;
                    }

                    if (trip.getFirstSegment().getVehicle().getType() == EnumVehicle.walk) {
                        walkingTrip = trip;
                        break;
                    }
                }

                if (walkingTrip != null) {
                    // For example, if the first trip starts at 08:10 and the walking trip at
                    // 08:00, the walking trip moves to index 0. If the walking trip is already
                    // first, or both start at the same time, isAfter is false and nothing moves.
                    if (tripList.get(0).getTimePlanned().getStart().isAfter(walkingTrip.getTimePlanned().getStart())) {
                        // The trip is removed by index and reinserted at 0, so every trip that was
                        // before it shifts down one place.
                        tripList.remove(tripList.indexOf(walkingTrip));
                        tripList.add(0, walkingTrip);
                    }
                }
            }

            @Override
            public void onData(JsonResponseData data, JsonResponseMessage message) {
                LogFacade.info("onSuccess");

                // Runs only when both stored endpoints exist, at least one is a "currentlocation"
                // or "chosenlocation", and the returned route carries both endpoints.
                if (RouteData.getFromLocation() != null && RouteData.getToLocation() != null
                        && ("currentlocation".equals(RouteData.getFromLocation().getType())
                        || "currentlocation".equals(RouteData.getToLocation().getType())
                        || "chosenlocation".equals(RouteData.getFromLocation().getType())
                        || "chosenlocation".equals(RouteData.getToLocation().getType()))
                        && RouteData.getRoute().getLocationTo() != null
                        && RouteData.getRoute().getLocationFrom() != null) {
                    RouteData.refreshLocations();
                }

                if (RouteData.getRoute() != null && RouteData.getRoute().getTripList() != null
                        && !RouteData.getRoute().getTripList().isEmpty()) {
                    // The returned route's endpoints replace the stored ones; only the from
                    // endpoint is checked for null.
                    if (RouteData.getRoute().getLocationFrom() != null) {
                        RouteData.setFromLocation(RouteData.getRoute().getLocationFrom(), true);
                        RouteData.setToLocation(RouteData.getRoute().getLocationTo(), true);
                    }

                    // The response can arrive after the view is gone, so UI work is skipped when
                    // there is no view or context.
                    if (getView() != null && getContext() != null) {
                        errorView.hide();
                        updateList();
                        descriptionView.updateDescription(null);
                    }
                } else {
                    if (getView() != null && getContext() != null) {
                        errorView.showMessage(getText(R.string.ft_mpo_route_error_empty_result), retryListener);
                    }
                }
            }

            @Override
            public void onFinish() {
                LogFacade.info("onPostExecute");

                super.onFinish();

                // Restores the list and description in place of the loading view, on both success
                // and error.
                setLoading(false);
            }

        });
    }

    /**
     * Rebuilds the adapter from the shared route on every call: from onActivityCreated, onStart
     * and after a successful load.
     */
    protected void updateList() {
        tripAdapter.clearItems();

        if (RouteData.getRoute().getTripList() != null)
            tripAdapter.addItems(RouteData.getRoute().getTripList());

        if (RouteData.getRoute().getFirstTrip() != null)
            tripAdapter.setFirstTrip(RouteData.getRoute().getFirstTrip());

        if (RouteData.getRoute().getLastTrip() != null)
            tripAdapter.setLastTrip(RouteData.getRoute().getLastTrip());

        tripAdapter.notifyDataSetChanged();

        if (routeUpdated && hasFixedEndpoints()) {
            bookmarkIcon.setEnabled(true);
            bookmarkIcon.setImageResource(R.drawable.ft_mpo_actionbar_actionright_bookmark_default);
        }
    }

    /**
     * True when both endpoints exist and neither has the type "chosenlocation".
     */
    private boolean hasFixedEndpoints() {

        return RouteData.getFromLocation() != null && RouteData.getToLocation() != null
                && !"chosenlocation".equals(RouteData.getFromLocation().getType())
                && !"chosenlocation".equals(RouteData.getToLocation().getType());
    }

    /**
     * Swaps the list and description for the loading view while a request runs, and back again
     * when it finishes.
     */
    protected void setLoading(boolean loading) {

        overviewList.setVisibility(loading ? View.GONE : View.VISIBLE);
        descriptionView.setVisibility(loading ? View.GONE : View.VISIBLE);
        loadingView.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Row 0 asks for earlier trips. Up to 25 adapter rows another page is requested; at 26 or
        // more only a toast is shown.
        if (position == 0) {
            if (tripAdapter.getCount() <= 25) {
                RouteData.getRoute().addRequestOption("prevNext", "tripPrev");
                loadRoute();
            } else {
                Toast.makeText(getActivity(), R.string.ft_mpo_route_overview_nowmore_earlier_trips, Toast.LENGTH_SHORT).show();
            }
        } else if (position == tripAdapter.getLaterRowPosition()) {
            if (tripAdapter.getCount() <= 25) {
                RouteData.getRoute().addRequestOption("prevNext", "tripNext");
                loadRoute();
            } else {
                Toast.makeText(getActivity(), R.string.ft_mpo_route_overview_nowmore_later_trips, Toast.LENGTH_SHORT).show();
            }
        } else {
            // Rows that map to no trip return null and are ignored.
            Trip trip = tripAdapter.getTrip(position);

            if (trip != null)
                MenuRegistry.notifyFragmentShown(RouteDetailFragment.newInstance(trip));
        }
    }

    /**
     * Opens RouteBookmarkFragment through postFragment; the click only has an effect once
     * updateList has enabled the icon.
     */
    private View.OnClickListener bookmarkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            postFragment(RouteBookmarkFragment.newInstance(2));
        }
    };
}
