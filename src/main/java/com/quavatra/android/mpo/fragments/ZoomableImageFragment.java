/*
 * Shows an image file in a pinch-zoomable view. newInstance stores the file path in the arguments,
 * onCreate decodes that file into a drawable, and onActivityCreated puts the drawable into the
 * view once the layout exists.
 */
package com.quavatra.android.mpo.fragments;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.salzburgag.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ZoomableImageFragment extends BaseFragment {

    private ImageViewTouch imageView;
    /**
     * Decoded in onCreate and kept until the view exists, because the view is only looked up in
     * onActivityCreated.
     */
    private BitmapDrawable bitmapDrawable;

    public static ZoomableImageFragment newInstance(String imagePath) {
        ZoomableImageFragment f = new ZoomableImageFragment();
        Bundle args = new Bundle();
        // The arguments hold the path of the image file: the image itself is too big for the
        // fragment's saved arguments.
        args.putString("image", imagePath);
        f.setArguments(args);
        return f;
    }

    /**
     * No location, child level and no sensors. The public no-argument constructor lets the
     * framework recreate the fragment, which then reads the same path argument.
     */
    public ZoomableImageFragment() {
        super("ZoomableImageFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an image argument, the image view keeps its layout default.
        if (getArguments() != null && getArguments().containsKey("image")) {
            bitmapDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeFile(getArguments().getString("image")));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mpo_zoomableimage_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Looked up after super.onActivityCreated, which has already thrown if the view is
        // missing.
        imageView = (ImageViewTouch) getView().findViewById(R.id.ft_mpo_zoomableimage_ivt);
        if (bitmapDrawable != null) {
            imageView.setImageDrawable(bitmapDrawable);
        }
    }
}
