/*
 * Hosts the main screen. On create it restores the saved login from preferences, or sends the user
 * to the login screen when none exists, and builds four tab fragments switched by a radio group.
 * It also starts a single location fix whose coordinates go into shared static fields. The
 * userInfo read in onCreate is reused by later network calls: getState checks the account state
 * when the second or third tab is chosen, and loadUserInfo refreshes the VIP flag on each resume.
 * The intent extras TYPE and action pick the starting tab, and back must be pressed twice within
 * two seconds to exit.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.android.volley.VolleyError;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.DataResult;
import com.belrimex.qiyunbaoshipper.adapter.FragmentTabAdapter;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.qiyunbaoshipper.fragment.HomeFragment;
import com.belrimex.qiyunbaoshipper.fragment.MoreFragment;
import com.belrimex.qiyunbaoshipper.fragment.NeedFragment;
import com.belrimex.qiyunbaoshipper.fragment.QueryFragment;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description:主页面
 * 
 */
public class MainActivity extends FragmentActivity implements AMapLocationListener {
	/**
	 * Order matters: indexes 0 to 3 are home, need, query and more, which the tab listener's index
	 * checks and getChildAt(0) rely on.
	 */
	public List<Fragment> fragments = new ArrayList<Fragment>();
	private RadioGroup mTabRg;
	/**
	 * Time in milliseconds of the last back press that showed the exit prompt; starting at 0 makes
	 * the first press always prompt.
	 */
	private long firstTime = 0;

	private RadioButton rb_need;
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		BaseApplication.getInstance().addActivity(this);
		// An empty string means no saved login; otherwise the value is the JSON of a UserInfo.
		String lastLoginInfo = PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin", "");
		// 判断登录状态
		if (!lastLoginInfo.equals("")) {
			Gson gson = new Gson();
			userInfo = gson.fromJson(lastLoginInfo, UserInfo.class);
			// Publishes the user globally, so the tab listener reads the same object as this
			// activity.
			LocalData.getInstance().setUserInfo(userInfo);
		} else {
			CustomToast.show("请先登录");
			Intent intent = new Intent(MainActivity.this, LoginActivity.class);
			startActivity(intent);
			// finish() does not return from onCreate, so the tab setup below still runs.
			finish();
		}

		mTabRg = (RadioGroup) findViewById(R.id.tab_rg_menu);
		rb_need = (RadioButton) findViewById(R.id.rb_need);
		fragments.add(new HomeFragment());
		fragments.add(new NeedFragment());
		fragments.add(new QueryFragment());
		fragments.add(new MoreFragment());

		// The result arrives later through onLocationChanged.
		initLocation();

		FragmentTabAdapter tabAdapter = new FragmentTabAdapter(this, fragments, R.id.realtabcontent, mTabRg);
		tabAdapter.setOnRgsExtraCheckedChangedListener(new FragmentTabAdapter.OnRgsExtraCheckedChangedListener() {

			// 重写父类方法，相应选项卡切换过程中的具体逻辑
			@Override
			public void OnRgsExtraCheckedChanged(RadioGroup radioGroup, int checkedId, int index) {

				super.OnRgsExtraCheckedChanged(radioGroup, checkedId, index);
				System.out.println("index-->" + index);
				System.out.println("LocalData.getInstance().getUserInfo().getUser_truename()"
						+ LocalData.getInstance().getUserInfo().getUser_truename());
				// Only the need and query tabs (index 1 and 2) trigger the state check, and only
				// when the stored real name is empty.
				if ((index == 1 || index == 2) && LocalData.getInstance().getUserInfo().getUser_truename().equals("")) {
					getState();
				}
			}

		});
		if (getIntent().hasExtra("TYPE")) {
			Log.v("tag", "有修改需求跳转过来");
			// TYPE "1" opens on the need tab; other values leave the default tab.
			if (getIntent().getStringExtra("TYPE").equals("1")) {
				rb_need.setChecked(true);
			}
		}

