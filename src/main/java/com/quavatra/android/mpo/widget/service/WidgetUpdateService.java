/*
 * Fetches departure data for the widget and draws it. Each start reads the stored mode: favorites
 * mode requests the favorite stops at once. Nearby mode waits for the first location fix from the
 * base class and asks for stops around it, with a delayed check that gives up when no fix arrived.
 * The response becomes header and departure rows, which are handed to WidgetRemoteViewsFactory and
 * shown through the base class's show methods. The service stops itself once the request finishes
 * or the location check gives up.
 */
package com.quavatra.android.mpo.widget.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.Intent;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.converter.JsonEntityConverter;
import com.quavatra.android.brivel.converter.TrafficInfoMapper;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorFavorite;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.net.callbacks.AsyncResponseCallback;
import com.quavatra.android.brivel.net.callbacks.ResponseCallback;
import com.quavatra.android.brivel.net.request.ServerRequest;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.entity.MonitorNearbyRequest;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorLineRequest;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorSorter;
import com.quavatra.android.mpo.ui.CompassView;
import com.quavatra.android.mpo.widget.WidgetMode;
import com.quavatra.android.mpo.widget.WidgetRemoteViewsFactory;
import com.quavatra.android.mpo.widget.settings.WidgetPreferences;
import com.quavatra.android.mpo.widget.settings.WidgetSettings;
import com.quavatra.android.mpo.widget.ui.HeaderRow;
import com.quavatra.android.mpo.widget.ui.WidgetRow;
import com.quavatra.android.mpo.widget.ui.WidgetRowFactory;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumVehicle;
import com.quavatra.brivel.json.response.JsonResponseData;
import com.quavatra.brivel.json.response.JsonResponseMessage;
import com.quavatra.brivel.json.response.JsonResponseRoot;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class WidgetUpdateService extends WidgetBaseUpdateService {

	private Handler handler = new Handler();
	/**
	 * Reset on each start. The first fix after a reset starts the nearby search, and the value
	 * then serves as the reference point for sorting, distances and bearings in parseMonitors.
	 */
	private Location lastLocation;
	/**
	 * The request in flight; an older one is cancelled before another is sent.
	 */
	private ServerRequest monitorRequest;
	private WidgetMode mode;
	/**
	 * Icon URLs already requested during the current parse.
	 */
	private HashSet<String> seenLines;

	public WidgetUpdateService() {
		super("WidgetUpdateService", true);
	}

	@Override
	public int onStartCommand(final Intent intent, int flags, int startId) {
		// Read on every start, since WidgetProvider may have stored a new mode since the last one.
		mode = WidgetPreferences.getWidgetMode(this);
		lastLocation = null; //the next location fix starts a new nearby search
		if(monitorRequest != null){
			monitorRequest.cancel();
			monitorRequest = null;
		}
		if(mode == WidgetMode.favorites){
			loadFavorites();
		} else {
			//if no location arrived when the delay is over, we stop with an info text
			handler.postDelayed(gpsTimeoutRunnable, WidgetSettings.getDefault().getRefreshInterval());
		}
		// The base class connects location here, after mode and lastLocation are set, so
		// onLocation sees the current mode.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// From Android O this service is started with startForegroundService, which requires
		// startForeground. That call runs once per service instance, with a bare notification on a
		// fixed channel id.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			String NOTIFICATION_CHANNEL_ID = "0002_mpo_notification_channel_updates";
			final int NOTIFICATION_ID = 2;

			NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
			Notification notification = notificationBuilder.build();

			startForeground(NOTIFICATION_ID, notification);
		}
	}

	@Override
	public void onDestroy() {
		// Drops a pending location check so it cannot run after the service is gone.
		handler.removeCallbacks(gpsTimeoutRunnable);
		super.onDestroy();
	}

	/**
	 * Does nothing when a fix arrived in time; otherwise it shows the no-GPS text and stops the
	 * service.
	 */
	private void checkGpsTimeout() {
		if(lastLocation == null){
			LogFacade.debug("got no gps fix in time, stopping");
			showMessage(getString(R.string.ft_mpo_widget_nearby_no_gps));
			stopSelf();
		}
	}

	@Override
	protected void onLocation(Location location) {
		LogFacade.debug("got location with accuracy: " + location.getAccuracy());
		// Only the first fix of a nearby start triggers a search; later fixes just replace
		// lastLocation.
		if(lastLocation == null && mode == WidgetMode.nearby)
			loadNearby(location);
		lastLocation = location;
	}

	private void loadFavorites(){
		ArrayList<MonitorFavorite> favorites = FavoritesStore.getMonitorFavorites();
		// A null or empty favorites list sends no request and shows the info text with the
		// bookmark button.
		if(favorites != null && favorites.size() > 0){
			MonitorLineRequest linesRequest = new MonitorLineRequest();
			linesRequest.setOnlyBarrierFree(false);
			for(MonitorFavorite favorite : favorites) {
				linesRequest.addFavorite(favorite);
			}
			if(monitorRequest != null){
				monitorRequest.cancel();
			}
			monitorRequest = new ServerRequest(this, linesRequest);
			monitorRequest.get(createResponseCallback());
		} else {
			showMessageWithBookmark(getString(R.string.ft_mpo_widget_no_favorites_infotext), true);
		}
	}

	private void loadNearby(Location location){
		if(monitorRequest != null){
			monitorRequest.cancel();
		}

		// Radius and result limit come from WidgetSettings, 1000 and 10 by default.
		monitorRequest = new ServerRequest(this, new MonitorNearbyRequest(location,
				WidgetSettings.getDefault().getSearchRadius(), WidgetSettings.getDefault().getMaxResults()));
		monitorRequest.get(createResponseCallback());
	}

	/**
	 * rows starts as an empty list, so onData or onError publishes an empty list when parsing
	 * never ran. In nearby mode an empty result shows the no-stops text, and onFinish stops the
	 * service.
	 */
	private ResponseCallback createResponseCallback(){
		return new AsyncResponseCallback(JsonResponseRoot.class) {
			List<WidgetRow> rows = new ArrayList<>();

			@Override
			protected void onRoot(JsonResponseRoot root) {
				rows = parseMonitors(root);
			}

			@Override
			public void onData(JsonResponseData data, JsonResponseMessage message) {
				WidgetRemoteViewsFactory.setMonitors(rows);
				if(mode == WidgetMode.nearby && (rows == null || rows.isEmpty())){
					showMessage(getString(R.string.ft_mpo_widget_nearby_no_stops_found));
				} else{
					showDefaultMessage();
				}
			}

			@Override
			public void onError(Throwable t) {
				LogFacade.error(t, "error while loading monitors nearby");
				WidgetRemoteViewsFactory.setMonitors(rows);
				showError(t);
			}

			@Override
			public void onFinish() {
				stopSelf();
			}
		};
	}

	/**
	 * Besides building rows, this stores traffic infos and news from the response. Monitors are
	 * sorted by distance from lastLocation, or from a null point without a fix. Nearby mode keeps
	 * at most getMaxResults monitors, so 15 monitors with a limit of 10 keep the first 10 after
	 * sorting.
	 */
	private List<WidgetRow> parseMonitors(JsonResponseRoot root){
		List<WidgetRow> rows = new ArrayList<>();
		List<Monitor> monitors = JsonEntityConverter.convertMonitors(root);
		TrafficInfoMapper.storeTrafficInfos(root.getData().getTrafficInfos(), root.getData().getTrafficInfoCategories());
		JsonEntityConverter.saveNews(root.getData().getPois());
		List<Monitor> sorted = MonitorSorter.sortByDistance(monitors,
				lastLocation != null ? new GeoPoint(lastLocation) : null, true);
		List<Monitor> usedMonitors = mode == WidgetMode.nearby ?
				sorted.subList(0, Math.min(WidgetSettings.getDefault().getMaxResults(), sorted.size()))
						: sorted;
		// Only consecutive monitors with the same stop name share a header: stops A, A, B give
		// header A, two rows, header B, one row.
		String lastStopName = null;
		seenLines = new HashSet<>();
		for(Monitor m : usedMonitors){
			String stopName = m.getLocationStop().getName();
			//start a new header section whenever the stop name changes
			if(lastStopName == null || !lastStopName.equals(stopName)){
				float lastHeadingInDegree = HeaderRow.UNSET_ANGLE;
				// Without a fix the header gets distance -1 and the unset angle; a bearing is
				// computed only when the compass heading is not -1.
				float distanceInMeter = -1;
				if(lastLocation != null){
					distanceInMeter = lastLocation.distanceTo(m.getLocationStop().getGeoPoint().toAndroidLocation());
					if(getHeading() != -1f) {
						lastHeadingInDegree = CompassView.computeBearing(lastLocation, m.getLocationStop().getGeoPoint().toAndroidLocation(), getHeading());
					}
				}
				rows.add(
						WidgetRowFactory.getInstance().createHeaderRow(stopName, mode == WidgetMode.favorites ?
										R.drawable.ft_mpo_title_icon_bookmark :
										R.drawable.ft_mpo_title_icon_location
								, (int) distanceInMeter, lastHeadingInDegree));
				lastStopName = stopName;
			}
			collectLines(m);
			if(m.findFirstLine().hasNoTimeInfo()){
				rows.add(WidgetRowFactory.getInstance().createSpecialTextRow(m));
			} else{
				rows.add(WidgetRowFactory.getInstance().createDoubleDepartureRow(m));
			}
		}
		return rows;
	}

	/**
	 * For each line with departures, the icon comes from the first departure's vehicle unless that
	 * is null or of type other. Each distinct icon URL, which also depends on the stop's
	 * municipality, is requested from ImageCacheHolder once per parse.
	 */
	private void collectLines(Monitor m){
		for(MonitorLine line: m.getLines()){
			if(line.getDepartures() != null && !line.getDepartures().isEmpty()){
				Departure firstDeparture = line.getDepartures().get(0);
				if(firstDeparture.getVehicle() != null && firstDeparture.getVehicle().getType() != EnumVehicle.other){
					line = firstDeparture.getVehicle();
				}
				String url = ImageUrls.getLineIconUrl(line, m.getLocationStop().getMunicipalityId());
				if(!seenLines.contains(url)){
					ImageCacheHolder.getInstance().getBitmap(url);
					seenLines.add(url);
				}
			}
		}
	}

	private Runnable gpsTimeoutRunnable = new Runnable() {

		@Override
		public void run() {
			checkGpsTimeout();
		}
	};
}
