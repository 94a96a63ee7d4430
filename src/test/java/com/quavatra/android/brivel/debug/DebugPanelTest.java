/*
 * Checks that DebugPanel renders the app-labelled header and the plugin container into a parent,
 * with an added plugin's title in the container's first child, and that a second render into the
 * same parent does not add children again.
 */
package com.quavatra.android.brivel.debug;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.quavatra.android.resources.R;

import com.quavatra.android.salzburgag.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

public class DebugPanelTest extends AppTestBase {
    @Test
    public void rendersHeaderAndPluginsOnce() {
        Context context = RuntimeEnvironment.getApplication();
        // The title is what the row's title view must show; createView returns a bare TextView as
        // the row's content.
        DebugPanel.getInstance().addPlugin(new DebugPlugin() {
            @Override
            public String getTitle(Context context) {
                return "Server";
            }

            @Override
            public View createView(ViewGroup container) {
                return new TextView(container.getContext());
            }
        });
        FrameLayout parent = new FrameLayout(context);
        DebugPanel.getInstance().render(parent);
        // Rendered twice on purpose: the child count of 2 checked below must still hold after the
        // second pass.
        DebugPanel.getInstance().render(parent);

        TextView header = (TextView) parent.findViewById(R.id.ft_brivel_plugins_header_tv);
        // The header text is the application label loaded through the PackageManager, not a fixed
        // string.
        assertEquals(context.getApplicationInfo().loadLabel(context.getPackageManager()), header.getText());
        ViewGroup container = (ViewGroup) parent.findViewById(R.id.ft_brivel_plugins_container);
        assertEquals(2, container.getChildCount());
        assertEquals("Server", ((TextView) container.getChildAt(0).findViewById(R.id.ft_brivel_plugins_title_tv)).getText());
    }
}
