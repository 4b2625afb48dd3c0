package com.belrimex.qiyunbaoshipper.bean;

import com.belrimex.application.BaseConstants;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.Gson;

/**
 * 当前登录用户（内存），进程重启后从保存的登录信息恢复
 */
public class LocalData {
	private static LocalData instance = new LocalData();
	private UserInfo userInfo;

	public static LocalData getInstance() {
		return instance;
	}

	public UserInfo getUserInfo() {
		if (userInfo == null) {
			String last = PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin", "");
			if (!last.equals("")) {
				userInfo = new Gson().fromJson(last, UserInfo.class);
			}
		}
		return userInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.userInfo = userInfo;
	}
}
