/*
 * A home-screen fragment that shows a paged list of haulage entries (HaulWayInfo) from the server
 * and a scrolling announcement line. Start and end cities are picked through CityActivity, and the
 * search button copies them into the query filters. getHighPro posts the current page and filters,
 * drops rows that match ones already shown, and passes the rest to showListPerfect.
 * showListPerfect builds the adapter on first use and later replaces or extends the list.
 * pageindex, list_perfect, commAdapter, start and end are shared by the refresh listeners, the
 * search click, onActivityResult and the response handlers. Tapping a row or its call button also
 * posts a statistics request before opening the detail page or the dialer.
 */
package com.belrimex.qiyunbaoshipper.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.DataResult;
import com.belrimex.base.HaulWayInfo;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.qiyunbaoshipper.app.CityActivity;
import com.belrimex.qiyunbaoshipper.app.OrderDetailActivity;
import com.belrimex.qiyunbaoshipper.app.R;
import com.belrimex.ui.CustomToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Raw types are suppressed because onActivityResult and the search click cast the ListView's
 * adapter to a bare CommonAdapter to call notifyDataSetChanged.
 */
@SuppressWarnings("rawtypes")
public class HomeFragment extends BaseFragment {
	/**
	 * Root view inflated in onCreateView. The announcement response later looks up tv_home_ann
	 * through it, so onCreateView must run before that response arrives.
	 */
	private View view;
	private ListView lv_perfect;
	private PullToRefreshListView pullListView;
	private LinearLayout layout_start, layout_end, layout_search;
	private TextView tv_start, tv_end;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult to tell
	 * the start picker from the end picker.
	 */
	private final int TAG_START = 1, TAG_END = 2;
	@SuppressWarnings("unused")
	private boolean isStart;
	/**
	 * Host activity captured in onCreateView. It is the context for Volley, the adapter, the
	 * intents and reLogin.
	 */
	private Activity mMain;
	/**
	 * Null means the next showListPerfect builds and attaches a new adapter. Non-null means the
	 * response is merged into list_perfect instead.
	 */
	private CommonAdapter<HaulWayInfo> commAdapter;
	/**
	 * Rows on screen. It is the same list object handed to the adapter when it is created. A
	 * pull-down sets it to null so the next page replaces it.
	 */
	private List<HaulWayInfo> list_perfect;
	/**
	 * pageindex is the 1-based page the next getHighPro requests. pagesize is always 10.
	 */
	private int pageindex = 1, pagesize = 10;
	/**
	 * City filters sent with every list request. They stay empty until search copies the labels
	 * in, and resultCode 100 empties them again.
	 */
	private String start = "", end = "";

	/**
	 * initView must run before setListener because the listeners attach to views found there. The
	 * announcement and first page are requested at once.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_home, container, false);
		mMain = getActivity();
		initView();
		setListener();
		getAUU();
		getHighPro();
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results without a "city" extra, such as a cancelled picker, change nothing.
		if (data != null && data.getStringExtra("city") != null) {
			switch (requestCode) {
			case TAG_START:
				Log.d("tag", "TAG_START");
				// Choosing a start city only updates the label and drops its icon; the list
				// reloads only when search is pressed.
				tv_start.setText(data.getStringExtra("city"));
				tv_start.setCompoundDrawablesWithIntrinsicBounds(null, null,
						null, null);
				break;
			case TAG_END:
				Log.d("tag", "TAG_END");
				Log.v("tag", "resultCode =" + resultCode);
				// For the end picker, resultCode 40 only updates the label. Resultcode 100 also
				// resets the filters and reloads page 1, so that query goes out with empty start
				// and end even though the label shows the city.
				if (resultCode == 40) {
					tv_end.setText(data.getStringExtra("city"));
					tv_end.setCompoundDrawablesWithIntrinsicBounds(null, null,
							null, null);
				} else {
					if (resultCode == 100) {
						Log.v("tag", "返回过来");
						tv_end.setText(data.getStringExtra("city"));
						tv_end.setCompoundDrawablesWithIntrinsicBounds(null,
								null, null, null);

						start = "";
						end = "";
						pageindex = 1;
						// The shown list is cleared and the adapter told, so the screen empties
						// before the new page arrives. Nulling commAdapter makes showListPerfect
						// build a fresh adapter around the result.
						if (list_perfect != null || commAdapter != null) {
							if (list_perfect != null) {
								list_perfect.clear();
								((CommonAdapter) lv_perfect.getAdapter()).notifyDataSetChanged();
							}
							commAdapter = null;
						}
						getHighPro();
					}
				}
				break;
			}
		}
	}

	/**
	 * Wires the three header buttons, row taps and both pull gestures.
	 */
	private void setListener() {
		layout_start.setOnClickListener(onClickListener);
		layout_end.setOnClickListener(onClickListener);
		layout_search.setOnClickListener(onClickListener);
		lv_perfect.setOnItemClickListener(onItemClickListener);
		pullListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					// Setting list_perfect to null both skips duplicate filtering in getHighPro
					// and makes showListPerfect replace the list rather than append. The refresh
					// indicators are closed right away, before the request finishes.
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						list_perfect = null;
						pageindex = 1;
						pullListView
								.setLastUpdatedLabel(NeedFragment
										.setLastUpdateTime());
						pullListView.onPullDownRefreshComplete();
						pullListView.onPullUpRefreshComplete();
						getHighPro();
					}

