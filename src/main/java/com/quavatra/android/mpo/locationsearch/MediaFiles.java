/*
 * Builds timestamped destination files for images and videos inside a named subfolder of the
 * shared public Pictures or Movies directory, creating that folder when it is missing. The type
 * constant selects directory, file prefix and extension together.
 */
package com.quavatra.android.mpo.locationsearch;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import org.joda.time.DateTime;

public class MediaFiles {

	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;

	/** Create a file Uri for saving an image or video */
	public static Uri getOutputUri(int type, String name) {
		return Uri.fromFile(createOutputFile(type, name));
	}

	/**
	 * Create a File for saving an image or video
	 */
	public static File createOutputFile(int type, String name) {
		// For an image and name "App" the result is Pictures/App/IMG_yyyyMMdd_HHmmss.jpg, and for
		// a video Movies/App/VID_yyyyMMdd_HHmmss.mp4.
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(getDirectoryType(type)), name);
		// Create the storage directory if it does not exist
		if (!mediaStorageDir.exists()) {
			if (!mediaStorageDir.mkdirs()) {
				// A failed mkdirs is only logged; the file path is still returned.
				Log.e(name, String.format("Failed to create %s directory", name));
			}
		}

		// The timestamp has one-second resolution, so two calls in the same second with the same
		// type and name return the same path.
		String timeStamp = DateTime.now().toString("yyyyMMdd_HHmmss");
		return new File(mediaStorageDir.getPath() + File.separator + getFilePrefix(type) + timeStamp + getFileExtension(type));
	}

	/**
	 * An unknown type gets an empty prefix here, an empty extension and a null directory type.
	 */
	private static String getFilePrefix(int type) {
		String prefix = "";
		switch (type) {
		case MediaFiles.MEDIA_TYPE_IMAGE:
			prefix = "IMG_";
			break;
		case MediaFiles.MEDIA_TYPE_VIDEO:
			prefix = "VID_";
			break;
		}
		return prefix;
	}

	private static String getFileExtension(int type) {
		String extension = "";
		switch (type) {
		case MediaFiles.MEDIA_TYPE_IMAGE:
			extension = ".jpg";
			break;
		case MediaFiles.MEDIA_TYPE_VIDEO:
			extension = ".mp4";
			break;
		}
		return extension;
	}

	private static String getDirectoryType(int type) {
		String directoryType = null;
		switch (type) {
		case MediaFiles.MEDIA_TYPE_IMAGE:
			directoryType = Environment.DIRECTORY_PICTURES;
			break;
		case MediaFiles.MEDIA_TYPE_VIDEO:
			directoryType = Environment.DIRECTORY_MOVIES;
			break;
		}
		return directoryType;
	}
}
