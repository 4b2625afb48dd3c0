/*
 * Converts dp to pixels by the display density, rounding to nearest: 3dp at density 1.5 is 4.5,
 * and adding 0.5 before truncating gives 5.
 */
package com.belrimex.util;

import android.content.Context;

public class CommonUtils {

	/** dp转px */
	public static int dip2px(Context context, float dpValue) {
		return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
