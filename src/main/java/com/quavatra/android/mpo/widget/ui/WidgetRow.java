/*
 * Base type for widget list rows; each subclass builds its own RemoteViews from a context.
 */
package com.quavatra.android.mpo.widget.ui;

import android.content.Context;
import android.widget.RemoteViews;

public abstract class WidgetRow {

    public enum RowType {
            DOUBLE_DEPARTURE, HEADER, SPECIALTEXT
    }

    public abstract RemoteViews createRemoteViews(Context context);

}
