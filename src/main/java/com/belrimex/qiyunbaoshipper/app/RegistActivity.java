/*
 * Runs a phone-number sign-up screen. The user asks for an SMS verification code, types the code
 * and the password twice, ticks the agreement box and submits. Asking for a code starts a Timer on
 * a background thread, and its ticks go through a main-thread Handler that relabels the code
 * button with the seconds left. When the count reaches zero, or the code request fails, the timer
 * is cancelled and setStatusForYZM restores the button. Form actions refresh the shared input
 * fields, check them in a fixed order and post to the JIEKOU endpoint through VolleyUtil, with the
 * submit button disabled until a callback arrives.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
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

/**
 * 用户注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Created on the main thread, so the label is changed on the UI thread even though the ticks
     * come from the Timer thread. msg.what is the number of seconds left. The first tick sends 60
     * and shows "60秒", and so on down to 1. The tick carrying 0 ends the countdown.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            int count = msg.what;
            if (count > 0) {
                btn_code.setText(count + "秒");
            } else {
                // Stops further ticks before the button is restored.
                timer.cancel();
                setStatusForYZM();
            }
        }
    };

    // 账号，密码
    String phone, code, pwd, confirmpwd;
    /**
     * Trimmed input values are copied into the fields above when an action starts. The gotoNext
     * callback reads those fields when the response arrives, not when the request was sent.
     */
    private EditText ed_phone;
    private EditText ed_code;
    private EditText ed_pwd;
    private EditText ed_confirmpwd;
    private Button btn_code, btn_sumbit;
    private ImageView id_check;
    private TextView text_useragree;
    /**
     * Agreement state. It starts false, so both submit paths refuse to send until id_check has
     * been clicked once.
     */
    private Boolean isChecked = false;
    private UserInfo userInfo;
    /**
     * Replaced by every startCount call. It stays null until the first code request, which is why
     * onDestroy checks it for null.
     */
    private Timer timer;
    private TimerTask tasker;
    /**
     * Seconds left. startCount resets it to 60, and the timer task decrements it after each tick
     * is posted.
     */
    int count = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regist);
        setView();
        setListener();
    }

    private void setView() {
        BaseApplication.getInstance().addActivity(this);
        setName("注册");
        setBack();
        ed_phone = (EditText) findViewById(R.id.mobileEt);
        ed_code = (EditText) findViewById(R.id.ed_code);
        ed_pwd = (EditText) findViewById(R.id.passwordEt);
        ed_confirmpwd = (EditText) findViewById(R.id.passwordAgainEt);
        btn_code = (Button) findViewById(R.id.getCodeBtn);
        btn_sumbit = (Button) findViewById(R.id.registerBtn);
        id_check = (ImageView) findViewById(R.id.id_check);
        text_useragree = (TextView) findViewById(R.id.text_useragree);

    }

    private void setListener() {
        btn_code.setOnClickListener(this);
        btn_sumbit.setOnClickListener(this);
        id_check.setOnClickListener(this);
        text_useragree.setOnClickListener(this);
    }

    /**
     * Dispatches by view id. Only the code button and the submit button lead to network calls.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            // 获取验证码
            case R.id.getCodeBtn:
                // Disabled before the request so a second tap cannot start another countdown.
                // gotoYZM re-enables it when validation fails, and setStatusForYZM re-enables it
                // at the end of the countdown or on failure.
                btn_code.setClickable(false);
                gotoYZM();
                break;
            case R.id.id_check:
                // Flips the flag and swaps the box drawable to match, so the picture and isChecked
                // stay in step.
                if (isChecked) {
                    id_check.setBackgroundResource(R.drawable.kuang);
                    isChecked = false;
                } else {
                    id_check.setBackgroundResource(R.drawable.kuang_click);
                    isChecked = true;
                }
                break;
            case R.id.text_useragree:
                Intent it = new Intent(RegistActivity.this,
                        UserAgreementActivity.class);
                startActivity(it);
                break;
            case R.id.registerBtn:
                // Registers directly with phone, code and password in a single request.
                Regist();
                break;
            default:
                break;
        }
    }

    /**
     * Checks that the phone field is not empty and passes the checkPhoneNo test. It starts the
     * countdown before the request, so the button shows the wait at once. It then posts GetCode
     * with usertype and codetype set to "0". On success the countdown simply keeps running. A null
     * response, a non-OK rescode or a network error cancels it and restores the button.
     */
    private void gotoYZM() {
        phone = ed_phone.getText().toString().trim();
        if (phone.equals("")) {
            CustomToast.show("请输入手机号码");
            btn_code.setClickable(true);
        } else if (LocalMetheds.checkPhoneNo(phone)) {
            startCount();
            btn_code.setBackgroundResource(R.drawable.coner_btn_click);
            Type classType = new TypeToken<DataResult>() {
            }.getType();
            Map<String, String> param = new HashMap<String, String>();
            param.put("methodname", "GetCode");
            param.put("phone", phone);
            param.put("usertype", "0");
            param.put("codetype", "0");
            // Prints each request parameter to standard output as key-->value.
            for (Map.Entry<String, String> i : param.entrySet()) {
                System.out.println(i.getKey() + "-->" + i.getValue());
            }

            VolleyUtil.initialize(this);
            VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
                    new ResponseListener<DataResult>() {
                        @Override
                        public void onResponse(DataResult response) {
                            // Stays empty when the response is null, so the failure toast below
                            // shows an empty message in that case.
                            String msg = "";
                            if (response != null) {
                                msg = response.getMsg();
                                Log.d("验证码", msg);
                            }
                            if (response == null || response.getRescode() != DataResult.RESULT_OK) {
                                timer.cancel();
                                setStatusForYZM();
                                CustomToast.show(msg);
                            } else {
                                if (response.getRescode() == DataResult.RESULT_OK) {
                                    Log.d("验证码", msg);
                                }
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            timer.cancel();
                            setStatusForYZM();
                            errorMsg(error);
                        }
                    });
        } else {
            CustomToast.show("请输入正确的手机号码");
            btn_code.setClickable(true);
        }
    }

    /**
     * Runs the same validation chain as Regist. It then posts CheckCode with phone, usertype and
     * code. On an OK rescode it opens PerfectDataActivity, passing phone, code and pwd as extras.
     * Any other result toasts the server message.
     */
    private void gotoNext() {
        phone = ed_phone.getText().toString().trim();
        code = ed_code.getText().toString().trim();
        pwd = ed_pwd.getText().toString().trim();
        confirmpwd = ed_confirmpwd.getText().toString().trim();
        if (phone.equals("")) {
            CustomToast.show("请输入手机号码");
        } else if (!LocalMetheds.checkPhoneNo(phone)) {
            CustomToast.show("请输入正确的手机号码");
        } else if (code.equals("")) {
            CustomToast.show("请输入验证码");
        } else if (pwd.equals("")) {
            CustomToast.show("请输入密码");
        } else if (pwd.length() < 6 || pwd.length() > 12) {
            CustomToast.show("密码长度为6-12位");
        } else if (confirmpwd.equals("")) {
            CustomToast.show("请输入确认密码");
        } else if (!pwd.equals(confirmpwd)) {
            CustomToast.show("两次输入的密码不一样，请重新输入");
        } else if (!isChecked) {
            CustomToast.show("请阅读用户注册协议");
        } else {
            Type classType = new TypeToken<DataResult>() {
            }.getType();
            Map<String, String> param = new HashMap<String, String>();
            param.put("methodname", BaseConstants.CheckCode);
            param.put("phone", phone);
            param.put("usertype", BaseConstants.userType);
            param.put("code", code);
            // 按钮不可点击
            btn_sumbit.setClickable(false);
            VolleyUtil.initialize(this);
            VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
                    new ResponseListener<DataResult>() {
                        @Override
                        public void onResponse(DataResult response) {
                            // 将按钮设置为可点击
                            btn_sumbit.setClickable(true);
                            // A null response leaves msg empty, so the else branch toasts an empty
                            // string.
                            String msg = response == null ? "" : response.getMsg();
                            if (response != null && response.getRescode() == DataResult.RESULT_OK) {
                                Intent intent = new Intent(
                                        RegistActivity.this,
                                        PerfectDataActivity.class);
                                intent.putExtra("phone", phone);
                                intent.putExtra("code", code);
                                intent.putExtra("pwd", pwd);
                                startActivity(intent);
                            } else {
                                CustomToast.show(msg);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // 将按钮设置为可点击
                            btn_sumbit.setClickable(true);
                            errorMsg(error);
                        }
                    });
        }
    }

    /**
     * Validation stops at the first failing rule and sends nothing. The order is: phone present,
     * phone format, code present, password present, length 6 to 12, confirmation present, the two
     * passwords match, agreement ticked. If every rule passes, it posts REGISTNEW with phone, code
     * and password.
     */
    private void Regist() {
        phone = ed_phone.getText().toString().trim();
        code = ed_code.getText().toString().trim();
        pwd = ed_pwd.getText().toString().trim();
        confirmpwd = ed_confirmpwd.getText().toString().trim();
        if (phone.equals("")) {
            CustomToast.show("请输入手机号码");
        } else if (!LocalMetheds.checkPhoneNo(phone)) {
            CustomToast.show("请输入正确的手机号码");
        } else if (code.equals("")) {
            CustomToast.show("请输入验证码");
        } else if (pwd.equals("")) {
            CustomToast.show("请输入密码");
        } else if (pwd.length() < 6 || pwd.length() > 12) {
            CustomToast.show("密码长度为6-12位");
        } else if (confirmpwd.equals("")) {
            CustomToast.show("请输入确认密码");
        } else if (!pwd.equals(confirmpwd)) {
            CustomToast.show("两次输入的密码不一样，请重新输入");
        } else if (!isChecked) {
            CustomToast.show("请阅读用户注册协议");
        } else {
            Type classType = new TypeToken<DataResult>() {
            }.getType();
            Map<String, String> param = new HashMap<String, String>();
            param.put("methodname", BaseConstants.REGISTNEW);
            param.put("phone", phone);
            param.put("code", code);
            param.put("password", pwd);
            // 按钮不可点击
            btn_sumbit.setClickable(false);
            // The password value is masked in the printed parameters, while the other values print
            // as entered.
            for (Map.Entry<String, String> i : param.entrySet()) {
                System.out.println(i.getKey() + "-->"
                        + ("password".equals(i.getKey()) ? "******" : i.getValue()));
            }
            VolleyUtil.initialize(this);
            VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
                    new ResponseListener<DataResult>() {
                        @Override
                        public void onResponse(DataResult response) {
                            // 将按钮设置为可点击
                            btn_sumbit.setClickable(true);
                            String msg = response == null ? "" : response.getMsg();
                            if (response != null && response.getRescode() == DataResult.RESULT_OK) {
                                // 注册成功
                                setResult(200);
                                finish();
                            } else {
                                CustomToast.show(msg);
                            }
                        }

                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // 将按钮设置为可点击
                            btn_sumbit.setClickable(true);
                            errorMsg(error);
                        }
                    });
        }
    }

    /**
     * Builds a dialog that cannot be cancelled. Its only button opens LoginActivity and finishes
     * this activity.
     */
    private void customDialog() {
        AlertDialog builder = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(
                R.layout.dialog_perfect_data, null);
        Button queryBtn = (Button) view.findViewById(R.id.btn_custom_dialog);
        queryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegistActivity.this,
                        LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // The custom layout is set on the dialog window after show(), replacing the dialog's
        // default content.
        builder.show();
        builder.setCancelable(false);
        builder.getWindow().setContentView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // timer is null if no code was ever requested. Cancelling it stops ticks from being posted
        // after the activity has been destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 开始验证码倒计时
     */
    private void startCount() {
        // The first tick runs after 500 ms and the rest every 1000 ms. They send 60, 59, …, 0, so
        // the button stays locked for about 60.5 seconds.
        count = 60;
        timer = new Timer();
        tasker = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = count;
                // The current count is sent as the message's what, then decremented, so the next
                // tick sends one less.
                handler.sendEmptyMessage(count);
                count--;
            }
        };
        // 启动
        timer.schedule(tasker, 500, 1000);
    }

    /**
     * Returns the code button to its idle state: blue background, clickable, default label. It is
     * reached from the handler when the count hits zero and from each failure path of the code
     * request.
     */
    private void setStatusForYZM() {// 定时器结束后的操作
        // drops a countdown tick already queued, so it cannot overwrite the restored label
        handler.removeCallbacksAndMessages(null);
        btn_code.setBackgroundResource(R.drawable.coner_btn_blue);
        btn_code.setClickable(true);
        btn_code.setText(R.string.getYZM);
    }
}
