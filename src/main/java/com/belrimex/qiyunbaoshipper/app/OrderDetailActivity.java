/*
 * Shows one haulage order, passed in the launching Intent as a serialized HaulWayInfo under
 * "data", as a header above a pull-to-refresh list of messages. onCreate runs initView, setData,
 * setListener and then setView in that order: initView reads the order and binds the views, and
 * setData and setView fill them. setView branches on the user's VIP flag. For "1" it shows the
 * contact phone and loads message pages through getMsgList into showListMsg; otherwise the phone
 * is masked, the list is empty and pulling is disabled. Tapping the contact row posts two tracking
 * requests and then starts a call.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.belrimex.base.HaulWayInfo;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.MsgInfo;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.qiyunbaoshipper.fragment.NeedFragment;
import com.belrimex.ui.CustomToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 订单详细信息
 */
public class OrderDetailActivity extends BaseActivity {

	/**
	 * Inflated from invite_order_base and added as the list's header view, so every order-detail
	 * view is looked up inside it and scrolls together with the messages.
	 */
	private View header;
	private Button btn_msg;
	private ListView lv_msg;
	private TextView tv_path, tv_name, tv_weight, tv_cube, tv_addr,
			tv_contactPhone, tv_contact, tv_times, tv_time;
	/**
	 * A null adapter tells showListMsg to build a new one bound to the incoming list; list_msg is
	 * the list the adapter currently shows.
	 */
	private CommonAdapter<MsgInfo> commAdapter;
	private ArrayList<MsgInfo> list_msg;
	private LinearLayout lay_order_contantphone;
	private HaulWayInfo info;
	/**
	 * id is the order's haulway id sent with every request; phone is chosen in setView and used
	 * both by the call intent and by haulWaySendPhone.
	 */
	private String id, phone;
	private RelativeLayout layout_contact;
	private UserInfo userInfo;
	private PullToRefreshListView pullListView;

	/**
	 * Page numbers start at 1. Pull-down, onRestart and onActivityResult reset this to 1, and
	 * pull-up increments it; pagesize is sent unchanged as the page size of every message request.
	 */
	private int pageindex = 1;
	private int pagesize = 5;
	
