// Stand-in for android-maps-extensions' ClusteringSettings, because that library drives the Play Services maps renderer,
// which does not run on this (Robolectric) device. Clustering is off by default, as in the library.
package com.androidmapsextensions;

public class ClusteringSettings {
    private boolean enabled;
    private ClusterOptionsProvider clusterOptionsProvider;

    public ClusteringSettings enabled(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public ClusteringSettings clusterOptionsProvider(ClusterOptionsProvider clusterOptionsProvider) {
        this.clusterOptionsProvider = clusterOptionsProvider;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ClusterOptionsProvider getClusterOptionsProvider() {
        return clusterOptionsProvider;
    }
}
