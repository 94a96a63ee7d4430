/*
 * Shows one monitored stop as a small map preview with a stop marker and a list of rows: the next
 * departure, a link to the line plan, disturbances, elevator notices and news. Title and monitor
 * come from the fragment arguments, and onActivityCreated builds the views, embeds the child map
 * and fills the list from the argument monitor's first line. When the update service binds, a
 * MonitorLineRequest is started. Each onMonitorData call picks the matching monitor, moves or adds
 * the marker and rebuilds the list. onStop captures the map state, detaches from the service and
 * unbinds, and tapping the map switches between preview and fullscreen.
 */
package com.quavatra.android.mpo.fragments.monitor;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.brivel.base.function.Consumer;
import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.util.MarkerLoadListener;
import com.quavatra.android.brivel.util.view.ViewUtils;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.brivel.entities.news.News;
import com.quavatra.android.brivel.entities.stopandline.Stop;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfo;
import com.quavatra.android.brivel.entities.trafficinfo.TrafficInfoType;
import com.quavatra.android.brivel.map.AsyncMapFragment;
import com.quavatra.android.brivel.map.MapFragment;
import com.quavatra.android.brivel.map.overlay.TileSourceFactory;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.mpo.exception.MapSettings;
import com.quavatra.android.mpo.data.FavoritesStore;
import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.fragments.feedback.FeedbackRootFragment;
import com.quavatra.android.mpo.fragments.map.overlay.SatelliteLabelTiles;
import com.quavatra.android.mpo.fragments.monitor.filter.MonitorLineRequest;
import com.quavatra.android.mpo.fragments.monitor.ui.MonitorListAdapter;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.ElevatorInfoRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.HeaderRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRowFactory;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.NewsRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.SpecialTrafficRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.StationPlanRow;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.TrafficInfoItem;
import com.quavatra.android.mpo.fragments.monitor.ui.rows.TrafficJamItem;
import com.quavatra.android.mpo.fragments.news.NewsDetailFragment;
import com.quavatra.android.mpo.fragments.plans.LineStopFragment;
import com.quavatra.android.mpo.fragments.trafficinfo.TrafficInfoDetailFragment;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.BitmapTask;
import com.quavatra.android.mpo.service.MonitorUpdateService;
import com.quavatra.android.mpo.ui.ErrorView;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumDirection;
import com.quavatra.brivel.enums.EnumScreenType;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

import static com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow.MonitorRowType.TYPE_DOUBLE_DEPATURE;
import static com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow.MonitorRowType.TYPE_ELEVATORINFO;
import static com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow.MonitorRowType.TYPE_NEWS;
import static com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow.MonitorRowType.TYPE_SPECIALTRAFFIC;
import static com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow.MonitorRowType.TYPE_STATIONPLAN;
import static com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow.MonitorRowType.TYPE_TRAFFICINFO;
import static com.quavatra.android.mpo.fragments.monitor.ui.rows.MonitorRow.MonitorRowType.TYPE_TRAFFICJAM;

/**
 * Acts as the listener for list clicks, map readiness and monitor updates; createServiceConnection
 * overrides the base class hook that supplies the binding callbacks.
 */
