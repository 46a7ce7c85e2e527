package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.graphics.Bitmap;

/**
 * Static holder through which Activity_Cut hands the cut-out bitmap to the next screen.
 */
public class BitmapHolder {
	/**
	 * Static, so the bitmap stays referenced until this field is reassigned.
	 */
	public static Bitmap bitmap;
}
