/*
 * Builds the widget list row for one monitor's first line, showing up to its next two departures
 * in a two-row layout. The constructor picks the line once with findFirstLine, and
 * createRemoteViews reads it on each call. Train lines, detected from the first departure's
 * vehicle or from the line itself, go through fillFallback, which puts the origin in bold on the
 * first row and the destination with the time on the second row. Every path ends by applying
 * traffic info and attaching a click fill-in intent that carries the whole monitor.
 */
package com.quavatra.android.mpo.widget.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RemoteViews;

import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.brivel.entities.common.Pair;
import com.quavatra.android.brivel.entities.monitor.Departure;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.mpo.ui.MonitorHelper;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.salzburgag.R;
import com.quavatra.brivel.enums.EnumVehicle;

public class DoubleDepartureRow extends WidgetRow {

    private Monitor monitor;
    /**
     * Fixed at construction; createRemoteViews dereferences it without a null check, so the
     * monitor must have a first line.
     */
    private MonitorLine line;

    public DoubleDepartureRow(Monitor monitor) {
        line = monitor.findFirstLine();
        this.monitor = monitor;
    }

    @Override
    @TargetApi(11)
    public RemoteViews createRemoteViews(final Context context) {

        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.ft_mpo_widget_double_depature_row);
        // set platform
        Pair platformPair = MonitorHelper.getPlatformLabel(context, monitor.getLocationStop(), line);
        // A null label hides the platform view; otherwise the pair's first element is shown as
        // text, so it must be a CharSequence for the cast to succeed.
        if (platformPair == null) {
            row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_platform_tv, View.GONE);
        } else {
            row.setTextViewText(R.id.ft_mpo_widget_double_departure_row_platform_tv, (CharSequence) platformPair.first);
            row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_platform_tv, View.VISIBLE);
        }

        // first row
        // set lineicon
        if (line.getDepartures() != null && !line.getDepartures().isEmpty()) {
            Departure departure1 = line.getDepartures().get(0);

            MonitorLine obj;

            // The departure's vehicle replaces the line for the icon unless it is missing or of
            // type other; for example, a departure whose vehicle type is other still shows the
            // line's own icon.
            if ((departure1.getVehicle() == null || departure1.getVehicle().getType() == EnumVehicle.other)) {
                obj = line;
            } else {
                obj = departure1.getVehicle();
            }

            // The bitmap is looked up in the shared image cache by the line icon URL for the
            // stop's municipality and set as returned.
            row.setImageViewBitmap(R.id.ft_mpo_widget_double_departure_row_lineicon_iv,
                    ImageCacheHolder.getInstance().getBitmap(
                            ImageUrls.getLineIconUrl(obj, monitor.getLocationStop().getMunicipalityId())));

            // Either source marking a train is enough, so a line whose first departure runs on a
            // train vehicle also takes the origin and destination layout.
            if (MonitorHelper.isTrainLine(departure1.getVehicle()) || MonitorHelper.isTrainLine(line)) {
                fillFallback(context, row, departure1);
            } else {
                // set name
                row.setTextViewText(R.id.ft_mpo_widget_double_departure_row_linestops_from_tv,
                        MonitorHelper.getLineDisplayName(line, departure1));

                // set firstrow arrival time
                if (departure1.getTimePlanned() == null && departure1.getTimeReal() == null) {
                    row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_firstrow_timeview, View.GONE);
                } else {
                    row.setTextViewText(R.id.ft_mpo_widget_double_departure_row_firstrow_timeview,
                            String.valueOf(departure1.getDisplayText(context)));
                    row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_firstrow_timeview, View.VISIBLE);
                }

                // set firstrow barrierfree icon
                if ((departure1.getVehicle() != null && departure1.getVehicle().isBarrierFree())
                        || (departure1.getVehicle() == null && line.isBarrierFree())) {
                    row.setViewVisibility(R.id.ft_mpo_widget_double_departure_firstrow_barrierfree_iv, View.VISIBLE);
                } else {
                    row.setViewVisibility(R.id.ft_mpo_widget_double_departure_firstrow_barrierfree_iv, View.GONE);
                }

                // second line
                if (line.getDepartures().size() > 1) {
                    // set name for second line
                    final Departure departure2 = line.getDepartures().get(1);
                    row.setTextViewText(R.id.ft_mpo_widget_double_departure_row_secondrow_title_tv,
                            MonitorHelper.getLineDisplayName(line, departure2));

                    // set second row arrival time
                    if (departure2.getTimePlanned() == null && departure2.getTimeReal() == null) {
                        row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_secondrow_timeview, View.GONE);
                    } else {
                        row.setTextViewText(R.id.ft_mpo_widget_double_departure_row_secondrow_timeview,
                                String.valueOf(departure2.getDisplayText(context)));
                        row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_secondrow_timeview, View.VISIBLE);
                    }

                    // set second line barrier free icon
                    if ((departure2.getVehicle() != null && departure2.getVehicle().isBarrierFree())
                            || (departure2.getVehicle() == null && line.isBarrierFree())) {
                        row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_secondrow_barrierfree,
                                View.VISIBLE);
                    } else {
                        row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_secondrow_barrierfree, View.GONE);
                    }
                } else {
                    // With a single departure the second row's title is blanked and its time and
                    // icon hidden, so only the first row carries content.
                    row.setTextViewText(R.id.ft_mpo_widget_double_departure_row_secondrow_title_tv, "");
                    row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_secondrow_timeview, View.GONE);
                    row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_secondrow_barrierfree, View.GONE);
                }
            }
        }

        // Runs on every path, including train lines and lines without departures.
        MonitorHelper.applyTrafficInfoWidget(context, row, line.getTrafficInfos(), line.getNews(),
                line.isTrafficJam());

        // Handle click
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putParcelable("extra_monitor_monitor", monitor);
        intent.putExtras(extras);
        row.setOnClickFillInIntent(R.id.ft_mpo_widget_monitor_row_double, intent);
        return row;
    }

    // Shows the origin in bold on the first row and the destination with the time on the second row
    protected void fillFallback(Context context, RemoteViews row, final Departure departure) {

        // Route ends come from the departure's vehicle when there is one, otherwise from the line.
        String towards = null;
        String from = null;
        if (departure != null && departure.getVehicle() != null) {
            towards = departure.getVehicle().getTowards();
            from = departure.getVehicle().getFrom();
        } else {
            towards = line.getTowards();
            from = line.getFrom();
        }

        // The first row holds only the origin here, so its time and barrier-free icon are cleared;
        // the time moves to the second row beside the destination.
        row.setTextViewText(R.id.ft_mpo_widget_double_departure_row_firstrow_timeview, "");
        row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_firstrow_timeview, View.GONE);
        row.setViewVisibility(R.id.ft_mpo_widget_double_departure_firstrow_barrierfree_iv, View.GONE);

        // Same visibility rules as the regular layout, except that a null departure hides both
        // second-row views.
        if (departure != null && (departure.getTimePlanned() != null || departure.getTimeReal() != null)) {
            row.setTextViewText(R.id.ft_mpo_widget_double_departure_row_secondrow_timeview, String.valueOf(departure
                    .getDisplayText(context)));
            row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_secondrow_timeview, View.VISIBLE);
        } else {
            row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_secondrow_timeview, View.GONE);
        }

        if (departure != null && ((departure.getVehicle() != null && departure.getVehicle().isBarrierFree())
                || (departure.getVehicle() == null && line.isBarrierFree()))) {
            row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_secondrow_barrierfree, View.VISIBLE);
        } else {
            row.setViewVisibility(R.id.ft_mpo_widget_double_departure_row_secondrow_barrierfree, View.GONE);
        }

        SpannableString boldFrom = new SpannableString(from);
        // The bold span covers the whole origin string, from index 0 to its length.
        boldFrom.setSpan(new StyleSpan(Typeface.BOLD), 0, boldFrom.length(), 0);
        row.setTextViewText(R.id.ft_mpo_widget_double_departure_row_linestops_from_tv, boldFrom);

        // The destination goes into the same view that the regular layout uses for the second
        // departure's name.
        row.setTextViewText(R.id.ft_mpo_widget_double_departure_row_secondrow_title_tv, towards);
    }

}
