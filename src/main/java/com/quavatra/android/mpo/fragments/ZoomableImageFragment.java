package com.quavatra.android.mpo.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavatra.android.salzburgag.R;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ZoomableImageFragment extends BaseFragment {

    private ImageViewTouch imageView;
    private BitmapDrawable bitmapDrawable;

    public static ZoomableImageFragment newInstance(Bitmap decodedByte) {
        ZoomableImageFragment f = new ZoomableImageFragment();
        Bundle args = new Bundle();
        // The bitmap travels in the arguments bundle, so it is kept with the fragment's saved
        // arguments.
        args.putParcelable("bitmap", decodedByte);
        f.setArguments(args);
        return f;
    }

    public ZoomableImageFragment() {
        super("ZoomableImageFragment");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a bitmap argument, the image view keeps its layout default.
        if (getArguments() != null && getArguments().containsKey("bitmap")) {
            bitmapDrawable = new BitmapDrawable(getResources(), (Bitmap) getArguments().getParcelable("bitmap"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ft_mpo_zoomableimage_fragment, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        imageView = (ImageViewTouch) getView().findViewById(R.id.ft_mpo_zoomableimage_ivt);
        if (bitmapDrawable != null) {
            imageView.setImageDrawable(bitmapDrawable);
        }
    }
}
