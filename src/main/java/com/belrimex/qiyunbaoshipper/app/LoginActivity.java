/*
 * Login screen. It pre-fills the phone and password from preferences and reads the push
 * registration id once. A valid login posts phone, password, type and push id. On an OK result
 * with user data, it stores the user in LocalData and preferences, then opens MainActivity. Other
 * taps open the contact, password-reset and registration screens; registration is started for a
 * result.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.qiyunbaoshipper.R;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity{
	private EditText mEt_log_username,mEt_log_password;
	private Button btn_login,btn_regist;
	private TextView btn_login_contact,tv_forget;
	private String phone,password,jPush_id;
	private UserInfo userInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setView();
		setListener();
	}
	
	private void setView(){
		BaseApplication.getInstance().addActivity(this);
		setName("登录");
		mEt_log_username=(EditText)findViewById(R.id.et_log_username);
		mEt_log_password=(EditText)findViewById(R.id.et_log_password);
		btn_login_contact=(TextView)findViewById(R.id.btn_login_contact);
		tv_forget=(TextView)findViewById(R.id.btn_login_forget);
		btn_login=(Button)findViewById(R.id.btn_login);
		btn_regist=(Button)findViewById(R.id.btn_regist);
		// The registration id is read once at setup and sent as "pushid" with every login attempt.
		jPush_id=JPushInterface.getRegistrationID(this);
		setData();
		Log.v("tag", jPush_id);
	}
	
	private void setData(){
		// Both reads default to "", so an empty value means nothing is saved. The success path
		// below writes an empty password, so that field is pre-filled only if other code stored
		// one.
		String savedPhone= PreferencesUtils.getStringPreferences(
				BaseConstants.AccountManager_Phone, "Phone", "");
		String savedPassword=PreferencesUtils.getStringPreferences(
				BaseConstants.AccountManager_Password, "Password", "");
		if(!savedPhone.equals("")){
			mEt_log_username.setText(savedPhone);
		}
		if(!savedPassword.equals("")){
			mEt_log_password.setText(savedPassword);
		}
	}
	
	
	private void setListener(){
		btn_login.setOnClickListener(onClickListener);
		btn_login_contact.setOnClickListener(onClickListener);
		tv_forget.setOnClickListener(onClickListener);
		btn_regist.setOnClickListener(onClickListener);
		
	}
	
	
	/**
	 * When the field gains focus, its hint is moved into the view tag and cleared. When it loses
	 * focus, the hint is read back from the tag, which needs an earlier focus gain to have stored
	 * it.
	 */
	View.OnFocusChangeListener onFocusChangeListener=new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			EditText et=(EditText)v;
			if(et!=null){
				if(hasFocus){
					if(et.getHint()!=null){
						String hint=et.getHint().toString();
						et.setTag(hint);
						et.setHint("");	
					}
				}else{
					String hint=et.getTag().toString();
					et.setHint(hint);
				}
			}
		}
	};
	
	
	
	
	View.OnClickListener onClickListener=new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_login_contact:
				Intent intent=new Intent(mContext,ContactUsActivity.class);
				startActivity(intent);
				break;
			case R.id.btn_login_forget:
				Intent intent1=new Intent(mContext,ForgetPwdActivity.class);
				startActivity(intent1);
				break;
			case R.id.btn_login:
				gotoLogin();
				break;
			case R.id.btn_regist:
				Intent intent2=new Intent(mContext,RegistActivity.class);
				// Registration uses request code 10, but onActivityResult checks only the result
				// code.
				startActivityForResult(intent2, 10);
				break;
		}
	
	}
	};
	
	
	/**
	 * 登录接口
	 */
	private void gotoLogin(){
		phone=mEt_log_username.getText().toString().trim();
		password=mEt_log_password.getText().toString().trim();
		// Phone is checked before password, and only the first empty field is reported.
		if(phone.equals("")){
			CustomToast.show("请输入手机号码！");
		}else if(password.equals("")){
			CustomToast.show("请输入密码！");
		}else{
			Type classType = new TypeToken<DataResult<UserInfo>>(){}.getType();
			Map<String, String> param = new HashMap<String, String>();
			param.put("methodname", BaseConstants.LOGIN);
			param.put("phone", phone);
			param.put("password", password);
			param.put("type", "1");
			param.put("pushid", jPush_id);
			VolleyUtil.initialize(this);
			VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType, new ResponseListener<DataResult<UserInfo>>() {
				
				@Override
				public void onResponse(DataResult<UserInfo> response) {
					if (response != null) {
						String msg = response.getMsg();
						CustomToast.show(msg);
						// The server message is toasted for any non-null response. With an OK code
						// but null data, the screen stays as it is.
						if(response.getRescode()==DataResult.RESULT_OK){
							userInfo=response.getData() ;
							if(userInfo!=null){
								LocalData.getInstance().setUserInfo(userInfo);
								// The phone saved here is what setData pre-fills on the next
								// visit.
								PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_Phone,"Phone", phone);
								PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_Password,"Password", "");	// the password itself is not kept
								// The whole UserInfo is stored as JSON under the key "LastLogin".
								PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME,"LastLogin", new Gson().toJson(userInfo));
								Intent intent=new Intent(mContext, MainActivity.class);
								startActivity(intent);
								// finish removes the login screen, so Back from MainActivity does
								// not return to it.
								finish();
							}
						}
						
					}
				}
				
				@Override
				public void onErrorResponse(VolleyError error) {
					errorMsg(error);					
				}
			});
		}			
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 200 from any activity started for a result clears both fields, whatever the
		// request code.
		if(resultCode==200){
			mEt_log_password.setText("");
			mEt_log_username.setText("");
		}
	}
}
