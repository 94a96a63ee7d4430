/*
 * Creates the three kinds of widget rows, one method per kind, each returning a new row.
 * getInstance creates one shared factory on its first call, though the public constructor lets
 * callers create others.
 */
package com.quavatra.android.mpo.widget.ui;

import com.quavatra.android.brivel.entities.monitor.Monitor;

public class WidgetRowFactory {

    private static WidgetRowFactory instance;

    public WidgetRowFactory() {

    }

    public static WidgetRowFactory getInstance() {
        if (instance == null) instance = new WidgetRowFactory();
        return instance;
    }

    public WidgetRow createDoubleDepartureRow(Monitor monitor) {
        return new DoubleDepartureRow(monitor);
    }

    public WidgetRow createHeaderRow(String text, int icon, int distance, float angle) {
        return new HeaderRow(text, icon, distance, angle);
    }

    public WidgetRow createSpecialTextRow(Monitor monitor) {
        return new SpecialTextRow(monitor);
    }

}
