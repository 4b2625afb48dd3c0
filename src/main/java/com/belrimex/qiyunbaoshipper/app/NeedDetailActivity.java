/*
 * Shows one shipping demand's detail with the logistics companies competing for it, and lets the
 * shipper cancel the demand or pick a company. Control starts in onCreate: getServerTime fetches
 * the server clock, its success calls getData, and that success fills the list header through
 * setData and then calls getComList for the first page of bids. The int field type picks the row
 * layout: setData sets it from the bid way, and the countdown's end, the "Count" preference and
 * broadcasts of type 7 or 8 switch it to 2. When type changes, the adapter is dropped and page 1
 * is reloaded so a new adapter uses the new layout. Two CountDownTimer subclasses read server_time
 * and needInfo: one drives the minutes/seconds countdown and may send the type-8 broadcast, the
 * other hides the cancel button when it ends.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.base.NeedInfo;
import com.belrimex.pullrefresh.PullToRefreshBase;
import com.belrimex.pullrefresh.PullToRefreshListView;
import com.belrimex.qiyunbaoshipper.bean.CompetitionInfo;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.ReceiverBean;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.qiyunbaoshipper.fragment.NeedFragment;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.GridViewForScrollView;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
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
import java.util.Timer;

/**
 * 需求详情
 */
public class NeedDetailActivity extends BaseActivity{

