package com.belrimex.qiyunbaoshipper.app;

import android.os.Bundle;
import android.webkit.WebView;

import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;

/**
 * 用户协议
 */
public class UserAgreementActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_agreement);
        BaseApplication.getInstance().addActivity(this);
        setName("用户协议");
        setBack();
        ((WebView) findViewById(R.id.webview)).loadUrl(BaseConstants.Agreement);
    }
}
