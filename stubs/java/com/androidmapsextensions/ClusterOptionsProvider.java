// Stand-in for android-maps-extensions' ClusterOptionsProvider, because that library drives the Play Services maps renderer, which does not run on this (Robolectric) device.
package com.androidmapsextensions;

import java.util.List;

public interface ClusterOptionsProvider {
    ClusterOptions getClusterOptions(List<Marker> markers);
}
