/*
 * Lets the user enter a contact phone number and, when the title bar's right button is pressed,
 * checks its format with LocalMetheds.checkPhoneNo and returns it to the calling activity as a
 * result extra. On creation it reads the last login record, a JSON string kept in preferences,
 * into a UserInfo; with no record it shows a toast and opens LoginActivity. gotoChange instead
 * posts the number to the server together with the stored phone, token and head URL. On success it
 * writes the updated UserInfo back to the same preference key and opens MyInfoActivity.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.LocalMetheds;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class MyInfoEditActivity extends BaseActivity {
	public static final int RESULT=0x01;
	private EditText et_info_contactphone;
	private UserInfo userInfo;
	private ImageLoader imageLoader;
	
	/**
	 * Set by gotoChange and read again inside its asynchronous response callback, so the value
	 * sent is the one stored into userInfo on success.
	 */
	String contactPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit);
		
		setView();
		setListener();
	}

	private void setView() {
		setName("编辑");
		setBack();
		BaseApplication.getInstance().addActivity(this);
		
		// An empty default means no saved login, which is what the branch below tests for.
		String lastLoginInfo = PreferencesUtils.getStringPreferences(
				BaseConstants.AccountManager_NAME,"LastLogin", "");
		if (!lastLoginInfo.equals("")) {
			// The JSON is the same record that gotoChange rewrites after a successful update, so
			// both sides must use the UserInfo shape.
			userInfo = new Gson().fromJson(lastLoginInfo, UserInfo.class);
		}else{
			CustomToast.show("请先登录");
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}
		
		setRight("完成");
		BaseApplication.getInstance().addActivity(this);
		et_info_contactphone=(EditText) findViewById(R.id.edit_contactphone);
		
	}

	private void setListener() {
		titlebar_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Validates the untrimmed text, whereas gotoChange trims before checking.
				if (LocalMetheds.checkPhoneNo(et_info_contactphone.getText().toString())){
					Intent intent =new Intent();
					// The phone travels under the extra key "name" with Activity.RESULT_OK; the
					// caller must read that key in onActivityResult.
					intent.putExtra("name", et_info_contactphone.getText().toString());
					setResult(RESULT_OK, intent);
					finish();
				}else{
					CustomToast.show("手机号码格式不正确，请重输");
				}
				
			}
		});
	}
	
	/**
	 * 修改基本信息
	 */
	private void gotoChange() {
		contactPhone = et_info_contactphone.getText().toString().trim();
		// The empty case is checked first so it gets its own prompt instead of the format error.
		if (contactPhone.equals("")){																						
			CustomToast.show("请输入手机号码！");									
		}else if(!LocalMetheds.checkPhoneNo(contactPhone)){
			CustomToast.show("请输入正确的手机号码");
		}else {
			// A raw DataResult is enough here because the callback reads only the result code and
			// message.
			Type classType = new TypeToken<DataResult>(){}.getType();
			Map<String , String> param = new HashMap<String , String>();
			param.put("methodname", "UpdateUserInfo");
			// Relies on userInfo having been loaded in setView; it is only assigned when a login
			// record exists.
			param.put("phone", userInfo.getUser_phone());
			param.put("token", userInfo.getUser_token());
			param.put("headurl", userInfo.getUser_headurl());
			param.put("linkphone", contactPhone);
			
			
			VolleyUtil.initialize(this);
			VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType, new ResponseListener<DataResult>() {
				@Override
				public void onErrorResponse(VolleyError error) {
					errorMsg(error);
				}
				@Override
				public void onResponse(DataResult response) {
					if (response != null) {
						CustomToast.show(response.getMsg());
						// When the server reports a login elsewhere, the saved data is cleared
						// through cleanLastData and the screen closes.
						if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
							cleanLastData();
							finish();
						} else if(response.getRescode() == DataResult.RESULT_OK){
							Log.v("tag", "修改用户信息成功");
							// Updated before being serialised, so the rewritten "LastLogin"
							// preference carries the new contact phone for later screens.
							userInfo.setUser_linkphone(contactPhone);
							//重新保存登陆信息
							PreferencesUtils.setStringPreferences(
									BaseConstants.AccountManager_NAME, "LastLogin",
									new Gson().toJson(userInfo));
							Intent intent = new Intent(MyInfoEditActivity.this,MyInfoActivity.class);
							startActivity(intent);
							finish();
						}
					}
					
				}
			});
			
			
		}
		
	}

}
