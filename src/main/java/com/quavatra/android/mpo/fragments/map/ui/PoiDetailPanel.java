/*
 * Shows one info box for a selected POI inside a container layout; each show call rebuilds it from
 * scratch and hide tears it down. A stop gets its related lines as subtitle and a stop-specific
 * tap action, and other POIs get their teaser; both get a compass pointing to the POI when a
 * device position is known. News, route and share buttons are shown or hidden based on the POI
 * data, the panel's own flags and the global AppSettings, and taps are reported to the
 * PoiDetailListener. The flag setters take effect on the next show, except routeOnTap, which the
 * stop tap handler also reads at tap time.
 */
package com.quavatra.android.mpo.fragments.map.ui;

import android.content.Context;
import android.location.Location;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.android.brivel.entities.poi.PoiLocation;
import com.quavatra.android.mpo.locationsearch.AppSettings;
import com.quavatra.android.mpo.locationsearch.EntityConverters;
import com.quavatra.android.mpo.ui.CompassView;
import com.quavatra.android.mpo.ui.LocationShareDialogFragment;
import com.quavatra.android.salzburgag.R;

/**
 * A detail view for a POI shown on the map.
 */
public class PoiDetailPanel {

    /**
     * Needed for its fragment manager when the share dialog is shown.
     */
    private final FragmentActivity activity;

    private LayoutInflater inflater;

    /**
     * Host layout looked up in the given view; the info box is inflated into it and removed from
     * it.
     */
    private LinearLayout container;

    /**
     * Holds the result of inflating with attachToRoot true, which LayoutInflater returns as the
     * root passed in, so this refers to the container itself.
     */
    private ViewGroup infoBox;

    private PoiDetailListener listener;

    /**
     * Device position from the last show call; when it is null the compass is hidden.
     */
    private Location lastLocation;

    /**
     * When true, a stop tap goes to onStopSelected and route buttons may appear; when false, taps
     * go to onInfoSelected and the route and share buttons are hidden.
     */
    private boolean routeOnTap = true;

    private boolean showNews = true;

    private boolean stopStyle = false;

    public PoiDetailPanel(FragmentActivity activity, PoiDetailListener listener, View viewContainer) {
        this.listener = listener;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        container = (LinearLayout) viewContainer.findViewById(R.id.ft_mpo_map_detail_layout);
        this.activity = activity;
    }

