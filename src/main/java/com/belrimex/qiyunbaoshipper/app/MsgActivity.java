/*
 * Lets the user write a message about a haulway record, whose id comes from the launching Intent,
 * and posts it to the server with Volley. onCreate registers the activity with the application,
 * loads the stored user, finds the views and then wires the submit button. The button checks for
 * empty text before sending the request. A successful reply closes the screen, a reply flagging a
 * login elsewhere starts a new login, and any other result shows a toast.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.MsgInfo;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.ui.CustomToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MsgActivity extends BaseActivity{
	private String id;
	/**
	 * Read once in onCreate; setMsg takes the token and phone from it without a null check.
	 */
	private UserInfo userInfo;
	private EditText et_content;
	private Button btn_submit;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		BaseApplication.getInstance().addActivity(this);
		userInfo = LocalData.getInstance().getUserInfo();
		initView();
		setListener();
	}
	private void setListener() {
		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only exactly empty text is rejected, so whitespace-only input is still sent.
				if(et_content.getText().toString().equals("")){
					CustomToast.show("请输入填写内容");
				}else{
					setMsg();
				}
			}
		});
	}
	private void initView() {
		setName("给他留言");
		setBack();
		// If the extra is missing, id is null and is put into the request as haulway_id unchanged.
		id = getIntent().getStringExtra("id");
		et_content = (EditText) findViewById(R.id.et_msg_content);
		btn_submit = (Button) findViewById(R.id.btn_msg_submit);
	}
	private void setMsg() {
		// The TypeToken keeps the generic type so the reply parses as a DataResult of a MsgInfo
		// list; the list itself is never read here.
		final Type classtype = new TypeToken<DataResult<ArrayList<MsgInfo>>>() {
        }.getType();
        Map<String, String> param = new HashMap<String, String>();
        param.put("methodname",BaseConstants.AddHaulwayMsg);
        param.put("content", et_content.getText().toString());
        param.put("token", userInfo.getUser_token());
        param.put("phone", userInfo.getUser_phone());
        param.put("haulway_id", id);
        VolleyUtil.initialize(MsgActivity.this);
        VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype, new ResponseListener<DataResult<ArrayList<MsgInfo>>>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Later checks overwrite earlier ones, so a message beats a status code: a 500
                // error that carries a message shows the message, not "500错误！".
                String hint = null;
                if (error != null && error.networkResponse != null) {
                    hint = error.networkResponse.statusCode + "错误！";
                }
                if (error != null && error.getMessage() != null) {
                    if (error.getMessage().toString().contains("ConnectException")) {
                        hint = "无可用网络连接，请设置好网络后刷新！";
                    } else {
                        hint ="原因："+error.getMessage().toString().trim();
                    }
                }
                if (hint == null) {
                    hint = "加载错误！";
                }
                CustomToast.show(hint);
            }
            @Override
            public void onResponse(DataResult<ArrayList<MsgInfo>> response) {
                // A null response is ignored and the screen stays open.
                if (response != null) {
                    String msg = response.getMsg();
                    if (response.getRescode() == DataResult.RESULT_OK) {
                        MsgActivity.this.finish();
                    } else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
						CustomToast.show("您的账号已经在别处登录，请重新登录");
						BaseApplication.getInstance().reLogin(MsgActivity.this);
					}else {
                        CustomToast.show(msg);
                    }
                }
            }
        });
	}
}
