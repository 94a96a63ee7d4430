/*
 * Draws cluster markers that show a count over a base bitmap, with one base image for POI clusters
 * and one for stop clusters. loadIcons fetches both base images through the image cache, falls
 * back to bundled drawables on error, and fires the listener once both are in place. addMarker
 * depends on that, because drawing copies the base bitmap. Each count's icon is drawn once per
 * type and cached, and every added marker is tracked so clearMarkers can remove them from the map
 * while the icon caches are kept.
 */
package com.quavatra.android.mpo.fragments.map.overlay;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.SparseArray;

import com.quavatra.android.brivel.base.log.LogFacade;
import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.brivel.util.MarkerLoadListener;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.mpo.locationsearch.BitmapTask;
import com.quavatra.android.salzburgag.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class ClusterMarkerManager {

	private Context context;
	private Resources resources;
	private GoogleMap map;
	private Bitmap clusterBitmap;
	private Bitmap stopClusterBitmap;

	/**
	 * Shared builders that are changed on each add: position, icon and anchor are set again every
	 * time.
	 */
	private final MarkerOptions poiOptions = new MarkerOptions().anchor(0.5f, 0.5f);
	private final MarkerOptions stopOptions = new MarkerOptions().anchor(0.5f, 0.5f);
	private List<Marker> poiMarkers = new ArrayList<>();
	private List<Marker> stopMarkers = new ArrayList<>();
	/**
	 * Icons cached by count, so a count of 7 is drawn once and reused for every later 7-cluster of
	 * that type.
	 */
	private SparseArray<ClusterIcon> poiIcons = new SparseArray<>();
	private SparseArray<ClusterIcon> stopIcons = new SparseArray<>();
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect textBounds = new Rect();
	/**
	 * Counts finished base-bitmap loads; reaching 2 means both types are ready.
	 */
	private int pendingLoads = 0;

	public ClusterMarkerManager(Context context, GoogleMap map) {
		this.map = map;
		this.context = context;
		this.resources = context.getResources();
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(resources.getDimension(R.dimen.ftbr_map_icon_cluster_text_size));
	}

	
	public void clearMarkers() {
		removeMarkers();

	}
	
	public void loadIcons(final IconsLoadedListener listener) {
		// Reset so that each call counts its own two completions; a bitmap that is already loaded
		// counts at once.
		pendingLoads = 0;
		if (clusterBitmap == null) {
			
			
			ImageCacheHolder.getInstance().fetch(ImageUrls.getClusterIconUrl(MarkerType.poi), new MarkerLoadListener() {
				
				@Override
				public void onPrepare(String url) {
					LogFacade.debug("loading " + url);
				}
				
				@Override
				public void onError(String key, Throwable t) {
					LogFacade.error("cluster icon load failed:" + key);
					clusterBitmap = BitmapFactory.decodeResource(resources, R.drawable.ft_mpo_map_pin_cluster);
					notifyIfReady(listener);
				}
				
				@Override
				public void onSuccess(String key, Bitmap bitmap) {
					LogFacade.debug("complete " + key);
					// A fetched image passes through BitmapTask, and the task's result is what
					// gets stored.
					new BitmapTask(context) {
						
						@Override
						protected void onPostExecute(Bitmap result) {
							applyBitmap(result);
						}
						
						protected void applyBitmap(Bitmap bitmap) {
							super.onPostExecute(bitmap);
							clusterBitmap = bitmap;
							notifyIfReady(listener);
						}
					}.startTask(new Bitmap[]{bitmap});
				}
			});
			
			
			
			
			
		} else {
			notifyIfReady(listener);
		}
		if (stopClusterBitmap == null) {
			
			// Same flow as above for the stop base bitmap and its fallback drawable.
			ImageCacheHolder.getInstance().fetch(ImageUrls.getClusterIconUrl(MarkerType.stop), new MarkerLoadListener() {
				
				@Override
				public void onPrepare(String url) {
					LogFacade.debug("loading " + url);
				}
				
				@Override
				public void onError(String key, Throwable t) {
					LogFacade.error("cluster icon load failed:" + key);
					stopClusterBitmap = BitmapFactory.decodeResource(resources, R.drawable.ft_mpo_map_pin_cluster_stop);
					notifyIfReady(listener);
				}
				
				@Override
				public void onSuccess(String key, Bitmap bitmap) {
					LogFacade.debug("complete " + key);
					new BitmapTask(context) {
						
						@Override
						protected void onPostExecute(Bitmap result) {
							applyBitmap(result);
						}
						
						protected void applyBitmap(Bitmap bitmap) {
							super.onPostExecute(bitmap);
							stopClusterBitmap = bitmap;
							notifyIfReady(listener);
						}
					}.startTask(new Bitmap[]{bitmap});
				}
			});
			
			
			
		} else {
			notifyIfReady(listener);
		}
	}

	// the listener fires once both cluster bitmaps are available
	protected void notifyIfReady(IconsLoadedListener listener) {
		// For example, with the POI bitmap loaded and the stop bitmap fetched, the first call
		// makes 1 and the stop callback makes 2, which fires the listener.
		if (++pendingLoads == 2) {
			listener.onReady();
		}
	}

	public Marker addMarker(int count, LatLng position, MarkerType markerType) {
		// Any type other than poi takes the stop path.
		return markerType == MarkerType.poi ? addPoiMarker(count, position) : addStopMarker(count, position);
	}

	private Marker addPoiMarker(int count, LatLng position) {
		ClusterIcon icon = getPoiIcon(count);
		// The marker takes the cached icon and anchor, so markers with the same count share one
		// descriptor.
		Marker marker = map.addMarker(poiOptions.position(position).icon(icon.icon).anchor(icon.anchorU, icon.anchorV));
		poiMarkers.add(marker);
		return marker;
	}

	private Marker addStopMarker(int count, LatLng position) {
		ClusterIcon icon = getStopIcon(count);
		Marker marker = map.addMarker(stopOptions.position(position).icon(icon.icon).anchor(icon.anchorU, icon.anchorV));
		stopMarkers.add(marker);
		return marker;
	}

	private ClusterIcon getPoiIcon(int count) {
		ClusterIcon icon = poiIcons.get(count);
		if (icon == null) {
			// The icon is drawn into the shared options first, then ClusterIcon copies icon and
			// anchor from them.
			poiOptions.icon(drawCountIcon(count, clusterBitmap));
			icon = new ClusterIcon(poiOptions);
			poiIcons.put(count, icon);
		}
		return icon;
	}

	private ClusterIcon getStopIcon(int count) {
		ClusterIcon icon = stopIcons.get(count);
		if (icon == null) {
			stopOptions.icon(drawCountIcon(count, stopClusterBitmap));
			icon = new ClusterIcon(stopOptions);
			stopIcons.put(count, icon);
		}
		return icon;
	}

	private BitmapDescriptor drawCountIcon(int count, Bitmap data) {
		String countText = String.valueOf(count);
		textPaint.getTextBounds(countText, 0, countText.length(), textBounds);
		// Drawing on a mutable ARGB_8888 copy leaves the base bitmap unchanged for other counts.
		Bitmap newData = data.copy(Bitmap.Config.ARGB_8888, true);
		float x = newData.getWidth() / 2.0f;
		// Centres the text vertically: for a height of 60 with bounds of height 20 and top -20, y
		// = (60 - 20) / 2 + 20 = 40, so the glyphs span 20 to 40.
		float y = (newData.getHeight() - textBounds.height()) / 2.0f - textBounds.top;
		new Canvas(newData).drawText(countText, x, y, textPaint);
		return BitmapDescriptorFactory.fromBitmap(newData);
	}
	
	/**
	 * Removes every marker from the map, then empties both lists; cached icons remain.
	 */
	private void removeMarkers() {
		for (Marker marker : poiMarkers) {
			marker.remove();
		}
		poiMarkers.clear();
		for (Marker marker : stopMarkers) {
			marker.remove();
		}
		stopMarkers.clear();
	}

	/**
	 * Snapshot of one options object's icon and anchor, taken when a count is first drawn.
	 */
	private static class ClusterIcon {

		private BitmapDescriptor icon;
		private float anchorU;
		private float anchorV;

		private ClusterIcon(final MarkerOptions option) {
			this.icon = option.getIcon();
			this.anchorU = option.getAnchorU();
			this.anchorV = option.getAnchorV();
		}
	}

	public enum MarkerType {
		stop, poi;
	}
	
	public interface IconsLoadedListener {
		void onReady();
	}

}
