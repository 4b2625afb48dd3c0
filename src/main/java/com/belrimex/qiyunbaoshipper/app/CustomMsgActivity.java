/*
 * Screen for leaving a message. sumbit rejects empty trimmed text, then posts the logged-in user's
 * id, token and the text to BaseConstants.JIEKOU and shows the server's message. On RESULT_OK it
 * returns the text to the caller with result code 1 after half a second. On RESULT_OTHERLOGIN it
 * warns the user and hands off to BaseApplication.reLogin.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.ui.CustomToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 给他留言页面
 *
 *
 */
public class CustomMsgActivity extends BaseActivity implements View.OnClickListener{

    private EditText et_custommsg_msg;	//留言
    private Button btn_custommsg_submit;
    /**
     * Kept as a field because the delayed runnable reads it after sumbit returns.
     */
    String msg;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_msg);
        BaseApplication.getInstance().addActivity(this);
        setName("给他留言");
        setBack();
        et_custommsg_msg = (EditText)findViewById(R.id.et_custommsg_msg);
        btn_custommsg_submit = (Button)findViewById(R.id.btn_custommsg_submit);
        btn_custommsg_submit.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_custommsg_submit:
                sumbit();
                break;

            default:
                break;
        }
    }
    private void sumbit() {
        msg = et_custommsg_msg.getText().toString().trim();
        if (msg.equals("")) {
            CustomToast.show("请输入留言");
        } else {
            // Assumes LocalData holds a logged-in user, since the getters on the next lines need a
            // non-null userinfo.
            UserInfo userinfo = LocalData.getInstance().getUserInfo();
            getlDialog().show();
            Type classtype = new TypeToken<DataResult<UserInfo>>() {
            }.getType();
            Map<String, String> param = new HashMap<String, String>();
            param.put("user_id", userinfo.getUser_id());
            param.put("token", userinfo.getUser_token());
            param.put("msg", msg);
            VolleyUtil.initialize(this);
            VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
                    new ResponseListener<DataResult<UserInfo>>() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // The loading dialog is closed on both the error and the response
                            // path.
                            lDialog.cancel();
                            errorMsg(error);
                        }
                        @Override
                        public void onResponse(DataResult<UserInfo> response) {
                            lDialog.cancel();
                            if (response != null) {
                                CustomToast.show(response.getMsg());
                                if (response.getRescode() == DataResult.RESULT_OK) {
                                    // Waits 500 ms before returning, so the toast stays on screen
                                    // before the activity closes.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Result code 1 is sent with the message text added to
                                            // the intent this activity was started with, so the
                                            // caller receives what was sent.
                                            setResult(1,getIntent().putExtra("msg", msg));
                                            finish();
                                        }
                                    }, 500);
                                }else if(response.getRescode()==DataResult.RESULT_OTHERLOGIN){
                                	CustomToast.show("您的账号已经在别处登录，请重新登录");
                    				// For this code the server message toast is followed by the
                    				// re-login notice, and then control passes to
                    				// BaseApplication.reLogin.
                    				BaseApplication.getInstance().reLogin(CustomMsgActivity.this);
                                }
                            }
                        }
                    });
        }
    }

}