    /**
     * lastLocation is stored first because bindCompass reads the field, and a null poi just hides
     * the panel. Each call removes the old views and inflates a fresh info box, so visibility
     * changes made for an earlier POI do not carry over. poi.getType must not be null because
     * equals is called on it.
     */
    public void show(final PoiLocation poi, Location lastLocation) {
        this.lastLocation = lastLocation;

        if (poi != null) {

            container.removeAllViews();
            container.setVisibility(View.VISIBLE);
            infoBox = (ViewGroup) inflater.inflate(R.layout.ft_mpo_map_infobox, container, true);

            // bind data
            if (poi.getType().equals(com.quavatra.android.brivel.entities.common.Location.TYPE_STOP)) {
                // bind a stop
                bindStopPanel(infoBox, poi);
            } else {
                // bind other POI
                bindInfoPanel(infoBox, poi);
            }

            // The news button needs a non-null, non-empty news list and showNews set; otherwise it
            // is hidden.
            if (poi.getNews() != null && poi.getNews().size() > 0 && showNews) {
                // needs news button so enable it
                bindNewsButton(infoBox, poi);
            } else {
                // disable news button
                hideNewsButton(infoBox);
            }

            if (routeOnTap) {
                // Routing is offered when routing is enabled in general, or when only stop routing
                // is enabled and this POI is a stop. Example: with stop routing on, general
                // routing off and a non-stop POI, both the route and share buttons are hidden.
                if (AppSettings.getInstance().isRoutingEnabled()
                        || (AppSettings.getInstance().isStopRoutingEnabled()
                        && poi.getType().equals(com.quavatra.android.brivel.entities.common.Location.TYPE_STOP))) {
                    bindRouteButton(infoBox, poi);
                } else {
                    // disable route and share buttons
                    hideRouteAndShareButtons(infoBox);
                }
            } else {
                hideRouteAndShareButtons(infoBox);
            }

            // A share button hidden by the route branch stays hidden, because attaching a click
            // listener does not change its visibility.
            if (AppSettings.getInstance().isShareEnabled()) {
                View shareButton = infoBox.findViewById(R.id.ft_mpo_map_infobox_share);
                shareButton.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // resolveDynamicLocation runs on the POI before it is passed to the share
                        // dialog, which is shown under the tag "dialog".
                        EntityConverters.resolveDynamicLocation(poi);
                        LocationShareDialogFragment.newInstance(poi).show(
                                activity.getSupportFragmentManager(),
                                "dialog");
                    }
                });
            } else {
                infoBox.findViewById(R.id.ft_mpo_map_infobox_share).setVisibility(View.GONE);
            }

        } else {
            hide();
        }

    }

    /**
     * Read only while binding a stop, so a change applies from the next show call.
     */
    public void setStopStyle(boolean stopStyle) {
        this.stopStyle = stopStyle;
    }

    public void setRouteOnTap(boolean routeOnTap) {
        this.routeOnTap = routeOnTap;
    }

    public void setShowNews(boolean showNews) {
        this.showNews = showNews;
    }

    private void hideRouteAndShareButtons(ViewGroup root) {
        root.findViewById(R.id.ft_mpo_map_infobox_selectasroute).setVisibility(View.GONE);
        root.findViewById(R.id.ft_mpo_map_infobox_share).setVisibility(View.GONE);
    }

    private void hideNewsButton(ViewGroup root) {
        root.findViewById(R.id.ft_mpo_map_infobox_news).setVisibility(View.GONE);
    }

    private void bindNewsButton(ViewGroup root, final PoiLocation poi) {
        View newsButton = root.findViewById(R.id.ft_mpo_map_infobox_news);
        newsButton.setVisibility(View.VISIBLE);
        newsButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onNewsRequested(poi);
            }
        });
    }

    private void bindRouteButton(ViewGroup root, final PoiLocation poi) {
        root.findViewById(R.id.ft_mpo_map_infobox_selectasroute).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                listener.onRouteRequested(poi);
            }
        });
    }

    /**
     * The whole box reacts to taps only when routeOnTap is off or the POI's description state is
     * "description_available"; otherwise no click listener is set on it.
     */
    private void bindInfoPanel(ViewGroup root, final PoiLocation poi) {
        bindCompass(root, poi);
        ((ImageView) root.findViewById(R.id.ft_mpo_map_infobox_icon))
                .setImageResource(R.drawable.ft_mpo_icon_info_dark);
        TextView titleTv = (TextView) root.findViewById(R.id.ft_mpo_map_infobox_title);
        TextView teaserTv = (TextView) root.findViewById(R.id.ft_mpo_map_infobox_teaser);

        titleTv.setText(poi.getName());
        if (poi.getTeaser() != null && poi.getTeaser().length() > 0) {
            teaserTv.setText(poi.getTeaser());
        } else {
            teaserTv.setVisibility(View.GONE);
        }

        if (!routeOnTap
                || (poi.getDescriptionState() != null && poi.getDescriptionState().equals(
                "description_available"))) {
            root.findViewById(R.id.ft_mpo_map_infobox).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            listener.onInfoSelected(poi);
                        }
                    });
        }
    }

    /**
     * A stop's box is always tappable. With stopStyle set, the icon becomes the stop icon;
     * otherwise the layout's own icon stays.
     */
    private void bindStopPanel(ViewGroup root, final PoiLocation poi) {
        bindCompass(root, poi);
        TextView title = (TextView) root.findViewById(R.id.ft_mpo_map_infobox_title);
        TextView teaser = (TextView) root.findViewById(R.id.ft_mpo_map_infobox_teaser);

        title.setText(poi.getName());
        if (poi.getRelatedLines() != null && poi.getRelatedLines().length() > 0) {
            teaser.setText(poi.getRelatedLines());
        } else {
            teaser.setVisibility(View.GONE);
        }

        // The routeOnTap check runs at tap time, so calling setRouteOnTap after show changes which
        // callback a stop tap fires.
        root.findViewById(R.id.ft_mpo_map_infobox).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // possible targets
                        if (routeOnTap) {
                            listener.onStopSelected(poi);
                        } else {
                            listener.onInfoSelected(poi);
                        }
                    }
                });

        if (stopStyle) {
            ((ImageView) root.findViewById(R.id.ft_mpo_map_infobox_icon))
                    .setImageResource(R.drawable.ft_mpo_icon_stop);
        }
    }

    /**
     * With a known position the compass gets the device location and the POI's geo point converted
     * to an Android Location; the geo point must then be non-null.
     */
    private void bindCompass(ViewGroup root, PoiLocation poi) {
        CompassView compass = (CompassView) root.findViewById(R.id.ft_mpo_map_infobox_compas);
        if (lastLocation != null) {
            compass.setLocations(lastLocation, poi.getGeoPoint().toAndroidLocation());
        } else {
            // no device position so don't show the compass
            compass.setVisibility(View.GONE);
        }
    }

    /**
     * infoBox keeps pointing at the emptied container, and getInfoBoxHeight then returns 0 because
     * the container is GONE.
     */
    public void hide() {
        // destroy
        container.setVisibility(View.GONE);
        container.removeAllViews();
    }

    /**
     * Returns 0 before any show and after hide; otherwise the measured height, which is 0 until a
     * layout pass has run. Since infoBox is the container, this is the container's height.
     */
    public int getInfoBoxHeight() {
        if (infoBox != null && container != null && container.getVisibility() == View.VISIBLE) {
            return infoBox.getHeight();
        } else {
            return 0;
        }
    }

    /**
     * onInfoSelected comes from the box of a non-stop POI and from stop taps with routeOnTap off;
     * onStopSelected comes only from stop taps with routeOnTap on; the other two come from the
     * route and news buttons.
     */
    public interface PoiDetailListener {

        void onStopSelected(PoiLocation poiLocation);

        void onInfoSelected(PoiLocation poiLocation);

        void onRouteRequested(PoiLocation poiLocation);

        void onNewsRequested(PoiLocation poiLocation);
    }

}
