/*
 * Supplies one panel section: a title and a content view.
 */
package com.quavatra.android.brivel.debug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

public interface DebugPlugin {
    String getTitle(Context context);

    View createView(ViewGroup container);
}
