/*
 * Supplies shared behaviour for the app's screens. It wires the toolbar navigation to either the
 * drawer or back navigation, and routes the toolbar refresh button and swipe-to-refresh to one
 * onRefresh2 hook. When the constructor asks for them, it adds a fused-location client and compass
 * sensors. Location connects in each onStart and is torn down in onStop; sensors are looked up
 * with the view and registered between onStart and onStop. Location fixes reach subclasses only
 * through onLocation, and azimuth readings go to a static field any class can read.
 */
package com.quavatra.android.mpo.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.quavatra.android.brivel.base.util.DateFormats;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.util.PermissionUtils;
import com.quavatra.android.mpo.BaseActivity;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.ui.DrawerHost;
import com.quavatra.android.mpo.ui.ListViewSwipeRefreshLayout;
import com.quavatra.android.mpo.ui.RefreshImageView;
import com.quavatra.android.salzburgag.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Base class for the app's fragments. Sets up the toolbar and the refresh controls and can
 * optionally connect a location client and register the compass sensors.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Name given to the constructor; used in lifecycle log lines and returned by getFragmentName.
     */
    protected final String fragmentName;

    /**
     * Set from the arguments in onActivityCreated; when true, the toolbar is hidden and all
     * toolbar and refresh wiring is skipped.
     */
    private boolean noActionBar;

    /**
     * Stores the value indicating that we are on top level and should display the
     * drawer with menu items or the back navigation button where applicable
     */
    private boolean rootLevel;
    /**
     * When true, onStart builds and connects a location client.
     */
    private boolean locationEnabled;
    /**
     * When true, onActivityCreated looks up the accelerometer and magnetometer and onStart
     * registers them.
     */
    private boolean sensorsEnabled;
    /**
     * True from onConnected until onConnectionSuspended.
     */
    private boolean locationConnected;

    /**
     * Bound to the looper of the thread that constructs the fragment; onConnected uses it to retry
     * the last-location lookup.
     */
    protected Handler uiHandler = new Handler();

    /**
     * Holds the client built by the latest startLocationClient. It is copied to connectedClient
     * only once it reports connected, so stopLocationClient can still disconnect a client that is
     * mid-connect.
     */
    private GoogleApiClient apiClient;
    private GoogleApiClient connectedClient;

    /**
     * The listener passed to the latest update request; stopLocationUpdates removes exactly this
     * one.
     */
    private LocationListener locationListener;


    /**
     * This is the refresh/reload button within the ListViews;
     * Only visible if used.
     */
    protected ListViewSwipeRefreshLayout refreshLayout;
    protected RefreshImageView refreshButton;
    private Toolbar toolbar;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private Sensor magnetometer;

    /**
     * Serves both the toolbar navigation icon and the left action text. At root level it opens the
     * drawer, which requires the activity to implement DrawerHost; otherwise it acts as a back
     * press. Clicks while detached do nothing.
     */
    private View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (getActivity() != null) {
                if (rootLevel) {
                    ((DrawerHost) getActivity()).openDrawer();
                } else {
                    getActivity().onBackPressed();
                }
            }
        }
    };
    /**
     * Static, so all BaseFragment instances share one value; -1 until the first reading, otherwise
     * degrees from the sensor listener below.
     */
    private static Float lastAzimuth = -1f;


    public static Float getLastAzimuth() {
        return lastAzimuth;
    }

    /**
     * Combines the latest accelerometer and magnetometer readings into a device orientation and
     * stores its azimuth in lastAzimuth.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {

        // Each event updates one sensor's array; the other keeps its previous values, because both
        // are needed on every event.
        private float[] accelValues = new float[3];
        private float[] magnetValues = new float[3];
        private float[] rotationMatrix = new float[16];
        private float[] orientationValues = new float[3];

        public void onAccuracyChanged(Sensor sensor, int accuracy) {
            // ignored
        }

        public void onSensorChanged(SensorEvent sensorEvent) {
            int sensorType = sensorEvent.sensor.getType();
            switch (sensorType) {
                case Sensor.TYPE_ACCELEROMETER:
                    // Copied, so later changes to the event's array do not alter the stored
                    // reading.
                    accelValues = sensorEvent.values.clone();
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    magnetValues = sensorEvent.values.clone();
                    break;
                default:
                    return;
            }

            // getRotationMatrix returns false when it cannot derive a rotation, for example in
            // free fall, and rotationMatrix is then not usable.
            boolean rotationOK = SensorManager.getRotationMatrix(rotationMatrix, null, accelValues, magnetValues);

            // No rotation was successful, hence we cannot do anything here
            if (!rotationOK) {
                return;
            }

            // orientationValues[0] is the azimuth in radians, from -π to π.
            SensorManager.getOrientation(rotationMatrix, orientationValues);
            if (getActivity() != null) {
                WindowManager windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                Display display = windowManager.getDefaultDisplay();
                int displayRotation = display.getRotation();

                // Example: 30.2° doubles to 60.4, rounds to 60 and halves to 30.0, then (30.0 +
                // 360) % 360 gives 30.0. In the same way -45.3° gives -91 / 2 = -45.5, which
                // becomes 314.5.
                double degrees = Math.toDegrees(orientationValues[0]);
                // rounds to 0.5f steps
                float azimuth = (Math.round(degrees * 2) / 2.0f + 360) % 360;
                // compensate for a landscape display rotation
                if (displayRotation == Surface.ROTATION_90) {
                    // With ROTATION_90 the 30.0 above becomes 120.0; with ROTATION_270 a value of
                    // 314.5 becomes 224.5.
                    azimuth += 90;
                } else if (displayRotation == Surface.ROTATION_270) {
                    azimuth -= 90;
                } else if (displayRotation != Surface.ROTATION_0) {
                    // ROTATION_180 leaves lastAzimuth at its previous value.
                    return;
                }
                lastAzimuth = azimuth;
            }

        }
    };


    /**
     * The shorter constructors pass false for each omitted flag, so this one gives no location,
     * child level and no sensors.
     */
    public BaseFragment(String name) {
        this(name, false);
    }

    public BaseFragment(String name, boolean locationEnabled) {
        this(name, locationEnabled, false);
    }

    public BaseFragment(String name, boolean locationEnabled, boolean level) {
        this(name, locationEnabled, level, false);
    }

    /**
     * level sets rootLevel, which picks both the navigation icon and the click action.
     */
    public BaseFragment(String name, boolean locationEnabled, boolean level, boolean sensors) {
        LogFacade.debug("new instance of " + name);
        fragmentName = name;
        this.locationEnabled = locationEnabled;
        this.rootLevel = level;
        this.sensorsEnabled = sensors;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // notice that ButterKnife.bind is then called in onActivityCreated for deriving classes
        return inflater.inflate(getLayoutId(), container, false);
    }

    /**
     * A subclass either overrides this or overrides onCreateView; with neither, creating the view
     * throws.
     */
    protected int getLayoutId() {
        throw new RuntimeException("The Fragment extending BaseFragment must either implement getViewId or onCreateView");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ButterKnife.bind(this, getView());
        if (getView() == null) {
            throw new RuntimeException("The Fragment extending BaseFragment does not define a view");
        }
        // Only the presence of the "noactionbar" key counts, not its value. In that case the
        // toolbar field stays null, so the title setters log an error and getToolbar returns null.
        if (getArguments() != null && getArguments().containsKey("noactionbar")) {
            noActionBar = true;
        }
        if (noActionBar) {
            Toolbar toolbar = (Toolbar) getView().findViewById(R.id.ft_mpo_actionbar);
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        } else {
            toolbar = (Toolbar) getView().findViewById(R.id.ft_mpo_actionbar);
            if (toolbar != null) {
                toolbar.setNavigationOnClickListener(navigationClickListener);
                updateNavigationIcon(rootLevel);
            }
            TextView tvLeft = (TextView) getView().findViewById(R.id.ft_mpo_actionbar_actionleft);
            if (tvLeft != null) {
                tvLeft.setOnClickListener(navigationClickListener);
            }
            // The toolbar refresh button and the pull gesture both call onRefresh2, so a subclass
            // handles a single hook.
            refreshButton = (RefreshImageView) getView().findViewById(R.id.ft_mpo_actionbar_actionright_refresh);
            if (refreshButton != null) {
                refreshButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onRefresh2();
                    }
                });
            }
            refreshLayout = (ListViewSwipeRefreshLayout) getView().findViewById(R.id.ft_mpo_refreshlayout);
            if (refreshLayout != null) {
                refreshLayout.setColorSchemeResources(R.color.ft_mpo_red);
                refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        onRefresh2();
                    }
                });
            }
        }
        // Sensors are looked up here, before onStart registers them, matching the order in which
        // the fragment lifecycle calls these methods. Without the flag, sensorManager stays null
        // and unregisterSensors does nothing.
        if (sensorsEnabled) {
            sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
            accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        LogFacade.debug("onDetach: " + fragmentName);
    }

    @Override
    public void onStart() {
        super.onStart();
        LogFacade.debug("onStart: " + fragmentName);

        DateFormats.clearCaches();

        // Each start builds and connects a new client; the previous one was disconnected in
        // onStop.
        if (locationEnabled) {
            startLocationClient();
        }

        if (sensorsEnabled) {
            registerSensors();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        LogFacade.debug("onStop: " + fragmentName);
        // Safe to call when location never started or has not finished connecting.
        stopLocationClient();
        unregisterSensors();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    /**
     * Stores the level and swaps the icon and its accessibility description. The toolbar must be
     * non-null, which means after onActivityCreated and with an action bar present.
     */
    protected void updateNavigationIcon(boolean rootLevel) {
        this.rootLevel = rootLevel;
        toolbar.setNavigationIcon(rootLevel ? R.drawable.ft_mpo_actionbar_logo_root : R.drawable.ft_mpo_actionbar_logo_child);
        toolbar.setNavigationContentDescription(
                rootLevel ? getString(R.string.ft_mpo_menu_left_layout_logo_cd) : getString(R.string.ft_mpo_actionbar_logo_cd));
    }

    /**
     * Changes only the stored level that the navigation click reads; the icon stays as it is until
     * updateNavigationIcon is called.
     */
    public void setRootLevel(boolean rootLevel) {
        this.rootLevel = rootLevel;
    }

    public boolean isRootLevel() {
        return this.rootLevel;
    }

    public void setLocationEnabled(boolean locationEnabled) {
        this.locationEnabled = locationEnabled;
    }

    /**
     * Any result other than SUCCESS, such as a required update, counts as unavailable.
     */
    protected boolean isPlayServicesAvailable() {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getContext()) == ConnectionResult.SUCCESS;
    }

    /**
     * Usually the title set to the custom action bar view field.
     *
     * @param title the toolbar title
     */
    protected void setActionBarTitle(String title) {
        if (toolbar != null) {
            toolbar.setTitle(title);
            toolbar.setContentDescription(title);
        } else {
            LogFacade.error("can not set title - no actionbar title resource found");
        }
    }

    protected void setActionBarTitleRes(int id) {
        // A context is required because the content description is resolved with getString.
        if (toolbar != null && getContext() != null) {
            toolbar.setTitle(id);
            toolbar.setContentDescription(getString(id));
        } else {
            LogFacade.error("can not set title - no actionbar title resource found");
        }
    }

    public String getFragmentName() {
        return fragmentName;
    }

    /**
     * The hosting activity must be a BaseActivity.
     */
    public void hideFragment() {
        ((BaseActivity) getActivity()).onFragmentHidden(this);
    }

    public void postEvent(MenuRegistry.MenuItem selectedItem) {
        MenuRegistry.notifyItemSelected(selectedItem);
    }

    /**
     * Requests that the given fragment is shown.
     *
     * @param baseFragment the next BaseFragment to display
     */
    public void postFragment(BaseFragment baseFragment) {
        MenuRegistry.notifyFragmentShown(baseFragment);
    }

    protected void setListView(ListView listView) {
        if (this.refreshLayout != null) {
            this.refreshLayout.setListView(listView);
        }
    }

    /**
     * Override in case you want to recognize a refresh request/button/swipe to refresh.
     */
    protected void onRefresh2() {

    }

    protected void setRefreshVisible(boolean visible) {
        if (this.refreshButton != null) {
            this.refreshButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Enabling also makes the button visible, while disabling keeps its visibility as it was.
     */
    protected void setRefreshEnabled(boolean enabled) {
        if (enabled) {
            if (this.refreshButton != null) {
                this.refreshButton.setVisibility(View.VISIBLE);
                this.refreshButton.setEnabled();
            }
            if (this.refreshLayout != null) {
                this.refreshLayout.setEnabled(true);
            }
        } else {
            if (this.refreshButton != null) {
                this.refreshButton.setDisabled();
            }
            // this will only disable swipe to refresh
            if (this.refreshLayout != null) {
                this.refreshLayout.setEnabled(false);
            }
        }
    }

    protected void enableRefresh() {
        setRefreshEnabled(true);
    }

    protected void disableRefresh() {
        setRefreshEnabled(false);
    }

    /**
     * true puts the button into its loading state. false returns the button to enabled and stops
     * the swipe spinner, so a pull refresh ends with setRefreshLoading(false).
     */
    protected void setRefreshLoading(boolean loading) {
        if (loading) {
            if (this.refreshButton != null) {
                this.refreshButton.setVisibility(View.VISIBLE);
                this.refreshButton.setLoading();
            }
        } else {
            if (this.refreshButton != null) {
                this.refreshButton.setVisibility(View.VISIBLE);
                this.refreshButton.setEnabled();
            }
            if (this.refreshLayout != null) {
                this.refreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Also true when the toolbar was hidden via "noactionbar", because the button lookup never
     * runs then.
     */
    protected boolean hasNoRefreshButton() {
        return this.refreshButton == null;
    }

    /**
     * Hides the soft keyboard.
     *
     * @return always false
     */
    public boolean handleBackPressed() {
        hideKeyboard();
        return false;
    }

    /**
     * Call to enable a location client for this fragment.
     */
    private void startLocationClient() {
        // Connection results arrive asynchronously through the callbacks below; no location is
        // requested until onConnected.
        apiClient = new GoogleApiClient.Builder(getActivity()).addApi(LocationServices.API).addConnectionCallbacks(createConnectionCallbacks())
                .addOnConnectionFailedListener(createConnectionFailedListener()).build();
        apiClient.connect();
    }

    /**
     * Call to disable and stop the location client (os framework)
     */
    private void stopLocationClient() {
        // If the client connected, updates are removed before disconnecting. A client still
        // connecting was never copied into connectedClient, and the second check disconnects it.
        if (connectedClient != null) {
            if (connectedClient.isConnected()) {
                stopLocationUpdates();
            }
            connectedClient.disconnect();
        }
        // Skipped when both fields hold the same instance, so that client is not disconnected
        // twice.
        if (apiClient != null && apiClient != connectedClient) {
            apiClient.disconnect();
        }

    }

    /**
     * Override this if the Fragment's logic should be aware of the fact, that the location service is ready.
     */
    protected void onLocationReady() {

    }

    /**
     * Interval and fastest interval are both getLocationInterval() in milliseconds, and an update
     * also needs a move of at least 5 metres.
     */
    private void requestLocationUpdates() {
        LogFacade.debug("requesting location updates...");
        // Every call replaces the stored listener with a new one.
        this.locationListener = createLocationListener();
        LocationRequest request = new LocationRequest();
        request.setInterval(getLocationInterval());
        request.setFastestInterval(getLocationInterval());
        request.setSmallestDisplacement(5.0f);
        // Without the location permission the request would be refused; requestLocationIfPermitted
        // asks for it.
        if (getContext() != null && PermissionUtils.hasFineLocationPermission(getContext())) {
            LocationServices.FusedLocationApi.requestLocationUpdates(connectedClient, request, this.locationListener);
        }
    }

    private void stopLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(connectedClient, this.locationListener);
    }

    private GoogleApiClient.ConnectionCallbacks createConnectionCallbacks() {
        return new GoogleApiClient.ConnectionCallbacks() {
            // Order matters here: connectedClient must be set before requestLocationUpdates and
            // requestLocationIfPermitted use it, and onLocationReady runs only after updates have
            // been requested.
            @Override
            @SuppressLint("MissingPermission")
            public void onConnected(@Nullable Bundle bundle) {
                LogFacade.debug("position service bound");
                locationConnected = true;
                connectedClient = apiClient;
                requestLocationUpdates();
                onLocationReady();
                // While detached there is no context for the permission check, so one retry is
                // posted to uiHandler; if the fragment is still detached then, nothing happens.
                if (getContext() != null) {
                    requestLocationIfPermitted();
                } else {
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (getContext() != null) {
                                requestLocationIfPermitted();
                            }
                        }
                    });
                }
            }

            // With permission, the last known fix, if any, goes straight to onLocation. Without
            // it, the fragment asks for fine location with request code 0, and the answer arrives
            // in onRequestPermissionsResult.
            private void requestLocationIfPermitted() {
                if (PermissionUtils.hasFineLocationPermission(getContext())) {
                    // directly fetch location
                    final Location lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(connectedClient);
                    if (lastKnownLocation != null) {
                        onLocation(lastKnownLocation);
                    }
                } else {
                    BaseFragment.this.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 0);
                }
            }

            @Override
            public void onConnectionSuspended(int i) {
                LogFacade.debug("location service disconnected...");
                // Only the flag changes; the client is left as it is.
                locationConnected = false;
            }
        };
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the request from requestLocationIfPermitted is handled: code 0, a single
        // permission, granted while the client is still connected. A denial triggers nothing, not
        // even onLocationFailed.
        if (requestCode == 0 && grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && connectedClient != null && connectedClient.isConnected()) {
            requestLocationUpdates();
            final Location lastKnownLocation = LocationServices.FusedLocationApi.getLastLocation(connectedClient);
            if (lastKnownLocation != null) {
                onLocation(lastKnownLocation);
            }
        }
    }

    private GoogleApiClient.OnConnectionFailedListener createConnectionFailedListener() {
        return new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
                // The failure is only logged and passed to the onLocationFailed hook; no retry is
                // made here.
                LogFacade.error("google play connection failed... " + connectionResult.toString());
                onLocationFailed();
            }
        };
    }

    /**
     * Subclasses may override this; the default forwards each update to onLocation.
     */
    protected LocationListener createLocationListener() {
        return new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                BaseFragment.this.onLocation(location);
            }
        };
    }

    /**
     * Throws by default, so every fragment built with location enabled must override it; it
     * receives both last-known fixes and updates.
     */
    protected void onLocation(Location location) {
        throw new RuntimeException("onLocation(Location location) must be overridden in case the position service is used");
    }

    protected void onLocationFailed() {

    }

    /**
     * In milliseconds; used for both intervals of the update request.
     */
    protected long getLocationInterval() {
        return AppSettings.getInstance().getLocationInterval();
    }

    /**
     * Registers with {@link SensorManager#SENSOR_DELAY_UI}.
     */
    private void registerSensors() {
        // sensorManager is non-null here only because onActivityCreated ran with sensorsEnabled,
        // the same flag that gates this call.
        sensorManager.registerListener(sensorListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
        sensorManager.registerListener(sensorListener, magnetometer, SensorManager.SENSOR_DELAY_UI);
    }

    private void unregisterSensors() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(sensorListener, accelerometer);
            sensorManager.unregisterListener(sensorListener, magnetometer);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    public void onFragmentReady() {

    }

    public void hideKeyboard() {
        hideSoftInput(getView());
    }

    public void hideSoftInput(View v) {
        // Does nothing when the view or the context is missing, such as after the view is
        // destroyed.
        if (v != null) {
            if (getContext() != null) {
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
    }

}
