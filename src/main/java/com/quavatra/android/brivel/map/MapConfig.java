/*
 * Central map settings: the default camera, zoom limits, which gestures are allowed, the tile
 * source, line colours and widths, and the drawables and anchors for route markers. One shared
 * instance is reached through getInstance(). Because the constructor is protected, a subclass can
 * be installed with setInstance() to override any getter. MapController reads these values while
 * it sets up the map and draws trips. For a route line's vehicle type, a resource id of 0 means no
 * bundled icon, and the controller then fetches one through its icon cache.
 */
package com.quavatra.android.brivel.map;

import android.content.Context;
import android.graphics.Color;

import com.quavatra.android.brivel.image.ImageCache;
import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.brivel.entities.common.GeoPoint;
import com.quavatra.android.brivel.entities.route.RouteLine;
import com.quavatra.android.brivel.entities.stopandline.Line;
import com.quavatra.android.brivel.entities.stopandline.VehicleColors;
import com.quavatra.android.brivel.map.overlay.TileSourceFactory;
import com.quavatra.android.brivel.net.request.WebserviceConfig;
import com.quavatra.android.resources.R;
import com.quavatra.brivel.enums.EnumVehicle;

import java.util.HashMap;

public class MapConfig {
    private static MapConfig instance;

    protected MapConfig() {
    }

    /**
     * Replaces the shared instance. Call this before the first getInstance() so that callers never
     * see the default config.
     */
    public static void setInstance(MapConfig inst) {
        instance = inst;
    }

    /**
     * Creates the default config lazily on first use, unless setInstance() has already stored one.
     */
    public static MapConfig getInstance() {
        if (instance == null) {
            instance = new MapConfig();
        }
        return instance;
    }

    /**
     * GeoPoint takes longitude first, in the same order fitPoints uses for new GeoPoint(minLon,
     * minLat).
     */
    private static final GeoPoint defaultCenter = new GeoPoint(16.372270, 48.208440);
    private static final int routeColor = Color.parseColor("#97003b");
    private static final int stopIconRes = R.drawable.ftbr_map_stop_end_ico;

    private static final MapFragment.MarkerAnchor startAnchor = MapFragment.MarkerAnchor.CENTER;
    private static final MapFragment.MarkerAnchor endAnchor = MapFragment.MarkerAnchor.CENTER;
    /**
     * Holds end-of-trip stop icons keyed by vehicle type. Only walk is registered, so every other
     * type falls back to stopIconRes.
     */
    private static final HashMap<EnumVehicle, Integer> vehicleIcons = new HashMap<>();

    static {
        vehicleIcons.put(EnumVehicle.walk, R.drawable.ftbr_map_walk_end_ico);
    }

    public int getDefaultZoom() {
        return 16;
    }

    public GeoPoint getDefaultCenter() {
        return defaultCenter;
    }

    public HashMap<EnumVehicle, Integer> getVehicleIcons() {
        return vehicleIcons;
    }

    /**
     * Only walk, car and bike have bundled drawables. Every other type returns 0, and
     * drawSegmentWithIcon then loads the route icon asynchronously instead.
     */
    public int getVehicleIconRes(EnumVehicle vehicle) {
        int res = 0;
        switch (vehicle) {
            case walk:
                res = R.drawable.ftbr_map_walk_ico;
                break;
            case car:
                res = R.drawable.ftbr_map_car_ico;
                break;
            case bike:
                res = R.drawable.ftbr_map_bike_ico;
                break;
            default:
                res = 0;
                break;
        }
        return res;
    }

    public int getLineIconRes(Line line) {
        return getVehicleIconRes(line.getType());
    }

