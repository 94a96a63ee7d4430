/*
 * Shows one network plan image for the plan id passed in the arguments, lets the user pick a stop
 * on it, and hands that stop on to the monitor, route, map or share screens, or back to a hosting
 * FragmentHost. onActivityCreated wires the views and starts loadPlan. Its background task reads
 * the plan and municipality from FavoritesStore and fetches map points when none are stored. A
 * progress update from that task asks the image cache for the plan bitmap. Both the task end and
 * the image callback call showPlan, which binds the view only once a bitmap is held and otherwise
 * sets pendingDisplay. NetworkPlanView reports taps through onPointSelected and onNoPointSelected,
 * which store selectedStop and drive updateStopInfo.
 */
package com.quavatra.android.mpo.fragments.plans;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.android.brivel.base.util.CompatAsyncTask;
import com.quavatra.android.brivel.base.util.NullSafe;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.brivel.entities.stopandline.Municipality;
import com.quavatra.android.brivel.entities.stopandline.NetworkPlan;
import com.quavatra.android.brivel.entities.stopandline.SensibleMapPoint;
import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.brivel.util.MarkerLoadListener;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.data.LocationCache;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.data.StopAndLineData;
import com.quavatra.android.mpo.data.SyncPreferences;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.mpo.exception.VehicleInfo;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.FragmentHost;
import com.quavatra.android.mpo.fragments.map.MPOMapFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorRootFragment;
import com.quavatra.android.mpo.fragments.plans.ui.NetworkPlanView;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.mpo.ui.LocationOptionsDialog;
import com.quavatra.android.mpo.ui.LocationShareDialogFragment;
import com.quavatra.android.salzburgag.R;

import org.joda.time.DateTime;

public class NetworkPlanFragment extends BaseFragment implements NetworkPlanView.SensibleMapPointListener {
    private NetworkPlanView networkPlanView;
    ErrorView errorView;
    /**
     * Read from the arguments in onCreate; it is the key for FavoritesStore lookups, the plan
     * image URL and the stored download date.
     */
    long planId;
    /**
     * Set only by the image callback on the UI thread; showPlan needs both this drawable and its
     * bitmap to be non-null before it binds the view.
     */
    BitmapDrawable planBitmap;
    protected Municipality municipality;
    protected NetworkPlan networkPlan;

    private LinearLayout stopInfoLayout;
    private TextView routeButton;
    private View mapButton;
    private View shareButton;
    private LocationOptionsDialog locationOptionsDialog;

    /**
     * Set by showPlan whenever it cannot display yet; onActivityCreated checks it so a plan from
     * an earlier showPlan call on this instance is shown on the new view.
     */
    private boolean pendingDisplay;

    private SensibleMapPoint selectedStop;

    private String planTitle;

    /**
     * Stores the id and title under the "planId" and "planTitle" keys that onCreate reads back.
     */
    public static NetworkPlanFragment newInstance(final long planId, final String title) {
        NetworkPlanFragment fragment = new NetworkPlanFragment();
        Bundle args = new Bundle();
        args.putLong("planId", planId);
        args.putString("planTitle", title);
        fragment.setArguments(args);
        return fragment;
    }

    public NetworkPlanFragment() {
        super("NetworkPlanFragment");
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is dereferenced without a check, so the fragment must be created through
        // newInstance.
        planId = getArguments().getLong("planId");
        planTitle = getArguments().getString("planTitle");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mpo_plans_networkplan_fragment, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This title from the arguments stays until onLoadFinished replaces it with the line title
        // plus the municipality title.
        setActionBarTitle(planTitle);

        errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);
        networkPlanView = (NetworkPlanView) getView().findViewById(R.id.ft_mpo_plans_networkplan_view);

        stopInfoLayout = (LinearLayout) getView().findViewById(R.id.ft_mpo_plans_stopinfo);
        routeButton = (TextView) getView().findViewById(R.id.ft_mpo_plans_stopinfo_selectasroute);
        routeButton.setOnClickListener(actionClickListener);
        mapButton = getView().findViewById(R.id.ft_mpo_plans_stopinfo_selectasmap);
        mapButton.setOnClickListener(actionClickListener);
        shareButton = getView().findViewById(R.id.ft_mpo_plans_stopinfo_share);
        // The share listener is attached only when sharing is enabled; otherwise the button is
        // removed from the layout.
        if (AppSettings.getInstance().isShareEnabled()) {
            shareButton.setOnClickListener(actionClickListener);
        } else {
            shareButton.setVisibility(View.GONE);
        }

