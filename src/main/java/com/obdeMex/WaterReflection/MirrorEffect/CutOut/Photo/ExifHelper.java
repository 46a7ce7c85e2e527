package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * Reads the EXIF orientation of an image file as a clockwise rotation in degrees.
 */
public class ExifHelper {

	/**
	 * Returns 90, 180 or 270 for the matching EXIF orientation, and 0 for any other value or when
	 * the file cannot be read.
	 */
	public static int getRotation(String path) {
		try {
			ExifInterface exif = new ExifInterface(path);
			// A file without an orientation tag reads as ORIENTATION_NORMAL and gives 0. Mirrored
			// orientations also fall through to 0.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					return 90;
				case ExifInterface.ORIENTATION_ROTATE_180:
					return 180;
				case ExifInterface.ORIENTATION_ROTATE_270:
					return 270;
				default:
					return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
