/*
 * This is the start screen for a route search. It shows the from and to fields, a time summary, an
 * optimisation summary and a history of location pairs, all read from and written to the shared
 * RouteData. The fields cannot be typed into: focusing or tapping one opens the search fragment,
 * the time and speed rows open the options wizard, the arrow swaps the endpoints, and a history
 * row sets both endpoints at once. Location fixes arrive in onLocation and are cached in
 * currentPoint. refreshFields uses that point to pick field icons, to restart a pending
 * calculation, and to reverse-geocode a current-location endpoint. The start button checks the
 * endpoints, writes currentPoint into current-location endpoints, resets the route and shows
 * RouteOverviewFragment.
 */
package com.quavatra.android.mpo.fragments.route;

import android.content.DialogInterface;
import android.location.Address;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.route.Route;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.GeocodeTask;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.entity.LocationPair;
import com.quavatra.android.mpo.entity.MyCurrentLocation;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.route.optionswizard.RouteWizardRouteViewPager;
import com.quavatra.android.mpo.fragments.route.ui.HistoryAdapter;
import com.quavatra.android.mpo.fragments.route.ui.RouteDescriptionView;
import com.quavatra.android.mpo.fragments.settings.options.PtOptions;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.Tutorial;

import java.util.Locale;

public class RouteRootFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Holds only the latest reverse lookup; it is cancelled when a new lookup starts and in
     * onDestroyView.
     */
    private GeocodeTask geocodeTask;

    /**
     * The last location fix; it stays null until onLocation first runs, and while it is null
     * current-location endpoints cannot be used.
     */
    protected GeoPoint currentPoint;

    private ListView historyList;
    private HistoryAdapter historyAdapter;
    private EditText fromField;
    private EditText toField;
    private Button startButton;
    private View historyHeader;
    private View trashBinView;
    private TextView timeView;
    private TextView speedView;
    private ImageView directionIcon;

    /**
     * Static, so it is shared by all instances. After the first resume, each later resume clears a
     * request time that is already in the past. setWasResumed lets other code reset this.
     */
    private static boolean wasResumed;

    public static void setWasResumed(boolean value) {
        RouteRootFragment.wasResumed = value;
    }

    public RouteRootFragment() {
        super("RouteRootFragment", true, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.ft_mpo_route_root_fragment, container, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);

        final View root = getView();

        fromField = (EditText) root.findViewById(R.id.ft_mpo_route_root_from_et);
        toField = (EditText) root.findViewById(R.id.ft_mpo_route_root_to_et);
        fromField.setOnFocusChangeListener(focusListener);
        fromField.setOnClickListener(fieldClickListener);
        fromField.setTag("from");
        toField.setOnFocusChangeListener(focusListener);
        toField.setOnClickListener(fieldClickListener);
        toField.setTag("to");

        directionIcon = (ImageView) root.findViewById(R.id.ft_mpo_route_change_direction);
        directionIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // rotation is always 0 or 180. From 0 the arrow turns 0→180 and rotation becomes
                // 180; the next tap turns it 180→360 and rotation becomes 0. fillAfter keeps the
                // arrow at its end angle.
                RotateAnimation anim = new RotateAnimation(rotation, rotation + 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                rotation = (rotation + 180) % 360;

                anim.setInterpolator(new LinearInterpolator());
                anim.setDuration(300);
                anim.setFillEnabled(true);
                anim.setFillAfter(true);

                directionIcon.setAnimation(anim);

                // The endpoints are swapped in RouteData first, so refreshFields redraws names and
                // icons from the swapped data.
                RouteData.swapLocations();
                refreshFields();
            }
        });

        startButton = (Button) root.findViewById(R.id.ft_mpo_route_start_btn);
        startButton.setOnClickListener(startClickListener);

        // Without a key listener the fields take no typed input; endpoints come only from the
        // search fragment or the history.
        fromField.setKeyListener(null);
        toField.setKeyListener(null);

        LinearLayout timeContainer = (LinearLayout) root.findViewById(R.id.ft_mpo_route_root_time_container);
        LinearLayout speedContainer = (LinearLayout) root.findViewById(R.id.ft_mpo_route_root_speed_container);
        timeContainer.setOnClickListener(optionClickListener);
        speedContainer.setOnClickListener(optionClickListener);

        timeView = (TextView) timeContainer.findViewById(R.id.ft_mpo_route_time_tv);
        speedView = (TextView) speedContainer.findViewById(R.id.ft_mpo_route_speed_tv);

        LayoutInflater inflater = getLayoutInflater(savedInstanceState);

        historyList = (ListView) root.findViewById(R.id.ft_mpo_route_start_history_lv);
        historyHeader = inflater.inflate(R.layout.ft_mpo_route_root_history_header_row, historyList, false);
        // The header is added before setAdapter and is not selectable; it moves every history row
        // down by one, which onItemClick undoes.
        historyList.addHeaderView(historyHeader, null, false);

        historyList.setAdapter(historyAdapter = new HistoryAdapter(getActivity()));
        historyList.setOnItemClickListener(this);

        trashBinView = historyHeader.findViewById(R.id.ft_mpo_route_start_trashbin_iv);
        trashBinView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                historyAdapter.toggleMode();
            }

        });

        Tutorial.show(getActivity(), "ROUTE");
    }

    @Override
    public void onStart() {

        super.onStart();

        // When the setting is on and no start is chosen yet, the start defaults to the current
        // location.
        if (AppSettings.getInstance().isStartAtCurrentLocation() && RouteData.getFromLocation() == null)
            RouteData.setFromLocation(new MyCurrentLocation(getActivity()), true);

        setActionBarTitleRes(R.string.ft_mpo_route_root_title);
    }

    @Override
    public void onResume() {

        super.onResume();

        // For example, a departure time set for 08:00 and resumed at 09:00 is cleared, so the
        // route uses no fixed request time; a future time is kept.
        if (wasResumed && RouteData.getRoute() != null && RouteData.getRoute().getRequestTime() != null
                && RouteData.getRoute().getRequestTime().isBeforeNow()) {
            RouteData.getRoute().setRequestTime(null);
        }

        wasResumed = true;

        refreshFields();
    }

    @Override
    public void onDestroyView() {
        // Cancels a running reverse lookup, whose callback writes into the from and to fields.
        if (geocodeTask != null && !geocodeTask.isCancelled()) {
            geocodeTask.cancel(true);
        }

        super.onDestroyView();
    }

    int rotation = 0;

    View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus)
                openSearch(v);
        }
    };

    private View.OnClickListener fieldClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openSearch(v);
        }
    };

    private View.OnClickListener startClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // The checks run in order: a missing endpoint, then identical endpoints, then a
            // missing fix. Equal endpoints fail unless both are "chosenlocation", and two
            // "currentlocation" endpoints always fail.
            if (RouteData.getFromLocation() == null || RouteData.getToLocation() == null) {
                showErrorDialog(R.string.ft_mpo_route_start_error_nofromto);
            } else if ((RouteData.getFromLocation().equals(RouteData.getToLocation())
                    && (!"chosenlocation".equals(RouteData.getFromLocation().getType())
                    || !"chosenlocation".equals(RouteData.getToLocation().getType())))
                    || ("currentlocation".equals(RouteData.getFromLocation().getType())
                    && "currentlocation".equals(RouteData.getToLocation().getType()))) {
                showErrorDialog(R.string.ft_mpo_route_start_error_samefromto);
            } else {
                // update current location (if needed)
                boolean sane = true;
                // Each current-location endpoint gets the cached fix; with no fix yet, sane turns
                // false and the "position not found" dialog is shown.
                if ("currentlocation".equals(RouteData.getFromLocation().getType())) {
                    if (currentPoint == null)
                        sane = false;
                    else
                        RouteData.getFromLocation().setGeoPoint(currentPoint);
                }

                if ("currentlocation".equals(RouteData.getToLocation().getType())) {
                    if (currentPoint == null)
                        sane = false;
                    else
                        RouteData.getToLocation().setGeoPoint(currentPoint);
                }

                if (!sane)
                    showErrorDialog(R.string.ft_mpo_route_start_error_positionnotfound);
                else {
                    // Options are applied to a throwaway Route only to test the result; loadRoute
                    // later applies them to the real route. A false result shows the dialog below.
                    if (PtOptions.applyRouteOptions(getActivity(), new Route())) {
                        RouteData.resetRoute();
                        // refreshLocations runs only when neither endpoint is a "currentlocation"
                        // or a "chosenlocation".
                        if (!"currentlocation".equals(RouteData.getFromLocation().getType()) &&
                                !"currentlocation".equals(RouteData.getToLocation().getType()) &&
                                !"chosenlocation".equals(RouteData.getFromLocation().getType()) &&
                                !"chosenlocation".equals(RouteData.getToLocation().getType())) {
                            RouteData.refreshLocations();
                        }
                        MenuRegistry.notifyFragmentShown(new RouteOverviewFragment());

                    } else {
                        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                        dialog.setTitle(R.string.ft_mpo_route_root_no_vehicles_selected_dialog_title);
                        dialog.setMessage(R.string.ft_mpo_route_root_no_vehicles_selected_dialog_message);
                        dialog.setPositiveButton(R.string.ft_mpo_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        dialog.create().show();
                    }
                }
            }
        }
    };

    private View.OnClickListener optionClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            openOptions(v.getId());
        }
    };

    /**
     * Redraws both fields and the summaries from RouteData. Icon 0 means no icon when an endpoint
     * is missing. A current-location endpoint without a fix gets the vague icon, and any other
     * endpoint gets the valid icon.
     */
    private void refreshFields() {
        int icon1 = 0;
        int icon2 = 0;
        icon1 = (RouteData.getFromLocation() != null) ?
                (RouteData.getFromLocation().getType().equals("currentlocation")
                        && currentPoint == null) ? R.drawable.ft_mpo_icon_location_vague_white
                        : R.drawable.ft_mpo_search_valid : icon1;
        icon2 = (RouteData.getToLocation() != null) ?
                (RouteData.getToLocation().getType().equals("currentlocation")
                        && currentPoint == null) ? R.drawable.ft_mpo_icon_location_vague_white
                        : R.drawable.ft_mpo_search_valid : icon2;

        fromField.setCompoundDrawablesWithIntrinsicBounds(icon1, 0, 0, 0);
        // A stored name of "chosenlocation" is shown as the localized "selected location" title
        // instead.
        String text1 = "chosenlocation".equals(RouteData.getFromName()) ? getString(R.string.ft_mpo_route_selectedlocation_title) : RouteData.getFromName();
        fromField.setText(text1);

        toField.setCompoundDrawablesWithIntrinsicBounds(icon2, 0, 0, 0);
        String text2 = "chosenlocation".equals(RouteData.getToName()) ? getString(R.string.ft_mpo_route_selectedlocation_title) : RouteData.getToName();
        toField.setText(text2);

        String timeString = RouteDescriptionView.getTimeText(getContext(), RouteData.getRoute().getRequestTime());
        // A deparr value of "dep" reads as departure, and any other value as arrival.
        String requestString = RouteData.getRoute().getDeparr().equals("dep") ?
                getString(R.string.ft_mpo_route_root_departure) : getString(R.string.ft_mpo_route_root_arrival);
        timeView.setText(getString(R.string.ft_mpo_route_root_depar, requestString, timeString));

        // The "ptRO" option is cast to String; when it is absent, null is passed on.
        String optString = (String) RouteData.getRoute().getRequestOptions().get("ptRO");
        speedView.setText(RouteDescriptionView.getOptimisationText(getResources(), optString));

        // A route flagged as calculated is started again as soon as a fix exists. The listener
        // ignores its view argument, so null is passed. The flag is then cleared, so this runs
        // only once.
        if (RouteData.isRouteCalculated() && currentPoint != null) {
            if (RouteData.getFromLocation() != null) {
                startClickListener.onClick(null);
            }

            RouteData.setRouteCalculated(false);
        }

        // When the setting is on, a new lookup starts on every refresh and cancels the previous
        // one.
        if (AppSettings.getInstance().isAddressLookupEnabled()) {
            lookUpCurrentAddress();
        }
    }

    private void lookUpCurrentAddress() {
        // When both endpoints are "currentlocation", the from location is the one updated, and
        // both fields then show its title.
        boolean updateFrom = RouteData.getFromLocation() != null
                && "currentlocation".equals(RouteData.getFromLocation().getType());
        boolean updateTo = RouteData.getToLocation() != null
                && "currentlocation".equals(RouteData.getToLocation().getType());

        // check if an update should be started at all
        if (currentPoint != null && (updateFrom || updateTo)) {
            final Location target;

            // get the address (async!)
            target = updateFrom ? RouteData.getFromLocation() : RouteData.getToLocation();

            if (geocodeTask != null) {
                geocodeTask.cancel(true);
            }

            geocodeTask = new GeocodeTask(getContext(), new GeocodeTask.AddressCallback() {

                @Override
                public void onAddressFound(Address address) {

                    target.setTitle(address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null);
                    target.setMunicipality(address.getLocality());
                    target.setGeoPoint(new GeoPoint(address.getLongitude(), address.getLatitude()));

                    if (updateFrom) {
                        fromField.setText(target.getTitle());
                        RouteData.setFromName(target.getTitle());
                    }

                    if (updateTo) {
                        toField.setText(target.getTitle());
                        RouteData.setToName(target.getTitle());
                    }
                }

            }, Locale.getDefault());

            // The lookup receives latitude first, then longitude.
            geocodeTask.execute(currentPoint.getLatitude(), currentPoint.getLongitude());
        }
    }

    /**
     * The from field opens the search for "from"; any other view opens it for "to".
     */
    private void openSearch(View v) {

        // start search fragment for this field:
        MenuRegistry.notifyFragmentShown(RouteSearchFragment.newInstance(
                (v.getId() == R.id.ft_mpo_route_root_from_et) ? "from" : "to",
                1));
    }

    /**
     * The time row opens wizard page 0 and the speed row page 1; any other id opens nothing.
     */
    private void openOptions(int id) {
        RouteWizardRouteViewPager newFragment = null;
        if (id == R.id.ft_mpo_route_root_time_container) {
            newFragment = RouteWizardRouteViewPager.newInstance(0);
        } else if (id == R.id.ft_mpo_route_root_speed_container) {
            newFragment = RouteWizardRouteViewPager.newInstance(1);
        }

        if (newFragment != null) {
            MenuRegistry.notifyFragmentShown(newFragment);
        }
    }

    /**
     * Fixes can arrive while the fragment is detached, so the fields are redrawn only while it is
     * added.
     */
    @Override
    protected void onLocation(android.location.Location location) {

        // update cached current location
        currentPoint = new GeoPoint(location);

        if (isAdded()) {
            refreshFields();
        }
    }

    private void showErrorDialog(int msgId) {

        AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
        dialog.setTitle(R.string.ft_mpo_route_start_error_title);
        dialog.setMessage(msgId);
        dialog.setPositiveButton(android.R.string.ok, null);
        dialog.create().show();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The header occupies row 0, so row 1 maps to history entry 0; a null pair leaves the
        // endpoints unchanged.
        position -= 1; // header row

        LocationPair pair = this.historyAdapter.getItem(position);

        if (pair != null) {
            RouteData.setFromLocation(pair.first, true);
            RouteData.setToLocation(pair.second, true);

            refreshFields();
        }
    }

}
