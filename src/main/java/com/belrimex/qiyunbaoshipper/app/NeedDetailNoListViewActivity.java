/*
 * Shows one shipping demand fetched from the server by the "id" extra, and lets the user cancel it
 * or open ChangeDemandActivity to edit or re-publish it. onCreate registers a broadcast receiver,
 * reads the intent extras in initView to pick the initial status and title-bar action, then calls
 * getData. On a successful response getData stores needInfo and the photo list, and setData fills
 * every field from them. The status string, needInfo, newlist and demand_id are shared by the
 * click handlers, the receiver and the two network calls, and onRestart reloads the data.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.base.NeedInfo;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.GridViewForScrollView;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NeedDetailNoListViewActivity extends BaseActivity {
	
	private CommonAdapter<String> commAdapterPic;
	private GridViewForScrollView gv_pic;
	private Button btn_change;
	/**
	 * Label shown in the status field and passed to ChangeDemandActivity; the value "流标" also
	 * switches the title-bar action from cancel to re-publish.
	 */
	private String status = "";
	/**
	 * Stays null until the first successful getData, which is why both click paths check it before
	 * opening ChangeDemandActivity.
	 */
	private NeedInfo needInfo;
	private String demand_id;
	private UserInfo userInfo;
	/**
	 * Photo paths from the last successful response, sent as "list_photo"; initView sets it to an
	 * empty list so a tap before loading passes an empty list rather than null.
	 */
	private ArrayList<String> newlist;
	private String secondType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_needdettail_nolistview);
		BaseApplication.getInstance().addActivity(this);
		// userInfo must be read before getData, which takes the token and phone from it.
		userInfo = LocalData.getInstance().getUserInfo();
		setBroadCast();
		// initView must run before setListener, because it assigns btn_change, and before getData,
		// because it sets demand_id.
		initView();
		setListener();
		getData();
	}
	
	/**
	 * Expects needInfo to be set already; list holds the photo paths that fill the picture grid.
	 */
	private void setData(ArrayList<String> list) {
		((TextView) findViewById(R.id.tv_needdet_num)).setText(needInfo
				.getDemandId());
		// A "type" extra takes precedence over a "status" extra. The floater layout id forces
		// "流标"; any other type maps demand states -1 to 2 to labels, and an unlisted state keeps
		// the status that initView chose.
		if (getIntent().hasExtra("type")) {
			if (getIntent().getIntExtra("type", 0) == R.id.layout_need_floater) {
				status = "流标";
				setRight("重新发布");
			} else {
				switch (needInfo.getDemandState()) {
				case -1:
					status = "取消发布";
					break;
				case 0:
					status = "待审核";
					break;
				case 1:
					status = "审核成功";
					break;
				case 2:
					status = "审核失败";
					break;
				}
			}
		} else if (getIntent().hasExtra("status")) {
			// With only a "status" extra, this step changes status only when it is "流标".
			if (getIntent().getStringExtra("status").equals("流标")) {
				status = "流标";
				setRight("重新发布");
			}
		}
		String type = "";
		// Goods type codes 1 to 4 map to labels; any other code leaves the field blank.
		switch (needInfo.getDemandGoodtype()) {
		case 1:
			type = "普通货物";
			break;
		case 2:
			type = "危险品";
			break;
		case 3:
			type = "特殊品";
			break;
		case 4:
			type = "其它";
			break;
		}
		((TextView) findViewById(R.id.tv_needdet_cargostatus)).setText(type);
		((TextView) findViewById(R.id.tv_needdet_personname)).setText(needInfo
				.getUserdeputies());
		((TextView) findViewById(R.id.tv_needdet_status)).setText(status);
		((TextView) findViewById(R.id.tv_needdet_cargoname)).setText(needInfo
				.getDemandName());
		((TextView) findViewById(R.id.tv_needdet_companyname))
				.setText(needInfo.getDemangEnterprise());
		// A non-empty detailed address is added in parentheses, so address "A" with detail "B"
		// shows "A(B)".
		if (needInfo.getDemand_fhaddr().equals("")) {
			((TextView) findViewById(R.id.tv_needdet_cargoaddr)).setText(needInfo
					.getDemandAddr());
		} else {
			((TextView) findViewById(R.id.tv_needdet_cargoaddr)).setText(needInfo
					.getDemandAddr() + "(" + needInfo.getDemand_fhaddr() + ")");
		}

		((TextView) findViewById(R.id.tv_needdet_cargophone))
				.setText(needInfo.getDemandContacts());
		if (needInfo.getDemand_shaddr().equals("")) {
			((TextView) findViewById(R.id.tv_needdet_receiveraddr))
					.setText(needInfo.getDemandDestination());
		} else {
			((TextView) findViewById(R.id.tv_needdet_receiveraddr))
					.setText(needInfo.getDemandDestination() + "("
							+ needInfo.getDemand_shaddr() + ")");
		}
		((TextView) findViewById(R.id.tv_needdet_receivername))
				.setText(needInfo.getDemandConsignee());
		((TextView) findViewById(R.id.tv_needdet_receiverphone))
				.setText(needInfo.getDemandConsigneeTel());

		((TextView) findViewById(R.id.tv_needdet_weight)).setText(needInfo
				.getDemandWeight());
		((TextView) findViewById(R.id.tv_needdet_cube)).setText(needInfo
				.getDemandCube());
		((TextView) findViewById(R.id.tv_needdet_endtime)).setText(needInfo
				.getDemandEndtime());
		((TextView) findViewById(R.id.tv_needdet_gettime)).setText(needInfo
				.getDemandThtime());

		((TextView) findViewById(R.id.tv_needdet_cube)).setText(needInfo
				.getDemandCube());
		// Only the string "1" shows "是"; every other value shows "否".
		if (needInfo.getIsplatformpay().equals("1")) {
			((TextView) findViewById(R.id.tv_needdet_isplatformpay)).setText("是");
		} else {
			((TextView) findViewById(R.id.tv_needdet_isplatformpay)).setText("否");
		}
		
		((TextView) findViewById(R.id.tv_needdet_arrtime))
				.setText(needInfo.getDemandArrivaltime());

		String taxt = "";
		// Invoice type codes 0 to 2 map to labels; other codes leave the field blank.
		switch (needInfo.getDemandTaxtype()) {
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
		// Settlement codes 0, 1, 2 and 4 have labels; 3 and any other code leave the field blank.
		switch (needInfo.getDemandResulttype()) {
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

		((TextView) findViewById(R.id.tv_needdet_bidtype))
				.setText(needInfo.getDemandWay() == 0 ? "明标" : "暗标");
		((TextView) findViewById(R.id.tv_needdet_remark)).setText(needInfo
				.getDemandMark());
		ArrayList<String> list_pic = new ArrayList<String>();
		// No photos hides the picture block and its separator. One to three photos are padded at
		// the front with empty strings to exactly three, so two photos become ["", p1, p2]. Four
		// or more are shown unchanged.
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
			for (int i = 0; i < (3 - list.size()); i++) {
				list_pic.add("");
			}
			list_pic.addAll(list);
			showDetailPic(list_pic);
			break;
		default:
			showDetailPic(list);
			break;
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the user comes back, for example from ChangeDemandActivity, so edits appear
		// without reopening the screen.
		getData();
	}

	private void setListener() {
		((TextView) findViewById(R.id.titlebar_right))
				.setOnClickListener(onClickListener);
		btn_change.setOnClickListener(onClickListener);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.titlebar_right:
				// The title-bar action opens the re-publish screen when entered from the floater
				// layout or when status is "流标"; otherwise it cancels the demand.
				if (getIntent().getIntExtra("type", 0) == R.id.layout_need_floater
						|| status.equals("流标")) {
					// ChangeDemandActivity needs the loaded demand, so a tap before the first
					// successful load does nothing.
					if (needInfo == null) {
						break;
					}
					Intent intent = new Intent(NeedDetailNoListViewActivity.this,
							ChangeDemandActivity.class);
					intent.putExtra("NeedInfo", needInfo);
					intent.putExtra("status", status);
					intent.putStringArrayListExtra("list_photo", newlist);
					startActivity(intent);
				} else {
					cancelNeed(demand_id);
				}
				break;
			// The change button always opens the edit screen, carrying the current status and
			// photo list.
			case R.id.btn_needdet_change:{
				if (needInfo == null) {
					break;
				}
				Intent intent = new Intent(NeedDetailNoListViewActivity.this,
						ChangeDemandActivity.class);
				intent.putExtra("NeedInfo", needInfo);
				intent.putExtra("status", status);
				intent.putStringArrayListExtra("list_photo", newlist);
				startActivity(intent);
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Posts a CancelDemand request for the given id; only the result code and message are used,
	 * even though the response type declares a list of NeedInfo.
	 */
	private void cancelNeed(String id) {
		Type classtype = new TypeToken<DataResult<ArrayList<NeedInfo>>>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.CancelDemand);
		param.put("token", userInfo.getUser_token());
		param.put("phone", userInfo.getUser_phone());
		param.put("demand_id", id);
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<ArrayList<NeedInfo>>>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						String msg = "";
						// The HTTP status code message is replaced whenever the error has a
						// message; a message containing "ConnectException" gives the no-network
						// text, and a generic text is used only when neither is present.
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
					public void onResponse(DataResult<ArrayList<NeedInfo>> response) {
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								CustomToast.show(response.getMsg());
								// Returns result code 2 to the caller before closing, so the
								// opener can react to the cancellation.
								setResult(2);
								finish();
							}else if(response.getRescode()==DataResult.RESULT_OTHERLOGIN){
								CustomToast.show("您的账号已经在别处登录，请重新登录");
								// A login from another device sends the user back to the login
								// flow through the application object.
								BaseApplication.getInstance().reLogin(NeedDetailNoListViewActivity.this);
							}else {
								CustomToast.show(response.getMsg());
							}
						}
					}
				});
	}

	private void initView() {
		setName("需求详情");
		setBack();
		// "审核通过" only logs and sets no title-bar action here. "流标" sets the status and the
		// re-publish action, and any other value sets the cancel action.
		if (getIntent().hasExtra("status")) {
			if (getIntent().getStringExtra("status").equals("审核通过")) {
				Log.v("tag","NeedDetailActivity2");
			} else if (getIntent().getStringExtra("status").equals("流标")) {
				status = "流标";
				setRight("重新发布");
			} else {
				setRight("取消发布");
			}
		}
		if (getIntent().hasExtra("type")) {
			if (getIntent().getIntExtra("type", 0) == R.id.layout_need_floater) {
				status = "流标";
				setRight("重新发布");
			} else if (getIntent().getIntExtra("type", 0) == R.id.layout_need_fail) {
				status = "审核失败";
				setRight("取消发布");
			}
		} else {
			setRight("取消发布");
		}
		// This id drives the detail request and the cancel request, and it is matched against
		// incoming broadcasts.
		demand_id = getIntent().getStringExtra("id");
		((TextView) findViewById(R.id.needdet_cube)).setText(Html
				.fromHtml("立方（m<sup>3</sup>）："));

		findViewById(R.id.line_needhide1).setVisibility(View.GONE);
		findViewById(R.id.tv_detail_canhide).setVisibility(View.GONE);
		gv_pic = (GridViewForScrollView) findViewById(R.id.gv_need_pic);
		btn_change = (Button) findViewById(R.id.btn_needdet_change);
	
		// The change button is shown only when entered from the failed-review layout, or later by
		// a type "6" broadcast.
		if(getIntent().getIntExtra("type", 0) == R.id.layout_need_fail){
			btn_change.setVisibility(View.VISIBLE);
		}
		newlist = new ArrayList<String>();
	}

	/**
	 * Builds a new adapter on each call. An empty padding item loads the base URL alone, with no
	 * display options and no tap handler; a real path loads with the inherited display options and
	 * opens the full picture on tap.
	 */
	private void showDetailPic(List<String> result) {
		commAdapterPic = new CommonAdapter<String>(this, result,
				R.layout.item_needdet_pic) {
			@Override
			public void convert(ViewHolder helper, final String item) {
				if (item.equals("")) {
					ImageLoader.getInstance().displayImage(
							BaseConstants.NewBaseNet + item,
							((ImageView) helper.getView(R.id.iv_needdet_pic)));
				} else {
					ImageLoader.getInstance().displayImage(
							BaseConstants.NewBaseNet + item,
							((ImageView) helper.getView(R.id.iv_needdet_pic)),
							option);
					((ImageView) helper.getView(R.id.iv_needdet_pic))
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									showPic(NeedDetailNoListViewActivity.this,
											BaseConstants.NewBaseNet + item);
								}
							});
				}
			}
		};
		gv_pic.setAdapter(commAdapterPic);
	}

	private void getData() {
		Type classtype = new TypeToken<DataResult<NeedInfo>>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.GetDemandDetaile);
		param.put("token", userInfo.getUser_token());
		param.put("phone", userInfo.getUser_phone());
		// Requests the demand detail for demand_id; the request sends "type" as "0".
		param.put("type", "0");
		param.put("demand_id", demand_id);
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<NeedInfo>>() {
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
					}

					@Override
					public void onResponse(DataResult<NeedInfo> response) {
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								// A successful response with null data is ignored, so the screen
								// keeps whatever it showed before.
								if (response.getData() != null) {
									// needInfo has to be assigned before setData, which reads
									// every field from it.
									needInfo = response.getData();
									setData(response.getListPhoto());
									newlist = response.getListPhoto();
								}
							} else {
								CustomToast.show(response.getMsg());
							}
						}
					}
				});
	}

	/**
	 * Acts only on broadcasts whose "id" matches this demand. Type "5" replaces this screen with
	 * NeedDetailActivity, and type "6" shows the change button and reloads.
	 */
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra("id").equals(demand_id)) {
				if (intent.getStringExtra("type").equals("5")) {
					Intent i = new Intent(NeedDetailNoListViewActivity.this,
							NeedDetailActivity.class);
					i.putExtra("id", intent.getStringExtra("id"));
					startActivity(i);
					finish();
				}else if(intent.getStringExtra("type").equals("6")){
					// Re-reads the id from the launching intent before reloading, so the reload
					// always uses the id this screen was opened with.
					demand_id = getIntent().getStringExtra("id");
					btn_change.setVisibility(View.VISIBLE);
					getData();
				}
			}
		}
	};

	/**
	 * Listens for the "com.android.action.neednolist" action; onDestroy unregisters the receiver
	 * that is registered here.
	 */
	private void setBroadCast() {
		IntentFilter f = new IntentFilter();
		f.addAction("com.android.action.neednolist");
		registerReceiver(broadcastReceiver, f);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
