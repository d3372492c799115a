/*
 * Reads and writes single values in the app's default SharedPreferences; each getter returns the
 * stored value for a key, or the caller's default when the key is absent.
 */
package com.dorvevia.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import com.dorvevia.utilities.Utilities;

public class DorveviaSharedPreference {
	
	/**
	 * Writes one key from whichever value slots are present: a non-null string or boolean, or a
	 * float or int of zero or more. Callers pass null and negative numbers for unused slots. All
	 * present slots go under the same key and the last put wins, so passing "a", null, 0f, 0
	 * stores the int 0.
	 */
	public static void putSharedPreferences(Context context, String mKey, String mString_Value, Boolean mBoolean_Value, float mFloat_Value, int mInteger_Value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
		SharedPreferences.Editor sEdit = sharedPref.edit();
		
		if (mString_Value != null)
			sEdit.putString(mKey, mString_Value);
        if (mBoolean_Value != null)
            sEdit.putBoolean(mKey, mBoolean_Value);
        if (mFloat_Value >= 0)
            sEdit.putFloat(mKey, mFloat_Value);
        if (mInteger_Value >= 0)
        	sEdit.putInt(mKey, mInteger_Value);

        // apply() exists from API 9 and saves asynchronously; older systems fall back to the
        // blocking commit().
        if (Utilities.getOsVersion() >= Build.VERSION_CODES.GINGERBREAD)
            sEdit.apply();
        else
            sEdit.commit();
    }
	
	public static String getSharedPreferences_STRING(Context context, String mKey, String mDefault_Value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);        
		return sharedPref.getString(mKey, mDefault_Value);
	}
	
	public static int getSharedPreferences_INTEGER(Context context, String mKey, int mDefault_Value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);        
		return sharedPref.getInt(mKey, mDefault_Value);
	}
	
	public static boolean getSharedPreferences_BOOLEAN(Context context, String mKey, boolean mDefault_Value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);        
		return sharedPref.getBoolean(mKey, mDefault_Value);
	}
	
	public static float getSharedPreferences_FLOAT(Context context, String mKey, float mDefault_Value) {
		SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);        
		return sharedPref.getFloat(mKey, mDefault_Value);
	}

}
