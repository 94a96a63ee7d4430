/*
 * FrameLayout that fills itself with the shared debug panel as it is built: each of its three
 * constructors renders the panel with the new view as parent.
 */
package com.quavatra.android.brivel.debug;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DebugView extends FrameLayout {
    public DebugView(Context context) {
        super(context);
        DebugPanel.getInstance().render(this);
    }

    public DebugView(Context context, AttributeSet attrs) {
        super(context, attrs);
        DebugPanel.getInstance().render(this);
    }

    public DebugView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        DebugPanel.getInstance().render(this);
    }
}
