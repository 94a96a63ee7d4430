/*
 * Base for widget-refresh services that optionally track the device location and always track a
 * compass heading while started. Each start connects a Google Play location client when the
 * subclass asked for location, and registers the accelerometer and magnetometer. Fixes flow
 * through locationListener and the connection callback into onLocation, which subclasses override.
 * Sensor readings update the static heading read through getHeading. Subclasses publish results
 * with the show methods, each of which replaces the view on every widget instance, and onDestroy
 * releases the client and the sensor listener.
 */
package com.quavatra.android.mpo.widget.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.util.PermissionUtils;
import com.quavatra.android.mpo.exception.ApiException;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.widget.WidgetProvider;
import com.quavatra.android.mpo.widget.ui.MPOWidgetView;
import com.quavatra.android.salzburgag.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;

public abstract class WidgetBaseUpdateService extends Service{

	@SuppressWarnings({"UnusedDeclaration"})
	private static String serviceName = "WidgetBaseUpdateService";
	/**
	 * Shared by all instances and -1 until the orientation listener first computes a heading; once
	 * set it holds degrees from -90 to below 450, since the screen offset is added without
	 * wrapping.
	 */
	private static Float lastHeading = -1f;
	private SensorManager sensorManager;
	private Sensor accelerometer;
	private Sensor magnetometer;
	private GoogleApiClient apiClient;
	private GoogleApiClient locationClient;
	private boolean requestLocation;
	/**
	 * Receives fused location updates and passes each fix to onLocation.
	 */
	LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			onLocation(location);
		}
	};

	public WidgetBaseUpdateService(String serviceName) {
		this(serviceName, false);
	}

	/**
	 * requestLocation decides whether onStartCommand connects the location client; without it
	 * onLocation is never called from this class.
	 */
	public WidgetBaseUpdateService(String serviceName, boolean requestLocation) {
		super();
		WidgetBaseUpdateService.serviceName = serviceName;
		this.requestLocation = requestLocation;
	}

	public static Float getHeading(){
		return lastHeading;
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogFacade.debug("onStartCommand");
		// Location is connected only for services that asked for it. The check on isConnecting
		// keeps repeated start commands from building a second client while one is still
		// connecting; a connected client is replaced, so the new start gets the last fix again.
		if((apiClient == null || !apiClient.isConnecting()) && requestLocation){
			disconnectLocation();
			connectLocation();
		}

		// The sensor lookup and listener registration run on every start command, not only once.
		sensorManager = (SensorManager)getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		registerSensors();

		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		LogFacade.debug("onDestroy");
		disconnectLocation();
		unregisterSensors();
		super.onDestroy();
	}

	/**
	 * Each show method builds a fresh MPOWidgetView with loading switched off, and sends null
	 * before the new view to every instance of WidgetProvider.
	 */
	protected void showMessage(String message){
		MPOWidgetView rv = new MPOWidgetView(this);
		rv.setLoading(false);
		rv.setInfoText(message);

		ComponentName thisAppWidget = new ComponentName(this, WidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(thisAppWidget, null);
		appWidgetManager.updateAppWidget(thisAppWidget, rv);
	}

	protected void showMessageWithBookmark(String message, boolean showBookmarkIcon){
		MPOWidgetView rv = new MPOWidgetView(this);
		rv.setLoading(false);
		rv.setInfoText(message);
		rv.setViewVisibility(R.id.ft_mpo_widget_add_bookmark_textbtn, showBookmarkIcon ? View.VISIBLE : View.GONE);

		ComponentName thisAppWidget = new ComponentName(this, WidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(thisAppWidget, null);
		appWidgetManager.updateAppWidget(thisAppWidget, rv);
	}

	protected void showError(Throwable t) {
		MPOWidgetView rv = new MPOWidgetView(this);
		rv.setLoading(false);
		rv.setInfoText(getErrorText(t));

		ComponentName thisAppWidget = new ComponentName(this, WidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(thisAppWidget, null);
		appWidgetManager.updateAppWidget(thisAppWidget, rv);
	}

	protected void showDefaultMessage(){
		MPOWidgetView rv = new MPOWidgetView(this);
		rv.setLoading(false);
		// Binds the list adapter instead of setting info text; the subclass hands its rows to
		// WidgetRemoteViewsFactory before calling this.
		rv.bindListAdapter(this);

		ComponentName thisAppWidget = new ComponentName(this, WidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		appWidgetManager.updateAppWidget(thisAppWidget, null);
		appWidgetManager.updateAppWidget(thisAppWidget, rv);
	}
	//region LOCATION SERVICE CAPSULE
	private void connectLocation() {
		// apiClient is replaced at once, while locationClient points to the new client only after
		// onConnected, so the two differ while connecting.
		apiClient = new GoogleApiClient.Builder(this)
				.addApi(LocationServices.API)
				.addConnectionCallbacks(createConnectionCallbacks())
				.addOnConnectionFailedListener(createConnectionFailedListener())
				.build();
		apiClient.connect();
	}
	private void disconnectLocation() {
		// locationClient is set only once the client has connected, so a client that has not
		// connected yet is disconnected through apiClient.
		if (locationClient != null) {
			if (locationClient.isConnected()) {
				removeLocationUpdates();
			}
			locationClient.disconnect();
		}
		// Skips a second disconnect when both fields hold the same connected client.
		if (apiClient != null && apiClient != locationClient) {
			apiClient.disconnect();
		}
	}
	/**
	 * The default throws, so any subclass constructed with requestLocation true must override it.
	 */
	protected void onLocation(Location location) {
		throw new RuntimeException("onLocation(Location location) must be overridden in case the position service is used");
	}

	@SuppressLint("MissingPermission")
	private void requestLocationUpdates() {
		if (PermissionUtils.hasFineLocationPermission(this)) {
			LogFacade.debug("requesting location updates...");

			LocationRequest request = new LocationRequest();
			// Both the interval and the fastest interval use getFastestInterval, in milliseconds
			// as LocationRequest expects. The returned status is only logged, and an exception
			// while registering is logged, not rethrown.
			request.setInterval(getFastestInterval());
			request.setFastestInterval(getFastestInterval());
			request.setSmallestDisplacement(5); //only ever consider 5 meter movements
			try {
				// Relies on locationClient, so this only works after onConnected has set it.
				PendingResult<Status> result = LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, request, locationListener);
				result.setResultCallback(new ResultCallback() {
					@Override
					public void onResult(Result result) {
						handleStatus((Status)result);
					}

					public void handleStatus(Status result) {
						if(result.isSuccess()){
							LogFacade.debug("periodic status update enabled");
						} else {
							LogFacade.error("registering location updates failed: " + result.getStatusMessage());
						}
					}
				});
			} catch (Exception e) {
				LogFacade.error(e, "error while registering for periodic location updates");
			}
		}
	}
	private void removeLocationUpdates() {
		// Without fine-location permission nothing was registered, so nothing is removed.
		if (PermissionUtils.hasFineLocationPermission(this)) {
			LocationServices.FusedLocationApi.removeLocationUpdates(locationClient, locationListener);
		}
	}

	private GoogleApiClient.ConnectionCallbacks createConnectionCallbacks() {
		return new GoogleApiClient.ConnectionCallbacks() {

			@SuppressLint("MissingPermission")
			@Override public void onConnected(Bundle connectionHint) {
				LogFacade.debug("position service bound");
				// Marks the client as connected for disconnectLocation. With permission it then
				// starts periodic updates and hands over the last known fix at once when one
				// exists.
				locationClient = apiClient;
				if (PermissionUtils.hasFineLocationPermission(WidgetBaseUpdateService.this)) {
					requestLocationUpdates();
					Location location = LocationServices.FusedLocationApi.getLastLocation(locationClient);
					if (location != null) {
						onLocation(location);
					}
				}
			}

			@Override
			public void onConnectionSuspended(int cause) {
				// Only logs; locationClient stays set.
				LogFacade.debug("location service disconnected...");
			}
		};
	}
	private GoogleApiClient.OnConnectionFailedListener createConnectionFailedListener() {
		return new GoogleApiClient.OnConnectionFailedListener() {

			@Override public void onConnectionFailed(ConnectionResult result) {
				// Only logs, so no location reaches onLocation for this connection.
				LogFacade.error("google play connection failed... " + result.toString());
			}
		};
	}
	/**
	 * Subclasses may override this; the default comes from AppSettings.
	 */
	protected long getFastestInterval() {
		return AppSettings.getInstance().getLocationInterval();
	}
	//endregion

	private CharSequence getErrorText(Throwable t) {
		// Socket or connect timeouts map to the timeout text, ApiException to the empty-response
		// text, and anything else to the default error text.
		if (t instanceof SocketTimeoutException || t instanceof ConnectTimeoutException) {
			return getResources().getText(R.string.ft_mpo_error_timeout);
		} else if (t instanceof ApiException) {
			return getResources().getText(R.string.ft_mpo_error_empty_monitor_response);
		} else {
			return getResources().getText(R.string.ft_mpo_error_default);
		}
	}
	//region ORIENTATION SENSOR
	private SensorEventListener OrientationListener = new SensorEventListener() {
		private float[] accelerometerValues = new float[3];
		private float[] magnetometerValues = new float[3];
		private float[] rotationMatrix = new float[16];
		private float[] orientationAngles = new float[3];

		public void onSensorChanged(SensorEvent event) {

			switch (event.sensor.getType()) {
				case Sensor.TYPE_ACCELEROMETER:
					// Copied so the stored reading is not changed by later events.
					accelerometerValues = event.values.clone();
					break;
				case Sensor.TYPE_MAGNETIC_FIELD:
					magnetometerValues = event.values.clone();
					break;
				default:
					return;
			}

			// Nothing is updated when no rotation matrix can be computed from the current
			// readings.
			if (SensorManager.getRotationMatrix(rotationMatrix, null, accelerometerValues, magnetometerValues)) {
				SensorManager.getOrientation(rotationMatrix, orientationAngles);
				int rotation = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRotation();
				// Azimuth in radians becomes degrees rounded to the nearest half degree, then is
				// shifted into 0 to 360. For example, -0.5 rad is -28.65 degrees; doubled that is
				// -57.3, which rounds to -57 and halves to -28.5, giving 331.5.
				float heading = (float) Math.round(Math.toDegrees(orientationAngles[0]) * 2) /2;
				heading = (heading + 360) % 360;

				// only 0, 90 and 270 degree screen rotations update the heading
				float screenOffset;
				switch (rotation) {
					case Surface.ROTATION_0:
						screenOffset = 0;
						break;
					case Surface.ROTATION_90:
						screenOffset = 90;
						break;
					case Surface.ROTATION_270:
						screenOffset = -90;
						break;
					default:
						return;
				}
				// The offset is added but not wrapped: 331.5 with ROTATION_90 stores 421.5, and 20
				// with ROTATION_270 stores -70.
				lastHeading = screenOffset + heading;
			}


		}

		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
	};

	private void registerSensors(){
		// Both sensors feed the same listener at the UI delay rate.
		sensorManager.registerListener(OrientationListener, accelerometer, SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(OrientationListener, magnetometer,
				SensorManager.SENSOR_DELAY_UI);
	}
	private void unregisterSensors(){
		// Null when onStartCommand never ran, so there is nothing to unregister.
		if(sensorManager != null) {
			sensorManager.unregisterListener(OrientationListener);
		}
	}
	//endregion
}
