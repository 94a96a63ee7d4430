/*
 * Main screen on top of BaseActivity: it routes incoming intents to the right page, keeps the
 * disruption badge current and checks Google Play services. Share intents from onCreate and
 * onNewIntent fill RouteData and open the route page. Monitor and widget extras, read in onStart,
 * open the monitor or favorites page and are removed so they run once. While started, the activity
 * is registered on DataContext.bus for count and sync info events. Each resume checks Play
 * services, then either registers geofences or shows an error dialog, and asks SyncService to
 * sync, which onDestroy stops.
 */
package com.quavatra.android.mpo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;
import android.widget.Toast;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.entities.common.Location;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.util.view.ViewUtils;
import com.quavatra.android.mpo.data.DataContext;
import com.quavatra.android.mpo.data.LineFavoritesLoader;
import com.quavatra.android.mpo.data.RouteData;
import com.quavatra.android.mpo.data.SyncPreferences;
import com.quavatra.android.mpo.data.events.ProgressEvent;
import com.quavatra.android.mpo.data.events.SyncInfoEvent;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.mpo.exception.ImageUrls.ShareUrl;
import com.quavatra.android.mpo.exception.ImageUrls.ShareUrlListener;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.SupportDialogFragment;
import com.quavatra.android.mpo.fragments.favorites.FavoritesMonitorSelectStopFragment;
import com.quavatra.android.mpo.fragments.favorites.FavoritesRootFragment;
import com.quavatra.android.mpo.fragments.info.SyncInfoFragment;
import com.quavatra.android.mpo.fragments.monitor.MonitorRootFragment;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.MenuRegistry;
import com.quavatra.android.mpo.locationsearch.MenuRegistry.MenuItem;
import com.quavatra.android.mpo.service.RegisterGeofencesService;
import com.quavatra.android.mpo.service.SyncService;
import com.quavatra.android.mpo.service.WakeLockService;
import com.quavatra.android.salzburgag.R;
import com.quavatra.android.tutoriallib.Tutorial;
import com.google.android.gms.common.GoogleApiAvailability;
import com.squareup.otto.Subscribe;

import org.acra.ACRA;

public class MainActivity extends BaseActivity {

    private static final IntentFilter shareIntentFilter;

    static {
        shareIntentFilter = new IntentFilter();
        shareIntentFilter.addAction("com.quavatra.share");
    }

    /**
     * Passes the app name as the title and a monitor root fragment to BaseActivity.
     */
    public MainActivity() {
        super(R.string.ft_mpo_app_name, new MonitorRootFragment());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show start tutorial information
        Tutorial.show(this, "START");

        // When the activity is reopened from recents, the original intent comes back, so its share
        // extras are not applied again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY)
                == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
            return;
        }
        handleIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registration on start pairs with the unregister in onStop, so bus events only update a
        // started screen.
        DataContext.bus.register(this); // register to updates

        // Seeds the badge with the loader's last count, since events posted while the activity was
        // stopped were not received.
        updateDisruptionsCount(LineFavoritesLoader.loadCount);

