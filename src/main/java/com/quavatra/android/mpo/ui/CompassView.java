/*
 * Shows an arrow pointing from one location toward another, relative to the device heading,
 * together with the distance as text. setLocations stores the two points and calls updateDistance.
 * updateDistance hides both children until both locations and a heading from
 * BaseFragment.getLastAzimuth exist; otherwise it computes bearing and distance, rotates the arrow
 * and writes the texts. Each finished rotation calls updateDistance again, at once or 10 seconds
 * later when accessibility is on, so the view refreshes itself while it has data. Delayed updates
 * share one Handler and are dropped on detach.
 */
package com.quavatra.android.mpo.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.hardware.GeomagneticField;
import android.location.Location;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.android.mpo.fragments.BaseFragment;
import com.quavatra.android.mpo.locationsearch.AccessibilityUtils;
import com.quavatra.android.salzburgag.R;

public class CompassView extends LinearLayout {

    private TextView distanceText;
    private ImageView arrowView;
    private int style;
    private Location userLocation;
    private Location targetLocation;
    private float currentRotation;
    private Handler handler;
    /**
     * Read once in the constructor; a later change of the accessibility setting does not switch
     * the refresh mode.
     */
    private boolean accessibilityEnabled;

    /**
     * Posted by the animation listener only in accessibility mode, giving a 10 second pause
     * between refreshes instead of one per 200 ms animation.
     */
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            updateDistance();
        }
    };

    public CompassView(final Context context) {
        this(context, null);
    }

    public CompassView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CompassView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs);
        style = 0; // default
        handler = new Handler();
        accessibilityEnabled = false;
        final AccessibilityManager accessibilityManager =
                (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        accessibilityEnabled = accessibilityManager.isEnabled();
        final TypedArray a = context.getTheme().obtainStyledAttributes(attrs,
                com.quavatra.android.salzburgag.R.styleable.CompassView, 0, 0);

        try {
            // 0 = grey dark (default); 1 = greyblue dark
            style = a.getInteger(0, 0);
        } finally {
            a.recycle();
        }

        // finally initialize the view
        initViews();
    }

    private void initViews() {
        // Drops any delayed refresh before the children are built.
        handler.removeCallbacksAndMessages(null);
        this.setGravity(Gravity.CENTER);
        this.setOrientation(style == 0 ? VERTICAL : HORIZONTAL);

        // TextView
        distanceText = new TextView(getContext());
        distanceText.setMaxLines(1);
        distanceText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.ft_mpo_text_size_tiny));
        distanceText.setTextColor(getResources().getColor(
                style == 0 ? R.color.ft_mpo_grey_dark : R.color.ft_mpo_greyblue_dark));
        distanceText.setGravity(Gravity.CENTER_VERTICAL);

        if (style == 1) {
            distanceText.setPadding(
                    getResources().getDimensionPixelSize(R.dimen.ft_mpo_dist_half_medium), 0, 0, 0);
        }

        // imageView
        arrowView = new ImageView(getContext());
        arrowView.setImageResource(style == 0
                ? R.drawable.ft_mpo_location_arrow
                : R.drawable.ft_mpo_location_arrow_dark);

        // Used as both width and height of the square arrow view.
        final int padding = getResources().getDimensionPixelSize(R.dimen.ft_mpo_compas_size);

        addView(arrowView, new LinearLayout.LayoutParams(padding, padding));
        addView(distanceText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // With no locations set yet, this only hides both children.
        updateDistance();
        this.forceLayout();
    }

    private void updateDistance() {
        // A heading of -1 counts as no heading: the view stays hidden and no animation starts.
        // This also ends the self-refresh loop until setLocations runs again.
        if (userLocation == null || targetLocation == null
                || BaseFragment.getLastAzimuth() == -1) {
            setCompassViewState(false);
        } else {
            // Both userLocation and targetLocation are set at this point.
            final int distance = Math.round(userLocation.distanceTo(targetLocation));
            final float bearing = computeBearing(targetLocation, userLocation,
                    BaseFragment.getLastAzimuth());
            setCompassViewState(true);
            rotateArrow(bearing);
            // Distances under 1000 m are shown in metres and larger ones in rounded kilometres;
            // e.g. 1499 m gives 1 km and 1500 m gives 2 km.
            if (distance < 1000) {
                distanceText.setText(String.format(getContext().getString(
                        R.string.ft_mpo_monitor_distance_m), distance));
                distanceText.setContentDescription(String.format(getContext().getString(
                        R.string.ft_mpo_monitor_distance_m_cd), distance));
            } else {
                final int km = Math.round(distance / 1000f);
                distanceText.setText(String.format(getContext().getString(
                        R.string.ft_mpo_monitor_distance_km), km));
                distanceText.setContentDescription(String.format(getContext().getString(
                        R.string.ft_mpo_monitor_distance_km_cd), km));
            }
            // The arrow's description is derived from the same bearing that drives the rotation.
            arrowView.setContentDescription(String.format(getContext().getString(
                    R.string.ft_mpo_monitor_root_compass_direction_cd),
                    AccessibilityUtils.computeSpanCount(bearing)));
        }
    }

    private void setCompassViewState(final boolean isReady) {
        if (isReady) {
            arrowView.setVisibility(VISIBLE);
            distanceText.setVisibility(VISIBLE);
        } else {
            arrowView.setVisibility(GONE);
            distanceText.setVisibility(GONE);
        }
    }

    /**
     * Sets the source and target locations. The angle and the distance are calculated based on that.
     * 
     * @param _l1
     *            The first {@link Location}, the user's position.
     * @param _l2
     *            The second {@link Location}, the target position.
     */
    public void setLocations(final Location _l1, final Location _l2) {
        // The fields are filled crosswise: userLocation holds _l2 and targetLocation holds _l1.
        // The distance is symmetric, and updateDistance passes targetLocation as the bearing's
        // start, so the arrow points from _l1 toward _l2.
        this.userLocation = _l2;
        this.targetLocation = _l1;

        updateDistance();
    }

    /**
     * Rotates the arrow in the compass to point towards the correct angle.
     * 
     * @param _newRotation
     *            The new rotation degree.
     */
    private void rotateArrow(final float _newRotation) {
        // Chooses between the angle and the same angle minus 360, whichever is the shorter turn
        // from the current angle. E.g. current 10 and target 350 give -10, a 20 degree turn
        // instead of 340.
        float newRotation = _newRotation % 360;
        float alternativeNewRotation = 360 - newRotation;
        alternativeNewRotation = -alternativeNewRotation;

        if (Math.abs(this.currentRotation - newRotation) > Math.abs(this.currentRotation
                - alternativeNewRotation)) {
            newRotation = alternativeNewRotation;
        }

        final RotateAnimation animation = new RotateAnimation(this.currentRotation, newRotation,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(200);
        // Keeps the arrow at the end angle after the animation, since RotateAnimation does not
        // change the view's own rotation.
        animation.setFillAfter(true);
        animation.setAnimationListener(new RotateAnimationListener());

        // Stored before the animation starts, so the next call measures the turn from where this
        // one ends.
        this.currentRotation = newRotation;

        this.arrowView.startAnimation(animation);
    }

    /**
     * Computes the bearing from start to target relative to the given azimuth, corrected by the
     * magnetic declination at the start position, in the range of 0 to 360 degrees.
     */
    public static float computeBearing(final Location start, final Location target,
            final float trueAzimuth) {
        // Declination depends on place and time, so it is looked up for the start point at the
        // current moment.
        final GeomagneticField geoField = new GeomagneticField((float) start.getLatitude(),
                (float) start.getLongitude(), (float) start.getAltitude(),
                System.currentTimeMillis());
        final float declination = geoField.getDeclination();
        // Converts the heading into the same reference as bearingTo by adding the local
        // magnetic declination.
        final float myAzimuth = trueAzimuth + declination;

        float bearing = start.bearingTo(target);
        // bearingTo returns -180 to 180, and adding 360 to negatives maps it to 0 to 360; e.g. -90
        // becomes 270. With azimuth 30 and declination 4, 270 - 34 gives 236.
        bearing = bearing < 0 ? bearing + 360 : bearing;
        bearing = (bearing - myAzimuth);
        if (bearing < 0) {
            bearing += 360;
        }

        return bearing;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes the pending delayed refresh so it does not run after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDetachedFromWindow();
    }

    private class RotateAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(final Animation _animation) {
        }

        @Override
        public void onAnimationEnd(final Animation _animation) {
            // Without accessibility the next update starts at once, so the arrow is refreshed
            // after every 200 ms animation.
            if (accessibilityEnabled) {
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(updateTask, 10 * 1000);
            } else {
                updateDistance();
            }
        }

        @Override
        public void onAnimationRepeat(final Animation _animation) {
        }
    }

}
