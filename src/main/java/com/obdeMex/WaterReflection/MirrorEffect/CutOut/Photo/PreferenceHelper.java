/*
 * Stores one boolean, the manual help flag, in the default shared preferences under the key
 * manual_help9, defaulting to true.
 */
package com.obdeMex.WaterReflection.MirrorEffect.CutOut.Photo;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

	public static boolean isManualHelpEnabled(Activity activity)
	{
		// A null activity reads as enabled and writes nothing.
		if(activity != null)
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
			 return pref.getBoolean("manual_help9",true);
		}
		else
		{
			return true;
		}
	}
	
	public static void setManualHelpEnabled(Activity activity, boolean enabled)
	{
		if(activity != null)
		{
			SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("manual_help9", enabled);
			// commit writes synchronously, and its success result is ignored.
			editor.commit();
		}
	}
}
