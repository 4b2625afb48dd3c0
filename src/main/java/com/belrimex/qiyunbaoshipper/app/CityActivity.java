/*
 * City picker that fetches all cities from the server on create. They are shown in an
 * ExpandableListView grouped by PinyinAdapter, with an AssortView letter strip for jumping between
 * groups. Typing in the search box swaps to a flat ListView of cities whose names contain the
 * text. Choosing a city returns its name in the "city" extra with result code 40, and the clear
 * button returns an empty "city" with code 100. list_city is set only after a non-empty response,
 * so any search before that finds nothing.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.PinyinAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.CityInfo;
import com.belrimex.base.DataResult;
import com.belrimex.ui.AssortView;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.ScreenUtils;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 城市选择界面（含搜索）
 * 	
 *
 */
public class CityActivity extends BaseActivity {

	private ImageView titlebar_back;
	private EditText et_name;
	private RelativeLayout rl_hide;
	private ListView lv_search;
	private ExpandableListView eListView;
	private AssortView assortView;
	private PinyinAdapter adapter;
	
	private ArrayList<CityInfo> list_city = null;	//所有城市
	private ArrayList<CityInfo> list_search = null;	//被搜索的城市
	private CommonAdapter<CityInfo> commAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		BaseApplication.getInstance().addActivity(this);
	       initView();
			setListener();
		getCityInfo();
		}
	private void getCitySearch(String name){
		// list_search is created lazily by textWatcher before this runs, so it is non-null here.
		// Clearing it first keeps old matches from piling up between keystrokes.
		list_search.clear();
		// 城市列表尚未加载时无可搜索内容
		if (list_city != null) {
			for (CityInfo city : list_city) {
				// Plain case-sensitive substring test, so typing "an" matches every name that
				// contains "an" anywhere.
				if (city.getCityName().contains(name)) {
					list_search.add(city);
				}
			}
		}
		// Hides the grouped layout while the search results are on screen.
		rl_hide.setVisibility(View.GONE);
		showListCitySearch();
	}
	/** 
	 * 显示搜索城市信息
	 */
	
	private void showListCitySearch(){
		System.out.println("list_search-->"+list_search.size());
		// A fresh adapter over the same list_search object is built on every search.
		commAdapter = new CommonAdapter<CityInfo>(this, list_search,
                R.layout.adapter_city) {

            @Override
            public void convert(ViewHolder helper, CityInfo item) {
                helper.setText(R.id.city_name, item.getCityName());
            }
        };
        lv_search.setAdapter(commAdapter);
	}
	
	private void setListener(){
        assortView.setOnTouchAssortListener(new AssortView.OnTouchAssortListener() {
            // The popup view and its label are inflated once for this listener. The same view is
            // reused each time the popup reappears.
            View layoutView = LayoutInflater.from(CityActivity.this).inflate(R.layout.alert_dialog_menu_layout, null);
            TextView text = (TextView)layoutView.findViewById(R.id.content);
            PopupWindow popupWindow;
            @Override
            public void onTouchAssortListener(String str) {
                // indexOfKey returns -1 when no city has that initial, and then the list position
                // is left unchanged. assortView stays GONE until a non-empty list loads, so
                // adapter is already set whenever this runs.
                int index = adapter.getAssort().getHashList().indexOfKey(str);
                if(index != -1){
                    eListView.setSelectedGroup(index);
                }
                if(popupWindow != null){
                    text.setText(str);
                }else{
                    // Created on the first touch only, as a non-focusable square one sixth of the
                    // screen width on a side.
                    popupWindow = new PopupWindow(layoutView, ScreenUtils.getInstance().getWidth()/6, ScreenUtils.getInstance().getWidth()/6, false);
                    // 显示在View的中间
                    popupWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
                text.setText(str);
            }
            @Override
            public void onTouchAssortUP() {
                if(popupWindow != null)
                    popupWindow.dismiss();
                // Resetting to null makes the next touch create and show a new popup.
                popupWindow = null;
            }
        });
        eListView.setOnChildClickListener(onChildClickListener);
        titlebar_back.setOnClickListener(onClickListener);
        et_name.addTextChangedListener(textWatcher);
        lv_search.setOnItemClickListener(onItemClickListener);
	}
	private void initView(){
		titlebar_back = (ImageView) findViewById(R.id.titlebar_back);
		et_name = (EditText) findViewById(R.id.et_city_name);
		rl_hide = (RelativeLayout) findViewById(R.id.layout_city_hide);
		lv_search = (ListView) findViewById(R.id.lv_city_search);
		eListView = (ExpandableListView) findViewById(R.id.elist);
		assortView = (AssortView) findViewById(R.id.assort);
		// Hidden until city data arrives.
		assortView.setVisibility(View.GONE);
		eListView.setGroupIndicator(null);
		eListView.setChildIndicator(null);
		eListView.setDivider(null);
		eListView.setChildDivider(null);
		Button btn_clear = (Button) findViewById(R.id.btn_city_clear);
		btn_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("city", "");
				// Code 100 with an empty city tells the caller the choice was cleared, unlike the
				// 40 used for a pick.
				setResult(100, intent);
				finish();
			}
		});
	}
	View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_back:
				finish();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * 获取城市信息
	 */
	private void getCityInfo(){
		// The loading dialog is cancelled in both the success and the error callback.
		getlDialog().show();
		Type classtype = new TypeToken<DataResult<ArrayList<CityInfo>>>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.GETCITY);
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
		new ResponseListener<DataResult<ArrayList<CityInfo>>>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				lDialog.cancel();
				String msg = "";
				// The message is built in layers: the HTTP status code comes first, and an error
				// message then overrides it. Text containing ConnectException gives the no-network
				// prompt. If neither is present, a generic load error is used. A 500 reply with no
				// message shows "500错误！".
				if(error != null && error.networkResponse != null){
					msg = error.networkResponse.statusCode + "错误！";
				}
				if(error != null && error.getMessage()!= null){
					if(error.getMessage().toString().contains("ConnectException"))
						msg = "无可用网络连接，请设置好网络后刷新！";
					else
						msg = "原因："+ error.getMessage().toString().trim();
				}
				if(msg.equals("")){
                    msg = "加载错误！";
                }
				CustomToast.show(msg);	
			}
			@Override
			public void onResponse(DataResult<ArrayList<CityInfo>> response) {
				lDialog.cancel();
				if (response != null) {
					String msg = response.getMsg();
					if (response.getRescode() == DataResult.RESULT_OK) {
						// With RESULT_OK but null data, nothing is shown and the list stays
						// hidden.
						if (response.getData()!= null) {
							if (response.getData().size()!= 0) {
								list_city = response.getData();
								adapter = new PinyinAdapter(CityActivity.this, response.getData());
								eListView.setAdapter(adapter);
								// Expands every group so all cities are visible without tapping
								// any headers.
								int groupCount = adapter.getGroupCount();
								for (int i = 0; i < groupCount; i++) {
									eListView.expandGroup(i);
								}
								eListView.setVisibility(View.VISIBLE);
								assortView.setVisibility(View.VISIBLE);
							}else{
								CustomToast.show("无数据");
								assortView.setVisibility(View.GONE);
								eListView.setVisibility(View.GONE);
							}
						}
					} else {		
						CustomToast.show(msg);
					}
				}
			}
		});
	}
	TextWatcher textWatcher = new TextWatcher() {
		
		@Override
	    public void onTextChanged(CharSequence s, int start, int before, int count) {

	        if (list_search == null) {
				list_search =new ArrayList<CityInfo>();
			}
	        // Empty text restores the grouped list and drops the previous results.
	        if (s.toString().equals("")) {
	        	rl_hide.setVisibility(View.VISIBLE);
	            lv_search.setVisibility(View.GONE);
	           list_search.clear();

			} else {
				lv_search.setVisibility(View.VISIBLE);
				// Reads the field again rather than using s, but the content is the same.
				getCitySearch(et_name.getText().toString());
			}
	    }
	 
	    @Override
	    public void beforeTextChanged(CharSequence s, int start, int count,
	    int after) {
	    }
	 
	    @Override
	    public void afterTextChanged(Editable s) {
	    }
	};
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			Intent intent = new Intent();
			// position indexes list_search, which is the list behind the search adapter.
			intent.putExtra("city", list_search.get(position).getCityName());
			setResult(40, intent);
			finish();
		}
	};
	
	 private ExpandableListView.OnChildClickListener onChildClickListener = new ExpandableListView.OnChildClickListener() {
         
         @Override
         public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                 int childPosition, long id) {
        	 Intent intent = new Intent();
        	 // Passes whatever PinyinAdapter.getChild returns for the tapped city as the "city"
        	 // extra.
        	 intent.putExtra("city", adapter.getChild(groupPosition, childPosition));
        	 setResult(40, intent);
        	 finish();
             // Returning false marks the click as unhandled, but the activity has already been
             // told to finish.
             return false;
         }
     };
}
