/*
 * Reads and writes string values in named private SharedPreferences files through the application
 * instance.
 */
package com.belrimex.util;

import android.content.Context;

import com.belrimex.application.BaseApplication;

public class PreferencesUtils {

	public static String getStringPreferences(String name, String key, String defValue) {
		return BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static void setStringPreferences(String name, String key, String value) {
		// commit writes to storage before it returns, so the value is persisted once the call
		// ends.
		BaseApplication.getInstance().getSharedPreferences(name, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}
}
