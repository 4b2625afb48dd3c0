/*
 * Checks a phone-number format, and checks whether a package has a task among the running tasks.
 */
package com.belrimex.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class LocalMetheds {

	/** 11位手机号码 */
	public static boolean checkPhoneNo(String phone) {
		// Requires exactly 11 digits starting with 1: "13800000001" matches, while a number
		// starting with 2 or a 10-digit number doesn't.
		return phone != null && phone.matches("1\\d{10}");
	}

	/** 应用是否有正在运行的任务 */
	public static boolean isRunningApp(Context context, String packageName) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Looks at up to 100 tasks; a package counts as running when it is the base activity of
		// one of them.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : tasks) {
			if (info.baseActivity != null && info.baseActivity.getPackageName().equals(packageName)) {
				return true;
			}
		}
		return false;
	}
}