        ImageView v = (ImageView) getView().findViewById(R.id.ft_mpo_plans_stopinfo_location_icon);
        // Under a FragmentHost the screen acts as a location picker, so route, map and share are
        // hidden. The icon follows the host's result target: "monitor" gives the monitor icon and
        // any other value gives the stop icon.
        if(getActivity() instanceof FragmentHost) {
            routeButton.setVisibility(View.GONE);
            mapButton.setVisibility(View.GONE);
            shareButton.setVisibility(View.GONE);

            if(((FragmentHost) getActivity()).getResultLocation().equals("monitor"))
                v.setImageResource(R.drawable.ft_mpo_icon_monitor);
            else
                v.setImageResource(R.drawable.ft_mpo_icon_stop);
        } else {
            v.setImageResource(R.drawable.ft_mpo_icon_monitor);
            routeButton.setVisibility(View.VISIBLE);
            mapButton.setVisibility(View.VISIBLE);
            if (AppSettings.getInstance().isShareEnabled()) {
                shareButton.setVisibility(View.VISIBLE);
            }
        }
        // Tapping the stop's title area runs locationClickListener.
        getView().findViewById(R.id.ft_mpo_plans_stopinfo_location).setOnClickListener(locationClickListener);
        // Passing null hides the stop panel and dismisses any open options dialog, so no stop is
        // shown until a point is tapped.
        updateStopInfo(null);
        loadPlan();
        // loadPlan has only just started asynchronously. This call therefore shows a bitmap that
        // was already held, and its result does not depend on the new load.
        if (pendingDisplay) {
            showPlan();
        }
    }

    /**
     * Plan data and missing map points load in the background, then the image loads through the
     * image cache. Retry listeners call it again.
     */
    final void loadPlan() {
        // isUpdating marks an image request in flight, so onLoadFinished leaves the loading
        // indicator for deliverBitmap to clear. cachedOnDisk records whether the image was cached
        // before fetching, which decides whether a download date is stored.
        new CompatAsyncTask<Void, Void, Boolean>() {
            public boolean isUpdating;
            boolean cachedOnDisk;

            // Runs on the background thread through doInBackground and writes networkPlan and
            // municipality from there. It returns false when the plan is not stored locally or
            // when the point download throws a RuntimeException, and true in every other case.
            protected Boolean loadPlanData(final Void... params) {
                networkPlan = FavoritesStore.getNetworkPlan(planId);
                if (networkPlan == null) {
                    return false;
                }
                municipality = FavoritesStore.getMunicipality(networkPlan.getMunicipalityId());
                String planImageUrl = ImageUrls.getNetworkMapUrl(planId);
                // The cache check happens before publishProgress, so the value is ready when
                // onUpdateProgress starts the fetch.
                cachedOnDisk = ImageCacheHolder.getInstance().isCached(planImageUrl);
                LogFacade.debug("plan cached on disc? " + cachedOnDisk);
                // onUpdateProgress runs on the UI thread and starts the image request, so the
                // image can load while the map points are still downloading.
                publishProgress();
                // A null or empty point list triggers a download; the fetched points are then read
                // back from FavoritesStore into the plan.
                if (networkPlan.getSensibleMapPoints() == null || networkPlan.getSensibleMapPoints().size() == 0) {
                    try {
                        StopAndLineData.fetchSensibleMapPoints(planId);
                        networkPlan.setSensibleMapPoints(FavoritesStore.getSensibleMapPoints(planId));
                    } catch (RuntimeException ex) {
                        LogFacade.error("could not download plan");
                        return false;
                    }
                    return true;
                }
                return true;
            }

            // On success it sets the title and clears the loading indicator unless the image is
            // still loading. On failure it clears the indicator and shows a retry error. In both
            // cases showPlan runs, and it displays only if the bitmap has already arrived. For
            // example, if the image arrived while doInBackground was still running, deliverBitmap
            // skipped finishLoading, isUpdating is false again, and the indicator is cleared here.
            protected void onLoadFinished(final Boolean success) {
                super.onPostExecute(success);
                if (NullSafe.getBooleanOrFalse(success)) {
                    String title = "";
                    if (networkPlan != null) {
                        StopAndLineData.MapTypeEntry mapTypeEntry = new StopAndLineData.MapTypeEntry(networkPlan);
                        title = VehicleInfo.getVehicleInfo().getLineTitle(getActivity(), mapTypeEntry);
                    }
                    if (isAdded()) {
                        // With line title "T" and municipality title "M" the bar shows "T M"; with
                        // no municipality it shows just "T".
                        setActionBarTitle(title + (municipality != null ? " " + municipality.getTitle()
                                : ""));
                        // A true value means deliverBitmap has not run yet and will clear the
                        // indicator itself.
                        if (!isUpdating) {
                            finishLoading(false);
                        }
                    }
                } else {
                    if (isAdded()) {
                        finishLoading(false);
                        // Retry reruns the whole loadPlan, including the plan lookup and the point
                        // download.
                        errorView.showError(new Exception(), new ErrorView.RetryListener() {

                            @Override
                            public void onRetry() {
                                loadPlan();
                            }
                        });
                    }
                }
                showPlan();
            }

            // Runs once the plan data is read, and requests the plan image.
            protected void onUpdateProgress(final Void... values) {
                super.onProgressUpdate(values);
                // If the fragment is detached, no image is requested and isUpdating stays false,
                // so onLoadFinished clears the indicator.
                if (isAdded()) {
                    isUpdating = true;
                    String position = ImageUrls.getNetworkMapUrl(planId);
                    // When a fresh download is due for this plan at the current time, the pending
                    // cache request is cancelled and cachedOnDisk is cleared, so the new image's
                    // download date is recorded.
                    if (SyncPreferences.isPlanDownloadForced(getActivity(), networkPlan.getId(),
                            new DateTime())) {
                        ImageCacheHolder.getInstance().cancel(ImageUrls.getNetworkMapUrl(planId));
                        cachedOnDisk = false;
                    }

                    ImageCacheHolder.getInstance().fetch(position, new MarkerLoadListener() {
                        @Override
                        public void onPrepare(final String uri) {
                            LogFacade.debug("loading plan with id " + planId);
                        }

                        @Override
                        public void onSuccess(final String imageUri, final Bitmap loadedImage) {
                            LogFacade.debug("completed loading of plan with id: " + planId);
                            // Results are dropped when the view or context is gone, so a detached
                            // fragment is never touched.
                            if (getView() != null && getContext() != null) {
                                // The download date is stored only when the image was not served
                                // from the disk cache.
                                if (!cachedOnDisk) {
                                    SyncPreferences.setPlanDownloadedDate(getContext(), new DateTime(),
                                            planId);
                                }
                                deliverBitmap(new BitmapDrawable(getContext().getResources(), loadedImage));
                            }
                        }

                        @Override
                        public void onError(final String imageUri, final Throwable t) {
                            LogFacade.error(t, "downloading failed: ");
                            // A null drawable makes deliverBitmap show the retry error.
                            if (getView() != null && getContext() != null) {
                                deliverBitmap(null);
                            }
                        }

                        // Clears isUpdating first, then moves to the UI thread through
                        // runOnUiThread before touching views or fields.
                        private void deliverBitmap(final BitmapDrawable drawable) {
                            isUpdating = false;
                            if (NetworkPlanFragment.this.isAdded()) {
                                getActivity().runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        if (drawable == null) {
                                            errorView.showError(new Exception(), new ErrorView.RetryListener() {

                                                @Override
                                                public void onRetry() {
                                                    loadPlan();
                                                }
                                            });
                                            LogFacade.error("drawable is null");
                                        } else {
                                            // On failure the field is left unchanged, so a
                                            // previously loaded bitmap is still used by showPlan.
                                            planBitmap = drawable;
                                        }
                                        // While the background task is still running it skips
                                        // this, because onLoadFinished will see isUpdating false
                                        // and clear the indicator.
                                        if (getStatus() != AsyncTask.Status.RUNNING) {
                                            finishLoading(false);
                                        }
                                        showPlan();
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            protected Boolean doInBackground(final Void... params) {
                return loadPlanData(params);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                finishLoading(true);
            }

            @Override
            protected void onPostExecute(final Boolean result) {
                onLoadFinished(result);
            }

            @Override
            protected void onProgressUpdate(final Void... values) {
                onUpdateProgress(values);
            }
        }.startTask(new Void[0]);
    }

    /**
     * selectedStop is set only through onPointSelected. A tap before any stop is chosen would
     * dereference null, but the panel stays hidden until then.
     */
    private View.OnClickListener locationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // A host receives the location directly. Otherwise the location is saved as the search
            // location and search text, handed to MonitorRootFragment through its static
            // pendingLocation, and the monitor menu item is selected.
            if(getActivity() instanceof FragmentHost)
                ((FragmentHost)getActivity()).onLocationChosen(selectedStop.getLocation());
            else {
                FavoritesStore.saveSearchLocation(selectedStop.getLocation());
                LocationCache.setSearchText(selectedStop.getLocation().getName());
                MonitorRootFragment.pendingLocation = selectedStop.getLocation();
                MenuRegistry.notifyItemSelected(MenuRegistry.MenuItem.monitor);
            }
        }
    };

    /**
     * Dispatches by view id among the route, map and share buttons; every branch reads
     * selectedStop.
     */
    private View.OnClickListener actionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
			if (v.getId() == R.id.ft_mpo_plans_stopinfo_selectasroute) {
				// The origin is cleared and the stop becomes the destination with the route marked
				// as calculated, before switching to the route screen.
				RouteData.setFromLocation(null);
				RouteData.setToLocation(selectedStop.getLocation(), true);
				RouteData.setRouteCalculated(true);
				MenuRegistry.notifyItemSelected(MenuRegistry.MenuItem.route);
			} else if (v.getId() == R.id.ft_mpo_plans_stopinfo_selectasmap) {
				// The map screen picks up the stop through the static chosenLocation and
				// useChosenLocation fields, which are set before the switch.
				MPOMapFragment.chosenLocation = new PoiLocation(selectedStop.getLocation());
				MPOMapFragment.useChosenLocation = true;
				MenuRegistry.notifyItemSelected(MenuRegistry.MenuItem.map);
			} else if (v.getId() == R.id.ft_mpo_plans_stopinfo_share) {
				LocationShareDialogFragment.newInstance(selectedStop.getLocation()).show(getFragmentManager(), null);
			}
        }
    };

    @Override
    public void onPointSelected(SensibleMapPoint stop) {
        selectedStop = stop;
        updateStopInfo(stop);
    }

    /**
     * With a FragmentHost, the stop's name and lines fill the inline panel. Without one, a
     * location options dialog is shown instead. A null stop hides the panel and dismisses the
     * dialog.
     */
    private void updateStopInfo(SensibleMapPoint stop) {
        if (stop != null) {
            if(getActivity() instanceof FragmentHost) {
                ((TextView) getView().findViewById(R.id.ft_mpo_plans_stopinfo_location_title)).setText(stop.getLocation().getName());
                ((TextView) getView().findViewById(R.id.ft_mpo_plans_stopinfo_location_lines)).setText(stop.getLocation().getRelatedLines());
                // A stop without an id cannot be opened on the map, so the map button is hidden.
                if (stop.getLocation().getId() == null) {
                    mapButton.setVisibility(View.GONE);
                } else {
                    if (!(getActivity() instanceof FragmentHost)) {
                        mapButton.setVisibility(View.VISIBLE);
                    }
                }
                stopInfoLayout.setVisibility(View.VISIBLE);
            } else {
                // The dialog is kept in a field so that a later deselect can dismiss it.
                locationOptionsDialog = LocationWithTitleOptionsDialog.newInstance(stop.getLocation(), null);
                locationOptionsDialog.show(getChildFragmentManager(), "LOCATION_OPTIONS_DIALOG");
            }
        } else {
            // The dismiss call is made only when a dialog has been created.
            if(locationOptionsDialog != null) locationOptionsDialog.dismiss();
            stopInfoLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the plan, the bitmap and this fragment as the point listener only when the view, the
     * drawable and its bitmap all exist. Otherwise it hides the view and sets pendingDisplay.
     */
    protected void showPlan() {
        if (networkPlanView != null && planBitmap != null && planBitmap.getBitmap() != null) {
            networkPlanView.setNetworkPlan(networkPlan, planBitmap, this);
            networkPlanView.setVisibility(View.VISIBLE);
        } else {
            pendingDisplay = true;
            if (networkPlanView != null) {
                networkPlanView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * True means loading has started and also hides the error view; false means loading has ended.
     * The state goes to the FragmentHost or to this fragment's refresh control, and the call does
     * nothing while the fragment is detached.
     */
    protected void finishLoading(boolean loading) {
        if (getActivity() != null && isAdded()) {
            if (loading) {
                errorView.hide();
            }
            if (getActivity() instanceof FragmentHost)
                ((FragmentHost) getActivity()).onLoadingChanged(loading);
            else {
                if (loading) {
                    setRefreshLoading(true);
                } else {
                    setRefreshVisible(false);
                }
            }
        }
    }

    @Override
    public void onNoPointSelected() {
        updateStopInfo(null);
    }

}
