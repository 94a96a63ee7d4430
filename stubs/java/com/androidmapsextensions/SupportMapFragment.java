// Stand-in for android-maps-extensions' SupportMapFragment, because that library drives the Play Services maps renderer,
// which does not run on this (Robolectric) device: a support Fragment whose view is a plain FrameLayout; each view gets
// a stand-in map, handed to getMapAsync/getExtendedMapAsync callers on the main thread once the view exists.
package com.androidmapsextensions;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Runnable> pending = new ArrayList<>();
    private com.google.android.gms.maps.GoogleMap map;
    private GoogleMap extendedMap;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            while (map != null && !pending.isEmpty()) {
                pending.remove(0).run();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map = new com.google.android.gms.maps.GoogleMap(view);
        extendedMap = new GoogleMap(map);
        handler.post(deliver);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        map = null;
        extendedMap = null;
    }

    /** The map of the current view, or null while there is no view. */
    public GoogleMap getExtendedMap() {
        return extendedMap;
    }

    public void getExtendedMapAsync(final OnMapReadyCallback callback) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(extendedMap);
            }
        });
    }

    public void getMapAsync(final com.google.android.gms.maps.OnMapReadyCallback callback) {
        enqueue(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    /**
     * Any thread may call this here, while Play Services throws unless it is the main thread.
     */
    private void enqueue(Runnable callback) {
        pending.add(callback);
        if (map != null) {
            handler.post(deliver);
        }
    }
}
