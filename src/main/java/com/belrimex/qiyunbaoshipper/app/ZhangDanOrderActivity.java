/*
 * Shows one company's bills, selected by the company_id extra, as a paged pull-to-refresh list
 * that can be filtered by a month chosen in a popup. onCreate checks the stored login, reads the
 * extra and builds the view, then setDatas posts the page, company id and month string.
 * showCompanyList builds the adapter on the first response and appends to or replaces mList after
 * that. Pull-down, a new month and onRestart all reset the page to 1; pull-up advances it. Each
 * row shows the date part of the demand's creation time, the summed price and a text describing
 * the goods and route.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.qiyunbaoshipper.bean.BillListBean;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.qiyunbaoshipper.fragment.NeedFragment;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.MonthPickerPopWin;
import com.belrimex.ui.OnTimeSetListener;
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

public class ZhangDanOrderActivity extends BaseActivity {
	/**
	 * Rebuilt on every call to showTimePop, and its listener is onTimeSetListener.
	 */
	private MonthPickerPopWin datePickerPopWin;
	private UserInfo userInfo;
	private Button rightButton;
	private ListView lv_company;
	private PullToRefreshListView pullListView;
	private ImageView img_month;
	private CommonAdapter<BillListBean> commonAdapter;
	private List<BillListBean> mList;
	private String company_id;
	private int pageIndex = 1;
    private int pageSize = 5;
    /**
     * Month filter sent as "time". It is the empty string until onTimeSetListener stores a picked
     * value.
     */
    private String mTime = "";
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_zhang_dan_order);
		BaseApplication.getInstance().addActivity(ZhangDanOrderActivity.this);
		String lastLoginInfo = PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME,"LastLogin","");
        // An empty "LastLogin" value means no one is logged in, and the page sends the user to
        // LoginActivity.
        if (!lastLoginInfo.equals("")) {
            Gson gson = new Gson();
            userInfo = gson.fromJson(lastLoginInfo, UserInfo.class);
        }else{
            CustomToast.show("请先登录");
            Intent intent = new Intent(ZhangDanOrderActivity.this, LoginActivity.class);
            startActivity(intent);
        	finish();
        	// Without this return, initView and setDatas would run and setDatas would read
        	// userInfo while it is null.
        	return;
        }
		initView();
		setListeners();
		setDatas();
	}
	private void setDatas() {
		HashMap<String, String> param = new HashMap<String, String>();
        // The TypeToken keeps the generic response type so the JSON can be parsed into a list of
        // BillListBean.
        Type classtype = new TypeToken<DataResult<ArrayList<BillListBean>>>(){}.getType();
        param.put("methodname", BaseConstants.GetCuserBillList);
        param.put("phone",userInfo.getUser_phone());
        param.put("token", userInfo.getUser_token());
        param.put("pageindex",pageIndex+"" );
        param.put("pagesize", pageSize+"");
        // company_id is set in initView, which runs before the first setDatas. If the extra is
        // missing, getStringExtra gives null and null is put into the map.
        param.put("companyid", company_id);
        param.put("time", mTime);
        // Prints each request parameter, the token included, to standard output.
        for(Map.Entry<String, String> entry: param.entrySet()) { 
        	System.out.println(entry.getKey()+"-->"+entry.getValue()); 
        } 
        VolleyUtil.initialize(ZhangDanOrderActivity.this);
        VolleyUtil.postObjectApi(BaseConstants.JIEKOU,
                param,
                classtype,
                new ResponseListener<DataResult<ArrayList<BillListBean>>>() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                    	errorMsg(error);
                    }

                    @Override
                    public void onResponse(DataResult<ArrayList<BillListBean>> response) {
                        if (response.getRescode()==DataResult.RESULT_OK) {
                        	// Unlike the company list, an empty page is passed on too. On page 1
                        	// it replaces mList with the empty list, and on later pages it appends
                        	// nothing.
                        	showCompanyList(response.getData());
                        }else{
                            CustomToast.show(response.getMsg());
                        }
                    }
                });
		
	}

	private void initView() {
		setBack();
		setName("账单详细");
		company_id = getIntent().getStringExtra("company_id");
		img_month = (ImageView) findViewById(R.id.img_month);
		img_month.setVisibility(View.VISIBLE);
		img_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showTimePop();
			}
		});
		
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_zhangdanorder);
        pullListView.setPullLoadEnabled(true); // 设置是否可以上拉加载
        pullListView.setScrollLoadEnabled(false); // 设置是否滚动到底部自动加载
        lv_company = pullListView.getRefreshableView();
        lv_company.setDivider(getResources().getDrawable(R.color.gray_divider));
        lv_company.setDividerHeight(1);
	}
	
	private void setListeners() {
	    pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                pageIndex = 1;
                // Clearing mList with page 1 makes the response replace the rows instead of being
                // appended to old ones.
                mList = null;
                // 下拉刷新
                String label = NeedFragment.setLastUpdateTime();
                pullListView.setLastUpdatedLabel(label);
                pullListView.onPullDownRefreshComplete();
                // Both indicators are closed right away, before the request returns.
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
                // Advanced before the request, so page 1 becomes page 2 and asks for rows 6 to 10
                // at a page size of 5.
                pageIndex++;
                setDatas();
            }
        });
    }
	
	 OnTimeSetListener onTimeSetListener = new OnTimeSetListener() {
			@Override
			public void onTimeSet(String time) {
				System.out.println("time==-==>"+time);
				// The picked month becomes the "time" filter. Existing rows are cleared and the
				// page goes back to 1, so the filtered response replaces the list.
				mTime = time;
				if(mList != null){
					mList.clear();
				}
				pageIndex = 1;
				setDatas();
			}
	 	};
	 	
	private void showTimePop() {
		// Both branches build a new MonthPickerPopWin with the same day view, listener and
		// animation, so every tap gets a fresh popup.
		if (datePickerPopWin == null) {
			datePickerPopWin = new MonthPickerPopWin(this);
			datePickerPopWin.setDayView();
			datePickerPopWin.setOnTimeSetListener(onTimeSetListener);
			datePickerPopWin.setAnimationStyle(R.style.popwin_anim_style);

		} else {
			datePickerPopWin = null;
			datePickerPopWin = new MonthPickerPopWin(this);
			datePickerPopWin.setDayView();
			datePickerPopWin.setOnTimeSetListener(onTimeSetListener);
			datePickerPopWin.setAnimationStyle(R.style.popwin_anim_style);
		}
		// A popup that has just been built has not been shown, so this runs on each call. It dims
		// the window to half opacity and shows the picker at the bottom centre over the list.
		if (!datePickerPopWin.isShowing()) {
			setAlpha(0.5f);
			datePickerPopWin
					.showAtLocation(
							(PullToRefreshListView) findViewById(R.id.lv_zhangdanorder),
							Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		// Full opacity comes back when the popup is dismissed, which undoes the 0.5 dimming set
		// above.
		datePickerPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						setAlpha(1f);
					}
				});
	}
	
    private void showCompanyList(ArrayList<BillListBean> data) {
        // The first response creates the adapter around its list. Later responses add to mList, or
        // replace it when it is null or empty or the page is the first.
        if (commonAdapter == null) {

        	mList = data;

            commonAdapter = new CommonAdapter<BillListBean>(ZhangDanOrderActivity.this, mList, R.layout.list_bill) {
				@Override
				public void convert(ViewHolder helper, BillListBean item) {
					String createTime = item.getDemand_createtime();
					// Splits the creation time on a space, and only the part before the first
					// space is shown, so "A B" displays "A".
					String [] timeParts = createTime.split(" ");
					String xiangqing = item.getDemand_weight() + "吨" + item.getDemand_name() + "发货地址" + item.getDemand_addr() +"至目的地址"+ item.getDemand_destination();
                    helper.setText(R.id.list_time, timeParts[0]);
                    // Both price strings are parsed and added as doubles, so "100" and "20.5" show
                    // "120.5元" and "100" and "20" show "120.0元". A price that is not numeric makes
                    // parseDouble throw.
                    helper.setText(R.id.list_money, (Double.parseDouble(item.getChosenprice()) + Double.parseDouble(item.getServiceprice())) +"元");
                    helper.setText(R.id.list_company, xiangqing);
				}
            };
            lv_company.setAdapter(commonAdapter);

        } else {
            // For example, on page 3 with 10 rows held, 5 new rows give 15. A response on page 1,
            // or onto an empty or null list, replaces mList.
            if (pageIndex != 1 && mList != null && mList.size() != 0){
                for (int i = 0;i<data.size();i++){
                	mList.add(data.get(i));
                }
            }else{
            	mList = data;
            }
            // The adapter is given mList after the append, or the newly assigned list after a
            // replace.
            commonAdapter.onDateChange(mList);
        }
    }
    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this page drops the list and the adapter and starts again from page 1, so
        // the next response builds a new adapter.
        if (mList == null && commonAdapter == null){
            setDatas();
        }else{
        	mList = null;
        	commonAdapter = null;
        	pageIndex = 1;
            setDatas();
        }
    }
}
