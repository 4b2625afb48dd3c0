/*
 * Shows short toasts. The one-argument form uses the application instance as context, so it works
 * without an Activity at hand.
 */
package com.belrimex.ui;

import android.content.Context;
import android.widget.Toast;

import com.belrimex.application.BaseApplication;

public class CustomToast {

	public static void show(String msg) {
		show(BaseApplication.getInstance(), msg);
	}

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