	/**
	 * Set only when the detail response arrives; until then the countdown's onTick returns right
	 * after updating the clock text.
	 */
	private NeedInfo needInfo;
	private UserInfo userInfo;
	/**
	 * Server clock text from getServerTime; setData and onTick turn its slashes into dashes in
	 * place so it parses with the yyyy-MM-dd pattern. Nothing advances it after the fetch.
	 */
	private String server_time;
	private ListView lv_company;
	/**
	 * Backing list shared with commAdapter. Later pages are appended to it, and it is cleared or
	 * set to null when page 1 is reloaded.
	 */
	private ArrayList<CompetitionInfo> list;
	private ArrayList<ReceiverBean> receiverBeans;
	private SimpleDateFormat format=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
	private PullToRefreshListView pullListView;// 刷新的ListView
	private CommonAdapter<CompetitionInfo> commAdapter;
	private CommonAdapter<String> commAdapterPic;
	/**
	 * Read only in choiseTheAdapter. Value 0 matches no case there, so a non-empty page that
	 * arrives while type is 0 is not shown.
	 */
	private int type=0;//0未知类型，1即将，2竞争，3完成
	private LinearLayout lay_countdown;
	private Timer timer;
	private MyCountDownTimer myCountDownTimer;
	private ShowCancel showCancel;
	private TextView tv_minute;
	private TextView tv_time;
	private int minute;
	private int hour;
	private GridViewForScrollView gv_pic;
	private View header;
	/**
	 * 1-based page sent to CompetitionList. A reload resets it to 1, pull-up raises it, and a
	 * failed request lowers it again.
	 */
	private int pageindex = 1;
	private int pagesize = 10;
	/**
	 * Set on create, restart and resume. choiseTheAdapter checks it on the first response that
	 * follows and then clears it.
	 */
	private boolean flag=true;// 是否刷新
	private String demand_id;
	private boolean isFirst=false;//判断要不要刷新的参数
	private boolean isFiveTimeType=false;
	private View countdownView;//倒计时显示的view
	/**
	 * Once a type-8 broadcast has arrived, onTick stops comparing times and sending.
	 */
	private boolean isSend=false;//是否已收到竞争的广播
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_needdetail);
		// server_time is filled by this asynchronous call. setData and the countdown parse it, so
		// the detail is requested once it has arrived.
		getServerTime();
		// Read before any request, since the cancel, choose and detail calls send its token and
		// phone.
		userInfo = LocalData.getInstance().getUserInfo();
		// The "id" extra from the launching intent. It filters incoming broadcasts and goes into
		// every demand request.
		demand_id=getIntent().getStringExtra("id");
		flag = true;
		// initView must run before setListener, which attaches listeners to the pullListView that
		// initView looks up.
		initView();
		setListener();
	}
	
	private void setBroadCast(){
		IntentFilter filter=new IntentFilter();
		filter.addAction("com.android.action.needlist");
		filter.addAction("com.android.action.fivetimecount");
		// Context.RECEIVER_NOT_EXPORTED exists from API 33 (TIRAMISU). With it, only broadcasts
		// from this app reach the receiver, such as the one onTick sends with setPackage.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(broadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(broadcastReceiver, filter);
		}
	}
	/**
	 * Acts only on intents whose "id" extra equals demand_id. Type 8 and type 7 are checked by
	 * separate ifs, and type 2 is in an else-if chain with 7. Type 2 opens MainActivity with
	 * action 20 and closes this screen.
	 */
	BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getStringExtra("id").equals(demand_id)){
				if(intent.getStringExtra("type").equals("8")){
					Log.v("tag", "接收到消息");
					// Tells onTick to stop comparing times and sending.
					isSend=true;
					type=2;//竞争
					// Nulling commAdapter makes the next choiseTheAdapter build a new adapter with
					// the bidding row layout instead of appending to the old one.
					if(list!=null||commAdapter!=null){
						if(list!=null){
							list.clear();
						}
						commAdapter=null;	
					}
					pageindex = 1;
					getComList();
				}
				if(intent.getStringExtra("type").equals("7")){//显示5分钟倒计时
					countdownView.setVisibility(View.VISIBLE);
					Log.v("tag", "接收到消息");
					type=2;//竞争
					if(myCountDownTimer!=null){
						myCountDownTimer.cancel();
					}
					// 5*60*1000 = 300000 ms with one-second ticks. Any earlier timer is cancelled
					// first so two timers don't both write the countdown text.
					myCountDownTimer=new MyCountDownTimer(5*60*1000, 1000);
					myCountDownTimer.start();
					countdownView.setVisibility(View.VISIBLE);
					if(list!=null||commAdapter!=null){
						if(list!=null){
							list.clear();
						}
						commAdapter=null;	
					}
					pageindex = 1;
					getComList();
				}else if(intent.getStringExtra("type").equals("2")){
					CustomToast.show("已为你选择了最低价格，现进入到货物跟踪列表");
					Intent i=new Intent(NeedDetailActivity.this, MainActivity.class);
					i.putExtra("action", 20);
					startActivity(i);
					finish();
				}
			}
			
		}
	};

	/**
	 * Routes one page of bids to the list builder that matches type. On the first response after
	 * flag is set, an empty page still creates an adapter with the upcoming-row layout. It also
	 * turns off pull in both directions and hides two header views, so a demand with no bids shows
	 * only the header. flag is cleared at the end, so later empty pages skip this branch.
	 */
	private void choiseTheAdapter(ArrayList<CompetitionInfo> temp){

		if(flag){
			if(temp==null||temp.size()==0){//刚进来的时候默认是N条记录
				Log.v("tag", "PublishDetailActivity------> temp.size()"+temp.size());
				temp=new ArrayList<CompetitionInfo>();
				showListCompanyType1(temp);
				pullListView.setPullLoadEnabled(false);
				pullListView.setPullRefreshEnabled(false);
				header.findViewById(R.id.line_needhide1).setVisibility(View.GONE);
				header.findViewById(R.id.tv_detail_canhide).setVisibility(View.GONE);
			}
		}
		
		switch (type) {
		case 1:

			showListCompanyType1(temp);
			break;
		case 2:

			showListCompanyType2(temp);
			break;
		case 3:

			showListCompanyType3(temp);
			break;
		default:
			break;
		}
		flag = false;
	}


	private void setListener() {
		// titlebar_right comes from BaseActivity; setRight in initView labels it 取消发布.
		titlebar_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				cancelDemand();
			}
		});
		
		// Both handlers end the refresh indicator at once, before the request returns.
		pullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Nulling list but keeping commAdapter makes the show methods adopt page 1 as the
				// new list instead of appending. It also skips the duplicate check in getComList.
				list=null;
				pullListView.setLastUpdatedLabel(NeedFragment.setLastUpdateTime());
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
				pageindex = 1;
				getComList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				pullListView.setLastUpdatedLabel(NeedFragment.setLastUpdateTime());
				pullListView.onPullDownRefreshComplete();
				pullListView.onPullUpRefreshComplete();
				// The next page is appended to list when it arrives.
				pageindex += 1;
				getComList();
			}
		});
	}
	
	
	class MyCountDownTimer extends CountDownTimer{

		public MyCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			countdownView.setVisibility(View.GONE);
			type=2;//竞争
			if(list!=null||commAdapter!=null){
				if(list!=null){
					list.clear();
				}
				commAdapter=null;	
			}
			pageindex = 1;
			getComList();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			Log.i("MainActivity",millisUntilFinished+"");
			// Example: 185000 ms left gives minute 3. Then (185000 - 180000) / 1000 = 5 seconds,
			// shown as "05" because 5/10 is 0.
			int minute=(int) (millisUntilFinished/1000/60);
			tv_minute.setText(minute+"");
			int time=(int) ((millisUntilFinished-minute*1000*60)/1000);
			if(time/10==0){
				tv_time.setText("0"+time);
			}else{
				tv_time.setText(time+"");
			}
			
			if(needInfo==null){
				return;
			}
			
			if(isSend){
				return;
			}
			
			//验证判断，发送广播
			String endTime=needInfo.getDemandEndtime().replace("/", "-");
			endTime=endTime.replace("/", "-");
			server_time=server_time.replace("/", "-");
			server_time=server_time.replace("/", "-");
			SimpleDateFormat mDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date endDate=null;
			Date serverDate=null;
			try {
				endDate=mDateFormat.parse(endTime);
				serverDate=mDateFormat.parse(server_time);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			long endMillis=endDate.getTime();
			long serverMillis=serverDate.getTime();
			// Fires when the fetched server time is within the five minutes before the end, bounds
			// included. Example: end 10:00:00 and server 09:56:00 give 10:01:00 >= 10:00:00 and
			// 09:56:00 <= 10:00:00, so it sends.
			if(serverMillis+5*60*1000>=endMillis&&serverMillis<=endMillis){
					Intent it=new Intent();
					it.putExtra("id", needInfo.getDemandId());
					it.putExtra("type", "8");
					it.setAction("com.android.action.needlist");
					// Limits delivery to this app's package, where the receiver registered in
					// setBroadCast picks it up.
					it.setPackage(getPackageName());
					if(!isSend){
						// Only for demand way 0, which setData labels 明标.
						if(needInfo.getDemandWay()==0){
							Log.v("tag", "发送了消息");
							sendBroadcast(it);
						}
					}
			}
			
		}
		
	}

	/**
	 * A timer with no per-tick work. Its one effect is hiding the cancel button when it finishes.
	 */
	class ShowCancel extends CountDownTimer{

		
		
		public ShowCancel(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			titlebar_right.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			
		}
		
	}
	
	//取消需求
	private void cancelDemand() {
		// Posts CancelDemand with the user's token and phone. On success it returns result code 2
		// to the caller and closes. RESULT_OTHERLOGIN sends the user to log in again.
		Type classtype = new TypeToken<DataResult<ArrayList<NeedInfo>>>() {}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.CancelDemand);
		param.put("token", userInfo.getUser_token());
		param.put("phone", userInfo.getUser_phone());
		param.put("demand_id",demand_id);
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<ArrayList<NeedInfo>>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Same message order in every error handler here: a status code gives
						// "NNN错误！", and any exception message replaces it. A connection failure
						// gets its own text, and "加载错误！" is used only when neither is present.
						String msg = "";
						if (error != null && error.networkResponse != null) {
							msg = error.networkResponse.statusCode + "错误！";
						}
						if (error != null && error.getMessage() != null) {
							if (error.getMessage().toString().contains("ConnectException")) {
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
								setResult(2);
								finish();
							} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
								CustomToast.show("您的账号已经在别处登录，请重新登录");
								BaseApplication.getInstance().reLogin(NeedDetailActivity.this);
							} else {
								CustomToast.show(response.getMsg());
							}
						}
					}
				});
	}
	
	//即将
	private void showListCompanyType1(ArrayList<CompetitionInfo> temp){
		// Upcoming mode: each row shows only the company name. The first call wraps temp in a new
		// adapter and makes it list. Later calls append temp to list, or adopt temp if list is
		// null or empty, then refresh.
		if (commAdapter == null) {
			list =temp;
            commAdapter = new CommonAdapter<CompetitionInfo>(this, list, R.layout.item_needdet_company) {

				@Override
				public void convert(ViewHolder helper, final CompetitionInfo item) {
					helper.setText(R.id.tv_needdet_name, item.getComCompanyname());
				}
			};
			lv_company.setAdapter(commAdapter);
			lv_company.setSelectionAfterHeaderView();
		}else {
			if (list != null && list.size() != 0) {
				for (int i = 0; i < temp.size(); i++) {
					list.add(temp.get(i));
					
				}
			} else {
				list = temp;
			}
			commAdapter.onDateChange(list);
			// For a page of exactly one row, the list scrolls to it. Position list.size() counts
			// the header at 0, so it is the last bid row.
			if(temp.size()==1){
				lv_company.setSelection(list.size());
			}
		}
	}
	
	//竞争
	private void showListCompanyType2(ArrayList<CompetitionInfo> temp){
		// Bidding mode: rows show name, phone, total price and a button whose click calls
		// chooseCompetition with that company's id.
		if (commAdapter == null) {
			list =temp;
            commAdapter = new CommonAdapter<CompetitionInfo>(this, list, R.layout.item_needdet_company2) {

				@Override
				public void convert(ViewHolder helper, final CompetitionInfo item) {
					helper.setText(R.id.tv_needdet_companyname, item.getComCompanyname());
					helper.setText(R.id.tv_needdet_phone, item.getComLinkphone());
					// The shown price is chosenprice plus com_serviceprice, both parsed as
					// doubles. For example, "1200" and "50.5" show 1250.5. A value that does not
					// parse throws NumberFormatException.
					helper.setText(R.id.tv_needdet_price, (Double.parseDouble(item.getChosenprice())+Double.parseDouble(item.getCom_serviceprice()))+"");
					Button btn=(Button) helper.getView(R.id.btn_needdet_submit);
					btn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							//选择该物流公司
							chooseCompetition(item.getComId());
						}
					});
				}
			};
			lv_company.setAdapter(commAdapter);
			lv_company.setSelectionAfterHeaderView();
		}else {
			if (list != null && list.size() != 0) {
				for (int i = 0; i < temp.size(); i++) {
					list.add(temp.get(i));
				}
			} else {
				list = temp;
			}
			commAdapter.onDateChange(list);
			if(temp.size()==1){
				lv_company.setSelection(list.size());
			}
		}
	}
	
	//完成
	private void showListCompanyType3(ArrayList<CompetitionInfo> temp){
		// Completed mode: rows show name and phone only, with no choose button.
		if (commAdapter == null) {
			list =temp;
            commAdapter = new CommonAdapter<CompetitionInfo>(this, list, R.layout.item_needdet_company3) {

				@Override
				public void convert(ViewHolder helper, final CompetitionInfo item) {
					helper.setText(R.id.tv_needdet_companyname, item.getComCompanyname());
					helper.setText(R.id.tv_needdet_phone, item.getComLinkphone());
				}
			};
			lv_company.setAdapter(commAdapter);
			lv_company.setSelectionAfterHeaderView();
			
		}else {
			if (list != null && list.size() != 0) {
				for (int i = 0; i < temp.size(); i++) {
					list.add(temp.get(i));
				}
			} else {
				list = temp;
			}
			commAdapter.onDateChange(list);
			if(temp.size()==1){
				lv_company.setSelection(list.size());
			}
		}
	}
	
	@SuppressWarnings("null")
	private void setData(ArrayList<String> photos){
		// Demand way 1 (暗标) starts in upcoming mode and any other value in completed mode. The
		// countdown end, a broadcast or the "Count" check below may switch it to 2.
		if(needInfo.getDemandWay()==1){
			type=1;
		}else{
			type=3;
		}
		String userStatus = "";
		String cargoStatus = "";
		String balanceStatus = "";
		String balanceTy="";
		((TextView) header.findViewById(R.id.tv_needdet_num)).setText(needInfo.getDemandId());
		// A code with no case leaves the label empty. The same holds for the other code switches
		// below.
		switch (needInfo.getDemandState()) {
		case -1:
			userStatus = "取消发布";
			break;
		case 0:
			userStatus = "待审核";
			break;
		case 1:
			userStatus = "审核成功";
			break;
		case 2:
			userStatus = "审核失败";
			break;
		}
		((TextView) header.findViewById(R.id.tv_needdet_status)).setText(userStatus);
		switch (needInfo.getDemandGoodtype()) {
		case 1:
			cargoStatus = "普通货物";
			break;
		case 2:
			cargoStatus = "危险品";
			break;
		case 3:
			cargoStatus = "特殊品";
			break;
		case 4:
			cargoStatus = "其它";
			break;
		}

		((TextView) header.findViewById(R.id.tv_needdet_cargostatus)).setText(cargoStatus);
		((TextView) header.findViewById(R.id.tv_needdet_personname)).setText(needInfo.getUserdeputies());
		((TextView) header.findViewById(R.id.tv_needdet_cargoname)).setText(needInfo.getDemandName());
		((TextView) header.findViewById(R.id.tv_needdet_companyname)).setText(needInfo.getDemangEnterprise());
		// An empty detail address shows only the main address. Otherwise the detail follows in
		// parentheses, and the same holds for the receiver address.
		if(needInfo.getDemand_fhaddr().equals("")){
			((TextView) header.findViewById(R.id.tv_needdet_cargoaddr)).setText(needInfo.getDemandAddr());
		}else{
			((TextView) header.findViewById(R.id.tv_needdet_cargoaddr)).setText(needInfo.getDemandAddr()+"("+needInfo.getDemand_fhaddr()+")");
		}
		
		((TextView) header.findViewById(R.id.tv_needdet_cargophone)).setText(needInfo.getDemandContacts());
		if(needInfo.getDemand_shaddr().equals("")){
			((TextView) header.findViewById(R.id.tv_needdet_receiveraddr)).setText(needInfo.getDemandDestination());
		}else{
			((TextView) header.findViewById(R.id.tv_needdet_receiveraddr)).setText(needInfo.getDemandDestination()+"("+needInfo.getDemand_shaddr()+")");
		}
		((TextView) header.findViewById(R.id.tv_needdet_receivername)).setText(needInfo.getDemandConsignee());
		((TextView) header.findViewById(R.id.tv_needdet_receiverphone)).setText(needInfo.getDemandConsigneeTel());
		((TextView) header.findViewById(R.id.tv_needdet_weight)).setText(needInfo.getDemandWeight());
		((TextView) header.findViewById(R.id.tv_needdet_cube)).setText(needInfo.getDemandCube());
		if(needInfo.getIsplatformpay().equals("1")){
			((TextView) header.findViewById(R.id.tv_needdet_isplatformpay)).setText("是");
		}else{
			((TextView) header.findViewById(R.id.tv_needdet_isplatformpay)).setText("否");
		}
		((TextView) header.findViewById(R.id.tv_needdet_endtime)).setText(needInfo.getDemandEndtime());
		String endTime=needInfo.getDemandEndtime().replace("/", "-");
		endTime=endTime.replace("/", "-");
		if(server_time!=null&&!server_time.equals("")){
			server_time=server_time.replace("/", "-");
			server_time=server_time.replace("/", "-");
		}
		SimpleDateFormat mDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date endDate=null;
		Date serverDate=null;
		try {
			endDate=mDateFormat.parse(endTime);
			serverDate=mDateFormat.parse(server_time);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		long endMillis=endDate.getTime();
		long serverMillis=serverDate.getTime();
		// Within the last hour before the end, the countdown runs for the time left. Example: end
		// 10:00:00 and server 09:20:00 give 2400000 ms, shown from 40:00.
		if((serverMillis+60*60*1000)>=endMillis&&serverMillis<=endMillis){
			countdownView.setVisibility(View.VISIBLE);
			myCountDownTimer=new MyCountDownTimer(endMillis-serverMillis, 1000);
			myCountDownTimer.start();
		}
		// 推送7后的5分钟选择：MyBroadCastReceiver在"Count"中记下的截止时间未到时，显示倒计时和选择列表
		receiverBeans = new Gson().fromJson(PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME, "Count", "[]"), new TypeToken<ArrayList<ReceiverBean>>(){}.getType());
		// Only the first matching entry whose time is still ahead of the device clock is used.
		for (ReceiverBean bean : receiverBeans) {
			if (bean.getDemand_id().equals(demand_id) && bean.getTime() > System.currentTimeMillis()) {
				type=2;
				countdownView.setVisibility(View.VISIBLE);
				myCountDownTimer=new MyCountDownTimer(bean.getTime()-System.currentTimeMillis(), 1000);
				myCountDownTimer.start();
				break;
			}
		}
		// The cancel button hides five minutes after the end time. With an end of 10:00:00 and a
		// server time of 09:58:00, ShowCancel runs 7 minutes. If the server time is already more
		// than five minutes past the end, no timer starts and the button hides at once.
		if((endMillis+5*60*1000)>=serverMillis){
			showCancel=new ShowCancel((endMillis+5*60*1000)-serverMillis, 1000);
			showCancel.start();
		}else{
			titlebar_right.setVisibility(View.GONE);
		}
		
		((TextView) header.findViewById(R.id.tv_needdet_gettime)).setText(needInfo.getDemandThtime());
		((TextView) header.findViewById(R.id.tv_needdet_arrtime)).setText(needInfo.getDemandArrivaltime());
		switch (needInfo.getDemandTaxtype()) {
		case 0:
			balanceStatus = "普通增值税发票";
			break;
		case 1:
			balanceStatus = "增值税发票";
			break;
		case 2:
			balanceStatus = "无需发票";
			break;
		}
		((TextView) header.findViewById(R.id.tv_needdet_taxtype)).setText(balanceStatus);
		switch (needInfo.getDemandResulttype()) {
		case 0:
			// Result type 3 has no case and shows an empty label.
			balanceTy = "月结";
			break;
		case 1:
			balanceTy = "现金";
			break;
		case 2:
			balanceTy = "到付";
			break;
		case 4:
			balanceTy = "其他";
			break;
		}
		((TextView) header.findViewById(R.id.tv_needdet_accounttype)).setText(balanceTy);
		((TextView) header.findViewById(R.id.tv_needdet_bidtype)).setText(needInfo.getDemandWay() == 0 ? "明标" : "暗标");
		((TextView) header.findViewById(R.id.tv_needdet_remark)).setText(needInfo.getDemandMark());
		ArrayList<String> list_pic=new ArrayList<String>();
		// With 0 photos, the picture row and its divider are hidden. With 1 to 3, empty strings
		// are added in front to make three cells; two photos give ["", p1, p2]. More than three
		// are shown as they are.
		switch (photos.size()) {
		case 0:
			((LinearLayout) findViewById(R.id.layout_needdet_pic)).setVisibility(View.GONE);
			((TextView) findViewById(R.id.line_needdet2)).setVisibility(View.GONE);
			break;
		case 1:
		case 2:
			
		case 3:
			for(int i=0;i<3-photos.size();i++)
			{
				list_pic.add("");
			}
			list_pic.addAll(photos);
			showDetailPic(list_pic);
			break;
		default:
			
			showDetailPic(photos);
			break;
		}
	}
	
	private void initView() {
		BaseApplication.getInstance().addActivity(this);
		setName("需求详情");
		setBack();
		setRight("取消发布");
		// Inflated without attaching. Its layout params are set explicitly below because it
		// becomes a list header.
		header = getLayoutInflater().inflate(R.layout.invite_need_base, pullListView, false);
		countdownView=findViewById(R.id.include_countdown);
		((TextView) header.findViewById(R.id.needdet_cube)).setTextSize(12);
		tv_minute = (TextView) findViewById(R.id.tv_minute);
		tv_time = (TextView) findViewById(R.id.tv_time);
		gv_pic = (GridViewForScrollView) header.findViewById(R.id.gv_need_pic);
		pullListView = (PullToRefreshListView) findViewById(R.id.lv_needdet_company);
		pullListView.setPullLoadEnabled(true);
		pullListView.setScrollLoadEnabled(false);
		// A ListView header needs AbsListView.LayoutParams: full width and the height of its
		// content.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		header.setLayoutParams(layoutParams);
		lv_company = pullListView.getRefreshableView();
		// The header is added before any adapter is set; the show methods set the adapter later.
		lv_company.addHeaderView(header);
		lv_company.setDivider(null);
		lv_company.setDividerHeight(20);
		// Registered here and unregistered in onDestroy.
		setBroadCast();
	}
	
	/**
	 * Fetches the server clock. On success it stores the value and starts getData. A failure or a
	 * non-OK code leaves server_time null, and no detail request is made.
	 */
	private void getServerTime() {
		Type classtype = new TypeToken<DataResult<String>>() {}.getType();
		Map<String, String> param = new HashMap<String, String>();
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
							if (error.getMessage().toString().contains("ConnectException")) {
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
					public void onResponse(DataResult<String> result) {

						if (result.getRescode() == DataResult.RESULT_OK) {
							server_time = result.getData();
							Log.v("tag", "系统时间" + server_time);
							getData();
						}
					}
				});
	}
	
	/**
	 * Binds the picture grid. Empty padding strings load NewBaseNet alone without the option and
	 * get no click handler. Real paths load with the option and open in showPic when tapped.
	 */
	private void showDetailPic(List<String> result) {

		commAdapterPic = new CommonAdapter<String>(this, result, R.layout.item_needdet_pic) {

			@Override
			public void convert(ViewHolder helper, final String item) {

				if (item.equals("")) {
					ImageLoader.getInstance().displayImage(BaseConstants.NewBaseNet + item, (ImageView) helper.getView(R.id.iv_needdet_pic));
				} else {
					ImageLoader.getInstance().displayImage(BaseConstants.NewBaseNet + item, (ImageView) helper.getView(R.id.iv_needdet_pic), option);
					((ImageView) helper.getView(R.id.iv_needdet_pic)).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showPic(NeedDetailActivity.this, BaseConstants.NewBaseNet + item);
						}
					});
				}

			}
		};
		gv_pic.setAdapter(commAdapterPic);
	}
	
	/**
	 * Requests one page of bids for demand_id at pageindex and pagesize. The result goes through
	 * choiseTheAdapter.
	 */
	private void getComList() {
		Type classtype = new TypeToken<DataResult<ArrayList<CompetitionInfo>>>() {}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.CompetitionList);
		param.put("pageindex", pageindex + "");
		param.put("pagesize", pagesize + "");
		param.put("demand_id", demand_id);
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<ArrayList<CompetitionInfo>>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						String msg = "";
						if (error != null && error.networkResponse != null) {
							msg = error.networkResponse.statusCode + "错误！";
						}
						if (error != null && error.getMessage() != null) {
							if (error.getMessage().toString().contains("ConnectException")) {
								msg = "无可用网络连接，请设置好网络后刷新！";
							} else {
								msg = "原因：" + error.getMessage().toString().trim();
							}
						}
						if (msg.equals("")) {
							msg = "加载错误！";
						}
						CustomToast.show(msg);
						// The page that failed is asked for again on the next pull-up.
						if (pageindex > 1) {
							pageindex -= 1;
						}
					}

					@Override
					public void onResponse(DataResult<ArrayList<CompetitionInfo>> response) {
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								// Before the page is handed over, bids already in list with the
								// same CUseId and ComPrice as a returned bid are removed, so a row
								// returned again is not listed twice.
								if(list!=null){
									for (int i = 0; i < response.getData().size(); i++) {
										for(int t=0;t<list.size();t++){
											if(response.getData().get(i).getCUseId().equals(list.get(t).getCUseId())&&response.getData().get(i).getComPrice().equals(list.get(t).getComPrice())){
													//值取相等的，做删除操作
													list.remove(t);
											}
										}
								                
									}
								}
								Log.v("tag", "NeedDetail" + response.getData().size());
								choiseTheAdapter(response.getData());
							} else {
								CustomToast.show(response.getMsg());

							}
						}
					}
				});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reset so the first response after returning runs the empty-page check in
		// choiseTheAdapter again.
		flag = true;
	}
	
	/**
	 * Posts ChooseCompetition for this company and demand. On success it returns result code 2 and
	 * closes; otherwise it shows the server message.
	 */
	private void chooseCompetition(String com_id) {
		Type classtype = new TypeToken<DataResult<NeedInfo>>() {}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.ChooseCompetition);
		param.put("phone", userInfo.getUser_phone());
		param.put("token", userInfo.getUser_token());
		param.put("com_id", com_id);
		param.put("demand_id", demand_id);
		for (Map.Entry<String, String> i : param.entrySet()) {
			// token不输出到日志
			System.out.println(i.getKey() + "-->" + ("token".equals(i.getKey()) ? "***" : i.getValue()));
		}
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
							if (error.getMessage().toString().contains("ConnectException")) {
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
								setResult(2);
								finish();
							} else {
								CustomToast.show(response.getMsg());
							}
						}
					}
				});
	}
	
	/**
	 * Loads the demand detail with type "0", showing the loading dialog that both callbacks
	 * cancel. setData must run before getComList because it sets type, which choiseTheAdapter
	 * reads when the bids arrive.
	 */
	private void getData() {
		Type classtype = new TypeToken<DataResult<NeedInfo>>() {}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", BaseConstants.GetDemandDetaile);
		param.put("token", userInfo.getUser_token());
		param.put("phone", userInfo.getUser_phone());
		param.put("type", "0");
		param.put("demand_id", demand_id);
		getlDialog().show();
		for (Map.Entry<String, String> i : param.entrySet()) {
			// token不输出到日志
			System.out.println(i.getKey() + "-->" + ("token".equals(i.getKey()) ? "***" : i.getValue()));
		}
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<NeedInfo>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						lDialog.cancel();
						String msg = "";
						if (error != null && error.networkResponse != null) {
							msg = error.networkResponse.statusCode + "错误！";
						}
						if (error != null && error.getMessage() != null) {
							if (error.getMessage().toString().contains("ConnectException")) {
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
						lDialog.cancel();
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								
								if (response.getData() != null) {
									needInfo = response.getData();
									setData(response.getListPhoto());
									
									getComList();
								}
								
								
							} else {
								CustomToast.show(response.getMsg());
							}
						}
					}
				});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reset for the same reason as in onResume.
		flag = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The countdowns and the receiver end with the screen.
		if(myCountDownTimer!=null){
			myCountDownTimer.cancel();
		}
		if(showCancel!=null){
			showCancel.cancel();
		}
		unregisterReceiver(broadcastReceiver);
	}
}
