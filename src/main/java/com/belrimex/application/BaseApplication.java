package com.belrimex.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belrimex.qiyunbaoshipper.app.LoginActivity;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.util.PreferencesUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

public class BaseApplication extends Application {

	private static BaseApplication instance;
	private List<Activity> activities = new ArrayList<Activity>();

	public static BaseApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		// Set first: BaseConstants, ApiConfig and CacheUtils read getString through it when they load.
		instance = this;
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** 关闭所有页面 */
	public void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}

	/** 退出登录后关闭所有页面 */
	public void exitactivity() {
		exit();
	}

	/** 登录失效：清除登录信息，关闭其它页面，重新登录 */
	public void reLogin(Context context) {
		PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin", "");
		LocalData.getInstance().setUserInfo(null);
		Intent intent = new Intent(context, LoginActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		exit();
	}
}
