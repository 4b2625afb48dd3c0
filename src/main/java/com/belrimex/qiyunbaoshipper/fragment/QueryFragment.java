/*
 * Shows the shipper's orders as a paged, pull-to-refresh list, filtered by one of three status
 * tabs. Tapping a tab, pulling down, resuming on this tab or becoming visible all reset pageindex
 * to 1. Pulling up moves to the next page. Each change ends in getQueryList, which posts type,
 * pageindex and pagesize and passes the returned orders to showListQuery. The fields list,
 * commAdapter, pageindex and type are shared between these paths, and a null commAdapter makes the
 * next response replace the list rather than extend it. Tapping a row opens QueryDetailActivity
 * for that order.
 */
package com.belrimex.qiyunbaoshipper.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.DataResult;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.qiyunbaoshipper.adapter.FragmentTabAdapter;
import com.belrimex.qiyunbaoshipper.app.QueryDetailActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.qiyunbaoshipper.bean.OrderInfo;
import com.belrimex.ui.CustomToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryFragment extends BaseFragment{
	private View view;
	private PullToRefreshListView pullListView;
	private ListView lv_query;	
	private List<OrderInfo> list;
	private CommonAdapter<OrderInfo> commAdapter;
	private LinearLayout layout_ready,layout_ing,layout_complete;
	private Context mMain;
	/**
	 * The three arrays are parallel: the same index gives a tab's container, its underline and its
	 * label.
	 */
	private int[] list_layout={R.id.layout_query_ready,R.id.layout_query_ing,R.id.layout_query_complete};
	private int[] list_line={R.id.query_line1,R.id.query_line2,R.id.query_line3};
	private int[] list_text={R.id.query_text1,R.id.query_text2,R.id.query_text3};
	/**
	 * Holds the container id of the selected tab and starts on the first tab, so check ignores
	 * taps on the tab already shown.
	 */
	private int position=R.id.layout_query_ready;
	private SimpleDateFormat mDateFormat= new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * One-based index of the selected tab, sent to the server as the order type filter.
	 */
	private int type=1;
	private int pageindex=1;
	private int pagesize=10;
	private boolean isVisible;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view=inflater.inflate(R.layout.fragment_query, container,false);
		initView();
		setListener();	
		mMain=getActivity();
		return view;
}
	private void setListener(){
		layout_ready.setOnClickListener(onClickListener);
		layout_ing.setOnClickListener(onClickListener);
		layout_complete.setOnClickListener(onClickListener);
		lv_query.setOnItemClickListener(onItemClickListener);
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				list.clear();
				if(commAdapter!=null) commAdapter.notifyDataSetChanged();
				pageindex=1;
                // Both refresh indicators are closed straight away, before the request returns,
                // and the progress dialog shown by getQueryList takes over.
                pullListView.setLastUpdatedLabel(NeedFragment.setLastUpdateTime());
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
                getQueryList();
				
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Only pageindex changes here, so the response is appended to the rows already
				// shown instead of replacing them.
				pageindex++;
                pullListView.setLastUpdatedLabel(NeedFragment.setLastUpdateTime());
                pullListView.onPullDownRefreshComplete();
                pullListView.onPullUpRefreshComplete();
                getQueryList();
				
			}
		});
	}

	public void initView(){
		setName(view, "物流查询");
		list = new ArrayList<OrderInfo>();
		layout_ready = (LinearLayout) view.findViewById(R.id.layout_query_ready);
		layout_ing = (LinearLayout) view.findViewById(R.id.layout_query_ing);
		layout_complete = (LinearLayout) view.findViewById(R.id.layout_query_complete);	
		pullListView=(PullToRefreshListView) view.findViewById(R.id.lv_query_content);		
		pullListView.setPullLoadEnabled(true);
		// Pages load only on an explicit pull up, not when scrolling reaches the end.
		pullListView.setScrollLoadEnabled(false);
		lv_query=pullListView.getRefreshableView();
		lv_query.setDivider(null);
		lv_query.setDividerHeight(0);
		}
	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			 switch (v.getId()) {
			case R.id.layout_query_ready: case R.id.layout_query_ing: case R.id.layout_query_complete:
				check(v.getId());
				break;
			default:
				break;
			}
			 
		}
	};
	private void check(int id){

		if(id!=position){
			if(list!=null)
			list.clear();
			if(commAdapter!=null) commAdapter.notifyDataSetChanged();
			// Turns container ids into array indexes so the matching label and underline can be
			// found for both the old and the new tab.
			int site = Arrays.binarySearch(list_layout, id); // 新的位置	
			int oldSite = Arrays.binarySearch(list_layout, position); //原来的位置
			((TextView)(view.findViewById(list_text[oldSite]))).setTextColor(getResources().getColor(R.color.need_text));
			((TextView)(view.findViewById(list_line[oldSite]))).setVisibility(View.GONE);
			((TextView)(view.findViewById(list_text[site]))).setTextColor(getResources().getColor(R.color.blue));
			((TextView) (view.findViewById(list_line[site]))).setVisibility(View.VISIBLE);
			// Maps the tab index to the server type, for example tapping the third tab (index 2)
			// gives type 3.
			type=site+1;
            pageindex=1;
			Log.d("QueryFragment", "tpye-->"+type);
			position=id;	
			getQueryList();
		}
		
	}
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        	Intent intent=new Intent(mMain,QueryDetailActivity.class);
			// The row position indexes list directly, so list must hold rows in the order the
			// adapter shows them.
			intent.putExtra("id",list.get(position).getDemandId());
        	intent.putExtra("data",list.get(position));
        	intent.putExtra("type", type);
			startActivity(intent);  
        }
    };
	
	private void showListQuery(List<OrderInfo> results) {
        // The first response after a reset builds the adapter over the received list, while later
        // responses go to the else branch.
        if (commAdapter == null) {
			list=results;
			commAdapter=new CommonAdapter<OrderInfo>(mMain, list,
					R.layout.item_query_content) {
				@Override
				public void convert(ViewHolder helper, OrderInfo item) {
					// The first row hides its separator line so that no line is drawn above the
					// list.
					if(helper.getPosition()==0)
						helper.getView(R.id.line_title).setVisibility(View.GONE);
					else
						helper.getView(R.id.line_title).setVisibility(View.VISIBLE);
					helper.setText(R.id.tv_query_num, "订单号:"+item.getDemandId());
					String st=null;
					// Maps the order's status code to a label, and an unknown code leaves st null.
					switch (item.getDemandType()) {
					case "1-1":
						st="待提货";
						break;
					case "1-2":
						st="提货中";
						break;
					case "2-1":
						st="待出发";
						break;
					case "2-2":
						st="在途中";
						break;
					case "2-3":
						st="待收货";
						break;
					case "3":
						st="已完成";
						break;						
					default:
						break;
					}
					helper.setText(R.id.tv_query_status, st);
					helper.setText(R.id.tv_perfect_weight, item.getDemandWeight());
					helper.setText(R.id.tv_perfect_cube, item.getDemandCube());
					helper.setText(R.id.tv_perfect_addr, item.getDemandAddr());
					helper.setText(R.id.tv_perfect_dest, item.getDemandDestination());	
					// An empty or single-space service price means only the chosen price is shown,
					// otherwise the two are added, for example "100" and "20" display as "120.0".
					if(item.getServiceprice().equals("") || item.getServiceprice().equals(" "))
						helper.setText(R.id.tv_perfect_price, ""+Double.parseDouble(item.getChosenprice()));
					else
					helper.setText(R.id.tv_perfect_price, ""+(Double.parseDouble(item.getChosenprice())+ Double.parseDouble(item.getServiceprice())));
					}
			};
			lv_query.setAdapter(commAdapter);
		} else {
			// A non-empty list gets the new page appended, while an empty one is replaced by the
			// results.
			if (list != null && list.size() != 0) {
				for (int i = 0; i < results.size(); i++) {
					list.add(results.get(i));
				}
			} else {
				list = results;
			}
			commAdapter.onDateChange(list);
			// When a page brings exactly one row, the list scrolls to the last row.
			if (results.size() == 1)
				lv_query.setSelection(list.size() - 1);
		}
		
	}
	private void getQueryList() {
		// The dialog is cancelled in both the error and the success callbacks.
		getlDialog().show();
		Type classtype = new TypeToken<DataResult<ArrayList<OrderInfo>>>() {
		}.getType();
		Map<String, String> param = new HashMap<>();
		param.put("methodname", BaseConstants.GetOrderList);
		param.put("pageindex", pageindex+"");
		param.put("pagesize", pagesize+"");
		param.put("token", userInfo.getUser_token());
		param.put("phone", userInfo.getUser_phone());
		param.put("type", type+"");
		// Fixed value sent with every request.
		param.put("usertype","0");
		for (Map.Entry<String, String> entry : param.entrySet()) {
			// the session token is masked so it does not end up in the log
			System.out.println(entry.getKey() + "-->" + ("token".equals(entry.getKey()) ? "***" : entry.getValue()));
		}
		 VolleyUtil.initialize(mMain);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU,param , classtype,
				new ResponseListener<DataResult<ArrayList<OrderInfo>>>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						lDialog.cancel();
						String msg = "";
						// A message from the error replaces the status-code text, and a
						// ConnectException gets a no-network prompt instead.
						if (error != null && error.networkResponse != null)
							msg = error.networkResponse.statusCode + "错误！";
						if (error != null && error.getMessage() != null) {
							if (error.getMessage().toString()
									.contains("ConnectException"))
								msg = "无可用网络连接，请设置好网络后刷新！";
							else
								msg = "原因：" + error.getMessage().toString().trim();
						}
						// If neither a status code nor a message is available, a generic
						// load-error text is shown.
						if (msg.equals(""))
							msg = "加载错误！";
						CustomToast.show(msg);
					}
					@Override
					public void onResponse(
							DataResult<ArrayList<OrderInfo>> response) {
						lDialog.cancel();
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								// An empty page still goes to showListQuery after the no-data
								// toast, so an empty first page leaves an adapter over an empty
								// list.
								if (response.getData().size() == 0)
									CustomToast.show("无数据");
								showListQuery(response.getData());
							} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
								CustomToast.show("您的账号已经在别处登录，请重新登录");
								BaseApplication.getInstance().reLogin(mMain);
							}else{
								// Any other result code shows the server's message.
								CustomToast.show(response.getMsg());
								}
						}
					}
				});
	}
	@Override
	public void onResume() {
		super.onResume();
			// Reloads only when the query tab is the one last clicked in the tab adapter.
			if(FragmentTabAdapter.whichclick==R.id.rb_query){
				Log.v("tag", "QueryFragment------>onResume");
				list.clear();
				if(commAdapter!=null) commAdapter.notifyDataSetChanged();
				// Dropping the adapter makes the next response build a new one, so page 1 replaces
				// the rows instead of being appended.
				commAdapter = null;				
				pageindex=1;
				getQueryList();
			}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.v("tag", "setVisibleHint");
		if(isVisibleToUser){
			list.clear();
			if(commAdapter!=null) commAdapter.notifyDataSetChanged();
			// Same reset as onResume, every time the tab becomes visible.
			commAdapter = null;	
			pageindex=1;
			getQueryList();
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		Log.v("tag", "QueryFragment onHiddenChanged"+hidden);
		// Records whether the fragment is currently shown.
		this.isVisible = !hidden;
	}
	
}