	/**
	 * setData indexes this array by photo position, so the photo list must hold at most three
	 * entries before the loop runs.
	 */
	private int[] iv_pic = new int[]{R.id.iv_orderdet_pic1, R.id.iv_orderdet_pic2, R.id.iv_orderdet_pic3};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_orderdetail);
		BaseApplication.getInstance().addActivity(this);
		userInfo = LocalData.getInstance().getUserInfo();
		loadUserInfo();

		// initView must come first: it reads info and finds pullListView and the header views,
		// which setData, setListener and setView all dereference.
		initView();
		setData();
		setListener();
		setView();

	}

	private void setView() {  //评论是否可见
		Log.v("tag", "Vip: "+userInfo.getUser_vip());
		//显示评论
		if (userInfo.getUser_vip().equals("1")) {
			btn_msg.setVisibility(View.VISIBLE);
			TextView tv_msg = (TextView) header.findViewById(R.id.tv_orderdet_msg);
			tv_msg.setVisibility(View.VISIBLE);
			tv_time.setVisibility(View.VISIBLE);
			tv_contactPhone.setText(info.getHaulwayLinkphone());
			tv_time.setText("(" + info.getHaulwayTelTotal() + "次)");
			((TextView)header.findViewById(R.id.tv_orddet_line)).setVisibility(View.VISIBLE);
			((TextView)header.findViewById(R.id.orderdet_line1)).setVisibility(View.VISIBLE);
			((TextView)header.findViewById(R.id.orderdet_line2)).setVisibility(View.VISIBLE);
			phone = info.getHaulwayLinkphone();
			Log.v("tag", "phone"+phone);
			// Only members load messages; with pageindex still 1 this fetches the first page.
			getMsgList();
		} else {	
			// With both pulls off, no further requests are made, and the empty list creates the
			// adapter so the header still shows.
			pullListView.setPullLoadEnabled(false); //禁用上拉加载
			pullListView.setPullRefreshEnabled(false);//禁用下拉刷新
			showListMsg(new ArrayList<MsgInfo>()); //显示为空
			tv_contactPhone.setText("**********(成为会员可查看)");
			tv_time.setVisibility(View.VISIBLE);
			tv_time.setText("(" + info.getHaulwayTelTotal() + "次)");
			// Non-members dial this fixed number, and the contact label is changed to the
			// customer-service text.
			phone = "10000000000";
			((TextView)findViewById(R.id.orderdet_textview3)).setText("联系客服");
		}
	}

	private void setData() {
		tv_path.setText(info.getHaulwayStart() + "——"+ info.getHaulwayEnd());
		tv_name.setText(info.getHaulwayCompanyname()); // 客户
		tv_weight.setText(info.getHaulwayWeight()); // 重量
		tv_cube.setText(info.getHaulwayCube()); // 体积
		tv_addr.setText(info.getHaulwayCompanyaddr()); // 地址
		tv_contact.setText(info.getHaulwayContacts()); // 联系人
		tv_times.setText(info.getHaulwayBrowseTotal()); // 浏览次数
 
		/**
		 * 获取3图片地址
		 */
		Log.v("tag", "info.size():"+info.getListPhoto().size());
		// Removes from the end so earlier indexes stay valid; with 5 photos, i runs 4 then 3,
		// leaving indexes 0 to 2. This changes info's own photo list.
		if (info.getListPhoto().size() > 3) {
			for (int i = info.getListPhoto().size()-1; i > 2; i--) {
				info.getListPhoto().remove(i);
			}
		}
		
		if (info.getListPhoto() == null || info.getListPhoto().size() == 0) {
			return;
		}

		for (int i = 0; i < info.getListPhoto().size(); i++) {
			// A final copy of i lets each click listener open its own photo; the full URL is
			// NewBaseNet + "/" + the stored path.
			final int flag = i;
			ImageView iv = (ImageView)header.findViewById(iv_pic[i]); 
			iv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					showPic(OrderDetailActivity.this, BaseConstants.NewBaseNet+"/"+info.getListPhoto().get(flag));
				}
			});
			iv.setVisibility(View.VISIBLE); 
			ImageLoader.getInstance().displayImage(BaseConstants.NewBaseNet+"/"+ info.getListPhoto().get(i), iv);
		}
		
		
	}

	/**
	 * 绑定控件
	 */
	private void initView() {
		setName("详细信息");
		setBack();

		header = getLayoutInflater().inflate(
				R.layout.invite_order_base, pullListView, false);
		// The launching Intent must carry a HaulWayInfo under "data", or getHaulwayId throws here.
		info = (HaulWayInfo) getIntent().getSerializableExtra("data");
		id = info.getHaulwayId();
		tv_path = (TextView) header.findViewById(R.id.tv_orddetail_path);
		tv_name = (TextView) header.findViewById(R.id.tv_orddetail_companyname);
		tv_weight = (TextView) header.findViewById(R.id.tv_orddetail_weight);
		tv_cube = (TextView) header.findViewById(R.id.tv_orddetail_cube);
		tv_addr = (TextView) header.findViewById(R.id.tv_orddetail_addr);
		lay_order_contantphone = (LinearLayout)header.findViewById(R.id.lay_order_contantphone);
		tv_contactPhone = (TextView) header
				.findViewById(R.id.tv_orddetail_contactPhone);

		tv_contact = (TextView) header.findViewById(R.id.tv_orddetail_contact);
		tv_times = (TextView) header.findViewById(R.id.tv_orddetail_times);
		tv_time = (TextView) header.findViewById(R.id.tv_orderdet_time);
		
		btn_msg = (Button) header.findViewById(R.id.btn_orddetail_msg);
		layout_contact = (RelativeLayout) header
				.findViewById(R.id.layout_orderdet_contact);

		// Pull-up loading is on and scroll-loading is off, so later pages are requested only by an
		// explicit pull-up.
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_orddetail_msg);
		pullListView.setPullLoadEnabled(true);
		pullListView.setScrollLoadEnabled(false);
		// A ListView header needs AbsListView.LayoutParams: full width, wrapped height.
		AbsListView.LayoutParams pp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		header.setLayoutParams(pp);
		lv_msg = pullListView.getRefreshableView();
		lv_msg.addHeaderView(header);

		lv_msg.setDivider(null);
		lv_msg.setDividerHeight(2);

	}

	private void setListener() {

		btn_msg.setOnClickListener(onClickListener);
		layout_contact.setOnClickListener(onClickListener);

		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Clearing list_msg and resetting pageindex makes showListMsg replace the
						// list instead of appending. Both refresh indicators are closed at once,
						// before the request returns.
						list_msg = null;
						pullListView.setLastUpdatedLabel(NeedFragment.setLastUpdateTime());
						pullListView.onPullDownRefreshComplete();
						pullListView.onPullUpRefreshComplete();
						pageindex = 1;
						getMsgList();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullListView.setLastUpdatedLabel(NeedFragment.setLastUpdateTime());
						pullListView.onPullDownRefreshComplete();
						pullListView.onPullUpRefreshComplete();

						// Requests the next page, e.g. 2 becomes 3; showListMsg appends its items
						// to those already shown.
						pageindex = pageindex + 1;
						getMsgList();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from MsgActivity starts again from page 1 in a new adapter; onRestart, which
		// runs first, requests it. The request and result codes are ignored.
		commAdapter = null;
		pageindex = 1;
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_orddetail_msg:
				
				// Opens MsgActivity with the order id under request code 1; coming back restarts
				// this activity, which reloads page 1.
				Intent intent = new Intent(OrderDetailActivity.this,MsgActivity.class);
				intent.putExtra("id", id);
				
				OrderDetailActivity.this.startActivityForResult(intent, 1);
				break;

			case R.id.layout_orderdet_contact:

				// ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE
				// permission. Both tracking posts are queued before the call starts, and their
				// replies arrive asynchronously.
				Intent phone_intent = new Intent(Intent.ACTION_CALL,  
						Uri.parse("tel:" + phone));  
				haulWaySendPhone(phone, OrderDetailActivity.this);
				markPhone(info.getHaulwayId(), OrderDetailActivity.this);
				startActivity(phone_intent);

				break;

			default:
				break;
			}

		}
	};

	/**
	 * 显示列表条目
	 * 
	 * @param result
	 */
	private void showListMsg(ArrayList<MsgInfo> result) {

		// The first call creates the adapter bound to result. Later calls fill the existing list,
		// or replace it when it is null or empty or the page is the first.
		if (commAdapter == null) {

			list_msg = result;
			commAdapter = new CommonAdapter<MsgInfo>(OrderDetailActivity.this,
					list_msg, R.layout.item_orddetail_msg) {

				@Override
				public void convert(ViewHolder helper, MsgInfo item) {
					helper.setText(R.id.tv_item_msg_name, item.getMsg_username());
					helper.setText(R.id.tv_item_msg_time, item.getMsg_createtime());
					helper.setText(R.id.tv_item_msg_content,
							item.getMsg_content());
				}
			};
			lv_msg.setAdapter(commAdapter);

		} else {
			// Example: with 5 items shown and page 2 returning 5 more, the list becomes 10; a
			// first page always replaces the list.
			if (pageindex == 1 || list_msg == null || list_msg.size() == 0) {
				list_msg = result;
			} else {

				for (int i = 0; i < result.size(); i++) {
					list_msg.add(result.get(i));
				}
			}
			commAdapter.onDateChange(list_msg);
			// A single new item scrolls to the end, e.g. with 6 items the selection moves to
			// position 5.
			if (result.size() == 1) {
				lv_msg.setSelection(list_msg.size() - 1);
			}
		}

	}

	/**
	 * 获取评论数据
	 */
	private void getMsgList() {

		// The anonymous TypeToken subclass keeps the full generic type so Gson can parse the data
		// field as a list of MsgInfo.
		Type type = new TypeToken<DataResult<ArrayList<MsgInfo>>>() {
		}.getType();

		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.GetHaulwayMsg);
		param.put("haulway_id", id);
		param.put("pageindex", pageindex + "");
		param.put("pagesize", pagesize + "");

		VolleyUtil.initialize(this);

		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, type,
				new ResponseListener<DataResult<ArrayList<MsgInfo>>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The status code is used first and is then overwritten by the error text
						// when one exists. Text containing "ConnectException" selects the
						// no-network message; with nothing known, a generic load error is shown.
						String msg = "";

						if (error != null && error.networkResponse != null) {
							msg += error.networkResponse.statusCode + "错误！";
						}

						if (error != null && error.getMessage() != null) {
							if (error.getMessage().toString().contains("ConnectException")) {
								msg = "无可用网络连接，请设置好网络后刷新！";
							} else {
								msg = ("原因：" + error.getMessage().toString()
										.trim());
							}

						}

						if (msg.equals("")) {
							msg = "加载错误！";
						}
						CustomToast.show(msg);

					}

					@Override
					public void onResponse(DataResult<ArrayList<MsgInfo>> response) {
						// A null response is ignored. Success with data goes to showListMsg; the
						// other-login code forces a re-login; any other code shows the server's
						// message.
						if (response != null) {
							String msg = response.getMsg();

							if (response.getRescode() == DataResult.RESULT_OK
									&& response.getData() != null) {
								showListMsg(response.getData());

							} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
								CustomToast.show("您的账号已经在别处登录，请重新登录");
								BaseApplication.getInstance().reLogin(OrderDetailActivity.this);
								return;

							} else {

								CustomToast.show(msg);
							}

						}

					}
				});
	}

	/**
	 * 统计拨打电话API
	 */
	public static void markPhone(final String id, Context context) {
		// Static and usable from any Context: posts only the order id to the call-statistics
		// method, and the reply is just logged.
		Type type = new TypeToken<DataResult>() {
		}.getType();

		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.StatisticsHaulway_tel);
		param.put("haulway_id", id);

		VolleyUtil.initialize(context);

		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, type,
				new ResponseListener<DataResult>() {

					@Override
					public void onErrorResponse(VolleyError error) {

						String msg = "";

						if (error != null && error.networkResponse != null) {
							msg += error.networkResponse.statusCode + "错误！";
						}

						if (error != null && error.getMessage() != null) {
							if (error.getMessage().toString().contains("ConnectException")) {
								msg = "无可用网络连接，请设置好网络后刷新！";
							} else {
								msg = ("原因：" + error.getMessage().toString()
										.trim());
							}

						}

						if (msg.equals("")) {
							msg = "加载错误！";
						}
						CustomToast.show(msg);

					}

					public void onResponse(DataResult result) {

						if (result != null) {
							Log.d("HomeFragment",
									"打电话次数接口-->" + result.getMsg() + "-->"
											+ result.getRescode());
						}
					}
				});
	}

	/**
	 * 拨打电话提交服务器记录
	 */
	private void haulWaySendPhone(String phone, Context context) {
		// Sends the user's token and own phone number, the dialed number as link_phone, and
		// user_type "0".
		Type type = new TypeToken<DataResult>(){}.getType();
		
		Map<String,String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.HaulwaySendPhone);
		param.put("token", userInfo.getUser_token());
		param.put("phone", userInfo.getUser_phone());
		param.put("link_phone", phone);
		Log.v("tag", "OrderDetail:"+phone);
		param.put("user_type", "0");
		Log.v("tag", "执行到此步");
		
		VolleyUtil.initialize(context);
		
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, type, new ResponseListener<DataResult>() {

			@Override
			public void onErrorResponse(VolleyError error) {
				String msg = "";

				if (error != null && error.networkResponse != null) {
					msg += error.networkResponse.statusCode + "错误！";
				}

				if (error != null && error.getMessage() != null) {
					if (error.getMessage().toString().contains("ConnectException")) {
						msg = "无可用网络连接，请设置好网络后刷新！";
					} else {
						msg = ("原因：" + error.getMessage().toString()
								.trim());
					}

				}

				if (msg.equals("")) {
					msg = "加载错误！";
				}
				CustomToast.show(msg);
			}

			@Override
			public void onResponse(DataResult response) {
				// Only the other-login code leads to any action; every other reply, success
				// included, is just logged.
				if (response.getRescode() != DataResult.RESULT_OK) {
					if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
						CustomToast.show("您的账号已经在别处登录，请重新登录");
						BaseApplication.getInstance().reLogin(OrderDetailActivity.this);
					}
					
				}
				
				Log.v("tag", "返回过来的消息 "+response.getMsg());
				
			}
		});
	}
	/**
	 * 回复消息后刷新评论详情
	 */
	@Override
	protected void onRestart() {
		
		super.onRestart();
		// Returning from MsgActivity triggers both this and onActivityResult; only this requests
		// page 1, for members only as in onCreate.
		if (list_msg != null || commAdapter != null) {
			list_msg = null;
			commAdapter = null;
		}
		pageindex = 1;
		if (userInfo.getUser_vip().equals("1")) {
			getMsgList();
		}
	}

}