		// 判断是否有跳转页面过来
		if (getIntent().hasExtra("action") && getIntent().getIntExtra("action", 0) == 10) {

			// action 10 selects the need tab and action 20 the query tab; any other value keeps
			// the default.
			rb_need.setChecked(true);
		} else if (getIntent().hasExtra("action") && getIntent().getIntExtra("action", 0) == 20) {

			RadioButton rb_query = (RadioButton) findViewById(R.id.rb_query);
			rb_query.setChecked(true);
		}
	}

	/**
	 * Posts GetUserState with type 0 plus the saved phone and token, then acts on the returned
	 * state string: "1" does nothing, "2" and "3" show review messages, "-1" returns to the home
	 * tab and opens PerfectDataActivity, and anything else shows a no-permission toast.
	 */
	private void getState() {
		Type classtype = new TypeToken<DataResult<String>>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", "GetUserState");
		param.put("type", "0");
		param.put("phone", userInfo.getUser_phone());
		param.put("token", userInfo.getUser_token());
		for (Map.Entry<String, String> i : param.entrySet()) {
			// Logs each parameter, masking the token value as ***.
			System.out.println(i.getKey() + "-->" + ("token".equals(i.getKey()) ? "***" : i.getValue()));
		}
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype, new ResponseListener<DataResult<String>>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String msg = "";
				// A message that holds only the HTTP status is replaced whenever the error also
				// carries a message; for example, a message containing ConnectException gives the
				// no-network prompt.
				if (error != null && error.networkResponse != null) {
					msg = error.networkResponse.statusCode + "错误！";
				}
				if (error != null && error.getMessage() != null) {
					if (error.getMessage().toString().contains("ConnectException"))
						msg = "无可用网络连接，请设置好网络后刷新！";
					else
						msg = "原因：" + error.getMessage().toString().trim();
				}

				// Falls back to generic text when neither an HTTP status nor a message was
				// available.
				if (msg.equals(""))
					msg = "加载错误！";
				CustomToast.show(msg);
			}

			@Override
			public void onResponse(DataResult<String> response) {
				if (response != null) {
					if (response.getRescode() == DataResult.RESULT_OK) {
						// A state of "1" after trimming needs no action; the other values are
						// matched exactly below.
						if (!response.getData().trim().equals("1")) {
							switch (response.getData()) {
							case "2":
								CustomToast.show("资料审核中，无法发布需求");

								break;
							case "3":
								CustomToast.show("资料审核失败，无法发布需求");
								break;
							case "-1":
								// Checks the first tab before opening the profile screen, so the
								// need or query tab is left.
								RadioButton rb_home = (RadioButton) mTabRg.getChildAt(0);
								rb_home.setChecked(true);
								Intent intent = new Intent(MainActivity.this, PerfectDataActivity.class);
								startActivity(intent);
								break;

							default:
								
								CustomToast.show("无法发布权限");

								break;
							}

						}
					} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
						CustomToast.show("您的账号已经在别处登录，请重新登录");
						// The server reports the account is logged in elsewhere; reLogin is called
						// with this activity.
						BaseApplication.getInstance().reLogin(MainActivity.this);
					} else {
						CustomToast.show(response.getMsg());
					}
				}
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 1 returning result 2 brings the user to the need tab.
		if (requestCode == 1 && resultCode == 2) {
			rb_need.setChecked(true);
			if (userInfo.getUser_vip().equals("1"))
				;
			else if (userInfo.getUser_vip().equals("0")) {
			}

		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long secondTime = System.currentTimeMillis();
			// Example: presses at 10000 and 11500 ms differ by 1500, so the second exits; presses
			// at 10000 and 12500 differ by 2500, so the prompt shows again and firstTime is reset.
			if (secondTime - firstTime > 2000) {
				CustomToast.show("再按一次就退出系统");
				firstTime = secondTime;
				// Consuming the event keeps the activity open.
				return true;
			} else {
				// Exits through the application object before finishing this activity; the event
				// then falls to the default handling.
				BaseApplication.getInstance().exit();
				super.finish();

			}
		}
		return super.onKeyUp(keyCode, event);
	}

	private AMapLocationClient locationClient = null;
	private AMapLocationClientOption locationOption = null;

	/**
	 * Requests one high-accuracy fix with mock locations disabled; the interval is set to
	 * 1000*60*30 = 1,800,000 ms.
	 */
	private void initLocation() {
		// 初始化client
		locationClient = new AMapLocationClient(this.getApplicationContext());
		// 设置定位参数
		locationOption = new AMapLocationClientOption();
		// 设置定位模式为高精度模式
		locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
		// 设置只定位一次
		locationOption.setOnceLocation(true);
		// 设置强制刷新WIFI
		locationOption.setWifiActiveScan(true);
		// 设置不允许模拟位置
		locationOption.setMockEnable(false);
		// 设置定位间隔,单位毫秒
		locationOption.setInterval(1000 * 60 * 30);
		// 给定位客户端对象设置定位参数
		locationClient.setLocationOption(locationOption);
		// 设置定位监听
		locationClient.setLocationListener(this);
		// 启动定位
		locationClient.startLocation();
	}

	/**
	 * 保存本次定位结果的经纬度
	 * 
	 * @param amapLocation
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		// The latest good fix goes into static fields shared with other screens; a failed one
		// (non-zero error code, zero coordinates) keeps the last position.
		if (amapLocation.getErrorCode() == 0) {
			BaseConstants.lat = amapLocation.getLatitude();
			BaseConstants.lnt = amapLocation.getLongitude();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the location client that onCreate always creates through initLocation.
		locationClient.onDestroy();
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Refreshes the VIP flag each time the screen returns to the foreground.
		loadUserInfo();
	}

	/**
	 * Posts GetUserInfo with the saved phone and token and copies only user_vip from the reply
	 * into the shared userInfo object.
	 */
	private void loadUserInfo() {
		Type classtype = new TypeToken<DataResult<UserInfo>>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", "GetUserInfo");
		param.put("phone", userInfo.getUser_phone());
		param.put("token", userInfo.getUser_token());
		for (Map.Entry<String, String> i : param.entrySet()) {
			System.out.println(i.getKey() + "-->" + ("token".equals(i.getKey()) ? "***" : i.getValue()));
		}
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype, new ResponseListener<DataResult<UserInfo>>() {

			@Override
			public void onErrorResponse(VolleyError error) {

			}

			@Override
			public void onResponse(DataResult<UserInfo> response) {
				if (response != null) {
					if (response.getRescode() == DataResult.RESULT_OK) {
						// Only the VIP flag is updated; onActivityResult reads it.
						userInfo.setUser_vip(response.getData().getUser_vip());
					} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
						CustomToast.show("您的账号已经在别处登录，请重新登录");
						BaseApplication.getInstance().reLogin(MainActivity.this);
					}
				}
			}

		});

	}

}
