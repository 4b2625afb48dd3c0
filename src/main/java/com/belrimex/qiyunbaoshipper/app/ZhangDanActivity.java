/*
 * Shows a pull-to-refresh list of companies loaded page by page from the server, and opens the
 * bill list of whichever company is tapped. onCreate reads the stored login, sets up the list and
 * its listeners, then calls setDatas, which posts the method name, phone, token, page index and
 * page size. Each successful response goes to showCompanyList, which either builds the adapter or
 * appends to or replaces the shown list. pageIndex, list_company and commAdapter are shared by
 * these steps: pull-down and onRestart reset them, and pull-up advances the page.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.qiyunbaoshipper.bean.ZhanDanBean;
import com.belrimex.qiyunbaoshipper.fragment.NeedFragment;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ZhangDanActivity extends BaseActivity{
	private ListView lv_company;
    private CommonAdapter<ZhanDanBean> commAdapter;
    private List<ZhanDanBean> list_company;
    private PullToRefreshListView pullListView;
    /**
     * Page number sent as "pageindex". Pull-down and onRestart set it back to 1, pull-up raises it
     * before the request, and showCompanyList reads it to decide between appending and replacing.
     */
    private int pageIndex = 1;
    private int pageSize = 5;
    private UserInfo userInfo;
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_zhang_dan);
		BaseApplication.getInstance().addActivity(ZhangDanActivity.this);
		// The last login is kept as a JSON string under "LastLogin", and an empty string stands
		// for no login.
		String lastLoginInfo = PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME,"LastLogin","");
        if (!lastLoginInfo.equals("")) {
            Gson gson = new Gson();
            userInfo = gson.fromJson(lastLoginInfo, UserInfo.class);
        }else{
            CustomToast.show("请先登录");
            Intent intent = new Intent(ZhangDanActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
            // Returning here skips initView and setDatas; setDatas reads userInfo, which is still
            // null on this path.
            return;
        }
		initView();
		setListeners();
		setDatas();
	}
	private void setDatas() {
		HashMap<String, String> param = new HashMap<String, String>();
        // An anonymous TypeToken subclass keeps the full generic type
        // DataResult<ArrayList<ZhanDanBean>>, which a plain class literal cannot express, so the
        // response can be parsed into that type.
        Type classtype = new TypeToken<DataResult<ArrayList<ZhanDanBean>>>(){}.getType();
        param.put("methodname", BaseConstants.GetBigCuserCustomerList);
        param.put("phone",userInfo.getUser_phone());
        param.put("token", userInfo.getUser_token());
        param.put("pageindex",pageIndex+"" );
        param.put("pagesize", pageSize+"");
        // Prints every request parameter, the token included, to standard output.
        for(Map.Entry<String, String> entry: param.entrySet()) { 
        	System.out.println(entry.getKey()+"-->"+entry.getValue()); 
        } 
        VolleyUtil.initialize(ZhangDanActivity.this);
        VolleyUtil.postObjectApi(BaseConstants.JIEKOU,
                param,
                classtype,
                new ResponseListener<DataResult<ArrayList<ZhanDanBean>>>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	errorMsg(error);
                    }

                    @Override
                    public void onResponse(DataResult<ArrayList<ZhanDanBean>> response) {
                        if (response.getRescode()==DataResult.RESULT_OK) {
                            // An empty page is not passed on, so a pull-up past the last page
                            // leaves the list as it is while pageIndex stays at its raised value.
                            if(response.getData().size() != 0){
                            	showCompanyList(response.getData());
                            }
                        }else{
                            // Any rescode other than RESULT_OK shows the server's message and
                            // leaves the list untouched.
                            CustomToast.show(response.getMsg());
                        }
                    }
                });
		
	}
	private void initView() {
	    setBack();
        setName("月结账单");
        pullListView = (PullToRefreshListView) findViewById(R.id.lv_zhangdan);
        pullListView.setPullLoadEnabled(true); // 设置是否可以上拉加载
        pullListView.setScrollLoadEnabled(false); // 设置是否滚动到底部自动加载
        lv_company = pullListView.getRefreshableView();
        lv_company.setDivider(getResources().getDrawable(R.color.gray_divider));
        lv_company.setDividerHeight(1);
	}
	
	private void setListeners() {
		lv_company.setOnItemClickListener(onItemClickListener);
        pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                // Dropping the list together with pageIndex 1 makes showCompanyList replace the
                // rows with the response instead of appending to them.
                list_company = null;
                // 下拉刷新
                String label = NeedFragment.setLastUpdateTime();
                pullListView.setLastUpdatedLabel(label);
                // Both refresh indicators are closed at once, before the request returns, so the
                // spinner does not wait for the data.
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
                setDatas();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 上拉加载
                String label = NeedFragment.setLastUpdateTime();
                pullListView.setLastUpdatedLabel(label);
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
                // Raised before the request, so from page 1 the next call asks for page 2, rows 6
                // to 10 at a page size of 5.
                pageIndex++;
                setDatas();
            }
        });
    }
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The row comes from the adapter the list shows, which keeps its rows while a refresh
            // has dropped list_company.
            String company_id =  ((ZhanDanBean) parent.getItemAtPosition(position)).getCompany_id();
            Intent intent = new Intent(ZhangDanActivity.this,ZhangDanOrderActivity.class);
            intent.putExtra("company_id", company_id);
            startActivity(intent);
        }
    };
    private void showCompanyList(ArrayList<ZhanDanBean> data) {
        // The first response creates the adapter around its list. Later responses add to that
        // list, or replace it when it is null or empty or the page is the first, and then refresh
        // the adapter.
        if (commAdapter == null) {

            list_company = data;

            commAdapter = new CommonAdapter<ZhanDanBean>(ZhangDanActivity.this, list_company, R.layout.list_gongsi) {
                @Override
                public void convert(ViewHolder helper, ZhanDanBean item) {
                    helper.setText(R.id.item_company_text, item.getCompany_name());
                }
            };
            lv_company.setAdapter(commAdapter);

        } else {
            // For example, on page 2 with 5 rows held, a response of 5 rows leaves 10 in the list,
            // and a response on page 1 replaces the list.
            if (pageIndex != 1 && list_company != null && list_company.size() != 0){
                for (int i = 0;i<data.size();i++){
                    list_company.add(data.get(i));
                }
            }else{
                list_company = data;
            }
            // The adapter is handed the list, which now has its new rows or has been swapped for
            // the latest response.
            commAdapter.onDateChange(list_company);
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this page drops the list and the adapter and starts again from page 1, so
        // the next response builds a new adapter.
        if (list_company == null && commAdapter == null){
            setDatas();
        }else{
            list_company = null;
            commAdapter = null;
            pageIndex = 1;
            setDatas();
        }
    }
}
