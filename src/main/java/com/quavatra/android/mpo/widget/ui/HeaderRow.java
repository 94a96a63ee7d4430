/*
 * Builds the header row of the widget list: a title plus an optional icon, distance text and
 * direction arrow. Each optional part is switched off by a sentinel passed to the constructor, -1
 * for the icon or the distance and UNSET_ANGLE for the angle.
 */
package com.quavatra.android.mpo.widget.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.RemoteViews;

import com.quavatra.android.salzburgag.R;

public class HeaderRow extends WidgetRow {

    private int iconRes = -1;
    private int distanceMeters = -1;
    private String title;
    private float bearing;
    /**
     * Sentinel compared by exact equality in createRemoteViews; passing it as the angle hides the
     * arrow.
     */
    public static float UNSET_ANGLE = Float.MIN_VALUE;

    public HeaderRow(String text, int icon, int distance, float angle) {
        title = text;
        iconRes = icon;
        distanceMeters = distance;
        bearing = angle;
    }

    @Override
    public RemoteViews createRemoteViews(Context context) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.ft_mpo_widget_header_row);
        row.setTextViewText(R.id.ft_mpo_widget_monitor_header_row_title_tv, title);

        // Without an icon no image is set, so the view shows whatever the layout defines.
        if (iconRes != -1) {
            row.setImageViewResource(R.id.ft_mpo_widget_monitor_header_row_icon_iv, iconRes);
        }

        if (distanceMeters != -1) {
            // Below 1000 the value is shown in metres; otherwise it is divided by 1000 and rounded
            // to whole kilometres, so 1499 gives 1 and 1500 gives 2.
            if (distanceMeters < 1000) {
                row.setTextViewText(R.id.ft_mpo_widget_monitor_header_row_distance_tv,
                        context.getString(R.string.ft_mpo_monitor_distance_m, distanceMeters));
            } else {
                row.setTextViewText(R.id.ft_mpo_widget_monitor_header_row_distance_tv, context.getString(
                        R.string.ft_mpo_monitor_distance_km, Math.round(distanceMeters / 1000f)));
            }
            row.setViewVisibility(R.id.ft_mpo_widget_monitor_header_row_distance_tv, View.VISIBLE);
        } else {
            row.setViewVisibility(R.id.ft_mpo_widget_monitor_header_row_distance_tv, View.GONE);
        }

        if (bearing != UNSET_ANGLE) {
            // The arrow is decoded from resources and rotated anew on every call.
            Bitmap arrow = BitmapFactory.decodeResource(context.getResources(), R.drawable.ft_mpo_location_arrow);
            row.setImageViewBitmap(R.id.ft_mpo_widget_monitor_header_row_arrow_iv,
                    HeaderRow.rotateBitmap(arrow, bearing));
            row.setViewVisibility(R.id.ft_mpo_widget_monitor_header_row_arrow_iv, View.VISIBLE);
        } else {
            row.setViewVisibility(R.id.ft_mpo_widget_monitor_header_row_arrow_iv, View.GONE);
        }

        return row;
    }

    /**
     * Rotates about the origin and lets createBitmap work out the new bounds, so angles that are
     * not multiples of 90 yield a larger bitmap than the source; filtering smooths the rotated
     * edges.
     */
    private static Bitmap rotateBitmap(Bitmap bitmap, float degree) {
        Matrix m = new Matrix();
        m.postRotate(degree);
        Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        return b;
    }

}
