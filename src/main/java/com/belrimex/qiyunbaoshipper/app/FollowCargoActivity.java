/*
 * Shows the paged list of position entries for the demand whose id arrives as the intent extra
 * "id". onCreate builds the pull-to-refresh list, wires the pull listeners and asks for page 1.
 * Each pull calls getPosition, which posts a paged request and passes any non-empty result to
 * showList. showList builds the adapter on the first data and later either replaces or appends to
 * the shared list field. A pull-down nulls that field and resets pageindex to 1, so the next
 * result replaces the rows.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.qiyunbaoshipper.R;
import com.belrimex.qiyunbaoshipper.bean.PositionInfo;
import com.belrimex.qiyunbaoshipper.fragment.NeedFragment;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.CommonUtils;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FollowCargoActivity extends BaseActivity{
	private String id;
	private ListView lv_loc;
	private PullToRefreshListView pullListView;
	private ArrayList<PositionInfo> list;
	private CommonAdapter commAdapter;
	/**
	 * Page numbers start at 1; a pull-up increments pageindex before fetching, and a pull-down
	 * resets it. Both page values are sent as strings.
	 */
	private int pageindex=1;
	private int pagesize=5;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fllowcargo);
		BaseApplication.getInstance().addActivity(this);
		initView();
		setListener();
		getPosition();
	}
	
	
	
	
	private void setListener() {
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Setting list to null makes showList take its replace branch instead of appending
				// the fresh page 1 to the old rows.
				list=null;
				pageindex=1;
				pullListView.setLastUpdatedLabel(NeedFragment.setLastUpdateTime());
				// Both refresh indicators are closed at once, before the request answers, so the
				// header and footer never wait on the network.
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
				getPosition();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// list is still non-null here, so showList appends the new page. For example, 5
				// rows plus a page of 5 gives 10.
				pageindex++;
				pullListView.setLastUpdatedLabel(NeedFragment.setLastUpdateTime());
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
				getPosition();
			}
		});
	}




	private void initView() {
		setName("货物跟踪");
		setBack();
		id = getIntent().getStringExtra("id");
		pullListView=(PullToRefreshListView)findViewById(R.id.lv_follow_loc);
		// Pull-up loading is on and scroll loading is off, so further pages load only on an
		// explicit pull-up.
		pullListView.setPullLoadEnabled(true);
		pullListView.setScrollLoadEnabled(false);
		lv_loc=pullListView.getRefreshableView();
		lv_loc.setDivider(null);
		lv_loc.setDividerHeight(0);
	}

	// 显示货物位置列表
	private void showList(ArrayList<PositionInfo> result) {
		// The first non-empty result becomes both the list field and the adapter's data.
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<PositionInfo>(this, list,
					R.layout.item_follow_loc) {
				@Override
				public void convert(ViewHolder helper, PositionInfo item) {
					// Only the row at position 0 is restyled: a 1dp by 60dp line at 20dp left and
					// 12dp top, 15dp top padding, blue address and time text, and the hwgz_l point
					// icon.
					if (helper.getPosition() == 0) {
						TextView line=helper.getView(R.id.tv_follow_line);
						RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(CommonUtils.dip2px(FollowCargoActivity.this, 1)
								, CommonUtils.dip2px(FollowCargoActivity.this, 60));
						lp.setMargins(CommonUtils.dip2px(FollowCargoActivity.this, 20), CommonUtils.dip2px(FollowCargoActivity.this, 12), 0, 0);
						line.setLayoutParams(lp);
						RelativeLayout layout=helper.getView(R.id.layout_follow_loc);
						layout.setPadding(0, CommonUtils.dip2px(FollowCargoActivity.this, 15), 0, 0);
						TextView tv1=helper.getView(R.id.tv_follow_addr);
						tv1.setTextColor(getResources().getColor(R.color.blue));
						TextView tv2=helper.getView(R.id.tv_follow_time);
						tv2.setTextColor(getResources().getColor(R.color.blue));
						ImageView poiont=helper.getView(R.id.iv_follow_poiont);
						poiont.setImageResource(R.drawable.hwgz_l);
					}
					helper.setText(R.id.tv_follow_addr, item.getPositionInfo());
					helper.setText(R.id.tv_follow_time, item.getPositionTime());
				}
			};
			lv_loc.setAdapter(commAdapter);
		} else {
				// After a pull-down the field is null, so the result replaces it. Otherwise each
				// result item is appended in order.
				if (list == null || list.size() == 0) {
					list = result;
				}else{
					for (int i = 0; i < result.size(); i++) {
						list.add(result.get(i));
					
					}
				}
				commAdapter.onDateChange(list);
				// When a page brings exactly one item, the list jumps to the last row. For
				// example, 6 rows gives setSelection(5).
				if (result.size() == 1) {
					lv_loc.setSelection(list.size() - 1);
				}
			}
	}
	
	
	private void getPosition(){
		// The TypeToken subclass keeps the full generic type, so the response is parsed as
		// DataResult<ArrayList<PositionInfo>>.
		Type classtype = new TypeToken<DataResult<ArrayList<PositionInfo>>>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.GetPosition);
		param.put("pageindex", pageindex+"");
		param.put("pagesize", pagesize+"");
		param.put("demand_id", id);

		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<ArrayList<PositionInfo>>>() {

					@Override
					public void onResponse(
							DataResult<ArrayList<PositionInfo>> response) {
						if (response != null) {
							String msg = response.getMsg();
							// A non-OK rescode, and an OK result with null or empty data, both
							// just toast the server message and leave the rows unchanged.
							if (response.getRescode() != DataResult.RESULT_OK) {
								CustomToast.show(msg);
							} else {
							// This local list hides the field of the same name; only showList
							// touches the field.
							ArrayList<PositionInfo> list=response.getData();
							if(list!=null&&list.size()!=0){
								showList(response.getData());
							}else{
							CustomToast.show(msg);
							}
						}
					}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// The status code text is built first and then replaced by any error
						// message. A ConnectException gives the no-network text; other messages
						// are prefixed with "原因：". For example, a 500 with no message gives
						// "500错误！"; if nothing is known, "加载错误！" is shown.
						String msg = "";
						if (error != null && error.networkResponse != null) {
							msg += error.networkResponse.statusCode + "错误！";
						}
						if (error != null && error.getMessage() != null) {
							if (error.getMessage().toString()
									.contains("ConnectException")) {
								msg = "无可用网络连接，请设置好网络后刷新！";
							} else {
								msg = "原因：" + error.getMessage().toString().trim();
							}
						}
						if (msg.equals("")) {
							msg = "加载错误！";
						}
						CustomToast.show(msg);
					}
				});
	}
	
	
}
