/*
 * Inflates the left menu layout and adds no behaviour of its own.
 */
package com.quavatra.android.mpo.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.salzburgag.R;

public class MainNavigationFragment extends Fragment {


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public MainNavigationFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mpo_menu_left_layout, container, false);
    }
}
