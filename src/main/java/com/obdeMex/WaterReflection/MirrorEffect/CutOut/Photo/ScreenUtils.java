/*
 * Caches the screen size in static fields on first use, and converts between px, dp and sp with
 * the context's density, rounding to nearest by adding 0.5.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {
	
	private static int screenWidth = 0;
	private static int screenHeight = 0;
	
	private static void loadScreenSize(Context context){
		DisplayMetrics metrics = new DisplayMetrics();
		// The context must be an Activity, or this cast throws.
		Activity activity = (Activity) context;
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
	}
	
	public static int getScreenWidth(Context c){
		if(c == null)
			return -1;
		// Zero means the size is not loaded yet. Once loaded, the size is never read again, so a
		// later rotation keeps the first values.
		if(screenWidth == 0)
			loadScreenSize(c);
		return screenWidth;
	}
	
	public static int getScreenHeight(Context c){
		if(c == null)
			return -1;
		if(screenHeight == 0)
			loadScreenSize(c);
		return screenHeight;
	}
	
	public static int pxToDp(Context context, float pixelValue) {
		return (int) (pixelValue / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int dpToPx(Context context, float dpValue) {
		if(context == null)
			return 0;
		// Example: 10 dp at density 2.625 gives 26.25 + 0.5, so 26.
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int pxToSp(Context context, float pixelValue) {
		return (int) (pixelValue / context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}

	public static int spToPx(Context context, float spValue) {
		return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
	}
}
