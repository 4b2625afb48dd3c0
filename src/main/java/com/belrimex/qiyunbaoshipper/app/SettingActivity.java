/*
 * Runs the settings screen for a logged-in user. It reads the last login record, saved in
 * preferences as JSON, to get the phone and token, and shows the installed version name. Clicks
 * lead to password change, the about page, cache clearing or logout. Logout posts Logout with the
 * phone and token; an OK or other-login result clears the saved data and closes activities through
 * BaseApplication. Cache clearing deletes everything under the app cache directory and shows a
 * short notice that closes after one second.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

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

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置页面
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private CheckBox cb_set_changePwd, cb_set_clean, cb_set_about;
    private UserInfo userInfo;
    private Button btn_quit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setView();
        setListener();
    }


    /**
     * If there is no saved login, a toast asks the user to log in, LoginActivity is opened and
     * this activity is finished. userInfo stays null, and the rest of this method still runs, so
     * the views and listeners are still set up.
     */
    private void setView() {
        BaseApplication.getInstance().addActivity(this);
        // 登录信息
        String lastLoginInfo = PreferencesUtils.getStringPreferences(
                BaseConstants.AccountManager_NAME,
                "LastLogin", "");
        if (!lastLoginInfo.equals("")) {
            // Gson turns the stored JSON back into a UserInfo. Its phone and token are what logout
            // and getNumNotRead send.
            userInfo = new Gson().fromJson(lastLoginInfo, UserInfo.class);
        } else {
            CustomToast.show("请先登录");
            Intent intent = new Intent(SettingActivity.this,
                    LoginActivity.class);
            startActivity(intent);
            finish();
        }

        // Shows the version name with a "v" prefix, so "1.0" appears as "v1.0". If the package
        // lookup fails, the stack trace is printed and the label keeps its layout text.
        try {
            TextView tv_version = (TextView) findViewById(R.id.setting_version);
            tv_version.setText("v"
                    + getPackageManager()
                    .getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        cb_set_changePwd = (CheckBox) findViewById(R.id.cb_set_changePwd);
        cb_set_clean = (CheckBox) findViewById(R.id.cb_set_clean);
        cb_set_about = (CheckBox) findViewById(R.id.cb_set_about);
        btn_quit = (Button) findViewById(R.id.btn_quit);
        setName("设置");
        setBack();
    }

    private void setListener() {
        cb_set_changePwd.setOnClickListener(this);
        cb_set_clean.setOnClickListener(this);
        cb_set_about.setOnClickListener(this);
        btn_quit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The two navigation cases set intent, which is started once after the switch. Cache
        // clearing and quit act directly and leave intent null, so nothing is started for them.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.cb_set_changePwd:
                intent = new Intent(SettingActivity.this,
                        ChangePwdActivity.class);
                break;
            case R.id.cb_set_about:
                intent = new Intent(SettingActivity.this, AboutUsActivity.class);
                break;
            case R.id.cb_set_clean:
                goDeleteCache();
                break;
            case R.id.btn_quit:
                gotoLoginOut();
                break;
        }

        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * @Description:删除缓存
     */
    private void goDeleteCache() {
        // Subfolders are emptied before they are deleted, since File.delete removes only empty
        // directories; its results are ignored.
        deleteFilesByDirectory(getCacheDir());
        // The notice has no buttons. A Handler created here on the main thread runs the dismissal
        // 1000 ms later.
        getBAlertDialog(SettingActivity.this).setMessage("缓存已清除！").noButton()
                .show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getBAlertDialog(SettingActivity.this).dismiss();
            }
        }, 1000);
    }

    // 删除缓存
    private void deleteFilesByDirectory(File directory) {
        // A plain file fails the directory test, so the recursive call returns and the caller
        // deletes the file. A folder is emptied first and then deleted. The directory passed in at
        // the top is never deleted itself, only its contents.
        if (directory != null && directory.exists() && directory.isDirectory()) {
            for (File item : directory.listFiles()) {
                deleteFilesByDirectory(item);
                item.delete();
            }
        }
    }

    /**
     * Uses the phone and token parsed in setView. Any non-null response has its message toasted.
     * RESULT_OTHERLOGIN is handled exactly like RESULT_OK: saved data is cleared before
     * exitactivity runs. A network error only goes to errorMsg.
     */
    private void gotoLoginOut() {
        Type classType = new TypeToken<DataResult>() {
        }.getType();
        Map<String, String> param = new HashMap<String, String>();
        param.put("methodname", "Logout");
        param.put("phone", userInfo.getUser_phone());
        param.put("token", userInfo.getUser_token());
        param.put("type", "0");
        VolleyUtil.initialize(this);
        VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
                new ResponseListener<DataResult>() {
                    @Override
                    public void onResponse(DataResult response) {
                        if (response != null) {
                            Log.v("tag", response.getRescode() + "");
                            CustomToast.show(response.getMsg());
                            if (response.getRescode() == DataResult.RESULT_OTHERLOGIN
                                    || response.getRescode() == DataResult.RESULT_OK) {
                                cleanLastData();
                                BaseApplication.getInstance().exitactivity();
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorMsg(error);
                    }

                });
    }

    /**
     * Posts GetUserNoticeTotal with the same phone, token and type as logout, and toasts the
     * message of any non-null response. Only RESULT_OTHERLOGIN leads to clearing saved data and
     * exiting.
     */
    private void getNumNotRead() {
        Type classType = new TypeToken<DataResult>() {
        }.getType();
        Map<String, String> param = new HashMap<String, String>();
        param.put("methodname", BaseConstants.GetUserNoticeTotal);
        param.put("phone", userInfo.getUser_phone());
        param.put("token", userInfo.getUser_token());
        param.put("type", "0");
        VolleyUtil.initialize(this);
        VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
                new ResponseListener<DataResult>() {
                    @Override
                    public void onResponse(DataResult response) {
                        if (response != null) {
                            Log.v("tag", response.getRescode() + "");
                            CustomToast.show(response.getMsg());
                            if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
                                cleanLastData();
                                BaseApplication.getInstance().exitactivity();
                            } else if (response.getRescode() == DataResult.RESULT_OK) {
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
