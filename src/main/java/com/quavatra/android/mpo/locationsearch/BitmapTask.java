/*
 * Scales a bitmap in the background so that each dimension is multiplied by half the screen
 * density.
 */
package com.quavatra.android.mpo.locationsearch;

import android.content.Context;
import android.graphics.Bitmap;

import com.quavatra.android.brivel.base.util.CompatAsyncTask;

public class BitmapTask extends CompatAsyncTask<Bitmap, Void, Bitmap> {
    private final float density;

    @Override
    protected Bitmap doInBackground(Bitmap... bitmaps) {
        Bitmap source = bitmaps[0];
        int width = source.getWidth();
        int height = source.getHeight();
        // For example, a 100x40 bitmap at density 3.0 becomes 150x60, and at density 2.0 its size
        // stays the same. Only the first argument is used.
        width = (int)((float)width * this.density * 0.5F);
        height = (int)((float)height * this.density * 0.5F);
        Bitmap scaled = Bitmap.createScaledBitmap(source, width, height, true);
        return scaled;
    }

    public BitmapTask(Context context) {
        this.density = context.getResources().getDisplayMetrics().density;
    }
}