        if (getIntent() != null) {
            // Each extra is removed after use, so a later onStart with the same intent does not
            // navigate again.
            if (getIntent().hasExtra("extra_monitor_monitor")) {
                Monitor monitor = getIntent().getParcelableExtra(
                        "extra_monitor_monitor");
                getIntent().removeExtra("extra_monitor_monitor");
                // The monitor and its stop are placed in static fields of MonitorRootFragment
                // before the monitor page is selected.
                MonitorRootFragment.pendingLocation = monitor.getLocationStop();
                MonitorRootFragment.pendingMonitor = monitor;
                onItemSelected(MenuItem.monitor);
            } else if (getIntent().hasExtra("extra_widget_to_favs")) {
                getIntent().removeExtra("extra_widget_to_favs");

                // An ad hoc favorites item carrying the favorites menu id, whose fragment opens
                // favorites with arguments 0 and false; after it, a stop selection fragment is
                // reported to the registry as shown.
                onItemSelected(new MenuItem("favorites", R.id.ft_mpo_menu_left_favorites) {
                    @Override
                    protected BaseFragment createFragment() {
                        return FavoritesRootFragment.newInstance(0, false);
                    }
                });
                MenuRegistry.notifyFragmentShown(
                        new FavoritesMonitorSelectStopFragment());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Google Play services are checked on each resume; 0 is ConnectionResult.SUCCESS.
        int errorCode = GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(this);
        if (errorCode != 0) {
            ACRA.getErrorReporter().putCustomData("no_google_play_services", "1");
            // User-resolvable problems get the Play services dialog. Other problems get an alert
            // whose OK button only closes it and whose No button finishes the activity.
            if (GoogleApiAvailability.getInstance().isUserResolvableError(
                    errorCode)) {
                showPlayServicesError(errorCode);
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        this);
                builder.setTitle(R.string.ft_mpo_error_dialog_title);
                builder.setMessage(R.string.ft_mpo_error_maps_framework_not_found);
                builder.setPositiveButton(android.R.string.ok, null);
                builder.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
                ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
                errorDialogFragment.setDialog(builder.create());
                errorDialogFragment.show(getSupportFragmentManager(), "ErrorDialog");
            }
        } else {
            // When Play services are present, geofence registration is started under a wake lock.
            WakeLockService.startWithWakeLock(this,
                    RegisterGeofencesService.class);
        }
        // Sync is requested on every resume, whether or not Play services are present.
        SyncService.startSyncIfIdle(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onStop() {
        LogFacade.debug("onStop()");
        super.onStop();
        DataContext.bus.unregister(this);
    }

    @Override
    protected void onDestroy() {
        // Sync started in onResume is stopped only here, so it keeps running while the activity is
        // stopped.
        SyncService.stopSync(this);
        super.onDestroy();
    }

    /**
     * Bus events carrying a count refresh the disruption badge.
     */
    @Subscribe
    public void onTrafficInfoCountEvent(ProgressEvent event) {
        updateDisruptionsCount(event.getProgress());
    }

    @Subscribe
    public void onSyncInfoEvent(SyncInfoEvent event) {
        // Compares the event's info id with the stored sync info level.
        if (!event.info.getId().equals(SyncPreferences.getSyncInfoLevel(this))) {
            // only show fragment for a sync info that differs from the stored one
            onFragmentShown(SyncInfoFragment.newInstance(event.info));
        }
    }

    private void updateDisruptionsCount(int disruptionsCount) {
        // The badge is hidden when the count is zero or less; a count of 3 shows it with the text
        // 3.
        if (AppSettings.getInstance().isDisruptionsCountEnabled()) {
            TextView tv = (TextView) this
                    .findViewById(R.id.ft_mpo_menu_left_disruptions_count_tv);
            if (tv != null) {
                tv.setVisibility(ViewUtils.visibilityOrGone(disruptionsCount > 0));
                tv.setText(String.valueOf(disruptionsCount));
            }
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            // The share link is resolved asynchronously. On success, only the parts that are
            // present override RouteData, except a missing start point, which clears the start
            // location and name. The route page then opens as already calculated.
            if (intent.hasExtra("share-url")) {
                ImageUrls.resolveShareUrl(this, intent
                        .getStringExtra("share-url"), new ShareUrlListener() {
                    @Override
                    public void onResolved(ShareUrl result) {
                        LogFacade.debug(
                                "showing share url " + result);
                        if (result != null) {
                            if (result.getFrom() != null) {
                                RouteData.setFromLocation(result
                                        .getFrom(), true);
                            } else {
                                RouteData.setFromLocation(null);
                                RouteData.setFromName(null);
                            }
                            if (result.getTo() != null) {
                                RouteData.setToLocation(result
                                        .getTo(), true);
                            }
                            if (result.getTime() != null) {
                                RouteData.getRoute().setRequestTime(result
                                        .getTime());
                            }
                            if (result.getDepArr() != null) {
                                RouteData.getRoute().setDeparr(
                                        result.getDepArr());
                            }
                            RouteData.setRouteCalculated(true);
                            onItemSelected(MenuItem.route);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // A resolution failure only shows a toast; the current page stays.
                        Toast.makeText(MainActivity.this,
                                R.string.ft_mpo_route_detail_share_invalid_url,
                                Toast.LENGTH_LONG).show();
                    }
                });
            }
            // Both coordinate extras are required; if only one is present, nothing happens.
            if (intent.hasExtra("share-coord_from")
                    && intent.hasExtra("share-coord_to")) {
                Location fromLocation = intent
                        .getParcelableExtra("share-coord_from");
                Location toLocation = intent
                        .getParcelableExtra("share-coord_to");
                RouteData.setFromLocation(fromLocation, true);
                RouteData.setToLocation(toLocation, true);
                RouteData.setRouteCalculated(true);
                onItemSelected(MenuItem.route);
            }
        }
    }

    private void showPlayServicesError(int errorCode) {
        // Play services builds the dialog for the error with request code 6878; when it returns
        // null, nothing is shown.
        Dialog dialog = GoogleApiAvailability.getInstance().getErrorDialog(
                this, errorCode, 6878);
        if (dialog != null) {
            ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
            errorDialogFragment.setDialog(dialog);
            errorDialogFragment.show(getSupportFragmentManager(), "Geofence Detection");
        }
    }

    /**
     * Wraps an already built Dialog so it is shown and managed through the fragment manager.
     */
    public static class ErrorDialogFragment extends SupportDialogFragment {

        private Dialog dialog;

        @Override
        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        /**
         * Returns whatever setDialog stored.
         */
        @Override
        public Dialog createDialog(Bundle savedInstanceState) {
            return dialog;
        }
    }
}
