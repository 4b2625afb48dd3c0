/*
 * Runs the launch screen. It records whether a LastLogin preference exists, then fetches the
 * update JSON on a background thread and compares its version code with the installed one. The
 * result goes to one of two main-thread handlers. If a newer version exists, mHandler shows a
 * prompt that opens the download URL. Otherwise handler calls gotoMain, which waits 3 seconds and
 * opens MainActivity or LoginActivity before finishing. Only the no-update path schedules that
 * navigation.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.net.HttpUtils;
import com.belrimex.qiyunbaoshipper.bean.UpdateInfo;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.ui.CustomGallery;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.JsonUtils;
import com.belrimex.util.PreferencesUtils;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 启动页
 */
public class StartActivity extends BaseActivity {
    private CustomGallery mMg_start;
    private ImageView mIv_start;
    /**
     * Set in onCreate before checkUpdate starts, so it is ready when gotoMain runs.
     */
    private Boolean isLogin;
    UpdateInfo updateInfo;
    /**
     * Written by update() on the worker thread before mHandler is messaged, so the prompt reads
     * the URL found in that check.
     */
    String apkUrl = "";
    /**
     * A message with what 1 first moves the gallery one item, like a right key press. The update
     * path sends 0, which skips that step. Either way, the update prompt is shown afterwards.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mMg_start.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null);
                    break;

                default:
                    break;
            }

            getBAlertDialog(StartActivity.this)
                    .setMessage("发现新版本，前往更新？")
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A missing or empty URL gives a toast instead of starting a view
                            // intent.
                            if (apkUrl == null || apkUrl.equals("")) {
                                CustomToast.show("无更新下载链接!");
                            } else {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl));
                                startActivity(intent);
                            }
                        }
                    }).show();
        }
    };

    private UserInfo userInfo;
    /**
     * Any message sent here starts the delayed navigation.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            gotoMain();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        BaseApplication.getInstance().addActivity(this);
        // 上次登录的信息
        String lastLoginInfo = PreferencesUtils.getStringPreferences(
                BaseConstants.AccountManager_NAME,
                "LastLogin", "");
        // Only whether the record is present matters here; its contents are not parsed.
        if (!lastLoginInfo.equals("")) {
            isLogin = true;
        } else {
            isLogin = false;
        }
        checkUpdate();
    }

    private void gotoMain() {
        // A Handler created on the main thread runs the navigation 3000 ms later. Both branches
        // finish this activity, so Back does not return to the launch screen.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent;
                if (isLogin) {
                    intent = new Intent(StartActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    intent = new Intent(StartActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 3000);

    }


    /**
     * @Description: 检查更新
     */
    private void checkUpdate() {
        // The network read runs on its own thread because Android does not allow network access on
        // the main thread. The outcome is handed to the handlers so UI work happens back on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (update()) {
                    mHandler.sendEmptyMessage(0);

                } else {
                    handler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    /**
     * Reads the update JSON, parses it into UpdateInfo and compares lastVerCode with the installed
     * versionCode. For example, server 5 against installed 4 gives true, while equal codes give
     * false. Any exception while fetching, parsing or looking up the package is printed and leaves
     * the result false.
     */
    private boolean update() {
        boolean isUpdate = false;
        try {
            // 获取服务器版本号
            InputStream is = HttpUtils
                    .readXMLDataFromInternet(BaseConstants.CheckUpdate);
            StringBuffer buffer = new StringBuffer();
            String line = "";
            // readLine drops line breaks, so the lines are joined with no separator, which leaves
            // the JSON text unchanged. Closing the reader closes the network stream too.
            try (BufferedReader in = new BufferedReader(new InputStreamReader(is,
                    "UTF-8"))) {
                while ((line = in.readLine()) != null) {
                    buffer.append(line);
                }
            }
            String json_update = buffer.toString();
            // Json解析
            JsonObject jsonObject_update = JsonUtils
                    .getJsonObject(JsonUtils.getJsonElement(json_update));
            // 获取更新信息
            updateInfo = UpdateInfo.getFromJsonObject(jsonObject_update);
            // 获取当前应用的版本
            PackageManager pm = getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
            // A null UpdateInfo counts as "no update", and apkUrl is only changed when a newer
            // version is found.
            if (null != updateInfo
                    && updateInfo.getLastVerCode() > pi.versionCode) {
                isUpdate = true;
                apkUrl = updateInfo.getApkUrl();
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return isUpdate;
    }
}