    /**
     * Returns null when the line, its type or its name is missing, even if it has an id. A
     * non-zero id selects the id query. Otherwise the type and name are sent. The icon size in
     * pixels is concatenated into the format string before the base url and parameters are filled
     * in.
     */
    public String buildLineIconUrl(Context context, RouteLine mainline) {
        if (mainline == null || mainline.getType() == null || mainline.getName() == null) {
            return null;
        }
        String urlStr;
        if (mainline.getId() != 0) {
            urlStr = String.format("%1$s/lineIcon?id=%2$s&formap=true&size=" + context.getResources().getDimensionPixelSize(R.dimen.ftbr_map_icon_width), WebserviceConfig.getInstance().buildUrl(true), mainline.getId());
        } else {
            urlStr = String.format("%1$s/lineIcon?type=%2$s&name=%3$s&formap=true&size=" + context.getResources().getDimensionPixelSize(R.dimen.ftbr_map_icon_width), WebserviceConfig.getInstance().buildUrl(true), mainline.getType(), mainline.getName());
        }
        return urlStr;
    }

    public MapFragment.MarkerAnchor getStartAnchor() {
        return startAnchor;
    }

    public MapFragment.MarkerAnchor getEndAnchor() {
        return endAnchor;
    }

    public int getStopIconRes(EnumVehicle vehicle) {
        // For example, walk gives the walk end icon, while bike is not in the map and gets the
        // generic stop icon.
        return getVehicleIcons().containsKey(vehicle) ? getVehicleIcons().get(vehicle) : stopIconRes;
    }

    /**
     * A "colourbackground" attribute on the line wins over the per-vehicle colour table. Any
     * exception, such as an unparseable colour string or a null line, leaves the result black.
     */
    public int getLineColor(Context context, Line vehicle) {
        int ret = Color.BLACK;
        try {
            if (vehicle.getAttributes() != null && vehicle.getAttributes().containsKey("colourbackground")) {
                ret = Color.parseColor(vehicle.getAttributes().get("colourbackground").toString());
            } else {
                // If the table has no entry for this type, unboxing null throws, and the catch
                // below keeps black.
                ret = VehicleColors.getInstance().getColorByVehicle().get(vehicle.getType());
            }
        } catch (Exception e) {
        }
        return ret;
    }

    public int getLineStrokeWidth(Context context, EnumVehicle vehicle) {
        return context.getResources().getDimensionPixelSize(R.dimen.ftbr_map_line_stroke_width);
    }

    /**
     * 1 keeps the colour unchanged after scaleAlpha.
     */
    public float getLineScale(EnumVehicle vehicle) {
        float scale = 1;
        return scale;
    }

    public boolean isLineOutlineEnabled() {
        return true;
    }

    public int getLineBackgroundColor(Context context) {
        return context.getResources().getColor(R.color.ftbr_map_line_background_color);
    }

    public String getTileUrlTemplate() {
        return "http://tiles.example/2.3/%d/%d/%d.jpeg?source=sample_maplabel";
    }

    public MapFragment.MapMode getMapMode() {
        return MapFragment.MapMode.DEFAULT;
    }

    /**
     * The camera limits here are 5 to 18, while getTileMaxZoom reports 19 separately.
     */
    public int getMaxZoom() {
        return 18;
    }

    public int getMinZoom() {
        return 5;
    }

    public int getTileMaxZoom() {
        return 19;
    }

    public TileSourceFactory createTileSourceFactory() {
        return new TileSourceFactory();
    }

    public boolean isMapInteractive() {
        return true;
    }

    public boolean isCompassVisible() {
        return false;
    }

    public int getLineZIndex() {
        return 1;
    }

    public int getMinPointDistance() {
        return 5;
    }

    public int getTileWidth() {
        return 256;
    }

    public int getTileHeight() {
        return 256;
    }

    public boolean isRotateEnabled() {
        return true;
    }

    public boolean isZoomGesturesEnabled() {
        return true;
    }

    public boolean isTiltEnabled() {
        return false;
    }

    public boolean isMapToolbarEnabled() {
        return false;
    }

    public ImageCache getImageCache(Context context) {
        return ImageCacheHolder.getInstance();
    }
}