public class MonitorDetailFragment extends MonitorBaseFragment implements AdapterView.OnItemClickListener,
		MapFragment.MapReadyListener, MonitorUpdateService.MonitorListener {

	/**
	 * Set in onServiceConnected and cleared on disconnect, so it is null until the service is
	 * bound.
	 */
	private MonitorUpdateService monitorService;

	protected ListView listView;
	protected MonitorListAdapter adapter;

	/**
	 * onItemClick reads rows from this list by clicked position, so it must keep the order handed
	 * to the adapter.
	 */
	protected List<MonitorRow> listItems;

	private ErrorView errorView;

	private AsyncMapFragment mapFragment;

	/**
	 * Filled asynchronously by captureState in onStop and handed back to the map in onMapReady2
	 * when the map is ready again.
	 */
	private Bundle savedMapState;

	protected Monitor monitor;

	private boolean mapFullscreen;
	private String title;

	/**
	 * Taken only on the first toggle, so leaving fullscreen always restores the container's
	 * original size rather than the fullscreen one.
	 */
	private ViewGroup.LayoutParams savedLayoutParams;

	/**
	 * Built when the service connects; while it is null, refresh and feedback do nothing.
	 */
	private MonitorLineRequest dataProvider;

	protected boolean alternateLayerActive = false;

	private Marker marker;
	/**
	 * Resolved lazily from the stop's category icon; once set, showStopMarker adds the marker
	 * instead of fetching again.
	 */
	private BitmapDescriptor markerIcon;
	protected MonitorLine monitorLine;
	/**
	 * Taken from the monitor's location stop in onMonitorData; it is used to recenter the map when
	 * fullscreen ends.
	 */
	protected Stop stop;
	private View mapLayerButton;

	protected final TileSourceFactory defaultLayer = new SatelliteLabelTiles();
	protected final TileSourceFactory alternateLayer = MapSettings.getInstance().createTileSourceFactory();

	private View feedbackButton;

	/**
	 * The concrete fragment class comes from AppSettings, and title and monitor travel as
	 * arguments so they are available again when the fragment is recreated.
	 */
	public static MonitorDetailFragment newInstance(String title, Monitor monitor) {

		MonitorDetailFragment fragment = AppSettings.getInstance().createMonitorDetailFragment();

		Bundle args = new Bundle();
		args.putString("title", title);
		args.putParcelable("monitor", monitor);
		fragment.setArguments(args);
		return fragment;
	}

	public MonitorDetailFragment() {
		super("MonitorDetailFragment");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.ft_mpo_monitor_detail_fragment, container, false);
		return v;
	}

	@Override
	public void onStop() {

		// captureState delivers the bundle through a callback, so savedMapState may be filled
		// after this method returns.
		if (mapFragment != null) {

			mapFragment.captureState(new Consumer<Bundle>() {

				@Override
				public void accept(Bundle value) {
					savedMapState = value;
				}
			});
		}
		// Dropping the reference makes the next showStopMarker or onMonitorData add a new marker
		// instead of moving the old one.
		marker = null;

		// Detaching before unbinding stops the service from calling back into a stopped fragment.
		if (monitorService != null)
			monitorService.detach(this);

		unbindUpdateService();

		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		this.monitor = getArguments().getParcelable("monitor");
		title = getArguments().getString("title");

		errorView = (ErrorView) getView().findViewById(R.id.ft_mpo_inline_error);

		feedbackButton = getView().findViewById(R.id.ft_mpo_actionbar_actionright_feedback);
		feedbackButton.setOnClickListener(feedbackListener);

		listView = (ListView) getView().findViewById(R.id.ft_mpo_monitor_detail_lv);
		adapter = new MonitorListAdapter(getActivity());
		adapter.setShowDetails(false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		mapLayerButton = getView().findViewById(R.id.ft_mpo_map_layer_button);
		if (((MapSettings) MapSettings.getInstance()).showsCopyright())
			mapLayerButton.setOnClickListener(mapLayerListener);
		else
			mapLayerButton.setVisibility(View.GONE);

		// A map is created only when the stop has a coordinate; an existing mapFragment instance
		// is reused rather than rebuilt.
		if (monitor != null && monitor.getLocationStop().getGeoPoint() != null) {

			if (mapFragment == null) {

				mapFragment = MonitorDetailMapFragment.newInstance(monitor.getLocationStop().getGeoPoint());
			}
			// The listener is registered before the transaction commits, so onMapReady2 runs once
			// the child map is ready.
			mapFragment.addMapReadyListener(this);

			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.ft_mpo_map_space, mapFragment);
			ft.commit();
		} else {
			getView().findViewById(R.id.ft_mpo_map_space).setVisibility(View.GONE);
		}

		setListView(listView);
		// Refresh starts disabled; onMonitorData and onError enable it once the service has
		// answered.
		showLoading(false);
		setRefreshEnabled(false);
		setActionBarTitle(title);

		// TODO: does each line have its own list item in MonitorDetailFragment?
		// TODO: or is it just the first one...
		monitorLine = monitor.getFirstLine();
		// The list is first built from the argument monitor, before any service data arrives.
		populateList(monitor.getLocationStop());

	}

	@Override
	public void onResume() {
		super.onResume();

		// Rechecked on every resume, so the Play Services error row appears only while the
		// services are unavailable.
		getView().findViewById(R.id.ft_mpo_play_services_error).setVisibility(ViewUtils.visibilityOrGone(!isPlayServicesAvailable()));
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Stores a reference to the child map fragment in the saved state under a fixed key.
		if (mapFragment != null)
			getChildFragmentManager().putFragment(outState, "monitor_map_fragment", mapFragment);
	}

	@Override
	public boolean handleBackPressed() {
		super.handleBackPressed();

		// In fullscreen the back press is consumed to shrink the map; otherwise false lets the
		// default back handling run.
		if (mapFullscreen) {
			toggleMapFullscreen();
			return true;
		}
		return false;
	}

	@Override
	public void onMapReady2() {

		// Restores the camera captured in onStop, then sets up the preview: gestures off, zoom 17
		// and a tap that toggles fullscreen.
		if (savedMapState != null)
			mapFragment.restoreState(savedMapState);

		if (mapFragment != null && isAdded()) {

			mapFragment.setGesturesEnabled(false);
			mapFragment.setZoom(17);

			mapFragment.getExtendedMap().setOnMapClickListener(new GoogleMap.OnMapClickListener() {

				@Override
				public void onMapClick(LatLng latLng) {
					toggleMapFullscreen();
				}
			});
		}

		// The marker is drawn only when the stop has a coordinate.
		if (monitor.getLocationStop() != null && monitor.getLocationStop().getGeoPoint() != null)
			showStopMarker();
	}

	/**
	 * Three paths: an existing marker is moved, a missing icon is fetched and this method runs
	 * again when it arrives, and a known icon leads to adding the marker, whose reference arrives
	 * through a callback.
	 */
	private void showStopMarker() {

		if (marker == null) {

			if (markerIcon == null) {
				// The default stop icon is used unless the stop attributes hold refPoiCategoryId
				// as a Double, which is cut to a long; 12.0 becomes 12. Any other value type is
				// logged and the default kept.
				Long typeId = FavoritesStore.defaultStopId;
				try {
					if (monitor.getLocationStop() != null && monitor.getLocationStop().getAttributes() != null) {
						if (monitor.getLocationStop().getAttributes().containsKey("refPoiCategoryId")) {
							typeId = ((Double) monitor.getLocationStop().getAttributes().get("refPoiCategoryId")).longValue();
						}
					}
				} catch (ClassCastException ex) {
					LogFacade.error(ex, "refPoiCategoryId has invalid type");
				}

				ImageCacheHolder.getInstance().fetch(ImageUrls.getCategoryIconUrl(typeId), new MarkerLoadListener() {

					@Override
					public void onPrepare(String url) {
						LogFacade.debug("loading " + url);
					}

					@Override
					public void onError(String url, Throwable error) {
						// On fetch failure the bundled pin becomes the icon, so the retry adds a
						// marker instead of fetching again.
						markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.ft_mpo_map_pin_rbl);
						showStopMarker();
					}

					@Override
					public void onSuccess(String url, final Bitmap loadedBitmap) {
						LogFacade.debug("complete " + url);

						// With no activity the icon stays null, so a later call tries the fetch
						// again.
						if (getActivity() == null) {
							return;
						}

						// The loaded bitmap goes through BitmapTask, and its result becomes the
						// marker icon before showStopMarker runs again to add the marker.
						new BitmapTask(getActivity()) {
							@Override
							protected void onPostExecute(Bitmap bitmap) {
								onBitmapReady(bitmap);
							}

							protected void onBitmapReady(final Bitmap bitmap) {
								super.onPostExecute(bitmap);
								markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
								showStopMarker();
							}

						}.startTask(new Bitmap[]{loadedBitmap});
					}
				});
			} else {
				mapFragment.addMarker(monitor.getLocationStop().getGeoPoint(), markerIcon, new Consumer<Marker>() {

					@Override
					public void accept(Marker value) {
						marker = value;
					}
				});
			}
		} else {
			marker.setPosition(new LatLng(monitor.getLocationStop().getGeoPoint().getLatitude(), monitor.getLocationStop().getGeoPoint()
					.getLongitude()));
		}
	}

	/**
	 * Rebuilds every row from monitorLine in a fixed order: departures, line plan, disturbances,
	 * news. It returns early with no line or when the fragment is not added, since getString needs
	 * an attached context. Example: line id 5, one "stoerungkurz" info, two "aufzugsinfo" infos,
	 * no jam and no news give seven rows: header, line row, header, station plan, header, traffic
	 * info, elevator row.
	 */
	protected void populateList(Stop stop) {
		if (monitorLine == null) {
			return;
		}
		if (!isAdded()) {
			return;
		}

		listItems = new ArrayList<MonitorRow>();

		listItems.add(new HeaderRow(getString(R.string.ft_mpo_monitor_detail_depatures)));

		// Lines without time info get a special row, which is clickable only when first and last
		// times are known.
		if (monitorLine.hasNoTimeInfo()) {
			SpecialTrafficRow trafficRow = new SpecialTrafficRow(monitorLine);
			if (!monitorLine.hasFirstAndLastTimes())
				trafficRow.setClickable(false);
			listItems.add(trafficRow);
		} else {
			listItems.add(MonitorRowFactory.getInstance().lineRow(monitorLine, stop));
		}

		// An id of 0 means no line plan section is shown.
		if (monitorLine.getId() != 0) {
			listItems.add(new HeaderRow(getString(R.string.ft_mpo_monitor_detail_line)));
			listItems.add(new StationPlanRow());
		}
		if ((monitorLine.getTrafficInfos() != null && monitorLine.getTrafficInfos().size() > 0) || monitorLine.isTrafficJam()) {
			listItems.add(new HeaderRow(getString(R.string.ft_mpo_trafficinfo_disturbances)));

			if (monitorLine.isTrafficJam())
				listItems.add(new TrafficJamItem());

			if (monitorLine.getTrafficInfos() != null && monitorLine.getTrafficInfos().size() > 0) {

				List<TrafficInfo> elevatorInfos = null;
				// Infos are sorted by category name; names outside the four checked here produce
				// no row.
				for (TrafficInfo info : monitorLine.getTrafficInfos()) {

					String typeName = TrafficInfoType.getCategory(info.getRelTrafficInfoCategoryId()).getName();
					if (typeName.equals("stoerunglang") || typeName.equals("stoerungkurz") || typeName.equals("trafficinfos"))
						listItems.add(new TrafficInfoItem(info));
					else if (typeName.equals("aufzugsinfo")) {
						// All elevator notices are gathered into one row, added after the other
						// disturbance rows.
						if (elevatorInfos == null)
							elevatorInfos = new ArrayList<TrafficInfo>();
						elevatorInfos.add(info);
					}
				}

				if (elevatorInfos != null)
					listItems.add(new ElevatorInfoRow(elevatorInfos));
			}
		}
		if ((monitorLine.getNews() != null && monitorLine.getNews().size() > 0)) {
			listItems.add(new HeaderRow(getString(R.string.ft_mpo_trafficinfo_news)));
			for (News news : monitorLine.getNews()) {
				listItems.add(new NewsRow(news));
			}
		}

		// Clearing first means the adapter shows only this new list.
		adapter.clear();
		adapter.setItems(listItems);
	}

	/**
	 * Any missing activity, view or parent leaves the state untouched; only after these checks is
	 * mapFullscreen flipped.
	 */
	private void toggleMapFullscreen() {
		Activity activity = getActivity();
		if (activity == null) {
			return;
		}
		View mapView = activity.findViewById(R.id.ft_mpo_map_space);
		if (mapView == null) {
			return;
		}

		FrameLayout parent = (FrameLayout) mapView.getParent();
		if (parent == null) {
			return;
		}

		mapFullscreen = !mapFullscreen;

		if (savedLayoutParams == null)
			savedLayoutParams = parent.getLayoutParams();

		if (mapFullscreen)
			parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		else {
			// Returning to the preview also recenters at zoom 17, but only once stop has been set
			// by onMonitorData.
			parent.setLayoutParams(savedLayoutParams);
			if(stop != null && mapFragment != null){
				mapFragment.centerOnWithZoom(stop.getGeoPoint(), 17, true);
			}
		}

		if (((MapSettings) MapSettings.getInstance()).showsCopyright())
			mapLayerButton.setVisibility(mapFullscreen ? View.VISIBLE : View.GONE);

		// Gestures are enabled only in fullscreen, so the preview stays fixed.
		if (mapFragment != null)
			mapFragment.setGesturesEnabled(mapFullscreen);
	}

	@Override
	protected void onRefresh2() {
		// Refresh works only after the service is bound and the request is built.
		if (monitorService != null && dataProvider != null) {
			monitorService.refresh(true);
		}
	}

	public static class MonitorDetailMapFragment extends AsyncMapFragment {

		private GeoPoint center;

		public static MonitorDetailMapFragment newInstance(GeoPoint center) {
			MonitorDetailMapFragment f = new MonitorDetailMapFragment();

			Bundle args = new Bundle();
			args.putParcelable("center", center);
			f.setArguments(args);

			return f;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			// The center is read before super.onActivityCreated, so it is already set when the
			// base class setup runs.
			this.center = getArguments().getParcelable("center");

			super.onActivityCreated(savedInstanceState);
		}

		@Override
		protected View getOverlayView() {
			MapSettings map = (MapSettings) MapSettings.getInstance();
			return map.createCopyrightView(getActivity());
		}
	}

	/**
	 * Picks the monitor to show from the update. With several monitors it takes the first whose
	 * first line matches the current one by name and towards; if none match, monitor stays the
	 * same. Example: current line "3" towards "X" and data [("5","Y"), ("3","X")] select the
	 * second. A single monitor is taken as is.
	 */
	@Override
	public void onMonitorData(List<Monitor> data) {

		// Reset so stop is always taken again from the selected monitor below.
		stop = null;

		setRefreshEnabled(true);

		if (data == null || data.size() <= 0)
			return;

		if (data.size() > 1) {
			for (Monitor m : data) {
				MonitorLine mline = monitor.findFirstLine();
				MonitorLine tline = m.findFirstLine();
				if (mline != null && tline != null) {

					if (mline.getName() != null && tline.getName() != null && mline.getTowards() != null && tline.getTowards() != null) {

						if (mline.getName().equals(tline.getName()) && mline.getTowards().equals(tline.getTowards())) {
							monitor = m;
							break;
						}

					}
				}
			}
		} else if (data != null && data.size() > 0)
			monitor = data.get(0);

		if (stop == null && monitor.getLocationStop() != null) {

			stop = monitor.getLocationStop();

			// Here the marker uses the bundled pin, not the category icon, and is placed only when
			// the map is ready.
			if (mapFragment != null && mapFragment.isMapReady()) {
				if (marker == null) {
					mapFragment.addMarker(stop.getGeoPoint(), BitmapDescriptorFactory.fromResource(R.drawable.ft_mpo_map_pin_rbl),
							new Consumer<Marker>() {
								@Override
								public void accept(Marker value) {
									marker = value;
								}
							});
				} else {
					marker.setPosition(new LatLng(stop.getGeoPoint().getLatitude(), stop.getGeoPoint().getLongitude()));
				}

				// Centering is skipped in fullscreen so the user's panned view is kept.
				if (!mapFullscreen)
					mapFragment.centerOn(stop.getGeoPoint(), true);
			}
		}

		// Only the line equal to the monitor's first line is shown, and the list is rebuilt once
		// for it.
		for (MonitorLine line : monitor.getLines()) {
			// TODO: set up monitorLine only (again) if its id matches the id of the line that was clicked on
			if (line.equals(monitor.getFirstLine())) {
				monitorLine = line;
				populateList(stop);
				break;
			}
		}

	}

	@Override
	public void onError(Throwable error) {

		setRefreshEnabled(true);
		// Refresh is enabled again so the user can retry from the action bar as well as from the
		// error view.
		errorView.showError(error, new ErrorView.RetryListener() {

			@Override
			public void onRetry() {
				monitorService.refresh(true);
			}
		});
	}

	@Override
	protected ServiceConnection createServiceConnection() {
		return new ServiceConnection() {

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {

				LogFacade.debug("monitor service connected, updating...");
				// Binding order matters: the service is stored and marked bound before the request
				// is built for the current monitor and started with this fragment as listener.
				monitorService = ((MonitorUpdateService.LocalBinder) service).getService();
				isBound = true;

				dataProvider = new MonitorLineRequest();
				dataProvider.setOnlyBarrierFree(false);
				dataProvider.setMonitor(monitor);
				monitorService.start(MonitorDetailFragment.this, dataProvider);
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {

				monitorService = null;
				isBound = false;
			}
		};
	}

	@Override
	protected void showLoading(boolean loading) {

		// Starting a load hides any shown error; the refresh indicator is always updated.
		if (loading)
			errorView.hide();

		setRefreshLoading(loading);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Rows are looked up by position in listItems; header rows match no branch below, so
		// clicking them does nothing.
		if (listItems == null)
			return;

		MonitorRow item = listItems.get(position);

		BaseFragment nextFragment = null;

		if (item.getRowType() == TYPE_DOUBLE_DEPATURE || item.getRowType() == (TYPE_SPECIALTRAFFIC)) {

			nextFragment = MonitorDetailDepatureListFragment.newInstance(title, monitor);
		} else if (item.getRowType() == TYPE_STATIONPLAN) {

			// TODO calc Towards and direction
			nextFragment = LineStopFragment.newInstance(monitorLine, EnumDirection.fromString(monitorLine.getDirection()));
		} else if (item.getRowType() == TYPE_TRAFFICINFO) {

			TrafficInfo trafficInfo = ((TrafficInfoItem) item).getTrafficInfo();
			nextFragment = TrafficInfoDetailFragment.newInstanceFromNames(trafficInfo.getTitle(), trafficInfo.getNames());
		} else if (item.getRowType() == TYPE_TRAFFICJAM) {
			// TODO Details View for traffic jam?
			String title = getString(R.string.ft_mpo_trafficinfo_trafficjam);
			String htmlDetails = "<ul><li>" + getString(R.string.ft_mpo_trafficinfo_trafficjam_description) + "</li></ul>";
			nextFragment = TrafficInfoDetailFragment.newInstanceFromHtml(title, htmlDetails);
		} else if (item.getRowType() == TYPE_NEWS) {

			News news = ((NewsRow) item).getNews();
			nextFragment = NewsDetailFragment.newInstance(news);
		} else if (item.getRowType() == TYPE_ELEVATORINFO) {

			List<TrafficInfo> infos = ((ElevatorInfoRow) item).getInfos();

			String title;

			// Several notices get a counted title, for example 3 fills the count into the format
			// string; a single notice uses its own title. All names are joined in list order.
			if (infos.size() > 1)
				title = String.format(getResources().getString(R.string.ft_mpo_trafficinfo_x_elevatorinfo), infos.size());
			else
				title = infos.get(0).getTitle();

			ArrayList<String> names = new ArrayList<String>();
			for (TrafficInfo info : infos)
				names.addAll(info.getNames());

			nextFragment = TrafficInfoDetailFragment.newInstanceFromNames(title, names);
		}
		if (nextFragment != null) {
			// postFragment can throw after the state has been saved; the error is logged and the
			// click is dropped.
			try {
				postFragment(nextFragment);
			} catch (IllegalStateException ex) {
				LogFacade.error(ex, "Error showing fragment. State was already saved.");
			}
		}
	}

	private View.OnClickListener mapLayerListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// Flipping the flag to true selects defaultLayer, and false selects alternateLayer.
			alternateLayerActive = !alternateLayerActive;
			mapFragment.setTileSourceFactory(alternateLayerActive ? defaultLayer : alternateLayer);
		}
	};

	private View.OnClickListener feedbackListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Feedback is ignored until the service request exists, since its URL is passed to the
			// feedback screen.
			if (v.getId() == R.id.ft_mpo_actionbar_actionright_feedback) {
				if (dataProvider == null) {
					return;
				}
				postFragment(FeedbackRootFragment.newInstance(false, EnumScreenType.monitor, dataProvider
						.buildUrl(getActivity())));
			}
		}
	};
}
