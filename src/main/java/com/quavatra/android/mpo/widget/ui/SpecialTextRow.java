/*
 * Builds a single widget list row showing the display name of a monitor's first line, computed
 * without any departure, next to that line's icon. The line is picked once at construction with
 * findFirstLine. Platform label, click fill-in intent and traffic info follow the same rules as in
 * DoubleDepartureRow, and no departure times or barrier-free icons are shown.
 */
package com.quavatra.android.mpo.widget.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import com.quavatra.android.brivel.image.ImageCacheHolder;
import com.quavatra.android.brivel.entities.common.Pair;
import com.quavatra.android.brivel.entities.monitor.Monitor;
import com.quavatra.android.brivel.entities.monitor.MonitorLine;
import com.quavatra.android.mpo.ui.MonitorHelper;
import com.quavatra.android.mpo.exception.ImageUrls;
import com.quavatra.android.salzburgag.R;

public class SpecialTextRow extends WidgetRow {

    private Monitor monitor;
    private MonitorLine line;

    public SpecialTextRow(Monitor monitor) {
        line = monitor.findFirstLine();
        this.monitor = monitor;
    }

    @Override
    @TargetApi(11)
    public RemoteViews createRemoteViews(Context context) {
        RemoteViews row = new RemoteViews(context.getPackageName(), R.layout.ft_mpo_widget_specialtext_row);
        // Passing null as the departure makes the name depend on the line alone.
        row.setTextViewText(R.id.ft_mpo_widget_specialtext_row_specialtext_tv,
                MonitorHelper.getLineDisplayName(line, null));
        // set lineicon
        row.setImageViewBitmap(
                R.id.ft_mpo_widget_specialtext_row_lineicon_iv,
                ImageCacheHolder.getInstance().getBitmap(
                        ImageUrls.getLineIconUrl(line, monitor.getLocationStop().getMunicipalityId())));

        // set platform
        Pair platformPair = MonitorHelper.getPlatformLabel(context, monitor.getLocationStop(), line);
        if (platformPair == null) {
            row.setViewVisibility(R.id.ft_mpo_widget_specialtext_row_platform_tv, View.GONE);
        } else {
            row.setTextViewText(R.id.ft_mpo_widget_specialtext_row_platform_tv, (CharSequence) platformPair.first);
            row.setViewVisibility(R.id.ft_mpo_widget_specialtext_row_platform_tv, View.VISIBLE);
        }
        // Handle click
        Intent intent = new Intent();
        Bundle extras = new Bundle();
        extras.putParcelable("extra_monitor_monitor", monitor);
        intent.putExtras(extras);
        row.setOnClickFillInIntent(R.id.ft_mpo_widget_specialtext_row, intent);

        MonitorHelper.applyTrafficInfoWidget(context, row, line.getTrafficInfos(), line.getNews(),
                line.isTrafficJam());

        return row;
    }

}
