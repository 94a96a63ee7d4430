/*
 * Derives a compass heading from accelerometer and magnetometer readings, smooths it, and reports
 * it to a listener no more than once per update interval. start() registers for both sensors and
 * stop() unregisters. onSensorChanged keeps the latest reading of each sensor and, once both are
 * known, takes the azimuth from the rotation matrix. getAzimuth can be polled between listener
 * calls.
 */
package com.quavatra.android.brivel.map.overlay;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class OrientationSensor implements SensorEventListener {
	public static interface HeadingListener {
		public void onHeadingChanged(double azimut);
	}

	/**
	 * Last published smoothed heading in degrees, copied from smoothedAzimuth at the end of every
	 * sensor event.
	 */
	private double azimuth = 0.0;
	private double smoothedAzimuth = 0.0;

	private float[] gravity;
	private float[] geomagnetic;
	/**
	 * Fraction of the gap to a new reading taken per event. For example, a smoothed 0 and a
	 * reading of 10 give 1.
	 */
	private final double smoothingFactor = 0.1;
	/*
	 * neu:
	 * 
	 * 0 und 10 oder 350 und 0 oder
	 * 
	 * alt:
	 * 
	 * 10 und 350 oder 0 und 350 180 und 0
	 */
	private final double jumpThreshold = 120.0;
	/**
	 * Minimum milliseconds between listener calls. lastUpdateMillis starts at 0, so the first
	 * event always notifies.
	 */
	private final long updateIntervalMillis = 2000;
	private long lastUpdateMillis;

	private final SensorManager sensorManager;
	private final Sensor accelerometer;
	private final Sensor magnetometer;
	private HeadingListener headingListener;

	public OrientationSensor(Context appContext) {
		sensorManager = (SensorManager) appContext.getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
	}

	/**
	 * @return the smoothed azimuth in degrees, where 0 is north, 180/-180 is south, -90 west and 90 east
	 */
	public double getAzimuth() {
		return azimuth;
	}

	public void start() {
		sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
		sensorManager.registerListener(this, magnetometer, SensorManager.SENSOR_DELAY_NORMAL);
	}

	public void stop() {
		sensorManager.unregisterListener(this);
	}

	public void setHeadingListener(HeadingListener headingListener) {
		this.headingListener = headingListener;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			gravity = event.values;
		}
		if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
			geomagnetic = event.values;
		}
		// Gravity rotational data
		if (gravity != null && geomagnetic != null) {
			// Runs only once both sensors have reported. When getRotationMatrix returns false, the
			// previous smoothed value is kept.
			float R[] = new float[9];
			float I[] = new float[9];
			boolean rotationReadSuccess = SensorManager.getRotationMatrix(R, I, gravity, geomagnetic);
			if (rotationReadSuccess) {
				float orientation[] = new float[3];
				SensorManager.getOrientation(R, orientation);
				// orientation[0] is the azimuth in radians, and this converts it to degrees in the
				// range -180 to 180.
				double newAzimuth = Math.toDegrees(orientation[0]);
				// Smooth the azimuth, jumping directly on large changes and handling the wrap-around at +/-180
				if (Math.abs(newAzimuth - smoothedAzimuth) < 180) {
					// Without a wrap, a gap above jumpThreshold (120) snaps straight to the new
					// value. Otherwise the value moves 10% of the way, so 20 towards 30 gives 21.
					if (Math.abs(newAzimuth - smoothedAzimuth) > jumpThreshold) {
						smoothedAzimuth = newAzimuth;
					} else {
						smoothedAzimuth = smoothedAzimuth + smoothingFactor * (newAzimuth - smoothedAzimuth);
					}
				} else {
					// A raw gap of 180 or more means the short way crosses ±180, and 360 minus the
					// gap is that short distance. For example, smoothed 170 and new -170 give a
					// raw gap of 340 and a short distance of 20, which is below 120, so the value
					// is smoothed.
					if (360.0 - Math.abs(newAzimuth - smoothedAzimuth) > jumpThreshold) {
						smoothedAzimuth = newAzimuth;
					} else {
						if (smoothedAzimuth > newAzimuth) {
							// Steps forward across 180. Smoothed 170 and new -170 give (530 + 0.1
							// * 20) % 360 = 172, so the result is held in the 0 to 360 range
							// instead of -180 to 180.
							smoothedAzimuth =
									(360 + smoothedAzimuth + smoothingFactor * ((360 + newAzimuth - smoothedAzimuth) % 360)) % 360;
						} else {
							// Steps backward across 180. Smoothed -170 and new 170 give (190 - 0.1
							// * 20) % 360 = 188. A following reading of 170 is then only 18 away
							// and is smoothed without a wrap.
							smoothedAzimuth =
									(360 + smoothedAzimuth - smoothingFactor * ((360 - newAzimuth + smoothedAzimuth) % 360)) % 360;
						}
					}
				}
			}
		}
		// Also runs when no new heading was computed, in which case it republishes the previous
		// smoothed value.
		azimuth = smoothedAzimuth;
		// Allows one listener call per 2000 ms. Events in between only update azimuth.
		if (System.currentTimeMillis() - lastUpdateMillis > updateIntervalMillis) {
			lastUpdateMillis = System.currentTimeMillis();
			if (headingListener != null) {
				headingListener.onHeadingChanged(azimuth);
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// not needed
	}

}
