/*
 * Lazily created singleton that reads the screen width from the application's display metrics on
 * each call rather than caching it.
 */
package com.belrimex.util;

import com.belrimex.application.BaseApplication;

public class ScreenUtils {
	private static ScreenUtils instance;

	public static synchronized ScreenUtils getInstance() {
		if (instance == null) {
			instance = new ScreenUtils();
		}
		return instance;
	}

	/** 屏幕宽度(px) */
	public int getWidth() {
		return BaseApplication.getInstance().getResources().getDisplayMetrics().widthPixels;
	}
}
