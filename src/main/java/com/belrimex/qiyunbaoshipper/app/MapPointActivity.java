package com.belrimex.qiyunbaoshipper.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.ui.CustomToast;

/**
 * 地图选点：以当前定位为位置，填写地点名称和详细地址后确定（结果码 200）
 */
public class MapPointActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_point);
        BaseApplication.getInstance().addActivity(this);
        setName("地图选点");
        setBack();
        setRight("确定");
        ((TextView) findViewById(R.id.tv_map_point)).setText("当前位置：" + BaseConstants.lat + "，" + BaseConstants.lnt);
        titlebar_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = ((EditText) findViewById(R.id.et_map_name)).getText().toString().trim();
                String spec = ((EditText) findViewById(R.id.et_map_spec)).getText().toString().trim();
                if (name.equals("") || spec.equals("")) {
                    CustomToast.show("请输入地点名称和详细地址");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("name", name);
                data.putExtra("spec", spec);
                data.putExtra("latitude", String.valueOf(BaseConstants.lat));
                data.putExtra("longitude", String.valueOf(BaseConstants.lnt));
                setResult(200, data);
                finish();
            }
        });
    }
}
