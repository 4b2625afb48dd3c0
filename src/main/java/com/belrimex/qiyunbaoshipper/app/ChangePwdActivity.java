/*
 * Password-change screen for a logged-in user. setView loads the cached last-login JSON into
 * userInfo, or sends the user to LoginActivity and finishes when none is stored. The submit button
 * runs gotoSumbit, which validates the three fields locally and then posts a ResetPassword request
 * with phone, token and both passwords. On RESULT_OK it opens the login screen and closes.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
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

public class ChangePwdActivity extends BaseActivity implements View.OnClickListener{

	private EditText ed_change_confirmpwd;	//确认密码
	private EditText ed_change_oldpwd;		//原密码
	private EditText ed_change_newpwd;		//新密码
	private Button btn_change_sumbit;
	String change_oldpwd;
	String change_newpwd;
	String change_confirmpwd;
	
	private UserInfo userInfo;	//用户信息
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_pwd);
		setView();
		setListener();
	}
	private void setView(){
		BaseApplication.getInstance().addActivity(this);
		setName("修改密码");
		setBack();
		ed_change_confirmpwd = (EditText) findViewById(R.id.ed_change_confirmpwd);
		ed_change_oldpwd = (EditText) findViewById(R.id.ed_change_oldpwd);
		ed_change_newpwd = (EditText) findViewById(R.id.ed_change_newpwd);
		btn_change_sumbit = (Button) findViewById(R.id.btn_change_sumbit);
		// An empty default marks that no login has been saved; any non-empty value is parsed as
		// UserInfo JSON.
		String lastLoginInfo = PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin", "");
		if (!lastLoginInfo.equals("")) {
			userInfo = new Gson().fromJson(lastLoginInfo, UserInfo.class);
		}else{
			// Here userInfo stays null, and the activity finishes instead of offering the form.
			CustomToast.show("请先登录");
			Intent intent = new Intent(this,LoginActivity.class);
			startActivity(intent);
			finish();
		}
	}
	private void setListener(){
		btn_change_sumbit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_change_sumbit:
			gotoSumbit();
			break;

		default:
			break;
		}
	}
	private void gotoSumbit() {
		change_oldpwd = ed_change_oldpwd.getText().toString().trim();	//原密码
		change_newpwd = ed_change_newpwd.getText().toString().trim();//新
		change_confirmpwd = ed_change_confirmpwd.getText().toString().trim();//确认新密码
		// The checks run in order and only the first failure is shown. Input is trimmed, so a
		// field holding only spaces counts as empty. With new "abc" and confirm "abd", the
		// mismatch toast appears.
		if (change_oldpwd.equals("")) {
			CustomToast.show("请输入原始密码！");
		}
		else if(change_newpwd.equals("")){
			CustomToast.show("请输入新密码！");
		}else if(change_confirmpwd.equals("")){
			CustomToast.show("请输入确认密码！");
		}else if(!(change_newpwd.equals(change_confirmpwd))){
			CustomToast.show("两次输入的密码不一致");
		}else{
			// The anonymous TypeToken subclass keeps the generic DataResult<UserInfo> type at
			// runtime so Gson can parse the reply into it.
			Type classType = new TypeToken<DataResult<UserInfo>>() {}.getType();
			Map<String, String> param = new HashMap<String, String>();
			param.put("methodname","ResetPassword");
			param.put("phone",userInfo.getUser_phone());
			param.put("token",userInfo.getUser_token());
			param.put("type","0");
			param.put("password",change_newpwd);
			param.put("oldpassword",change_oldpwd);	// the server checks the old password
			VolleyUtil.initialize(this);
			VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
					new ResponseListener<DataResult<UserInfo>>() {
						@Override
						public void onErrorResponse(VolleyError error) {
							errorMsg(error);
						}
						@Override
						public void onResponse(DataResult<UserInfo> response) {
							// Closes the BaseActivity loading dialog before the reply is handled.
							lDialog.cancel();
							if (response != null) {
								String msg = response.getMsg();
								CustomToast.show(msg);
								// The server message is shown either way, but only RESULT_OK
								// leaves for LoginActivity. Any other code keeps the form open.
								if (response.getRescode() == DataResult.RESULT_OK) {
									Intent intent = new Intent(ChangePwdActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								}
							}
						}
					});
		}
	}
	//判断输入的初始密码与修改前的初始密码是否一致,不一致返回false
	private boolean isSameAsOldPassword(String pwd){
		// An exact, case-sensitive match against the password stored in the cached UserInfo. pwd
		// must be non-null.
		return pwd.equals(userInfo.getUser_password());
	}
}
