/*
 * Loads an image file as a bitmap, scaled down by a power-of-two sample size toward a requested
 * size and turned upright according to its EXIF orientation. decodeSampledBitmap reads only the
 * dimensions first and lets calculateInSampleSize pick the factor from them. It then decodes the
 * pixels and rotates them through a matrix when the orientation tag is not 1.
 */
package com.quavatra.android.mpo.locationsearch;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.IOException;

public class BitmapLoader {
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; it must be
        // switched off again before the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap;
        // A missing or unreadable tag counts as 1. Tags other than 3, 6 and 8 still take this path
        // but get zero rotation, so the bitmap is only copied.
        if(getExifOrientation(path) != 1) {
            Matrix matrix = new Matrix();
            applyRotation(path, matrix);
            Bitmap decoded = BitmapFactory.decodeFile(path, options);
            // A failed decode gives null instead of passing null to createBitmap.
            bitmap = decoded == null ? null : Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), matrix, true);
        } else {
            bitmap = BitmapFactory.decodeFile(path, options);
        }

        return bitmap;
    }

    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int height = options.outHeight;
        int width = options.outWidth;
        int inSampleSize = 1;
        if(height > reqHeight || width > reqWidth) {
            int halfHeight = height / 2;

            int halfWidth;
            // Doubles the factor while both halved dimensions, divided by it, still exceed the
            // request. For example, 4000x3000 with a 500x500 request gives 2 because 2000 and 1500
            // exceed 500, then 4 because 1000 and 750 do. The loop stops because 500 is not above
            // 500, so the image decodes at 1000x750.
            for(halfWidth = width / 2; halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth; inSampleSize *= 2) {
                ;
            }
        }

        return inSampleSize;
    }

    private static int getExifOrientation(String path) {
        int defaultOrientation = 1;
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(path);
            orientation = exif.getAttributeInt("Orientation", defaultOrientation);
        } catch (IOException e) {
            // An unreadable file counts as orientation 1, meaning no rotation.
            return defaultOrientation;
        }

        return orientation;
    }

    private static void applyRotation(String path, Matrix matrix) {
        short degrees;
        // EXIF codes 3, 6 and 8 are turned upright by rotating 180, 90 and 270 degrees; all other
        // codes get no rotation.
        switch(getExifOrientation(path)) {
            case 3:
                degrees = 180;
                break;
            case 6:
                degrees = 90;
                break;
            case 8:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }

        matrix.postRotate((float)degrees);
    }
}
