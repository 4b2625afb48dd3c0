package com.belrimex.qiyunbaoshipper.app;

import android.os.Bundle;
import android.webkit.WebView;

import com.belrimex.application.BaseApplication;
import com.belrimex.base.BaseActivity;
import com.belrimex.qiyunbaoshipper.bean.ApiConfig;

/**
 * 关于我们
 */
public class AboutUsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        BaseApplication.getInstance().addActivity(this);
        setName("关于我们");
        setBack();
        ((WebView) findViewById(R.id.webview)).loadUrl(ApiConfig.AboutUsURL);
    }
}
