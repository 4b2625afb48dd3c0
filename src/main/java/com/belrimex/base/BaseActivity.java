package com.belrimex.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.ui.BAlertDialog;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.LoadingDialog;
import com.belrimex.util.DownLoadImageTask;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.HashMap;
import java.util.Map;

public class BaseActivity extends Activity {

	protected Context mContext;
	protected TextView titlebar_right;
	protected LoadingDialog lDialog;
	protected BAlertDialog bAlertDialog;
	protected DisplayImageOptions option = new DisplayImageOptions.Builder()
			.imageScaleType(ImageScaleType.EXACTLY)
			.showImageForEmptyUri(R.drawable.mrtold)
			.showImageOnLoading(R.drawable.mrtold)
			.cacheInMemory(true).cacheOnDisk(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		lDialog = new LoadingDialog(this);
	}

	public void setName(String name) {
		TextView titlebar_name = (TextView) findViewById(R.id.titlebar_name);
		titlebar_name.setText(name);
		titlebar_name.setVisibility(View.VISIBLE);
	}

	public void setBack() {
		View back = findViewById(R.id.titlebar_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void setRight(String text) {
		titlebar_right = (TextView) findViewById(R.id.titlebar_right);
		titlebar_right.setText(text);
		titlebar_right.setVisibility(View.VISIBLE);
	}

	public LoadingDialog getlDialog() {
		return lDialog;
	}

	/** 第一次调用时创建，以后返回同一个对话框 */
	public BAlertDialog getBAlertDialog(Context cx) {
		if (bAlertDialog == null) {
			bAlertDialog = new BAlertDialog(cx);
		}
		return bAlertDialog;
	}

	public void errorMsg(VolleyError error) {
		String msg = "";
		if (error.networkResponse != null) {
			msg = error.networkResponse.statusCode + "错误！";
		} else if (error.getMessage() != null) {
			msg = error.getMessage().contains("ConnectException") ? "无可用网络连接，请设置好网络后刷新！" : "原因：" + error.getMessage().trim();
		}
		CustomToast.show(msg.equals("") ? "加载错误！" : msg);
	}

	/** 屏幕不透明度 */
	public void setAlpha(float alpha) {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = alpha;
		getWindow().setAttributes(lp);
	}

	/** 大图查看，长按保存图片 */
	public void showPic(Context context, final String url) {
		final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		ImageView image = new ImageView(context);
		dialog.setContentView(image);
		ImageLoader.getInstance().displayImage(url, image, option);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		image.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				getlDialog().show();
				new DownLoadImageTask(lDialog).execute(url);
				return true;
			}
		});
		dialog.show();
	}

	/** 摄像头不可用时返回 null */
	public Camera getCameraInstance() {
		try {
			return Camera.open();
		} catch (Exception e) {
			return null;
		}
	}

	/** 提醒用户开启摄像头权限 */
	public void showDialog() {
		getBAlertDialog(this).setMessage("无法打开摄像头，请在设置中开启摄像头权限").noButton().show();
	}

	/** 清除保存的登录信息 */
	public void cleanLastData() {
		PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin", "");
		LocalData.getInstance().setUserInfo(null);
	}

	/** 刷新当前用户的会员状态 */
	public void loadUserInfo() {
		final UserInfo userInfo = LocalData.getInstance().getUserInfo();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", "GetUserInfo");
		param.put("phone", userInfo.getUser_phone());
		param.put("token", userInfo.getUser_token());
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, new TypeToken<DataResult<UserInfo>>() {
		}.getType(), new ResponseListener<DataResult<UserInfo>>() {
			@Override
			public void onErrorResponse(VolleyError error) {
			}

			@Override
			public void onResponse(DataResult<UserInfo> response) {
				if (response != null && response.getRescode() == DataResult.RESULT_OK) {
					userInfo.setUser_vip(response.getData().getUser_vip());
				} else if (response != null && response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
					CustomToast.show("您的账号已经在别处登录，请重新登录");
					BaseApplication.getInstance().reLogin(BaseActivity.this);
				}
			}
		});
	}
}