					// Pull-up asks for the next page. If that request fails, onErrorResponse
					// lowers pageindex again; for example, a failed page 3 leaves pageindex at 2.
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						pullListView
								.setLastUpdatedLabel(NeedFragment
										.setLastUpdateTime());
						pullListView.onPullDownRefreshComplete();
						pullListView.onPullUpRefreshComplete();
						pageindex++;
						getHighPro();
					}
				});
	}

	/**
	 * On the first call the result list itself becomes list_perfect and backs a new adapter. Later
	 * calls replace an absent or empty list, or append to it; for example, 10 shown rows plus a
	 * 10-row page give 20, then onDateChange refreshes the adapter.
	 */
	private void showListPerfect(List<HaulWayInfo> result) {
		if (commAdapter == null) {
			list_perfect = result;
			commAdapter = new CommonAdapter<HaulWayInfo>(mMain, list_perfect,
					R.layout.item_home_perfect) {

				@Override
				public void convert(ViewHolder helper, final HaulWayInfo item) {
					// VIP users get a call button
					if (userInfo.getUser_vip().equals("1")) {
						// Rows are bound through convert, which sets the call button's visibility
						// in both branches. Each click posts the call statistic, calls
						// OrderDetailActivity.markPhone with the entry id, then starts ACTION_CALL
						// to the entry's link phone.
						ImageView iv_phone = (ImageView) helper.getView(R.id.iv_home_phone);
						iv_phone.setVisibility(View.VISIBLE);
						iv_phone.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 跳转拨打电话页面
								Intent intent = new Intent(Intent.ACTION_CALL,
										Uri.parse("tel:"
												+ item.getHaulwayLinkphone()));
								Log.v("tag",
										"HomeFragment:"
												+ item.getHaulwayLinkphone());
								// 统计电话接口
								haulWaySendPhone(item.getHaulwayLinkphone(),
										mMain);
								OrderDetailActivity.markPhone(
										item.getHaulwayId(), mMain);
								startActivity(intent);
							}
						});
					} else {
						helper.getView(R.id.iv_home_phone).setVisibility(View.GONE);
					}
					// While loading, and for an empty URI, the image shows mrtold. Images are
					// cached in memory and on disk and decoded as RGB_565.
					DisplayImageOptions option = new DisplayImageOptions.Builder()
							.imageScaleType(ImageScaleType.EXACTLY)
							.showImageForEmptyUri(R.drawable.mrtold)
							.cacheInMemory(true).cacheOnDisk(true)
							.bitmapConfig(Bitmap.Config.RGB_565)
							.showStubImage(R.drawable.mrtold).build();

					// The badge shows only when the trimmed authentication value is exactly "1";
					// any other value hides it, so a reused row loses a stale badge.
					if (item.getAuthentication().trim().equals("1")) {
						helper.getView(R.id.iv).setVisibility(View.VISIBLE);
					} else {
						helper.getView(R.id.iv).setVisibility(View.GONE);
					}
					// With no photos the default drawable is set directly. Otherwise only the
					// first photo path is loaded, prefixed with NewBaseNet and a slash.
					if (item.getListPhoto().size() == 0) {
						((ImageView) helper.getView(R.id.iv_perfect_pic))
								.setImageResource(R.drawable.mrtold);
					} else {
						ImageLoader.getInstance().displayImage(
								BaseConstants.NewBaseNet + "/"
										+ item.getListPhoto().get(0),
								(ImageView) helper.getView(R.id.iv_perfect_pic),
								option);
					}
					helper.setText(R.id.tv_perfect_name,
							item.getHaulwayCompanyname());

					helper.setText(R.id.tv_perfect_path,
							item.getHaulwayStart() + "——"
									+ item.getHaulwayEnd());

					helper.setText(R.id.tv_perfect_weight,
							item.getHaulwayWeight());
					helper.setText(R.id.tv_perfect_cube, item.getHaulwayCube());
					helper.setText(R.id.tv_perfect_browse,
							"浏览(" + item.getHaulwayBrowseTotal() + ")");
					helper.setText(R.id.tv_perfect_phone,
							"电话次数(" + item.getHaulwayTelTotal() + ")");
				}
			};
			// The adapter is attached once here; later pages reach it only through onDateChange.
			lv_perfect.setAdapter(commAdapter);
		} else {
			// An empty list is the state after search or resultCode 100 cleared it, and null is
			// the state after a pull-down. In both cases the new page replaces the list instead of
			// being appended.
			if (list_perfect == null || list_perfect.size() == 0) {
				list_perfect = result;
			} else {
				for (int i = 0; i < result.size(); i++) {
					list_perfect.add(result.get(i));
				}
			}
			commAdapter.onDateChange(list_perfect);
			// When a response brings exactly one row, the list scrolls to the last row so it is
			// visible.
			if (result.size() == 1) {
				lv_perfect.setSelection(list_perfect.size() - 1);
			}
		}
	}

	/**
	 * Finds the header views and the pull-to-refresh list. Pull-up loading is turned on and
	 * automatic loading on scroll is off, so only an explicit pull-up moves to the next page.
	 * lv_perfect is the inner ListView the adapter and item listener use.
	 */
	public void initView() {
		setName(view, "纤鸟格");
		pullListView = (PullToRefreshListView) view
				.findViewById(R.id.lv_home_perfect);
		layout_start = (LinearLayout) view.findViewById(R.id.layout_home_start);
		layout_end = (LinearLayout) view.findViewById(R.id.layout_home_end);
		layout_search = (LinearLayout) view
				.findViewById(R.id.layout_home_search);
		tv_start = (TextView) view.findViewById(R.id.tv_home_start);
		tv_end = (TextView) view.findViewById(R.id.tv_home_end);

		pullListView.setPullLoadEnabled(true);
		pullListView.setScrollLoadEnabled(false);
		lv_perfect = pullListView.getRefreshableView();
		lv_perfect.setDivider(getResources().getDrawable(R.color.line_gray));
		lv_perfect.setDividerHeight(3);
	}

	/**
	 * Posts the browse statistic for one entry id. Success is only logged and failures are
	 * toasted. It is static, so it reads no fragment state.
	 */
	private static void markRead(String id, Context context) {
		Type classtype = new TypeToken<DataResult>() {
		}.getType();

		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.StatisticsHaulway_browse);
		param.put("haulway_id", id);
		VolleyUtil.initialize(context);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// The message is built in steps: an HTTP status gives "NNN错误！", a non-null
						// error message overrides that, and text containing "ConnectException"
						// becomes the no-network hint. If nothing applies, the generic text is
						// used. For example, a 500 response with a null message shows "500错误！".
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
					public void onResponse(DataResult response) {
						if (response != null) {
							Log.d("HomeFragment", "浏览次数接口-->" + response.getMsg()
									+ "-->" + response.getRescode());
						}

					}

				});
	}

	/**
	 * 汇报给服务器：统计电话次数
	 */
	private void haulWaySendPhone(final String phone, final Context context) {
		// Reports a dialed number together with the user's token and phone, with user_type "0".
		// The same error toast logic as markRead applies.
		Type classtype = new TypeToken<DataResult>() {
		}.getType();

		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.HaulwaySendPhone);
		param.put("token", userInfo.getUser_token());
		param.put("phone", userInfo.getUser_phone());
		Log.v("tag", "phone = " + phone);
		param.put("link_phone", phone);
		param.put("user_type", "0");
		VolleyUtil.initialize(context);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult>() {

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
					public void onResponse(DataResult response) {
						// Success needs no action. Only the other-login code does something: it
						// tells the user and calls reLogin.
						if (response.getRescode() == DataResult.RESULT_OK) {

						} else {
							if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
								CustomToast.show("您的账号已经在别处登录，请重新登录");
								BaseApplication.getInstance()
										.reLogin(mMain);
							}
						}
					}

				});

	}

	/**
	 * 公告栏
	 */
	private void getAUU() {

		// Posts the announcement request once per view creation. The server's msg text becomes the
		// announcement line.
		Type classtype = new TypeToken<DataResult>() {
		}.getType();

		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.AUUOUNCEMENT);
		VolleyUtil.initialize(mMain);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult>() {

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
					public void onResponse(DataResult response) {
						if (response != null) {
							Log.d("HomeFragment", "公告栏-->" + response.getMsg()
									+ "-->" + response.getRescode());
							String msg = response.getMsg();
							TextView tv = (TextView) view
									.findViewById(R.id.tv_home_ann);
							// Trailing spaces leave a gap after the text as it scrolls.
							// setSelected(true) is what lets a marquee TextView scroll.
							tv.setText(msg + "                                                             ");
							tv.setSelected(true);
						}

					}

				});

	}

	/**
	 * Appends 30 spaces to the given text; for example, "abc" becomes a 33-character string.
	 */
	private String setBlank(String msg) {
		for (int i = 0; i < 30; i++) {
			msg += " ";
		}
		return msg;
	}

	/**
	 * 查询优质货源列表
	 */
	private void getHighPro() {
		// Sends the page number, page size, city filters and user credentials, then reconciles the
		// returned page with the rows already shown.
		Type classtype = new TypeToken<DataResult<ArrayList<HaulWayInfo>>>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.GETHIGH);
		param.put("token", userInfo.getUser_token());
		param.put("phone", userInfo.getUser_phone());
		param.put("pageindex", pageindex + "");
		param.put("pagesize", pagesize + "");
		Log.v("tag", "start=" + start);
		param.put("start", start);
		param.put("end", end);
		// Prints each request parameter except the token.
		for (Map.Entry<String, String> entry : param.entrySet()) {
			if (!"token".equals(entry.getKey())) {
				System.out.println(entry.getKey() + "-->" + entry.getValue());
			}
		}
		VolleyUtil.initialize(mMain);
		VolleyUtil.postObjectApi(
				BaseConstants.JIEKOU,
				param,
				classtype,
				new ResponseListener<DataResult<ArrayList<HaulWayInfo>>>() {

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

						// a failed pull-up gives its page back
						if (pageindex > 1) {
							pageindex--;
						}
					}

					@Override
					public void onResponse(DataResult<ArrayList<HaulWayInfo>> response) {
						if (response != null) {
							// Only a successful result code touches the list; other codes are
							// handled below.
							if (response.getRescode() == DataResult.RESULT_OK) {
								Log.v("tag", "pageindex=" + pageindex);
								Log.v("tag", "pageSzie = " + pagesize);
								Log.v("tag",
										response.getData().size() + "");
								Log.v("tag", "total= " + response.getTotal());
								if (response.getData().size() != 0) {
									if (list_perfect != null) {
										// drop entries that are already shown
										for (int i = 0; i < response.getData()
												.size(); i++) {
											for (int t = 0; t < list_perfect
													.size(); t++) {
												// A returned row counts as already shown only if
												// every compared string field equals that of some
												// shown row. A row with the same id but a changed
												// browse or call count is kept and shown again.
												if (response.getData().get(i)
														.getHaulwayId()
														.equals(list_perfect
																.get(t)
																.getHaulwayId()))
													if (response
															.getData()
															.get(i)
															.getHaulwayBrowseTotal()
															.equals(list_perfect
																	.get(t)
																	.getHaulwayBrowseTotal()))
														if (response
																.getData()
																.get(i)
																.getHaulwayCompanyaddr()
																.equals(list_perfect
																		.get(t)
																		.getHaulwayCompanyaddr()))
															if (response
																	.getData()
																	.get(i)
																	.getHaulwayEnd()
																	.equals(list_perfect
																			.get(t)
																			.getHaulwayEnd()))
																if (response
																		.getData()
																		.get(i)
																		.getHaulwayCreatetime()
																		.equals(list_perfect
																				.get(t)
																				.getHaulwayCreatetime()))
																	if (response
																			.getData()
																			.get(i)
																			.getCompanyId()
																			.equals(list_perfect
																					.get(t)
																					.getCompanyId()))
																		if (response
																				.getData()
																				.get(i)
																				.getHaulwayCompanyname()
																				.equals(list_perfect
																						.get(t)
																						.getHaulwayCompanyname()))
																			if (response
																					.getData()
																					.get(i)
																					.getHaulwayContacts()
																					.equals(list_perfect
																							.get(t)
																							.getHaulwayContacts()))
																				if (response
																						.getData()
																						.get(i)
																						.getHaulwayCube()
																						.equals(list_perfect
																								.get(t)
																								.getHaulwayCube()))
																					if (response
																							.getData()
																							.get(i)
																							.getHaulwayId()
																							.equals(list_perfect
																									.get(t)
																									.getHaulwayId()))
																						if (response
																								.getData()
																								.get(i)
																								.getHaulwayLinkphone()
																								.equals(list_perfect
																										.get(t)
																										.getHaulwayLinkphone()))
																							if (response
																									.getData()
																									.get(i)
																									.getHaulwayOrder()
																									.equals(list_perfect
																											.get(t)
																											.getHaulwayOrder()))
																								if (response
																										.getData()
																										.get(i)
																										.getHaulwayStart()
																										.equals(list_perfect
																												.get(t)
																												.getHaulwayStart()))
																									if (response
																											.getData()
																											.get(i)
																											.getHaulwayState()
																											.equals(list_perfect
																													.get(t)
																													.getHaulwayState()))
																										if (response
																												.getData()
																												.get(i)
																												.getHaulwayTelTotal()
																												.equals(list_perfect
																														.get(t)
																														.getHaulwayTelTotal())) {
																											// Removing shifts later rows down, so i is stepped
																											// back to check the row that moved into slot i.
																											// break stops comparing the removed row. For
																											// example, with [A,B] where A matches, A is removed,
																											// i goes from 0 to -1 and back to 0, and B is
																											// checked.
																											response.getData()
																													.remove(i);
																											i--;
																											break;
																										}
											}
										}
									}
									// The filtered page may be empty after duplicates are dropped;
									// showListPerfect then just refreshes the adapter.
									showListPerfect(response.getData());
								} else {
									// An empty page is still passed on, so the first load still
									// creates an adapter over an empty list before "无数据" is shown.
									showListPerfect(response.getData());
									CustomToast.show("无数据");
								}
							} else {

								// The other-login code sends the user back to login; any other
								// code shows the server's message.
								if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
									CustomToast.show("您的账号已经在别处登录，请重新登录");
									BaseApplication.getInstance().reLogin(mMain);
								} else {
									CustomToast.show(response.getMsg());
								}
							}
						}

					}

				});

	}

	/**
	 * Start and end each open CityActivity with their own request code. Search copies both labels
	 * into the filters, restarts at page 1, empties the list and reloads.
	 */
	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_home_start:
				Log.d("tag", "start");
				Intent intent_start = new Intent(mMain, CityActivity.class);
				startActivityForResult(intent_start, TAG_START);
				break;

			case R.id.layout_home_end:
				Log.d("tag", "end");
				Intent intent_end = new Intent(mMain, CityActivity.class);
				startActivityForResult(intent_end, TAG_END);
				break;
			case R.id.layout_home_search:
				// The filters are read from the labels only here, so picking a city has no effect
				// on the query until search is pressed.
				start = tv_start.getText().toString();
				end = tv_end.getText().toString();
				pageindex = 1;
				if (list_perfect != null) {
					// After clear(), showListPerfect sees an empty list and replaces it with the
					// new page rather than appending.
					list_perfect.clear();
					((CommonAdapter) lv_perfect.getAdapter()).notifyDataSetChanged();
				}
				getHighPro();
				break;
			}
		}
	};

	/**
	 * Posts the browse statistic for the tapped entry, then opens OrderDetailActivity with the
	 * entry as the Serializable "data" extra.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			markRead(((HaulWayInfo) parent.getItemAtPosition(position)).getHaulwayId(), mMain);
			Intent intent = new Intent(mMain, OrderDetailActivity.class);
			intent.putExtra("data", (Serializable) parent.getItemAtPosition(position));
			startActivity(intent);
		}
	};
}
