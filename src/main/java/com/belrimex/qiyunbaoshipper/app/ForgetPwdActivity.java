/*
 * Resets a password by phone. The user first asks for an SMS code, then submits the phone, the
 * code and the new password typed twice. Tapping the code button disables it and starts a
 * 60-second countdown. A Timer thread posts ticks to a main-thread Handler, which relabels the
 * button. setStatusForYZM restores the button when the countdown ends or the code request fails or
 * is refused. A successful reset opens LoginActivity and finishes this screen.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.qiyunbaoshipper.R;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.LocalMetheds;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener{
	
	private EditText ed_phone,ed_code,ed_PWD,ed_confirmPWD;
	private Button btn_getyzm,btn_sumbit;
	String phone,code,pwd,confirmpwd;
	private TimerTask task;
	private Timer timer;
	/**
	 * This counter is decremented on the Timer thread. The Handler reads the value carried in each
	 * message, not this field.
	 */
	private int count=60;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pwd);
		setView();
	}
	
	private void setView(){
		BaseApplication.getInstance().addActivity(this);
		setName("找回密码");
		setBack();
		ed_phone=(EditText)findViewById(R.id.ed_for_phone);
		ed_code=(EditText)findViewById(R.id.ed_for_yzm);
		ed_PWD=(EditText)findViewById(R.id.ed_for_newpass);
		ed_confirmPWD=(EditText)findViewById(R.id.ed_for_confirmPWD);
		btn_getyzm=(Button)findViewById(R.id.btn_for_getyzm);
		btn_sumbit=(Button)findViewById(R.id.btn_for_sumbit);
		btn_getyzm.setOnClickListener(this);
		btn_sumbit.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_for_getyzm:
			// The button is disabled before validation, so repeated taps cannot start a second
			// timer. Every failing path in gotoYZM makes it clickable again.
			btn_getyzm.setClickable(false);
			gotoYZM();
			break;
		case R.id.btn_for_sumbit:
			gotoSumbit();
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer stops ticks from being posted after the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	/**
	 * 开始计时
	 */
	private void startCount() {
		count = 60;
		timer = new Timer();
		task = new TimerTask() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = count;
				// The first tick, 500ms after start, carries 60, and then one tick follows each
				// second. Labels run 60秒 down to 1秒, and the tick carrying 0 ends the countdown.
				mHandler.sendEmptyMessage(count);
				--count;
			}
		};
		timer.schedule(task, 500, 1000);
	}

	// 倒计时的处理
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int count = msg.what;
			if (count > 0) {
				btn_getyzm.setText(count + "秒");
			} else {
				// cancel must run before the button is reset, so no further tick relabels it.
				timer.cancel();
				setStatusForYZM();
			}
		}
	};
	
	
	/**
	 * 获取验证码
	 */
	private void gotoYZM(){
		phone=ed_phone.getText().toString().trim();
		if(phone.equals("")){
			CustomToast.show("请输入手机号码");
			btn_getyzm.setClickable(true);
		}else{
			if(!LocalMetheds.checkPhoneNo(phone)){
				CustomToast.show("请输入正确的手机号码");
				btn_getyzm.setClickable(true);
			}else{
				// The countdown starts before the request is sent. It is rolled back in the
				// response handlers when the request does not succeed.
				startCount();
				btn_getyzm.setBackgroundResource(R.drawable.coner_btn_click);
				Type classType = new TypeToken<DataResult>(){}.getType();
				Map<String, String> param = new HashMap<String, String>();
				param.put("methodname", BaseConstants.GetCode);
				param.put("phone",phone);
				param.put("usertype","0");
				param.put("codetype","1");
				VolleyUtil.initialize(this);
				VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param,
						classType, new ResponseListener<DataResult>() {
							public void onResponse(DataResult response) {
								if(response!=null){
									String msg =response.getMsg();
									CustomToast.show(msg);
								}
								// On success the branch is empty, so the countdown keeps running.
								// A null response or a non-OK code stops the timer and restores
								// the button.
								if(response!=null&&response.getRescode()==DataResult.RESULT_OK){
								}else{
									timer.cancel();
									setStatusForYZM();
								}
							}
							public void onErrorResponse(VolleyError error) {
								timer.cancel();
								setStatusForYZM();
								errorMsg(error); 
							}
						});
			}
		}
	}
	
	
	/**
	 * 更新接口
	 */
	private void gotoSumbit(){
		phone=ed_phone.getText().toString().trim();
		code=ed_code.getText().toString().trim();
		pwd=ed_PWD.getText().toString().trim();
		confirmpwd=ed_confirmPWD.getText().toString().trim();
		// The checks run in order and only the first failure is shown. The request is sent only
		// when all fields are filled and the two passwords match.
		if(phone.equals("")){
			CustomToast.show("请输入手机号码");
		}else if(code.equals("")){
			CustomToast.show("请输入短信验证码");
		}else if(pwd.equals("")){
			CustomToast.show("请输入密码");
		}else if(confirmpwd.equals("")){
			CustomToast.show("请输入确认密码");
		}else if(!pwd.equals(confirmpwd)){
			CustomToast.show("两次输入的密码不一致，请重新输入");
		}else{
			Type classType = new TypeToken<DataResult>(){}.getType();
			Map<String, String> param = new HashMap<String, String>();
			param.put("methodname", "ForgetPassword");
			param.put("phone",phone);
			param.put("code",code);
			param.put("password",pwd);
			param.put("type","0");
			VolleyUtil.initialize(this);
			VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param,
					classType, new ResponseListener<DataResult>() {
						public void onResponse(DataResult response) {
							if(response!=null){
								String msg =response.getMsg();
								CustomToast.show(msg);
							}
							// The server message is shown for any non-null response. Only an OK
							// code moves on to login, and finish keeps Back from returning here.
							if(response!=null&&response.getRescode()==DataResult.RESULT_OK){
								Intent intent=new Intent(ForgetPwdActivity.this,LoginActivity.class);
								startActivity(intent);
								finish();
								}
						}
						public void onErrorResponse(VolleyError error) {
							errorMsg(error); 
						}
					});
		}
	}
	
	
	private void setStatusForYZM() {
		mHandler.removeCallbacksAndMessages(null);	// a tick already queued would overwrite the label
		// This undoes the coner_btn_click background set when the countdown started.
		btn_getyzm.setBackgroundResource(R.drawable.coner_btn_blue);
		btn_getyzm.setText(R.string.getYZM);
		btn_getyzm.setClickable(true);
	}
}
