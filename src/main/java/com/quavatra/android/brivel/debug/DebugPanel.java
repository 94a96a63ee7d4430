/*
 * Builds a debug screen inside a given parent: a header with the app's label and icon, then, for
 * each registered plugin, a title row followed by the view that plugin creates. One shared panel
 * holds the plugin list and the last inflated root. Plugins must be added before a render to
 * appear in it.
 */
package com.quavatra.android.brivel.debug;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavatra.android.resources.R;

import java.util.ArrayList;
import java.util.List;

public class DebugPanel {
    /**
     * Created on the first getInstance call and shared by every caller afterwards.
     */
    private static DebugPanel instance;

    private List<DebugPlugin> plugins = new ArrayList<>();
    private ViewGroup container;
    private View rootView;

    private DebugPanel() {}

    public static DebugPanel getInstance() {
        if (instance == null) {
            instance = new DebugPanel();
        }
        return instance;
    }

    public void addPlugin(DebugPlugin plugin) {
        plugins.add(plugin);
    }

    /**
     * The header root is inflated on the first render and again whenever the parent changes.
     * Later calls with the same parent refill that same container.
     */
    public void render(ViewGroup parent) {
        Context context = parent.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);

        // The null check comes first, so rootView is never read before the first inflate.
        if (container == null || rootView.getParent() != parent) {
            // Inflated with attachToRoot false, so the explicit addView below attaches it exactly
            // once.
            View root = inflater.inflate(R.layout.ft_brivel_plugins_root, parent, false);
            rootView = root;
            populateHeader(root);

            container = (LinearLayout) root.findViewById(R.id.ft_brivel_plugins_container);
            parent.addView(root);
        }

        // Clearing first keeps repeated renders from stacking duplicate plugin entries.
        container.removeAllViews();

        for(DebugPlugin plugin : plugins) {
            View titleView = inflater.inflate(R.layout.ft_brivel_plugin_title, container, false);
            TextView titleTV = (TextView) titleView.findViewById(R.id.ft_brivel_plugins_title_tv);
            titleTV.setText(plugin.getTitle(context));
            container.addView(titleView);

            // The returned view is added as is, so it must not already have a parent, or addView
            // throws.
            View pluginView = plugin.createView(container);
            container.addView(pluginView);
        }
    }

    private void populateHeader(View root) {
        Context context = root.getContext();

        ApplicationInfo appInfo = context.getApplicationInfo();
        CharSequence appName = appInfo.loadLabel(context.getPackageManager());

        TextView headerTV = (TextView) root.findViewById(R.id.ft_brivel_plugins_header_tv);
        headerTV.setText(appName);

        ImageView iconIV = (ImageView) root.findViewById(R.id.ft_brivel_plugins_icon_iv);
        iconIV.setImageResource(appInfo.icon);
    }
}
