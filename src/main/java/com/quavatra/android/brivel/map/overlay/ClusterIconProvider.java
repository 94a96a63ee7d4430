/*
 * Builds the icon for a marker cluster by drawing the number of markers in the cluster, centred in
 * white bold text, onto a copy of a single base bitmap decoded once from resources. The paint and
 * the bounds rectangle are set up in the constructor and reused by every call, so each call
 * overwrites the shared textBounds before reading it.
 */
package com.quavatra.android.brivel.map.overlay;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;

import com.androidmapsextensions.ClusterOptions;
import com.androidmapsextensions.ClusterOptionsProvider;
import com.androidmapsextensions.Marker;
import com.quavatra.android.res.R;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.List;

public class ClusterIconProvider implements ClusterOptionsProvider {
	private final Bitmap baseIcon;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Rect textBounds = new Rect();
	
	public ClusterIconProvider(Resources res) {
		baseIcon = BitmapFactory.decodeResource(res, R.drawable.ftbr_map_icon_cluster);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextAlign(Align.CENTER);
		textPaint.setFakeBoldText(true);
		textPaint.setTextSize(res.getDimension(R.dimen.ftbr_map_icon_cluster_text_size));
	}

	@Override
	public ClusterOptions getClusterOptions(List<Marker> markersInCluster) {
		String text = String.valueOf(markersInCluster.size());
		textPaint.getTextBounds(text, 0, text.length(), textBounds);
		// Draws on a mutable ARGB_8888 copy so the shared base icon stays untouched and each
		// cluster gets its own bitmap.
		Bitmap composite = baseIcon.copy(Config.ARGB_8888, true);
		float x = composite.getWidth() / 2f;
		// Centres the text vertically, because textBounds.top is negative for glyphs above the
		// baseline. For example, an icon height of 40, a text height of 10 and a top of -10 give y
		// = (40 - 10) / 2 + 10 = 25.
		float y = (composite.getHeight() - textBounds.height()) / 2f - textBounds.top;
		new Canvas(composite).drawText(text, x, y, textPaint);
		BitmapDescriptor bmd = BitmapDescriptorFactory.fromBitmap(composite);
        return new ClusterOptions().icon(bmd);
	}

}
