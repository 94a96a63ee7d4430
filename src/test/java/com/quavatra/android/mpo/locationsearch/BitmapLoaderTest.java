/*
 * Writes blank JPEGs of a given size, optionally tagged with an EXIF orientation, and checks the
 * dimensions that BitmapLoader.decodeSampledBitmap returns for a requested size of 500 by 500.
 */
package com.quavatra.android.mpo.locationsearch;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import com.quavatra.android.salzburgag.AppTestBase;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;

/** The photo of a problem report as the app reads it from the camera's file. */
public class BitmapLoaderTest extends AppTestBase {

    @Test
    public void halvesUntilNearTheSizeAskedForAndTurnsPortraitShotsUpright() throws Exception {
        Bitmap small = BitmapLoader.decodeSampledBitmap(jpeg(400, 300, null), 500, 500);
        assertEquals(400, small.getWidth());
        assertEquals(300, small.getHeight());

        // 4000x3000 halved twice is 1000x750; a third halving would give 500x375, below the 500
        // asked for, so the expected result stops at 1000x750. The 400x300 image above is already
        // smaller and so comes back unchanged.
        Bitmap big = BitmapLoader.decodeSampledBitmap(jpeg(4000, 3000, null), 500, 500);
        assertEquals(1000, big.getWidth());
        assertEquals(750, big.getHeight());

        // 2000x1500 halved once is 1000x750, and the orientation tag makes the loader swap the
        // sides to 750x1000.
        Bitmap portrait = BitmapLoader.decodeSampledBitmap(jpeg(2000, 1500, "6"), 500, 500);
        assertEquals(750, portrait.getWidth());
        assertEquals(1000, portrait.getHeight());
    }

    private static String jpeg(int width, int height, String orientation) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        file.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The tag is written after compressing, because compress writes no EXIF data of its own;
        // null leaves the file without an orientation tag.
        if (orientation != null) {
            ExifInterface exif = new ExifInterface(file.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, orientation);
            exif.saveAttributes();
        }
        return file.getPath();
    }
}
