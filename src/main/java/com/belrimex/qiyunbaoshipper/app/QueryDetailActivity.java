/*
 * Shows the details of one shipping demand, whose id comes from the "id" intent extra, and lets
 * the user cancel it while a time window is open. Loading is chained: getServerTime stores the
 * server clock, then getData fetches the demand, then setData fills the views and picks a layout
 * by status. Some layouts then fetch driver info or receipt photos separately. orderInfo,
 * server_time, limitLong and the single ShowCancel timer are shared across these callbacks. A
 * matching broadcast or onRestart runs the chain again, and confirming the popup posts the cancel
 * request.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.base.NeedInfo;
import com.belrimex.qiyunbaoshipper.bean.ConsigneeInfo;
import com.belrimex.qiyunbaoshipper.bean.DriverInfo;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.OrderInfo;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.GridViewForScrollView;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryDetailActivity extends BaseActivity {
	/**
	 * Read from the intent in initView. It is sent with every request and matched against incoming
	 * broadcasts.
	 */
	private String demand_id;
	/**
	 * Replaced on each successful getData. The dial and tracking click listeners read it when
	 * clicked, so they use the latest loaded detail.
	 */
	private OrderInfo orderInfo;
	/**
	 * Reassigned by each showDetailPic call, so it holds whichever grid adapter was built last.
	 */
	private CommonAdapter<String> commAdapterPic;
	/**
	 * gv_pic shows demand photos (gridIndex 1) and gv_repic shows receipt photos (gridIndex 2).
	 */
	private GridViewForScrollView gv_pic, gv_repic;
	/**
	 * Non-null only while a confirm popup exists. onDismiss sets it back to null, so the next
	 * showPopup builds a new window.
	 */
	private PopupWindow pop;
	private Button btn_change;
	private UserInfo userInfo;
	private ConsigneeInfo consigneeInfo;
	/**
	 * Taken from the detail response and converted to milliseconds (times 60 and 1000) in setData.
	 */
	private long limitLong;// 可取消发布的时限（分钟）
	/**
	 * Stays null until GetServerTime succeeds. getData is called only after it is set.
	 */
	String server_time;//系统时间
	/**
	 * setData cancels any previous timer before starting a new one, so reloads don't stack timers.
	 */
	ShowCancel showCancel;//显示取消发布按钮

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querydetail);
		BaseApplication.getInstance().addActivity(this);
		userInfo = LocalData.getInstance().getUserInfo();
		
		// initView must run before getServerTime, because the request chain it starts sends
		// demand_id. The receiver is registered first but cannot match until demand_id is set.
		setBroadCast();
		initView();
		setListener();
		getServerTime();
	}

	/**
	 * Reloads only when both the broadcast's id equals this demand and its type is "3". Other
	 * broadcasts on the same action are ignored.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("id").equals(demand_id)
					&& intent.getStringExtra("type").equals("3")) {
				getData();
			}
		}
	};

	/**
	 * Paired with unregisterReceiver in onDestroy.
	 */
	private void setBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.action.query");
		registerReceiver(broadcastReceiver, filter);
	}

	/**
	 * Runs on every successful getData, including reloads, so each view is overwritten and the
	 * cancel timer is restarted. list holds the demand photo paths.
	 */
	private void setData(ArrayList<String> list) {
		// 订单信息
		((TextView) findViewById(R.id.tv_needdet_num)).setText(orderInfo
				.getDemandId()); // 需求单号
		((TextView) findViewById(R.id.tv_needdet_cargoname)).setText(orderInfo
				.getDemandName()); // 需求名称
		String status = "";
		String type = "";
		// Codes are trimmed first. A code outside 1 to 4 leaves the cargo type blank.
		switch (orderInfo.getDemandGoodtype().trim()) {
		case "1":
			type = "普通货物";
			break;
		case "2":
			type = "危险品";
			break;
		case "3":
			type = "特殊品";
			break;
		case "4":
			type = "其它";
			break;
		}
		((TextView) findViewById(R.id.tv_needdet_cargostatus)).setText(type); // 货物类型

		// 发货人信息
		((TextView) findViewById(R.id.tv_needdet_companyname))
				.setText(orderInfo.getDemangEnterprise()); // 发货公司
		((TextView) findViewById(R.id.tv_needdet_cargoaddr))
				.setText(orderInfo.getDemandAddr()); // 货物地址
		((TextView) findViewById(R.id.tv_needdet_cargophone))
				.setText(orderInfo.getDemandContacts()); // 联系电话

		// 收货人信息
		((TextView) findViewById(R.id.tv_needdet_receiveraddr))
				.setText(orderInfo.getDemandDestination()); // 收货地址
		((TextView) findViewById(R.id.tv_needdet_receivername))
				.setText(orderInfo.getDemandConsignee());
		((TextView) findViewById(R.id.tv_needdet_receiverphone))
				.setText(orderInfo.getDemandConsigneeTel());

		// 货物信息

		((TextView) findViewById(R.id.tv_needdet_weight)).setText(orderInfo
				.getDemandWeight());
		((TextView) findViewById(R.id.tv_needdet_cube)).setText(orderInfo
				.getDemandCube());
		// Only the exact string "1" shows 是; any other value shows 否.
		if (orderInfo.getIsplatformpay().equals("1")) {
			((TextView) findViewById(R.id.tv_needdet_isplatformpay))
					.setText("是");
		} else {
			((TextView) findViewById(R.id.tv_needdet_isplatformpay)).setText("否");
		}
		((TextView) findViewById(R.id.tv_needdet_personname))
				.setText(orderInfo.getUserdeputies()); // 联系人
		((TextView) findViewById(R.id.tv_needdet_endtime))
				.setText(orderInfo.getDemandEndtime());
		((TextView) findViewById(R.id.tv_needdet_gettime))
				.setText(orderInfo.getDemandThtime());
		((TextView) findViewById(R.id.tv_needdet_arrtime))
				.setText(orderInfo.getDemandArrivaltime());

		//取消发布的倒计时
		String startTime = orderInfo.getAwaki().replace("/", "-").replace("/", "-");
		// Slashes become dashes so both strings match the parse pattern below. The guard skips the
		// replace when the time is null or empty.
		if (server_time!=null&&!server_time.equals("")) {
			server_time=server_time.replace("/", "-").replace("/", "-");
		}
		// Both the awaki time and the server time must use this exact pattern.
		SimpleDateFormat mDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date startDate=null;
		Date serverDate=null;
		// A parse failure is only printed.
		try {
			startDate=mDateFormat.parse(startTime);
			serverDate=mDateFormat.parse(server_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long startMillis=startDate.getTime();
		long serverMillis=serverDate.getTime();
		// The cancel window closes limitLong minutes after the awaki time, measured against the
		// server clock rather than the device clock. For example, with limitLong 30, awaki
		// 10:00:00 and server 10:20:00, the deadline is startMillis + 1,800,000 ms, which is still
		// at or after serverMillis, so the button shows with 600,000 ms (10 minutes) left.
		if (limitLong*60*1000+startMillis>=serverMillis) {//仍在可取消时限内则显示取消发布
			// Stops the timer from an earlier load before a new one is created.
			try {
				if (showCancel!=null) {
					showCancel.cancel();
				}
			} catch (Exception e) {
			}
			// The timer runs only for the time remaining in the window. When it finishes, it hides
			// titlebar_right if that still holds 取消发布 (not 货物跟踪).
			showCancel=new ShowCancel(limitLong*60*1000+startMillis-serverMillis, 1000);
			showCancel.start();
			
			titlebar_right = (TextView) findViewById(R.id.titlebar_right);
			titlebar_right.setVisibility(View.VISIBLE);
			titlebar_right.setText("取消发布");
			// A tracking status handled below replaces this listener and the button text.
			titlebar_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showPopup();
				}
			});
			
		}
		
		String taxt = "";
		// Codes other than 0, 1 and 2 leave the invoice text blank.
		switch (orderInfo.getDemandTaxtype()) {
		case 0:
			taxt = "普通增值税发票";
			break;
		case 1:
			taxt = "增值税发票";
			break;

		case 2:
			taxt = "无需发票";
			break;
		}
		((TextView) findViewById(R.id.tv_needdet_taxtype)).setText(taxt);
		String result = "";
		// Only 0, 1, 2 and 4 are mapped; any other code, such as 3, shows blank.
		switch (orderInfo.getDemandResulttype()) {
		case 0:
			result = "月结";
			break;
		case 1:
			result = "现金";
			break;
		case 2:
			result = "到付";
			break;
		case 4:
			result = "其他";
			break;

		}
		((TextView) findViewById(R.id.tv_needdet_accounttype)).setText(result);
		((TextView) findViewById(R.id.tv_needdet_bidtype)).setText(orderInfo
				.getDemandWay() == 0 ? "明标" : "暗标");
		((TextView) findViewById(R.id.tv_needdet_remark)).setText(orderInfo
				.getDemandMark());

		// 中标人信息
		((TextView) findViewById(R.id.tv_query_name)).setText(orderInfo
				.getComContacts());
		((TextView) findViewById(R.id.tv_query_phone)).setText(orderInfo
				.getComLinkphone());
		((TextView) findViewById(R.id.tv_query_price)).setText(""
				+ (Double.parseDouble(orderInfo.getChosenprice()) + Double
						.parseDouble(orderInfo.getServiceprice())));
		// The status string picks the layout. "3" shows tracking and fetches driver type "1" plus
		// receipts. "1-1" and "2-1" show the no-driver layout without a request. "1-2" fetches
		// driver type "0". "2-2" and "2-3" show tracking and fetch driver type "1". An unknown
		// code leaves the status blank and the layout unchanged.
		switch (orderInfo.getDemandType().trim()) {
		case "3":// 已完成
			status = "已完成";
			setRight("货物跟踪");
			titlebar_right.setOnClickListener(onClickListener);
			setComLayout();// 调取司机信息和回单
			break;
		case "1-1":// 待提货
			status = "待提货";
			setReadyLayout();
			break;
		case "1-2":// 提货中
			status = "提货中";
			setReadyingLayout();
			break;

		case "2-1":// 待出发
			status = "待出发";
			setReadyLayout();
			((TextView) findViewById(R.id.tv_detail_canhide2)).setText("司机信息");
			break;
		case "2-2":// 在途中
			status = "在途中";
			setRight("货物跟踪");
			titlebar_right.setOnClickListener(onClickListener);
			setIngLayout();
			break;
		case "2-3":// 待收货
			status = "待收货";
			setRight("货物跟踪");
			titlebar_right.setOnClickListener(onClickListener);
			setIngLayout();
			break;
		}
		((TextView) findViewById(R.id.tv_needdet_status)).setText(status); // 状态
		// 需求图片，不足三张时在前面补空位
		ArrayList<String> list_pic = new ArrayList<>();
		// For example, two photos a and b become "", a, b in the grid. An empty list hides both
		// the grid and its divider. More than three photos are shown as they are.
		switch (list.size()) {
		case 0:
			((LinearLayout) findViewById(R.id.layout_needdet_pic))
					.setVisibility(View.GONE);
			((TextView) findViewById(R.id.line_needdet2))
					.setVisibility(View.GONE);
			break;
		case 1:
		case 2:
		case 3:
			// The bound uses the original list size, so one photo gets two leading blanks.
			for (int i = 0; i < 3 - list.size(); i++) {
				list_pic.add("");
			}
			list_pic.addAll(list);
			showDetailPic(list_pic, 1);
			break;
		default:
			showDetailPic(list, 1);
			break;
		}
	}

	/**
	 * Posts CancelDemand with the user's token, phone and demand_id. On success it shows the
	 * server message and closes this screen. The list in the response is never read.
	 */
	private void cancelDemand() {
		Type classtype = new TypeToken<DataResult<ArrayList<NeedInfo>>>() {
		}.getType();
		Map<String, String> param = new HashMap<>();
		param.put("methodname", BaseConstants.CancelDemand);
		param.put("token", userInfo.getUser_token());
		param.put("phone", userInfo.getUser_phone());
		param.put("demand_id", demand_id);
		VolleyUtil.initialize(QueryDetailActivity.this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<ArrayList<NeedInfo>>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						String msg = "";
						if (error != null && error.networkResponse != null) {
							msg = error.networkResponse.statusCode + "错误！";
						}
						// The message is chosen in order: status code first, then the error text
						// overrides it, with a network prompt when the text contains
						// ConnectException. The generic text is used only when neither is present.
						// The other requests here repeat this logic.
						if (error != null && error.getMessage() != null) {
							if (error.getMessage().toString()
									.contains("ConnectException")) {
								msg = "无可用网络连接，请设置好网络后刷新！";
							} else {
								msg = "原因：" + error.getMessage().toString().trim();
							}
						}
						msg = msg.equals("") ? "加载错误！" : msg;
						CustomToast.show(msg);
					}

					@Override
					public void onResponse(DataResult<ArrayList<NeedInfo>> response) {
						// A null response is dropped without any message.
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								CustomToast.show(response.getMsg());
								finish();
							} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
								CustomToast.show("您的账号已经在别处登录，请重新登录");
								BaseApplication.getInstance().reLogin(
										QueryDetailActivity.this);
							} else {
								CustomToast.show(response.getMsg());
							}
						}
					}
				});
	}

	/**
	 * Used for completed orders. The two requests are independent, so their views can fill in
	 * either order.
	 */
	private void setComLayout() {
		getDriveInfo("1");
		getReceiptPic();
	}

	/**
	 * info is final because the dial listener captures it. ACTION_DIAL only opens the dialer with
	 * the number filled in.
	 */
	private void setDriverInfo(final DriverInfo info) {
		((TextView) findViewById(R.id.tv_query_getname)).setText(info
				.getDriverName());
		((TextView) findViewById(R.id.tv_query_getphone)).setText(info
				.getDriverTel());
		((TextView) findViewById(R.id.tv_query_getphone))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse("tel:" + info.getDriverTel());
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
				});
		((TextView) findViewById(R.id.tv_query_platenum)).setText(info
				.getDriverPlatenumber());
	}

	/**
	 * Pickup-in-progress layout: the receiver section is hidden, the info section is relabelled
	 * for the pickup person, and driver type "0" is requested.
	 */
	private void setReadyingLayout() {
		((LinearLayout) findViewById(R.id.layout_query_receiverinfo))
				.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.layout_query_receiverinfo))
				.setVisibility(View.GONE);
		((TextView) findViewById(R.id.tv_query_title)).setText("提货人信息");
		((TextView) findViewById(R.id.tv_query_change)).setText("提货人姓名");
		getDriveInfo("0");
	}

	/**
	 * Layout for states that have no driver yet: the winner and receiver sections are hidden, and
	 * placeholder views are shown instead. No request is made.
	 */
	private void setReadyLayout() {
		((LinearLayout) findViewById(R.id.layout_query_info))
				.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.layout_query_receiverinfo))
				.setVisibility(View.GONE);

		((TextView) findViewById(R.id.tv_detail_canhide2))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_detail_canhide3))
				.setVisibility(View.VISIBLE);
		((ImageView) findViewById(R.id.iv_query_pic))
				.setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.tv_query_nodriver))
				.setVisibility(View.VISIBLE);
	}

	/**
	 * In-transit layout: the receiver section is hidden and driver type "1" is requested.
	 */
	private void setIngLayout() {
		((LinearLayout) findViewById(R.id.layout_query_receiverinfo))
				.setVisibility(View.GONE);
		((LinearLayout) findViewById(R.id.layout_query_receiverinfo))
				.setVisibility(View.GONE);
		getDriveInfo("1");
	}

	/**
	 * The winning company's phone is read from orderInfo when clicked, not when the listener is
	 * set.
	 */
	private void setListener() {
		((TextView) findViewById(R.id.tv_query_phone))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Uri uri = Uri
								.parse("tel:" + orderInfo.getComLinkphone());
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
				});
	}

	private void initView() {
		setName("查询详情");
		setBack();

		// Must be set before any request, since every request sends it.
		demand_id = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.needdet_cube)).setText(Html
				.fromHtml("立方（m<sup>3</sup>）："));
		((TextView) findViewById(R.id.tv_detail_canhide)).setText("中标人信息");
		gv_pic = (GridViewForScrollView) findViewById(R.id.gv_need_pic);
		gv_repic = (GridViewForScrollView) findViewById(R.id.gv_query_pic);
	}

	// 右上角按钮监听
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Only the title-bar button is handled. It opens cargo tracking with the demand id.
			switch (v.getId()) {
			case R.id.titlebar_right:
				Intent intent = new Intent(QueryDetailActivity.this,
						FollowCargoActivity.class);
				intent.putExtra("id", orderInfo.getDemandId());
				startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	// 加载详情图片
	private void showDetailPic(final List<String> result, int gridIndex) {
		// An empty path is loaded with no display options. A real path uses option.
		commAdapterPic = new CommonAdapter<String>(this, result,
				R.layout.item_needdet_pic) {
			@Override
			public void convert(ViewHolder helper, final String item) {
				ImageView iv = (ImageView) helper.getView(R.id.iv_needdet_pic);
				if (item.equals("")) {
					ImageLoader.getInstance().displayImage(
							BaseConstants.NewBaseNet + item, iv);
				} else {
					ImageLoader.getInstance().displayImage(
							BaseConstants.NewBaseNet + item, iv, option);
				}
				// Padding blanks also get this handler, with a URL that is just NewBaseNet.
				iv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showPic(QueryDetailActivity.this,
								BaseConstants.NewBaseNet + item);
					}
				});
			
			}
		};
		// Any gridIndex other than 1 or 2 builds the adapter but attaches it to neither grid.
		if (gridIndex == 1) {
			gv_pic.setAdapter(commAdapterPic);
		} else if (gridIndex == 2) {
			gv_repic.setAdapter(commAdapterPic);
		}

	}

	// 获取单据详情
	private void getData() {
		// Fetches the demand detail with type "0". A non-OK code shows the server message, while
		// OK with null data changes nothing.
		Type classtype = new TypeToken<DataResult<OrderInfo>>() {
		}.getType();
		Map<String, String> param = new HashMap<>();
		param.put("methodname", BaseConstants.GetDemandDetaile);
		param.put("token", userInfo.getUser_token());
		param.put("phone", userInfo.getUser_phone());
		param.put("type", "0");
		param.put("demand_id", demand_id);
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<OrderInfo>>() {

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
						msg = msg.equals("") ? "加载错误！" : msg;
						CustomToast.show(msg);
					}

					@Override
					public void onResponse(DataResult<OrderInfo> response) {
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								if (response.getData() != null) {
									orderInfo = response.getData();
									// Stored before setData, because setData reads it to compute
									// the cancel deadline.
									limitLong=response.getLimitLong();
									setData(response.getListPhoto());
								}
							} else {
								CustomToast.show(response.getMsg());
							}
						}
					}
				});
	}

	// 获取司机信息
	private void getDriveInfo(String type) {
		// Unlike the other calls, this sends no token or phone. drivertype is "0" for the pickup
		// stage and "1" otherwise.
		Type classtype = new TypeToken<DataResult<DriverInfo>>() {
		}.getType();
		Map<String, String> param = new HashMap<>();
		param.put("methodname", BaseConstants.GetDriverInfo);
		param.put("demand_id", demand_id);
		param.put("drivertype", type);
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<DriverInfo>>() {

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
						msg = msg.equals("") ? "加载错误！" : msg;
						CustomToast.show(msg);
					}

					@Override
					public void onResponse(DataResult<DriverInfo> response) {
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								if (response.getData() != null) {
									setDriverInfo(response.getData());
								}
							} else {
								CustomToast.show(response.getMsg());
							}
						}
					}
				});
	}

	// 获取回单信息
	private void getReceiptPic() {
		// The response is parsed straight into ConsigneeInfo, not wrapped in DataResult, but its
		// code is still compared with DataResult.RESULT_OK.
		Type classtype = new TypeToken<ConsigneeInfo>() {
		}.getType();
		Map<String, String> param = new HashMap<>();
		param.put("methodname", BaseConstants.GetReceiptPhotoUrls);
		param.put("demand_id", demand_id);
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<ConsigneeInfo>() {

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
						msg = msg.equals("") ? "加载错误！" : msg;
						CustomToast.show(msg);
					}

					@Override
					public void onResponse(ConsigneeInfo response) {
						
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								// Stored before setReceipt, which reads this field both now and
								// later when the phone is tapped.
								consigneeInfo = response;
								setReceipt();
							} else {
								CustomToast.show(response.getMsg());
							}
						}
					}
				});
	}

	/**
	 * Fills in the consignee's name, phone, ID number and time, then shows the receipt photos in
	 * the second grid.
	 */
	private void setReceipt() {
		((TextView) findViewById(R.id.tv_query_receivername))
				.setText(consigneeInfo.getConsignee().getConName());
		((TextView) findViewById(R.id.tv_query_receiverphone))
				.setText(consigneeInfo.getConsignee().getConPhone());
		((TextView) findViewById(R.id.tv_query_receiverphone))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Uri uri = Uri.parse("tel:"
								+ consigneeInfo.getConsignee().getConPhone());
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
				});
		((TextView) findViewById(R.id.tv_query_id))
				.setText(consigneeInfo.getConsignee().getConSfz());
		((TextView) findViewById(R.id.tv_query_time))
				.setText(consigneeInfo.getConsignee().getConTime());
		ArrayList<String> list_pic = new ArrayList<>();
		// Uses the same front padding as setData, except an empty list goes to default. The
		// receipt grid is then left empty rather than hidden.
		switch (consigneeInfo.getData().size()) {
		case 1:
		case 2:
		case 3:
			for (int i = 0; i < 3 - consigneeInfo.getData().size(); i++) {
				list_pic.add("");
			}
			list_pic.addAll(consigneeInfo.getData());
			showDetailPic(list_pic, 2);
			break;
		default:
			showDetailPic(consigneeInfo.getData(), 2);
			break;
		}
	}

	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Returning to this screen refetches the server time, which reloads the detail and
		// recomputes the cancel countdown.
		getServerTime();
	}

	@Override
	protected void onDestroy() {
		// Pairs with setBroadCast. The timer is stopped so onFinish cannot touch the title bar
		// after destruction.
		unregisterReceiver(broadcastReceiver);
		if (showCancel != null) {
			showCancel.cancel();
		}
		super.onDestroy();
	}
	
	// 获取系统时间
	private void getServerTime() {
		// Sends only methodname. A non-OK result code is dropped without a message, and getData
		// does not run.
		Type classtype = new TypeToken<DataResult<String>>() {
		}.getType();
		Map<String, String> param = new HashMap<>();
		param.put("methodname", BaseConstants.GetServerTime);
		VolleyUtil.initialize(this);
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
						// getData is not called, so the details stay unloaded until onRestart
						// tries again.
						msg = msg.equals("") ? "加载错误！" : msg;
						CustomToast.show(msg);
					}

					@Override
					public void onResponse(DataResult<String> result) {
						if (result.getRescode() == DataResult.RESULT_OK) {
							server_time = result.getData();
							// Runs only after server_time is stored, so setData has a server time
							// to compare against.
							getData();
							Log.v("tag", "系统时间" + server_time);
						}
					}
				});
	}
	
	/**
	 * Dims the window to half alpha while the confirm popup is open. The popup is built only when
	 * pop is null, so repeated taps while it shows do not open a second one.
	 */
	private void showPopup() {
		View view = LayoutInflater.from(QueryDetailActivity.this).inflate(
				R.layout.popwin_delete, null);
		Button pop_sure = (Button) view.findViewById(R.id.pop_sure);
		Button pop_cancel = (Button) view.findViewById(R.id.pop_cancel);
		if (pop == null) {
			pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT, false);
			pop.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_trans));
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
		}
		if (!pop.isShowing()) {
			setAlpha(0.5f);
			pop.showAtLocation(view, Gravity.CENTER, 0, 0);
		}
		pop_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// cancelDemand is asynchronous, so the popup closes before the server replies.
				cancelDemand();
				pop.dismiss();
			}
		});
		pop_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pop.dismiss();
			}
		});
		// Restores full alpha and clears pop, so the next showPopup builds a new window.
		pop.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(1.0f);
				pop = null;
			}
		});
	}
	
	/**
	 * A countdown whose only effect is hiding the 取消发布 title button once the cancel window ends.
	 * Ticks are ignored.
	 */
	class ShowCancel extends CountDownTimer {
		public ShowCancel(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {//计时完毕时触发
			if (titlebar_right.getText().toString().equals("取消发布")) {
				titlebar_right.setVisibility(View.GONE);
			}
		}

		@Override
		public void onTick(long millisUntilFinished) {//计时过程中不做处理
			
		}
	}
	
}
