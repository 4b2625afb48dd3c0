/*
 * Shows the shipper's own freight demands as a paged, pull-to-refresh list split into four status
 * tabs, and gates the title-bar publish action behind a server permission check. Tab clicks go
 * through check(), which moves the highlight, maps the tab to a status code in type and restarts
 * at page 1. getNeedList() then posts type, pageindex and pagesize, and feeds the rows into
 * showListNeed(). The fields list, commAdapter, pageindex and type are shared by the refresh
 * callbacks, the network callbacks and onResume/onActivityResult. Any of these resets the list
 * before reloading from page 1.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.DataResult;
import com.belrimex.base.NeedInfo;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.qiyunbaoshipper.adapter.FragmentTabAdapter;
import com.belrimex.qiyunbaoshipper.app.NeedDetailActivity;
import com.belrimex.qiyunbaoshipper.app.NeedDetailNoListViewActivity;
import com.belrimex.qiyunbaoshipper.app.PerfectDataActivity;
import com.belrimex.qiyunbaoshipper.app.PublishDetailsActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.ui.CustomToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment holding the status tabs and the demand list. It relies on the base class for userInfo,
 * titlebar_right and the loading dialog.
 */
public class NeedFragment extends BaseFragment {
	private View view;
	private LinearLayout layout_pass;// 通过
	private LinearLayout layout_ing;// 交易中
	private LinearLayout layout_fail;// 未通过
	private LinearLayout layout_floater;// 竞价中
	private ListView lv_need;
	private CommonAdapter<NeedInfo> commAdapter;
	private List<NeedInfo> list;
	private Context mMain;
	private PullToRefreshListView pullListView;
	
	/**
	 * The three arrays are parallel. The index found for a tab layout id in list_layout selects
	 * its label in list_text and its underline in list_line.
	 */
	private int[] list_layout = { R.id.layout_need_pass, R.id.layout_need_ing,
			R.id.layout_need_fail, R.id.layout_need_floater };
	private int[] list_line = { R.id.need_line1, R.id.need_line2,
			R.id.need_line3, R.id.need_line4 };
	private int[] list_text = { R.id.need_text1, R.id.need_text2,
			R.id.need_text3, R.id.need_text4 };
	/**
	 * Holds the layout id of the selected tab, not an index. check() uses it to un-highlight the
	 * previous tab, and the item click uses it to pick the detail screen.
	 */
	private int position = R.id.layout_need_pass;// 当前选中的哪条

	private int type = 1;// 需求状态 1:已通过，0:进行中，2:未通过，3:竞拍中

