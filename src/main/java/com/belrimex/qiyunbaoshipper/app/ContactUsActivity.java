/*
 * Contact page that loads BaseConstants.Answer into a WebView. A dial row is wired to open the
 * phone dialer with a fixed number, but setView hides that row.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;

/**
 * 联系我们
 *
 *
 */
public class ContactUsActivity extends BaseActivity {

	private WebView webView;
	private LinearLayout lay_contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        setView();
        setListener();
    }

    private void setListener() {
		lay_contact.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				  Uri uri = Uri.parse("tel:" + "12345678901");
				  // ACTION_DIAL only fills in the dialer and places no call, so no call permission
				  // is needed.
				  Intent intent = new Intent(Intent.ACTION_DIAL, uri);
				  startActivity(intent);
			}
		});
	}

	private void setView(){
        BaseApplication.getInstance().addActivity(this);
        setName("联系我们");
        setBack();
        lay_contact = (LinearLayout) findViewById(R.id.lay_contact);
        lay_contact.setVisibility(View.GONE);
        webView = (WebView)findViewById(R.id.webview);
        webView.loadUrl(BaseConstants.Answer);

    }
}
