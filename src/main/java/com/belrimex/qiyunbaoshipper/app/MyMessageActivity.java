/*
 * Shows the user's notices in a pull-to-refresh list that pages through the server ten items at a
 * time, and deletes a swiped item once the user confirms in an action sheet. onCreate takes the
 * user from LocalData, builds the list and requests page 1 through setMessageData, then posts a
 * ReadNotice call through markRead. Every request posts to BaseConstants.JIEKOU with the user's
 * phone and token, and a RESULT_OTHERLOGIN reply sends the user back to login. The fields list,
 * pageIndex and the adapters carry state between pulls: a pull-down clears the list and restarts
 * at page 1, a pull-up moves to the next page and appends.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.android.volley.VolleyError;
import com.example.listview.ActionSheet;
import com.example.listview.DelSlideListView;
import com.example.listview.ListViewonSingleTapUpListenner;
import com.example.listview.MyAdapter;
import com.example.listview.OnDeleteListioner;
import com.example.listview.PullToRefreshListView;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.MessageInfo;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.ui.CustomToast;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的通知Controller
 */
public class MyMessageActivity extends BaseActivity implements OnDeleteListioner,ListViewonSingleTapUpListenner,ActionSheet.OnActionSheetSelected,DialogInterface.OnCancelListener{
	private Context context = this;
	private CommonAdapter<MessageInfo> commAdapter;
	private ArrayList<MessageInfo> list;
	private PullToRefreshListView pullListView;
	private DelSlideListView lv_need;
	/**
	 * Created on the first successful page response; later responses either replace or extend list
	 * and then refresh this adapter.
	 */
	MyAdapter mMyAdapter;
	private SimpleDateFormat mDataFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	/**
	 * One-based page number sent as "pageindex"; a pull-up moves it from 1 to 2, asking for the
	 * second page of pageSize items.
	 */
	private int pageIndex = 1;
	private int pageSize = 10;
	/**
	 * Sent unchanged as "type" with both the list and delete requests.
	 */
	private int type = 0;
	private UserInfo userInfo;//用户信息
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_my_message);
		
		userInfo = LocalData.getInstance().getUserInfo();
		Log.v("tag", "MyMessageActivity------------->onCreate");
		setView();
		setListener();
		markRead();
		
	}

	private void setView() {
		BaseApplication.getInstance().addActivity(this);
		
		setName("我的通知");
		setBack();
		
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_myMessage);
		pullListView.setPullLoadEnabled(true);
		// With scroll loading off, further pages load only when the user pulls up, since pull
		// loading is enabled above.
		pullListView.setScrollLoadEnabled(false);		//自动加载
		list = new ArrayList<MessageInfo>();
		lv_need = pullListView.getRefreshableView();
		lv_need.setDivider(null);
		lv_need.setSelector(R.color.touming);
		
		setMessageData();

		lv_need.setDeleteListioner(this);
		lv_need.setSingleTapUpListenner(this);
	}

	private void setListener() {
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<DelSlideListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<DelSlideListView> listView) {
				//下拉刷新
				list.clear();
				if (mMyAdapter != null) {
					mMyAdapter.notifyDataSetChanged();
				}
				pageIndex = 1;
				pullListView.setLastUpdatedLabel(setLastUpdateTime());
				setMessageData();
				// The refresh indicators are closed right after the request is queued, since the
				// Volley call returns before the response arrives.
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<DelSlideListView> listView) {
				//上拉加载 
				pageIndex++;
				pullListView.setLastUpdatedLabel(setLastUpdateTime());	
				setMessageData();
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
			}
		});
	}
	
	/**
	 * The first call adopts the result as the backing list and builds commAdapter; later calls
	 * append to the existing list, or adopt the result if the list is empty.
	 */
	private void showListMessage(ArrayList<MessageInfo> result) {
		if (commAdapter == null) {
			list = result;
			commAdapter = new CommonAdapter<MessageInfo>(
					this,list,R.layout.item_mymessage) {
				public void convert(ViewHolder helper, MessageInfo item) {
					helper.setText(R.id.tv_content, item.getNoticeContent());
					helper.setText(R.id.tv_time, item.getNoticeCreatetime());
				}
				
			};
			lv_need.setAdapter(commAdapter);
		} else {
			if (list==null||list.size() == 0) {
				list = result;
			} else {
				for (int i = 0; i < result.size(); i++) {
					list.add(result.get(i));
				}
			}
			commAdapter.onDateChange(list);
		}
	}

	private void setMessageData() {
		
		// The TypeToken keeps the generic element type so the response's data is parsed as a list
		// of MessageInfo.
		Type classtype = new TypeToken<DataResult<ArrayList<MessageInfo>>>(){}.getType();
		Map<String , String> param = new HashMap<String , String>();
		param.put("methodname", BaseConstants.GetMyNoticeList);
		param.put("pageindex",pageIndex+"");
		param.put("pagesize", pageSize+"");
		param.put("phone", userInfo.getUser_phone());
		 Log.v("tag", "MyMessage,phone"+userInfo.getUser_phone());
		param.put("token", userInfo.getUser_token());
		param.put("type", type+"");
		
		// Writes every request parameter to standard output.
		for(Map.Entry<String, String>   i:param.entrySet()){
            System.out.println(i.getKey()+"-->"+i.getValue());
        }
		
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype, new ResponseListener<DataResult<ArrayList<MessageInfo>>>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The message is chosen in order: the HTTP status, e.g. 500 gives "500错误！", is
				// overridden by the error text when present; text containing ConnectException
				// becomes the no-network hint; if neither exists the generic load error is shown.
				String msg = "";
				if(null != error && null!=error.networkResponse){
					msg = error.networkResponse.statusCode + "错误！";
				}
				if(null != error && null!=error.getMessage()){
					if(error.getMessage().toString().contains("ConnectException")){
						msg = "无可用网络连接，请设置好网络后刷新！";
					}else{
						msg = "原因：" + error.getMessage().toString().trim();
					}
				}
				if(msg.equals("") ){
					msg = "加载错误！";
				}
				CustomToast.show(msg);
			}
			
			@Override
			public void onResponse(DataResult<ArrayList<MessageInfo>> response) {
				if (response != null) {
					if (response.getRescode() == DataResult.RESULT_OK) {
						// An empty page still falls through, so on the first load an adapter is
						// built over an empty list.
						if (response.getData().size() == 0) {
							CustomToast.show("无数据");
						}
						if (mMyAdapter == null) {
							list = response.getData();
							mMyAdapter = new MyAdapter(MyMessageActivity.this, list);
							lv_need.setAdapter(mMyAdapter);
							mMyAdapter.setOnDeleteListioner(MyMessageActivity.this);
						} else {
							
							// After a pull-down or onRestart the list is empty, so the response
							// list replaces it; otherwise each new item is appended, e.g. 10
							// existing plus 10 received gives 20.
							if (list==null||list.size() == 0) {
								list = response.getData();
							} else {
								for (int i = 0; i < response.getData().size(); i++) {
									list.add(response.getData().get(i));
								}
							}
							mMyAdapter.notifyDataSetChanged();
							// The current list is handed to the adapter as well, because list may
							// now point to a new object.
							mMyAdapter.onDataChange(list);
						}
						
					} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
						CustomToast.show("您的账号已经在别处登录，请重新登录");
						BaseApplication.getInstance().reLogin(MyMessageActivity.this);
					} else {
						CustomToast.show(response.getMsg());
					}
				}
			}
		});
	}
	
	/**
	 * Produces the pull header's label, the fixed prefix followed by the current time in
	 * yyyy-MM-dd HH:mm form.
	 */
	public String setLastUpdateTime() {
		String text = formatDataTime(System.currentTimeMillis());
		return "最后更新时间" + text;
	}

	private String formatDataTime(long time) {
		// A zero timestamp yields an empty string instead of a formatted epoch time.
		return (0 == time) ? "" : mDataFormat.format(new Date(time));
	}
	
	/**
	 * position is an index into list, taken from the delID stored by onDelete.
	 */
	private void delMesage(int position) {
		
		Type classtype = new TypeToken<DataResult<ArrayList<MessageInfo>>>(){}.getType();
		Map<String , String> param = new HashMap<String , String>();
		param.put("methodname", BaseConstants.DelMyNotice);
		param.put("phone", userInfo.getUser_phone());
		param.put("token", userInfo.getUser_token());
		param.put("type", type+"");
		// Read when the request is built, so the item must still exist at that index at that
		// moment.
		final MessageInfo notice = list.get(position);
		param.put("notice_id", notice.getNoticeId());
		
		for(Map.Entry<String, String>   i:param.entrySet()){
            System.out.println(i.getKey()+"-->"+i.getValue());
        }
		
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype, new ResponseListener<DataResult<ArrayList<MessageInfo>>>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String msg = "";
				if(null != error && null!=error.networkResponse){
					msg = error.networkResponse.statusCode + "错误！";
				}
				if(null != error && null!=error.getMessage()){
					if(error.getMessage().toString().contains("ConnectException")){
						msg = "无可用网络连接，请设置好网络后刷新！";
					}else{
						msg = "原因：" + error.getMessage().toString().trim();
					}
				}
				if(msg.equals("") ){
					msg = "加载错误！";
				}
				CustomToast.show(msg);
			}
			
			@Override
			public void onResponse(DataResult<ArrayList<MessageInfo>> response) {
				if (response != null) {
					if (response.getRescode() == DataResult.RESULT_OK) {
						// The item is removed locally only after the server confirms with 200, by
						// the notice itself, as the list may have changed since the request.
						list.remove(notice);
						lv_need.deleteItem();
						mMyAdapter.onDataChange(list);
					} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
						CustomToast.show("您的账号已经在别处登录，请重新登录");
						BaseApplication.getInstance().reLogin(MyMessageActivity.this);
					} else {
						CustomToast.show(response.getMsg());
					}
				}
			}
		});
	}
	
	private void markRead() {
		
		// A raw DataResult is used because only the result code and message matter for marking
		// read.
		Type classtype = new TypeToken<DataResult>(){}.getType();
		Map<String , String> param = new HashMap<String , String>();
		param.put("methodname", BaseConstants.ReadNotice);
		param.put("phone", userInfo.getUser_phone());
		param.put("token", userInfo.getUser_token());
		// The user type is always sent as "0" for this call.
		param.put("user_type", "0");
		
		for(Map.Entry<String, String>   i:param.entrySet()){
            System.out.println(i.getKey()+"-->"+i.getValue());
        }
		
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype, new ResponseListener<DataResult>() {
			@Override
			public void onErrorResponse(VolleyError error) {
				String msg = "";
				if(null != error && null!=error.networkResponse){
					msg = error.networkResponse.statusCode + "错误！";
				}
				if(null != error && null!=error.getMessage()){
					if(error.getMessage().toString().contains("ConnectException")){
						msg = "无可用网络连接，请设置好网络后刷新！";
					}else{
						msg = "原因：" + error.getMessage().toString().trim();
					}
				}
				if(msg.equals("") ){
					msg = "加载错误！";
				}
				CustomToast.show(msg);
			}
			
			@Override
			public void onResponse(DataResult response) {
				if (response != null) {
					// On success only a log line is written; the list is not reloaded.
					if (response.getRescode() == DataResult.RESULT_OK) {
						Log.d("标记通知已读","OK");
					} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
						CustomToast.show("您的账号已经在别处登录，请重新登录");
						BaseApplication.getInstance().reLogin(MyMessageActivity.this);
					} else {
						CustomToast.show(response.getMsg());
					}
				}
			}
		});
	}

	@Override
	public void onCancel(DialogInterface dlg) {
		
	}

	@Override
	public void onSingleTapUp() {
		
	}

	@Override
	public boolean isCandelete(int position) {
		return true;
	}
	
	/**
	 * Holds the swiped position between onDelete and the action sheet's button callback.
	 */
	int delID=0;
	@Override
	public void onDelete(int ID) {
		delID=ID;
		Log.v("tag", "delID"+delID);
		// This activity is passed as both the selection and cancel listener, so the choice comes
		// back to onClick and a cancel to onCancel.
		ActionSheet.showSheet(this, MyMessageActivity.this, MyMessageActivity.this);
	}

	@Override
	public void onBack() {
		
	}

	@Override
	public void onClick(int whichButton) {
		switch (whichButton) {
		// Only button 0 sends the delete; any other button leaves the list unchanged.
		case 0:
			delMesage(delID);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.v("tag", "MyMessageActivity------------->onResume");
	}
	
	@Override
	protected void onRestart() {
		Log.v("tag", "MyMessageActivity------------->onRestart");
		// If data was already loaded, the list is cleared and commAdapter is dropped before the
		// reload from page 1. The cleared list makes the response replace the items.
		if (list == null && commAdapter==null) {
			setMessageData();
		}else{
			commAdapter = null;
			list.clear();
			if (mMyAdapter != null) {
				mMyAdapter.notifyDataSetChanged();
			}
			pageIndex = 1;
			setMessageData();
		}
		// The reload request is queued before the superclass restart runs; the response arrives
		// later on its own.
		super.onRestart();
	}

}