	/**
	 * pagesize stays 10. pageindex is reset to 1 whenever the list is rebuilt and grows by one on
	 * each pull-up.
	 */
	private int pageindex = 1, pagesize = 10;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_need, container, false);
		mMain = getActivity();

		initView();
		setListener();
		return view;
	}

	/**
	 * Builds the label shown under the pull header from the current time in yyyy-MM-dd HH:mm form.
	 */
	public static String setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		return "最后更新时间 :" + text;// 设置最后更新时间标签动态时间格式
	}

	/**
	 * A time of 0 yields an empty string. A new formatter is created on every call, so nothing is
	 * shared between calls.
	 */
	private static String formatDateTime(long time) {
		SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private void setListener() {
		layout_pass.setOnClickListener(onClickListener);
		layout_ing.setOnClickListener(onClickListener);
		layout_fail.setOnClickListener(onClickListener);
		layout_floater.setOnClickListener(onClickListener);
		lv_need.setOnItemClickListener(onItemClickListener);
		
		// Both callbacks end the refresh animation at once and do not wait for the request. The
		// list is filled later by the network response.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Dropping list makes the next response replace the rows instead of appending to
				// them. commAdapter is kept, so showListNeed takes its update branch.
				list = null;
				pageindex = 1;
				pullListView.setLastUpdatedLabel(setLastUpdateTime());
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
				getNeedList();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullListView.setLastUpdatedLabel(setLastUpdateTime());
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();

				// Pull-up loads the next page for the current type. For example, after page 1 this
				// requests pageindex 2, and its rows are appended.
				pageindex += 1;
				getNeedList();
			}
		});
	}

	/**
	 * Must run before setListener(), which attaches listeners to the views looked up here.
	 */
	public void initView() {
		setName(view, "我的需求");
		setRight(view, "发布");
		list = new ArrayList<NeedInfo>();
		
		// The button is disabled until the permission reply arrives. Each failure path in
		// CheckAuthority re-enables it, and onResume re-enables it after returning from the
		// publish screen.
		titlebar_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 请求期间禁止重复点击发布
				titlebar_right.setClickable(false);
				CheckAuthority();
			}
		});

		layout_pass = (LinearLayout) view.findViewById(R.id.layout_need_pass);
		layout_ing = (LinearLayout) view.findViewById(R.id.layout_need_ing);
		layout_fail = (LinearLayout) view.findViewById(R.id.layout_need_fail);
		layout_floater = (LinearLayout) view
				.findViewById(R.id.layout_need_floater);
		pullListView = (PullToRefreshListView) view.findViewById(R.id.lv_need_content);
		// Loading is triggered only by an explicit pull-up, not automatically when the list
		// scrolls to the end.
		pullListView.setPullLoadEnabled(true);
		pullListView.setScrollLoadEnabled(false);
		lv_need = pullListView.getRefreshableView();
		
		//去掉listview的分割线
		lv_need.setDivider(null);
		
		//设置listview的分割线的高度
		lv_need.setDividerHeight(20);
	}

	/**
	 * Routes all four tab layouts to check(). Any other view id is ignored.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_need_pass:
			case R.id.layout_need_ing:
			case R.id.layout_need_fail:
			case R.id.layout_need_floater:
				check(v.getId());
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * The index is used directly into list, so it assumes list is still the adapter's data.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View itemView,
				int index, long arg3) {
			Intent intent;
			if (position == R.id.layout_need_pass) {
				//通过
				intent = new Intent(mMain, NeedDetailActivity.class);
				intent.putExtra("id", list.get(index).getDemandId());
			} else {
				intent = new Intent(mMain, NeedDetailNoListViewActivity.class);
				// The "type" extra carries the tab layout id held in position, not the numeric
				// status in type.
				intent.putExtra("type", position);// 当前选中的状态
				intent.putExtra("id", list.get(index).getDemandId());
			}
			// Uses request code 1. Only result code 2 from the detail screen triggers a reload in
			// onActivityResult.
			startActivityForResult(intent, 1);
		}
	};
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Keys on resultCode, not requestCode, so any screen returning 2 rebuilds the list.
		// Nulling commAdapter makes showListNeed create a fresh adapter.
		switch (resultCode) {
		case 2:
			if (list != null) {
				list.clear();
			}
			commAdapter = null;
			//重新获取需求列表
			pageindex = 1;
			getNeedList();
			break;

		default:
			break;
		}
	}

	// 点击不同状态
	private void check(int id) {
		// Arrays.binarySearch only returns the right index if list_layout is in ascending id
		// order. Both id and position must be one of its four entries, or the array lookups below
		// get a negative index.
		int site = Arrays.binarySearch(list_layout, id);
		int oldSite = Arrays.binarySearch(list_layout, position);
		((TextView) view.findViewById(list_text[oldSite]))
				.setTextColor(getResources().getColor(
						R.color.need_text));
		((TextView) view.findViewById(list_line[oldSite]))
				.setVisibility(View.GONE);
		((TextView) view.findViewById(list_text[site]))
				.setTextColor(getResources().getColor(R.color.blue));
		((TextView) view.findViewById(list_line[site]))
				.setVisibility(View.VISIBLE);

		// Tab index maps to server status. Index 0 (passed) gives 1, index 1 (in progress) gives
		// 0, index 2 gives 2 and index 3 gives 3. Tapping the in-progress tab therefore sends type
		// "0".
		switch (site) {
		case 0:
			type = 1;
			break;
		case 1:
			type = 0;
			break;
		case 2:
			type = 2;
			break;
		case 3:
			type = 3;
			break;

		default:
			break;
		}

		pageindex = 1;// 下次请求第一页的数据
		Log.d("needFragment", "type-->" + type);
		position = id;// 改变当前状态

		// Clearing the old rows first means the response from getNeedList is shown alone for the
		// new tab.
		if (list != null) {
			list.clear();
		}
		getNeedList();
	}

	/**
	 * The first load creates the adapter around the result list itself, so list and the adapter
	 * share one object. Later loads replace an empty list or append to it, then notify the
	 * adapter.
	 */
	private void showListNeed(List<NeedInfo> result) {
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<NeedInfo>(mMain, list,
					R.layout.item_need_content) {

				@Override
				public void convert(
						ViewHolder helper,
						NeedInfo item) {
					System.out.println("position-->" + helper.getPosition() + " name-->" + item.getDemandName());
					// Rows are recycled, so the badge and the cancel button are hidden on every
					// bind and only shown again for the matching status.
					helper.getView(R.id.tv_need_num).setVisibility(View.GONE);
					helper.getView(R.id.btn_need_cancel).setVisibility(View.GONE);
					// type is read each time a row is bound, so after a tab switch existing rows
					// render with the new status rules.
					if (type == 1) {
						// 通过时显示圆圈
						TextView circle = (TextView) helper
								.getView(R.id.tv_need_num);
						circle.setVisibility(View.VISIBLE);
						circle.setText(item.getCompetitionTotal());
					}

					helper.setText(R.id.tv_need_name, item
							.getDemandName());
					helper.setText(R.id.tv_need_weight, item
							.getDemandWeight());
					helper.setText(R.id.tv_need_addr, item
							.getDemandAddr());
					
					helper.setText(R.id.tv_need_dest, item.getDemandDestination());
					
					helper.setText(R.id.tv_need_gettime, item
							.getDemandThtime());
					helper.setText(R.id.tv_need_arrtime, item
							.getDemandArrivaltime());

					// Only in-progress demands (type 0) get a cancel button, and it posts the
					// cancel for that row's demand id.
					if (type == 0) {
						// 进行中显示取消需求按钮
						Button btn_cancel = (Button) helper
								.getView(R.id.btn_need_cancel);
						btn_cancel.setVisibility(View.VISIBLE);
						btn_cancel
								.setOnClickListener(new View.OnClickListener() {

									@Override
									public void onClick(View v) {
										cancelNeed(item
												.getDemandId());
									}
								});
					}

				}
			};
			lv_need.setAdapter(commAdapter);
		} else {
			if (list == null || list.size() == 0) {
				list = result;
			} else {
				for (int i = 0; i < result.size(); i++) {
					list.add(result.get(i));
				}
			}
			commAdapter.onDateChange(list);
			// When a page brings exactly one row, the list scrolls to the last item so the new row
			// is visible.
			if (result.size() == 1) {
				lv_need.setSelection(list.size() - 1);
			}
		}
	}

	/**
	 * 取消需求请求
	 */
	private void cancelNeed(String id) {
		// Posts a cancel for one demand id. On success it reloads page 1 of the current status so
		// the cancelled row disappears.
		Type classtype = new TypeToken<DataResult<ArrayList<NeedInfo>>>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.CancelDemand);
		param.put("token", userInfo.getUser_token());
		param.put("phone", userInfo.getUser_phone());
		param.put("demand_id", id); //需求 id

		// Logs every request parameter except the token, which is printed as stars.
		for (Map.Entry<String, String> i : param.entrySet()) {
			System.out.println(i.getKey() + "-->" + ("token".equals(i.getKey()) ? "***" : i.getValue()));
		}
		// Initialises the request queue with the current context before each post.
		VolleyUtil.initialize(mMain);

		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<ArrayList<NeedInfo>>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The HTTP status text is set first and is overwritten when the error
						// carries a message. A message containing ConnectException becomes a
						// no-network hint, and an empty result falls back to a generic load error.
						String msg = "";
						if (error != null && error.networkResponse != null) {
							msg = error.networkResponse.statusCode + "错误！";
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

					@Override
					public void onResponse(
							DataResult<ArrayList<NeedInfo>> response) {
						if (response != null) {
							// Setting list to null makes the reload replace the rows instead of
							// merging with them.
							if (response.getRescode() == DataResult.RESULT_OK) {
								CustomToast.show(response.getMsg());
								//重新获取需求列表
								list = null;
								pageindex = 1;
									getNeedList();
							} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
								CustomToast.show("您的账号已经在别处登录，请重新登录");
								BaseApplication.getInstance().reLogin(mMain);
							} else {
								CustomToast.show(response.getMsg());
							}
						}
					}
				});
	}

	/**
	 * 检查是否有发布需求的权限
	 */
	private void CheckAuthority() {
		// Asks the server whether this account may publish. The reply data "1" opens the publish
		// screen, and "0" shows a refusal and re-enables the button.
		Type classtype = new TypeToken<DataResult<String>>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.CheckAuthority);
		param.put("token", userInfo.getUser_token());
		param.put("phone", userInfo.getUser_phone());

		for (Map.Entry<String, String> i : param.entrySet()) {
			System.out.println(i.getKey() + "-->" + ("token".equals(i.getKey()) ? "***" : i.getValue()));
		}
		VolleyUtil.initialize(mMain);

		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<String>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						String msg = "";
						if (error != null && error.networkResponse != null) {
							msg = error.networkResponse.statusCode + "错误！";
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
						if(!titlebar_right.isClickable()){
							titlebar_right.setClickable(true);
						}
					}

					@Override
					public void onResponse(DataResult<String> response) {
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								// Any other data value inside a success reply does nothing, which
								// leaves the button disabled until onResume.
								if (response.getData().equals("1")) {
									Intent intent = new Intent(mMain,
											PublishDetailsActivity.class);
									startActivityForResult(intent, 1);
								} else if (response.getData().equals("0")) {
									CustomToast.show("无法发布需求的权限");
									if(!titlebar_right.isClickable()){
										titlebar_right.setClickable(true);
									}
								}
							} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
								CustomToast.show("您的账号已经在别处登录，请重新登录");
								BaseApplication.getInstance().reLogin(mMain);
							} else {
								CustomToast.show(response.getMsg());
								if(!titlebar_right.isClickable()){
									titlebar_right.setClickable(true);
								}
							}
						}
					}
				});
	}
	
	   /** 
     * 获取用户状态
     */
    private void getState(){
    	// Fetches the account review state with type "0". Only state "1" continues to
    	// CheckAuthority, and "-1" opens the profile completion screen.
    	Type classtype = new TypeToken<DataResult<String>>() {}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname",  "GetUserState");
		param.put("type", "0");
		param.put("phone", userInfo.getUser_phone());
		param.put("token", userInfo.getUser_token());

		for (Map.Entry<String, String> i : param.entrySet()) {
			System.out.println(i.getKey() + "-->" + ("token".equals(i.getKey()) ? "***" : i.getValue()));
		}
		
		VolleyUtil.initialize(mMain);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<String>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						//当出现错误时，立即设置为可点击
						titlebar_right.setClickable(true);
						String msg = "";
						if (error != null && error.networkResponse != null) {
							msg = error.networkResponse.statusCode + "错误！";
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
						if(!titlebar_right.isClickable()){
							titlebar_right.setClickable(true);
						}
					}

					@Override
					public void onResponse(DataResult<String> response) {
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								// Only the "1" comparison trims the data. The switch below matches
								// the raw string, so padded values fall to the default branch.
								if (response.getData().trim().equals("1")) {
									CheckAuthority();
								} else{
								switch (response.getData()) {
								case "2":
									CustomToast.show("资料审核中，无法发布需求");
									break;
								case "3":
									CustomToast.show("资料审核失败，无法发布需求");
									break;
								case "-1":
									Intent intent = new Intent(getActivity(),
											PerfectDataActivity.class);
									startActivity(intent);
									break;
                                default:
                                	CustomToast.show("无法发布权限");
                                	break;
								}
							}
								
							} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
								titlebar_right.setClickable(true);
								CustomToast.show("您的账号已经在别处登录，请重新登录");
								BaseApplication.getInstance().reLogin(mMain);
							} else {
								CustomToast.show(response.getMsg());
								titlebar_right.setClickable(true);
							}
						}
					}
				});
    }


	/**
	 * 获取需求列表
	 */
	private void getNeedList() {
		// Shows the loading dialog, then posts the current type, page and page size. Every
		// response path cancels the dialog.
		getlDialog().show();
		Type classtype = new TypeToken<DataResult<ArrayList<NeedInfo>>>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.GetDemandList);
		Log.v("tag", "NeedFragment--------------------->pageIndex:" + pageindex);
		param.put("pageindex", pageindex + "");
		param.put("pagesize", pagesize + "");
		param.put("token", userInfo.getUser_token());
		param.put("phone", userInfo.getUser_phone());
		param.put("type", type + "");

		for (Map.Entry<String, String> i : param.entrySet()) {
			System.out.println(i.getKey() + "-->" + ("token".equals(i.getKey()) ? "***" : i.getValue()));
		}
		VolleyUtil.initialize(mMain);

		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<ArrayList<NeedInfo>>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						lDialog.cancel();
						String msg = "";
						if (error != null && error.networkResponse != null) {
							msg = error.networkResponse.statusCode + "错误！";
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

					@Override
					public void onResponse(
							DataResult<ArrayList<NeedInfo>> response) {
						lDialog.cancel();
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								// An empty page only shows a toast. showListNeed still runs, so an
								// empty first page leaves the list empty.
								if (response.getData().size() == 0) {
									CustomToast.show("无数据");
								}
								// 如果请求到数据
								if (list != null) {
									for (int i = 0; i < response
											.getData().size(); i++) {
										for (int t = 0; t < list.size(); t++) {
											if (response
													.getData()
													.get(i)
													.getDemandId()
													.equals(list.get(t)
															.getDemandId())) {
												list.remove(t);
											}
										}
									}
								}
								showListNeed(response.getData());
							} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
								CustomToast.show("您的账号已经在别处登录，请重新登录");

								BaseApplication.getInstance()
										.reLogin(mMain);
							} else {
								CustomToast.show(response.getMsg());
							}
						}
					}
				});
	}

	@Override
	public void onResume() {
		super.onResume();
		// 需求页面被点击
		Log.v("tag", "NeedFragment------>onResume");
		// Reloads only when the demand tab is the one selected in the tab adapter. Page, list and
		// adapter are reset so the list is rebuilt from scratch.
		if (FragmentTabAdapter.whichclick == R.id.rb_need) {
			checkClick();
			pageindex = 1;
			if (list != null || commAdapter != null) {
				if (list != null) {
					list.clear();
				}
				commAdapter = null;
			}
			// A launching intent with TYPE "1" opens the passed tab through check(), which itself
			// fetches the list. Otherwise the current tab is fetched directly.
			if(getActivity().getIntent().hasExtra("TYPE")){
				if(getActivity().getIntent().getStringExtra("TYPE").equals("1")){
					//跳转到通过需求列表
					type = 0;
					Log.v("tag", "NeedFragment------------------>onResume的getIntent");
					check(R.id.layout_need_pass);//打开之后的默认需求状态
				}
			}else{
				getNeedList();// 需求状态
			}
		}
	}

	// 恢复发布按钮可点击
	private void checkClick() {
		// Re-enables the publish button, which the click handler may have left disabled.
		if (!titlebar_right.isClickable()) {
			titlebar_right.setClickable(true);
		}
	}

}
