/*
 * Holds process-wide state: static bitmap slots that screens can share, fixed names and sizes such
 * as a 1080x1920 design size and the default background, a network check and a dp conversion.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CutOutApp extends Application {
	
	/**
	 * These fields are static, so a bitmap stays referenced for the life of the process until it
	 * is set to null.
	 */
	public static Bitmap cachedBitmap1;
	public static Bitmap textBitmap;
	public static Bitmap cutOutBitmap;
	
	public static String cropImageName = "CropImage.jpg";
	public static String encryptedValue = "rSHnXXe5xN3yguMhCVCGaG3B0AD013sDRrdov5/0e2C3GYdGQ8lg5w=="; 
	public static String marketSearchUrl = "market://search?q=pub:ExampleStudio";
	public static int designWidth = 1080;
	public static int designHeight = 1920;
	
	public static int defaultBackgroundRes = R.drawable.big_bg_01;
	
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		// Returns false when there is no active network, and true while the network is still
		// connecting.
		return networkInfo != null && networkInfo.isConnectedOrConnecting();
		
	}
	
	public static int dpToPx(Context context, int dp) {
		context.getResources();
		Resources r = Resources.getSystem();
		int px = (int) (r.getDisplayMetrics().density * dp);
		return px;
	}
}
