/*
 * Builds the shipper's form for publishing a freight demand and posts it to the server. onCreate
 * needs a saved login and then calls getType, whose reply builds the form through
 * setView(DemandTypeInfo): it fills four fixed pick lists and requests both address histories
 * through getLocInfo, whose replies build the address dropdowns in setNewLoc. Photos from the
 * camera, the gallery or the crop step are compressed off the UI thread by ComImg, shown in the
 * grid and uploaded one at a time, with each returned path kept in img_thing and counted by thing.
 * gotoPublish reads and checks the fields in a fixed order, maps the chosen labels to server codes
 * and posts the demand; on success it saves sender details and address text for the next visit.
 * The flags isClicked1-4, isTime1-3 and flag route shared callbacks to the view they belong to.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.geocoder.GeocodeSearch;
import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.SpinerAdapter;
import com.belrimex.adapter.SpinerAdapter.IOnItemSelectListener;
import com.belrimex.adapter.SpinerAdapterLoc;
import com.belrimex.adapter.SpinerAdapterLoc.IOnItemSelectListenerLoc;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.base.DemandTypeInfo;
import com.belrimex.net.HttpUtils;
import com.belrimex.qiyunbaoshipper.bean.AddressInfo;
import com.belrimex.qiyunbaoshipper.bean.DemandWayInfo;
import com.belrimex.qiyunbaoshipper.bean.GoodInfo;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.DatePickerPopWin;
import com.belrimex.ui.GridViewForScrollView;
import com.belrimex.ui.OnTimeSetListener;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.LocalMetheds;
import com.belrimex.util.LocalUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import kankan.wheel.widget.SpinerPopWindow;
import kankan.wheel.widget.SpinerPopWindowLoc;

/**
 * Acts as the click listener for every clickable view on the form and as the item listener for all
 * four pick lists, so both callbacks work out their target from shared flags rather than from the
 * source of the event.
 */
public class PublishDetailsActivity extends BaseActivity implements
		OnClickListener, IOnItemSelectListener {

	private EditText et_pubdata_realname; // 货物名称
	private EditText et_demang_enterprise; // 发货公司
	private EditText et_demand_contacts; // 联系方式
	private EditText et_demand_consignee; // 收货人
	private EditText et_demand_consignee_tel; // 收货人电话

	private EditText et_demand_weight; // 吨位
	private EditText et_demand_cube; // 方量
	private CheckBox mCheckBox; // 是否垫款
	private EditText demand_people;//随车联系人
	
	

	private EditText et_demand_mark; // 备注

	private RelativeLayout rel_pub_dem;
	private Button btn_publish_details_sumbit;// 提交按钮
	private ImageView img_pub_add;// 添加照片按钮
	private PopupWindow pop;// 拍照的pop框
	/**
	 * Thumbnails shown in the grid, in the order they were added; its size limits photos to five
	 * through the check on the add button in onClick.
	 */
	private ArrayList<Bitmap> bitmapList; // 图片集合
	private GridViewForScrollView mGridView;// 图片集合lv
	private CommonAdapter mgbAdapter;

	private LinearLayout lay_spinner;
	private TextView change_public_head_divider;// 为了显示头部 rel_pub_dem隐藏的view

	private TextView tv_issspecoff_shui;// 货物类型，水种，付款方式，要不要标
	private TextView tv_details_jiebiao;// 结标时间
	private TextView tv_details_tihuo;// 提货时间
	private TextView tv_details_daohuo;// 到货时间

	private TextView tv_pub_divider;// 添加照片，动态显示分割线

	/**
	 * These four lists become mString entries 0 to 3, in the same order as the spinner ids in id,
	 * so index i of one always matches index i of the other.
	 */
	private List<String> mListThing = new ArrayList<String>();
	private List<String> mListShui = new ArrayList<String>();
	private List<String> mListFuKuan = new ArrayList<String>(); // 付款方式
	private List<String> mListZhao = new ArrayList<String>(); // 要不要标

	private DatePickerPopWin datePickerPopWin;

	private ProgressDialog progDialog;

	/**
	 * Set true as soon as any publish reply arrives, and reset only on an error, a failure code or
	 * a null reply, so after a successful publish further submit taps post nothing.
	 */
	private boolean isOpenDialog = false;

	/**
	 * Sender coordinates, sent as addr_lat and addr_log; they are set by a history selection, a
	 * map pick or a saved GoodInfo for the same user, and stay null if none of these happened.
	 */
	private String latitude;// 纬度
	private String longitude;// 经度
	private String dis_latitude;// 纬度
	private String dis_longitude;// 经度

	private GeocodeSearch geocoderSearch;// 地址解析

	/**
	 * Detail text of the last published sender and destination addresses, read in onCreate;
	 * setNewLoc preselects the history entry whose getAddress equals it, and an empty value means
	 * no preselection.
	 */
	private String addr = "";
	private String desaddr = "";
	Bitmap bitmap;
	String compPath;

	/**
	 * One flag per pick list: onClick sets the flag for the list it opens, and onItemClick applies
	 * the choice to the first set flag and then clears it.
	 */
	private Boolean isClicked1 = false;
	private Boolean isClicked2 = false;
	private Boolean isClicked3 = false;
	private Boolean isClicked4 = false;

	String path;
	Uri uri1;
	Uri uri2;

	/**
	 * Request codes that onActivityResult uses to tell gallery, camera and crop results apart; the
	 * map picker uses 2000 and 3000 instead.
	 */
	protected final int PICTYPE_LIB = 20; // 本地相册
	protected final int PICTYPE_CAMERA = 30; // 调相机
	private final static int PHOTO_CLIP = 2;
	/**
	 * Sent unchanged as the pictype parameter of every image upload.
	 */
	String pictype = "1";
	// 用于存放剪切好的图片
	private final static String FILE_SAVEPATH = HttpUtils.CACHE_SAVE_IMG_PATH;
	/**
	 * Static, so shared by all instances; saveImg overwrites protraitPath on each call.
	 */
	private static String oldImgPath;
	private static String protraitPath;// 图片file路径
	/**
	 * Server paths of uploaded photos in upload order; only slots 0 to thing - 1 count, and
	 * gotoPublish joins exactly those.
	 */
	private String[] img_thing = new String[5];
	/**
	 * Number of stored upload paths, between 0 and 5; it is increased by each upload reply and
	 * decreased when a thumbnail with a stored path is deleted.
	 */
	private int thing = 0;

	String demand_addr, demand_cube, demand_weight, demand_mark, img_Url, pubdata_realname;
	String demand_thtime, demand_endtime, demand_arrivaltime, demand_contacts;
	String demang_enterprise, demand_destination, demand_consignee,demand_consignee_tel;

	/**
	 * Views of the four pick lists; tv, view, mSpinerPopWindow and mAdapter all use this same
	 * index.
	 */
	private int[] id = new int[] { R.id.spiner1, R.id.spiner2, R.id.spiner3,
			R.id.spiner4 };
	private TextView[] tv = new TextView[id.length];
	private View[] view = new View[id.length];
	private SpinerPopWindow[] mSpinerPopWindow = new SpinerPopWindow[id.length];
	private SpinerAdapter[] mAdapter = new SpinerAdapter[id.length];

	/**
	 * Before the date picker opens, exactly one flag is set; it tells onTimeSetListener which of
	 * the three time fields gets the chosen value.
	 */
	private Boolean isTime1 = false;
	private Boolean isTime2 = false;
	private Boolean isTime3 = false;
	/**
	 * Minute-precision pattern that the comparison helpers use to parse picker text and the
	 * current time; text that fails to parse leaves that comparison without a date.
	 */
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	/**
	 * Holds the option lists in spinner order, so mString.get(i) feeds the adapter of spinner i.
	 */
	private ArrayList<List<String>> mString; // 数据源
	private UserInfo userInfo;

	
	//定位信息
	private View[] view_loc = new View[2];
	/**
	 * Index 0 is the sender address selector and index 1 the destination selector; view_loc,
	 * locPopWin and adapter_loc all follow this indexing.
	 */
	private int[] id_loc=new int[]{R.id.spiner5,R.id.spiner6};
	private SpinerPopWindowLoc[] locPopWin=new SpinerPopWindowLoc[2];
	private SpinerAdapterLoc[] adapter_loc=new SpinerAdapterLoc[2];
	
	LinearLayout text_addr;// 发货地址
	LinearLayout lay_dis;
	private ImageView iv1;
	private ImageView iv2;
	/**
	 * History lists filled by getLocInfo for type 0 and type 1; each successful reply replaces the
	 * whole list.
	 */
	private ArrayList<AddressInfo> list1=new ArrayList<AddressInfo>();
	private ArrayList<AddressInfo> list2=new ArrayList<AddressInfo>();
	/**
	 * Set in onClick to 0 or 1 when an address dropdown opens; the item listener in setNewLoc
	 * reads it to decide which selector and which coordinates to update.
	 */
	private int flag=-1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_details);
		BaseApplication.getInstance().addActivity(this);
		
		// A stored login is required, because later requests read userInfo; without it the user is
		// sent to LoginActivity and the activity finishes before any request starts.
		String info = PreferencesUtils.getStringPreferences(
				BaseConstants.AccountManager_NAME,
				"LastLogin", "");
		if (!info.equals("")) // 不为空就解析json
		{
			userInfo = new Gson().fromJson(info, UserInfo.class);
		} else {
			CustomToast.show("请先登录");
			Intent intent = new Intent(PublishDetailsActivity.this,
					LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		
		// Only starts the request; the views are looked up and wired in its reply, so no view
		// field is set until then.
		getType();
		
		// Both values are written after a successful publish and are empty until then.
		addr= PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_addr, "addr", "");
		System.out.println("addr-->"+addr);
		desaddr=  PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_desaddr, "desaddr", "");
		System.out.println("desaddr --->"+desaddr);
		
		
		
		

	}

	/**
	 * Sets the title and listeners and requests both address histories, but looks up no views, so
	 * setListener here needs the view fields that setView(DemandTypeInfo) assigns; getDemandWay
	 * calls it.
	 */
	private void setView() {

		setName("发布详情");
		setBack();
		BaseApplication.getInstance().addActivity(this);
		setListener();
	
		getLocInfo(0);
		getLocInfo(1);
	}

	// view初始化
	private void setView(DemandTypeInfo type) {
		// Builds the form from the server's first demand type: it finds the views, restores saved
		// sender details, fills the four pick lists with their defaults and requests both address
		// histories.
		setName("发布详情");
		setBack();
		// The header divider is shown and rel_pub_dem hidden, which changes how the page header
		// looks.
		change_public_head_divider = (TextView) findViewById(R.id.change_public_head_divider);
		change_public_head_divider.setVisibility(View.VISIBLE);
		rel_pub_dem = (RelativeLayout) findViewById(R.id.rel_pub_dem);
		rel_pub_dem.setVisibility(View.GONE);

		tv_pub_divider = (TextView) findViewById(R.id.tv_pub_divider);
		// A new list is empty, so the photo divider starts hidden; showDetailPic shows it once at
		// least one photo exists.
		bitmapList = new ArrayList<Bitmap>();
		if (bitmapList.size() == 0) {
			tv_pub_divider.setVisibility(View.GONE);
		}

		
		text_addr = (LinearLayout) findViewById(R.id.text_choise_addr);
		lay_dis = (LinearLayout) findViewById(R.id.lay_dis);
		lay_spinner = (LinearLayout) findViewById(R.id.lay_spinner);

		tv_issspecoff_shui = (TextView) findViewById(R.id.tv_issspecoff_shui);

		tv_details_jiebiao = (TextView) findViewById(R.id.tv_details_jiebiao);
		tv_details_tihuo = (TextView) findViewById(R.id.tv_details_tihuo);
		tv_details_daohuo = (TextView) findViewById(R.id.tv_details_daohuo);

		btn_publish_details_sumbit = (Button) findViewById(R.id.btn_publish_details_sumbit);
		btn_publish_details_sumbit.setText("提交");
		

		et_pubdata_realname = (EditText) findViewById(R.id.et_pubdata_realname);
		et_demang_enterprise = (EditText) findViewById(R.id.demang_enterprise);

		et_demand_contacts = (EditText) findViewById(R.id.et_demand_contacts);
		et_demand_consignee = (EditText) findViewById(R.id.et_demand_consignee);
		et_demand_consignee_tel = (EditText) findViewById(R.id.et_demand_consignee_tel);

		et_demand_weight = (EditText) findViewById(R.id.et_demand_weight);
		et_demand_cube = (EditText) findViewById(R.id.et_demand_cube);
		mCheckBox = (CheckBox) findViewById(R.id.check_jiekuan);
		demand_people
		= (EditText) findViewById(R.id.demand_people);

		et_demand_mark = (EditText) findViewById(R.id.et_demand_mark);

		img_pub_add = (ImageView) findViewById(R.id.img_pub_add);
		mGridView = (GridViewForScrollView) findViewById(R.id.gv_pub);

		iv1=(ImageView)findViewById(R.id.loc1);
		iv2=(ImageView)findViewById(R.id.loc2);
		
		/*显示上次保存的发货信息*/
		showInformation();	
		

		// The lists are appended to in the order of the spinner ids: goods type, invoice, payment,
		// bidding way.
		mString = new ArrayList<List<String>>();

		String[] thing = new String[] { "普通货物", "危险品", "特种品", "其他" };
		for (int i = 0; i < thing.length; i++) {
			mListThing.add(thing[i]);
		}
		mString.add(mListThing);// 获取数据源

		// Two labels end in spaces; gotoPublish trims the chosen text before comparing, so they
		// still match 增值税发票 and 无需发票.
		String[] shui = new String[] { "普通增值税发票", "增值税发票 ", "无需发票  " };
		for (int i = 0; i < shui.length; i++) {
			mListShui.add(shui[i]);
		}
		mString.add(mListShui);// 获取数据源

		String[] fukuan = new String[] { "现金", "到付", "月结", "其他" };
		for (int i = 0; i < fukuan.length; i++) {
			mListFuKuan.add(fukuan[i]);
		}
		mString.add(mListFuKuan);// 获取数据源

		// ：0明标 1暗标

		String[] zhao = null;
		// A way_isused of 1 offers both bidding options, and any other value offers only 暗标, which
		// is also the default set below.
		if (type.getWay_isused()==1) {
			zhao = new String[] { "暗标", "明标" };
		}else{
			zhao = new String[] { "暗标"};
		}
		
		for (int i = 0; i < zhao.length; i++) {
			mListZhao.add(zhao[i]);
		}
		mString.add(mListZhao);// 获取数据源

		// Each spinner view gets its own popup and adapter over mString.get(i), and every popup
		// reports to this activity's onItemClick.
		for (int i = 0; i < id.length; i++) {
			view[i] = findViewById(id[i]);
			view[i].setOnClickListener(this);
			tv[i] = (TextView) view[i].findViewById(R.id.tv_issspecoff_shui);
			mSpinerPopWindow[i] = new SpinerPopWindow(PublishDetailsActivity.this);
			mAdapter[i] = new SpinerAdapter(PublishDetailsActivity.this, mString.get(i));
			mAdapter[i].refreshData(mString.get(i), 0);// 改变spiner的数据源
			mSpinerPopWindow[i].setAdatper(mAdapter[i]);
			mSpinerPopWindow[i].setItemListener(this);
		}
		// Defaults. gotoPublish reads these TextViews directly, so a list that is never opened
		// still submits these values; the extra spaces in the invoice default are removed by its
		// trim.
		tv[0].setText("普通货物");
		tv[1].setText("无需发票   ");
		tv[2].setText("现金");
		tv[3].setText("暗标");
		
		
		setListener();
		
		// The two histories load independently, and each reply builds its own selector through
		// setNewLoc.
		getLocInfo(0);// 获取发货地点
		getLocInfo(1);//获取目的地点
		

		
	}

	
	
	/**
	 * Linear search that matches on getAddress, the detail text, not on the name; it returns the
	 * first matching index, or -1 for no match or an empty list.
	 */
	private int getPosition(String name ,ArrayList<AddressInfo> list ){		
		int position=-1;
		System.out.println("name-->"+name);
		for (int i = 0; i <list.size(); i++) {
			System.out.println("111"+list.get(i).getAddr_name());
			if (list.get(i).getAddress().equals(name)) {
				position=i;
				break;
			}
		}
		return position;
	}
	/**
	 * Builds the dropdown for selector i over list1 or list2 and, when the list has entries,
	 * preselects the address saved by the last publish, copying its name, detail text and
	 * coordinates.
	 */
	private void setNewLoc(final int i) {
		ArrayList<AddressInfo> list_loc;
		if (i==0) {
			list_loc=list1;
		}else{
			list_loc=list2;	
		}
		 
		view_loc[i] = findViewById(id_loc[i]);	
		view_loc[i].setOnClickListener(this);
		
		locPopWin[i]=new SpinerPopWindowLoc(PublishDetailsActivity.this);
		adapter_loc[i]=new SpinerAdapterLoc(PublishDetailsActivity.this, list_loc);
		adapter_loc[i].refreshData(list_loc, 0);// 改变spiner的数据源
		locPopWin[i].setAdatper(adapter_loc[i]);
		
			// Preselection needs a non-empty list; an empty or missing list leaves the selector
			// text and coordinates as they were.
			if (list_loc != null && list_loc.size() != 0) {
				
				//如果保存过上次发布的地址，默认选中该地址
				if (i==0&&!addr.equals("")) {
					// Index 0 matches against addr; a miss (-1) changes nothing, so coordinates
					// restored by showInformation stay in place.
					int p=  getPosition(addr,list1);
					if (p!=-1) {
					((TextView) view_loc[0].findViewById(R.id.tv_name))
					.setText(list1.get(p).getAddr_name());
					((TextView) view_loc[0].findViewById(R.id.tv_loc))
					.setText(list1.get(p).getAddress());
					latitude = list1.get(p).getAddr_lat();
					longitude = list1.get(p).getAddr_long();
					}
				}else
				
					if (i!=0&&!desaddr.equals("")) {
						int p=  getPosition(desaddr,list_loc);
						if (p!=-1) {
						((TextView) view_loc[1].findViewById(R.id.tv_name))
								.setText(list2.get(p).getAddr_name());
								((TextView) view_loc[1].findViewById(R.id.tv_loc))
								.setText(list2.get(p).getAddress());
						dis_latitude =  list2.get(p).getAddr_lat();
						dis_longitude =  list2.get(p).getAddr_long();
						}
					}

			}
		
		// A selection writes to selector 0 or 1 according to flag, not according to i, and
		// replaces the coordinates that publish will send.
		locPopWin[i].setItemListener(new IOnItemSelectListenerLoc() {
			
			@Override
			public void onItemClick(int pos) {
				if (flag==0) {
					((TextView) view_loc[0].findViewById(R.id.tv_name))
							.setText(list1.get(pos).getAddr_name());
							((TextView) view_loc[0].findViewById(R.id.tv_loc))
							.setText(list1.get(pos).getAddress());
					latitude = list1.get(pos).getAddr_lat();
					longitude = list1.get(pos).getAddr_long();
				}else{
					((TextView) view_loc[1].findViewById(R.id.tv_name))
							.setText(list2.get(pos).getAddr_name());
							((TextView) view_loc[1].findViewById(R.id.tv_loc))
							.setText(list2.get(pos).getAddress());
					dis_latitude =  list2.get(pos).getAddr_lat();
					dis_longitude =  list2.get(pos).getAddr_long();
				}
				
				
				
			}
		});
	}
	
	//显示下拉框
	private void showSpinWindowLoc(int i) {
		// The dropdown takes the anchor view's current width, so it lines up with the selector it
		// drops from.
		locPopWin[i].setWidth(view_loc[i].getWidth());
		locPopWin[i].showAsDropDown(view_loc[i]);
	}

	// 设置监听
	private void setListener() {
		
		// 发货地
		lay_dis.setOnClickListener(this);
		// Registers this activity for the address areas, time fields, submit button, photo button
		// and both map buttons; getType's reply calls it again after setView has already done so,
		// which only sets the same listener a second time.
		text_addr.setOnClickListener(this);
		// 各种时间选择
		tv_details_daohuo.setOnClickListener(this);
		tv_details_jiebiao.setOnClickListener(this);
		tv_details_tihuo.setOnClickListener(this);
		// 提交
		btn_publish_details_sumbit.setOnClickListener(this);
		// 添加照片
		img_pub_add.setOnClickListener(this);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
	}

	// 显示下拉选择框
	private void showSpinWindow(int i) {
		// The popup width follows the spinner view it hangs from.
		Log.e("", "showSpinWindow");
		mSpinerPopWindow[i].setWidth(view[i].getWidth());
		mSpinerPopWindow[i].showAsDropDown(view[i]);
	}

	@Override
	public void onClick(View v) {
		// Spinner and time cases set their flags before the popup opens, because the shared
		// callbacks later read those flags to find their target.
		switch (v.getId()) {
		case R.id.spiner1:// 第一个下拉框 普通货物
			showSpinWindow(0);
			isClicked1=true;
			break;
			
		// The dropdown opens even after the empty-history toast, showing an empty list.
		case R.id.spiner5://下拉框5
			flag=0;
			if (list1.size()==0) {
				CustomToast.show("无历史地址可供选择");

			}
			showSpinWindowLoc(0);
			
			break;
			
		// The map picker answers under request code 2000 for the sender and 3000 for the
		// destination, with result code 200.
		case R.id.loc1://发货地图位置
			Intent intent=new Intent(PublishDetailsActivity.this, MapPointActivity.class);
			startActivityForResult(intent, 2000);
			break;
			
		case R.id.spiner6://下拉框6
			if (list2.size()==0) {
				CustomToast.show("无历史地址可供选择");

			}
			flag=1;
			showSpinWindowLoc(1);
			
			break;
			
		case R.id.loc2://目的地图位置
			Intent intent2=new Intent(PublishDetailsActivity.this, MapPointActivity.class);
			startActivityForResult(intent2, 3000);
			break;

			
		// Each time field sets exactly one flag; the closing time opens the picker with true,
		// while pickup and arrival use false.
		case R.id.tv_details_jiebiao:// 结标时间
			isTime1 = false;
			isTime2 = true;
			isTime3 = false;
			goToChooseDate(true);
			break;
		case R.id.tv_details_tihuo:// 提货时间
			isTime3 = true;
			isTime1 = false;
			isTime2 = false;
			goToChooseDate(false);
			break;
		case R.id.tv_details_daohuo:// 到货时间
			isTime1 = true;
			isTime2 = false;
			isTime3 = false;
			goToChooseDate(false);
			break;
		case R.id.spiner2:// 水中
			isClicked2 = true;
			showSpinWindow(1);
			break;
		case R.id.spiner3:// 付款方式
			isClicked3 = true;
			showSpinWindow(2);
			break;
		case R.id.spiner4:// 要不要标
			isClicked4 = true;
			showSpinWindow(3);
			break;

		// The popup opens only while fewer than five thumbnails exist, which caps photos at five.
		case R.id.img_pub_add:// 添加照片
			if (bitmapList.size() < 5) {
				showPopup();
			}
			break;

		// The button is disabled before publishing; gotoPublish enables it again on every failed
		// check and on replies other than success.
		case R.id.btn_publish_details_sumbit:// 提交按钮
			btn_publish_details_sumbit.setClickable(false);
			if (!isOpenDialog) {
				gotoPublish();// 点击提交
			}
			break;
		// A camera instance is taken and released at once before the capture intent is sent; if
		// none comes back, showDialog runs instead.
		case R.id.button1:
			pop.dismiss();
			Camera camera = getCameraInstance();
			if (camera != null) {
				camera.release();
				gotoCamera();// 弹出相机
			} else {
				showDialog();
			}
			break;
		case R.id.button2:
			pop.dismiss();
			goToPhoto();// 弹出相册
			break;
		case R.id.button3:
			pop.dismiss();
			break;

		default:
			break;
		}
	}

	// 照一张照片显示pop框
	protected void showPopup() {
		// A new content view is inflated on each call, but the popup is created only on the first
		// call and keeps that first view.
		View view = LayoutInflater.from(PublishDetailsActivity.this).inflate(
				R.layout.popwin_photo, null);
		Button button1 = (Button) view.findViewById(R.id.button1);// 打开照相
		Button button2 = (Button) view.findViewById(R.id.button2);// 打开相册
		Button button3 = (Button) view.findViewById(R.id.button3);// 取消
		// Outside touches and focus let a tap elsewhere dismiss the popup; dismissing restores
		// full opacity through the listener set below.
		if (pop == null) {
			pop = new PopupWindow(view, LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, false);
			pop.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_trans));
			pop.setOutsideTouchable(true);
			pop.setAnimationStyle(R.style.popwin_anim_style);
			pop.setFocusable(true);
		}
		// The window is dimmed to half opacity only when the popup actually opens.
		if (!pop.isShowing()) {
			setAlpha(0.5f);
			pop.showAtLocation(et_pubdata_realname, Gravity.BOTTOM, 0, 0);
		}
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setAlpha(1.0f);
			}
		});
	}

	/**
	 * One listener serves all four pick lists, so the first set isClicked flag decides which list
	 * pos indexes and which label changes, and that flag is then cleared; with no flag set,
	 * nothing happens.
	 */
	@Override
	public void onItemClick(int pos) {//spiner回调方法

		if (isClicked1) {
			if (pos >= 0 && pos <= mListThing.size()) {
				String value = mListThing.get(pos);
				tv[0].setText(value.toString());
			}
			isClicked1 = false;

		} else if (isClicked2) {
			if (pos >= 0 && pos <= mListShui.size()) {
				String value = mListShui.get(pos);
				tv[1].setText(value.toString());
			}
			isClicked2 = false;

		} else if (isClicked3) {
			if (pos >= 0 && pos <= mListFuKuan.size()) {
				String value = mListFuKuan.get(pos);
				tv[2].setText(value.toString());
			}
			isClicked3 = false;
		} else if (isClicked4) {
			if (pos >= 0 && pos <= mListZhao.size()) {
				String value = mListZhao.get(pos);
				tv[3].setText(value.toString());
			}
			isClicked4 = false;
		}

	}
	
	// 时间
	protected void goToChooseDate(Boolean isInt) {

		// A new picker is built on every call because isInt can differ between fields; both
		// branches build it the same way.
		if (datePickerPopWin == null) {
			datePickerPopWin = new DatePickerPopWin(PublishDetailsActivity.this,
					isInt);
			datePickerPopWin.setDayView();
			datePickerPopWin.setOnTimeSetListener(onTimeSetListener);
			datePickerPopWin.setAnimationStyle(R.style.popwin_anim_style);
		} else {
			datePickerPopWin = null;
			datePickerPopWin = new DatePickerPopWin(PublishDetailsActivity.this,
					isInt);
			datePickerPopWin.setDayView();
			datePickerPopWin.setOnTimeSetListener(onTimeSetListener);
			datePickerPopWin.setAnimationStyle(R.style.popwin_anim_style);
		}
		// The window is dimmed while the picker shows, and the dismiss listener restores it; the
		// picker is always placed at the bottom of the screen.
		if (!datePickerPopWin.isShowing()) {
			setAlpha(0.5f);
			datePickerPopWin.showAtLocation(
					(TextView) findViewById(R.id.tv_details_daohuo),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		}
		datePickerPopWin.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				setAlpha(1.0f);
			}
		});
	}

	/**
	 * Puts the chosen time text into the field whose isTime flag is set and clears that flag; if
	 * no flag is set, the value is dropped.
	 */
	OnTimeSetListener onTimeSetListener = new OnTimeSetListener() {

		@Override
		public void onTimeSet(String tiem) {
			System.out.println("time==-==>" + tiem);

			if (isTime1) {
				tv_details_daohuo.setText(tiem);
				isTime1 = false;
			} else if (isTime2) {
				tv_details_jiebiao.setText(tiem);
				isTime2 = false;
			} else if (isTime3) {
				tv_details_tihuo.setText(tiem);
				isTime3 = false;
			}

		}
	};

	// 显示图片下面的gridView
	private void showDetailPic(List<Bitmap> result) {
		// The first call creates the adapter over the list it is given, which is bitmapList, and
		// shows the grid; later calls show the grid again if needed and refresh the adapter.
		if (mgbAdapter == null) {
			mGridView.setVisibility(View.VISIBLE);

			mgbAdapter = new CommonAdapter<Bitmap>(PublishDetailsActivity.this,
					result, R.layout.item_frame_pic // 往GridView中添加图片
			) {
				@Override
				public void convert(final ViewHolder helper, Bitmap item) {
					helper.setImageBitmap(R.id.item_gb_ig, item);
					ImageView imageView = (ImageView) helper
							.getView(R.id.img_delete);
					// position is captured when the item view is bound; a delete removes that
					// bitmap and shifts later upload paths down by one, so paths stay in line with
					// thumbnails.
					final int position = helper.getPosition();
					imageView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							bitmapList.remove(position);
							if (bitmapList.size() != 0) {
								// Example: with thing 3 and position 1, slot 1 takes slot 2's
								// path, slot 2 becomes empty, and thing then drops to 2.
								for (int i = position; i < thing; i++) {// 在删除某张图片的时候把后面的图片路径往前面移动一位
									if (i == thing - 1) {
										img_thing[i] = "";
									} else {
										img_thing[i] = img_thing[i + 1];
									}
								}
								// thing drops only when the deleted thumbnail had a stored path; a
								// thumbnail whose upload has not returned yet has a position of
								// thing or more.
								if (position < thing) {
									thing = thing - 1;
								}
								mgbAdapter.onDateChange(bitmapList);
							} else {
								mGridView.setVisibility(View.GONE);
								tv_pub_divider.setVisibility(View.GONE);
								// With the grid now empty, only the counter drops, and only if the
								// image had a stored path. The remaining path slot keeps its old
								// value but falls outside 0 to thing - 1.
								if (position < thing) {
									thing = thing - 1;
								}
							}
						}
					});
				}
			};
			mGridView.setAdapter(mgbAdapter);

		} else {// mgradapter != null
			if (mGridView.getVisibility() == View.GONE) {
				mGridView.setVisibility(View.VISIBLE);
			}
			mgbAdapter.onDateChange(result);
		}
		// The divider is shown whenever the list has items; an empty list leaves it as it was.
		if (result.size() > 0) {
			tv_pub_divider.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * True only when the first time is strictly later than the second, so equal times pass; both
	 * strings are parsed with format.
	 */
	private boolean comperTwoTime(String timeBefore, String tiemeAfter) {
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = format.parse(timeBefore);
			date2 = format.parse(tiemeAfter);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date1.getTime() > date2.getTime()) {// 点击提交比较时间
			return true;
		}
		return false;
	}

	// 提交方法
	private void gotoPublish() {

		// Reads every field, sends monthly-settlement users without documents to certification,
		// maps the labels to codes, runs the checks in order and posts the demand; each failed
		// check shows a toast, enables the button again and returns.
		String demand_taxtype = null;
		String demand_resulttype = null;
		String demand_way = null;
		pubdata_realname = et_pubdata_realname.getText().toString()
				.trim();
		demang_enterprise = et_demang_enterprise.getText().toString()
				.trim();
		// The sender and destination names come from the selector views, which a history
		// selection, a map pick or a saved preselection fill.
		demand_addr = ((TextView) view_loc[0].findViewById(R.id.tv_name))
				.getText().toString().trim();
		demand_contacts = et_demand_contacts.getText().toString().trim();
		
		demand_destination = ((TextView) view_loc[1].findViewById(R.id.tv_name))
				.getText().toString().trim();
		demand_consignee = et_demand_consignee.getText().toString()
				.trim();
		demand_consignee_tel = et_demand_consignee_tel.getText().toString()
				.trim();

		demang_enterprise = et_demang_enterprise.getText().toString()
				.trim();
		demand_contacts = et_demand_contacts.getText().toString()
				.trim();
		demand_contacts = et_demand_contacts.getText().toString()
				.trim();

		demand_endtime = tv_details_jiebiao.getText().toString().trim();
		demand_thtime = tv_details_tihuo.getText().toString().trim();
		demand_arrivaltime = tv_details_daohuo.getText().toString()
				.trim();

		demand_mark = et_demand_mark.getText().toString().trim();
		demand_weight = et_demand_weight.getText().toString().trim();
		demand_cube = et_demand_cube.getText().toString().trim();
		String demand_people_text = demand_people.getText().toString().trim();
		
		// Stays null if no goods label matches; the mapping below sets it.
		String demand_type = null;// 1,2,3,4代表 普货危货特货其他
		String demang_state = tv[0].getText().toString().trim();// 货物状态
		String taxtype = tv[1].getText().toString().trim();// 是否加发货物增值税
		String result_type = tv[2].getText().toString().trim(); // 付款方式
		String way = tv[3].getText().toString().trim(); // 发布规则 0明标 1暗标

		
		// Monthly settlement (月结) needs identity documents: if there are no id URLs, or the first
		// one is blank, the user goes to PerfectDataActivity with flag 1 and nothing is posted.
		if (result_type.equals("月结") && (LocalData.getInstance().getUserInfo().getId_urls().size() == 0 || LocalData.getInstance().getUserInfo().getId_urls().get(0).trim().equals(""))) {
			// 就跳转到认证界面，设置种类
			btn_publish_details_sumbit.setClickable(true);
			Intent intent = new Intent(PublishDetailsActivity.this,PerfectDataActivity.class);
			intent.putExtra("flag", 1);
			startActivity(intent);

		} else {// 已经通过月结认证或者不是月结的情况

			// 货物状态
			if (demang_state.equals("普通货物")) {
				// Goods labels map to codes 1 to 4 in list order; tv[0] only ever holds the
				// default or an entry of mListThing, so one branch matches.
				demand_type = "1";
			} else if (demang_state.equals("危险品")) {
				demand_type = "2";
			} else if (demang_state.equals("特种品")) {
				demand_type = "3";
			} else if (demang_state.equals("其他")) {
				demand_type = "4";

			}

			// 是否加水种类型
			if (taxtype.equals("普通增值税发票")) {
				// Invoice codes 0, 1 and 2 follow the list order; the trim on tv[1] makes the
				// padded labels match.
				demand_taxtype = "0";
			} else if (taxtype.equals("增值税发票")) {
				demand_taxtype = "1";
			} else if (taxtype.equals("无需发票")) {
				demand_taxtype = "2";

			}

			// 付款方式 result_type
			if (result_type.equals("月结")) {
				// Payment codes: 月结 is 0, 现金 1, 到付 2 and 其他 4; no label here produces 3.
				demand_resulttype = "0";
			} else if (result_type.equals("现金")) {
				demand_resulttype = "1";
			} else if (result_type.equals("到付")) {
				demand_resulttype = "2";
			} else if (result_type.equals("其他")) {
				demand_resulttype = "4";
			}

			// 发布规则 0明标 1暗标

			if (way.equals("明标")) {
				// 明标 is sent as 0 and 暗标 as 1.
				demand_way = "0";
			} else if (way.equals("暗标")) {
				demand_way = "1";

			}

			// 存图片路径
			String zgurl = "";
			for (int i = 0; i < thing; i++) {
				if (i == thing - 1) {
					zgurl += img_thing[i];
				} else {
					zgurl += img_thing[i] + ",";
				}
			}

			// 货物名称必填
			if (pubdata_realname.equals("")) {
				CustomToast.show("请输入货物名称");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}
			// Name fields must be non-empty and must also pass LocalUtils.isValidTagAndAlias.
			if (!LocalUtils.isValidTagAndAlias(pubdata_realname)) {
				CustomToast.show("请输入正确的货物名");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			// 货物状态必填
			if (demand_type.equals("")) {
				CustomToast.show("请选择货物状态");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			// 发货公司
			if (demang_enterprise.equals("")) {

				CustomToast.show("请输入发货公司");
				btn_publish_details_sumbit.setClickable(true);
				return;
			} else if (!LocalUtils
					.isValidTagAndAlias(demang_enterprise)) {
				CustomToast.show("请输入正确的公司名");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			// 发货地址
			if (demand_addr.equals("")) {
				CustomToast.show("请输入发货地址");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			// 联系方式
			if (demand_contacts.equals("")) {
				CustomToast.show("请输入发货人联系方式");
				btn_publish_details_sumbit.setClickable(true);
				return;
			} else if (!LocalMetheds.checkPhoneNo(demand_contacts)) {
				CustomToast.show("请输入正确的手机号码");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			// 目的地
			if (demand_destination.equals("")) {
				CustomToast.show("请输入目的地址");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			// 收货人
			if (demand_consignee.equals("")) {
				CustomToast.show("请输入收货人");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}
			if (!LocalUtils.isValidTagAndAlias(demand_consignee)) {
				CustomToast.show("请输入正确的姓名");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			// 收货人电话
			if (demand_consignee_tel.equals("")) {
				CustomToast.show("请输入收获人电话");
				btn_publish_details_sumbit.setClickable(true);
				return;
			} else if (!LocalMetheds
					.checkPhoneNo(demand_consignee_tel)) {
				CustomToast.show("请输入正确的手机号码");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			// 吨位必填
			if (demand_weight.equals("")) {
				CustomToast.show("请输入货物重量");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			// 方量必填
			if (demand_cube.equals("")) {
				CustomToast.show("请输入货物体积");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			if (demand_endtime.equals("")) {
				CustomToast.show("请选择结标时间");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}
			if (demand_thtime.equals("")) {
				CustomToast.show("请选择提货时间");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}
			if (demand_arrivaltime.equals("")) {
				CustomToast.show("请选择到货时间");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			
			// comperTime returns true when the closing time is not after the current time from
			// ChangeDemandActivity.setLastUpdateTime, so a closing time equal to now is rejected.
			if (comperTime(demand_endtime)) {//结标时间和现在时间的比较
				CustomToast.show("结标时间早于当前时间");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			// The closing time must then be at least 20 minutes ahead: with now at 10:00, 10:19 is
			// rejected and 10:20 passes.
			if (BigTwentyTime(demand_endtime)) {//比较结标时间和现在时间
				CustomToast.show("结标时间应比当前时间晚20分钟");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			// Pickup may not come before closing, and arrival may not come before pickup; equal
			// times pass, because comperTwoTime needs one to be strictly later.
			if (comperTwoTime(demand_endtime, demand_thtime)) {
				CustomToast.show("提货时间需比结标时间晚");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			if (comperTwoTime(demand_thtime, demand_arrivaltime)) {
				CustomToast.show("到货时间需比提货时间晚");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			// 联系方式
			if (demand_contacts.equals("")) {
				CustomToast.show("请输入联系方式");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			if (demand_type.equals("")) {
				CustomToast.show("请选择货物状态");
				btn_publish_details_sumbit.setClickable(true);
				return;
			}

			// The reply is parsed as a DataResult, which holds only the result code and the
			// message.
			Type classType = new TypeToken<DataResult>() {
			}.getType();

			Map<String, String> param = new HashMap<String, String>();

			// Parameter names follow the server's spelling, such as demang_enterprise; the two
			// address parameters send the name and the detail text joined by a comma.
			param.put("methodname", BaseConstants.AddDemand);
			param.put("token", userInfo.getUser_token());
			param.put("phone", userInfo.getUser_phone());
			param.put("demand_name", pubdata_realname);
			param.put("demand_goodtype", demand_type);
			param.put("demang_enterprise",
					demang_enterprise);
			param.put("demand_addr",
					demand_addr+","+((TextView) view_loc[0].findViewById(R.id.tv_loc)).getText().toString().trim());
			param.put("demand_contacts", demand_contacts);
			param.put("demand_destination",
					demand_destination+","+((TextView) view_loc[1].findViewById(R.id.tv_loc)).getText().toString().trim());
			param.put("demand_consignee", demand_consignee);
			param.put("demand_consignee_tel",
					demand_consignee_tel);

			param.put("demand_weight", demand_weight);
			param.put("demand_cube", demand_cube);

			param.put("demand_endtime", demand_endtime);
			param.put("demand_thtime", demand_thtime);
			param.put("demand_arrivaltime",
					demand_arrivaltime);

			// The price is always sent empty from this form.
			param.put("demand_maxprice", ""); // 价格

			// Each coordinate pair comes from whichever of history selection, map pick or saved
			// GoodInfo happened last.
			param.put("addr_log", longitude); // 经纬度
			param.put("addr_lat", latitude);
			param.put("userdeputies", demand_people_text);
			param.put("destination_log", dis_longitude);
			param.put("destination_lat", dis_latitude);
			// The two detail-address fields are looked up only here at submit and sent as typed,
			// without trimming.
			param.put("demand_fhaddr", ((EditText) findViewById(R.id.et_demand_detailaddr)).getText().toString());
			param.put("demand_shaddr", ((EditText) findViewById(R.id.et_des_detailaddr)).getText().toString());

			// 是否垫款 0为不垫款，1为垫款
			if (mCheckBox.isChecked()) {
				// The checkbox maps to 1 when checked and 0 otherwise.
				param.put("isplatformpay", "1");
			} else {
				param.put("isplatformpay", "0");
			}

			param.put("demand_taxtype", demand_taxtype);// 是否加税
			param.put("demand_resulttype", demand_resulttype);
			param.put("demand_mark", demand_mark);

			param.put("demand_way", demand_way);
			param.put("photourl", zgurl);

			for (Entry<String, String> i : param.entrySet()) {
				// 不输出登录令牌
				Log.v("parameter", i.getKey() + "-->" + ("token".equals(i.getKey()) ? "***" : i.getValue()));
			}

			// Disabled again because a check path may have passed through; the reply handlers
			// decide when it comes back.
			btn_publish_details_sumbit.setClickable(false);

			VolleyUtil.initialize(PublishDetailsActivity.this);
			getlDialog().show();

			VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
					new ResponseListener<DataResult>() {

						@Override
						public void onErrorResponse(VolleyError error) {
							// After a network error the button and isOpenDialog are reset, so the
							// user can submit again.
							lDialog.cancel();
							errorMsg(error);
							btn_publish_details_sumbit.setClickable(true);
							isOpenDialog = false;
						}

						@Override
						public void onResponse(DataResult response) {
							// Set before the result code is read; only the failure and null
							// branches reset it.
							isOpenDialog = true;
							lDialog.cancel();

							if (response != null) {
								String msg = response.getMsg();
								// Logged in elsewhere: cleanLastData runs and the activity closes
								// without saving anything.
								if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {

									cleanLastData();
									finish();
								} else if (response.getRescode() == DataResult.RESULT_OK) {

									// On success the sender details and both address texts are
									// saved for prefilling, and a confirmation dialog appears
									// whose button closes the activity with result 2.
									keepInformation();//保存发货信息
									
									customDialog();

									// The detail text, not the name, is saved, because getPosition
									// matches history entries by getAddress.
									PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_addr, "addr", ((TextView) view_loc[0].findViewById(R.id.tv_loc)).getText().toString().trim());

									System.out.println("p1-->"+((TextView) view_loc[0].findViewById(R.id.tv_loc)).getText().toString().trim());
									PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_desaddr, "desaddr", ((TextView) view_loc[1].findViewById(R.id.tv_loc)).getText().toString().trim());
									
									System.out.println("p2-->"+((TextView) view_loc[1].findViewById(R.id.tv_loc)).getText().toString().trim());
									
									

									btn_publish_details_sumbit
											.setClickable(true);

								} else {

									btn_publish_details_sumbit
											.setClickable(true);
									CustomToast.show(msg);
									isOpenDialog = false;
								}
							} else {
								btn_publish_details_sumbit.setClickable(true);
								isOpenDialog = false;
							}
						}
					});
		}
	}

	// 相册
	private void goToPhoto() {
		// Picks one image from external media; the reply comes to onActivityResult under
		// PICTYPE_LIB.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent, PICTYPE_LIB);
	}

	// 打开照相机
	protected void gotoCamera() {
		// The capture writes to a fixed test.jpg in the app folder on external storage, which
		// onActivityResult reads back; each capture replaces the one before.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定存储路径，这样就可以保存原图了
		intent.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory()
						+ "/" + BaseConstants.Save_RootFile, "test.jpg")));
		startActivityForResult(intent, PICTYPE_CAMERA);
	}

	// 回调方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Map picks report 200, not RESULT_OK, and carry name, spec (the detail text) and
		// coordinate extras.
		if (requestCode==2000&&resultCode==200) {
			((TextView) view_loc[0].findViewById(R.id.tv_name))
			.setText(data.getStringExtra("name"));
			((TextView) view_loc[0].findViewById(R.id.tv_loc))
			.setText(data.getStringExtra("spec"));
			latitude = data.getStringExtra("latitude");
			longitude = data.getStringExtra("longitude");
		}
		
		if (requestCode==3000&&resultCode==200) {
			((TextView) view_loc[1].findViewById(R.id.tv_name))
			.setText(data.getStringExtra("name"));
			((TextView) view_loc[1].findViewById(R.id.tv_loc))
			.setText(data.getStringExtra("spec"));
			dis_latitude = data.getStringExtra("latitude");
			dis_longitude = data.getStringExtra("longitude");
		}
		
		

		// Camera, gallery and crop results are handled only on success. The map branches above
		// check their own code, 200.
		if (resultCode == RESULT_OK) {

			// The image is compressed only when storage is mounted and test.jpg exists; exceptions
			// are swallowed, so a failed capture adds no photo.
			if (requestCode == PICTYPE_CAMERA) {
			    		    
				    try {
				        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {   
				            Log.i("tag", "SD card is not avaiable/writeable right now.");   
				           
				        }   else{
				        	 File dir = new File(Environment.getExternalStorageDirectory()+"/" + BaseConstants.Save_RootFile);
						        File photofile = new File( dir,"test.jpg");
						    	  if (photofile.exists()) {
						    		  System.out.println(Uri.fromFile(photofile));
						    		  ComImg(
				    				  photofile.getAbsolutePath());
				    	        }
				        }   
				     
				      
				        
				    } catch (Exception e) {   
				    }   
			}
			if (requestCode == PICTYPE_LIB) {
				
				if (data != null) {
					
					try {
						
						  Uri uri = data.getData();   
						    System.out.println("uri-->"+uri);
						    // Content URIs are resolved to a file path through ImageUtils; a
						    // result that still holds content: is refused with a toast.
						    if (!"file".equals(uri.getScheme())) {
						    	 String picPathString = ImageUtils.getAbsoluteImagePath(PublishDetailsActivity.this, uri);   
							        System.out.println(picPathString);   
							        // uri1 and uri2 keep the picked URI and its file form; this
							        // method reads neither of them again.
							        uri1=uri;
							        uri2=Uri.fromFile(new File(picPathString));
							        
							        if (picPathString.contains("content:")) {
							        	CustomToast.show(PublishDetailsActivity.this, "未知图片路径，请选择本地图库");
									}else{
										
										ComImg(
												picPathString);
									}
							       
								
							}else{
								
								ComImg(
					    				  uri.toString().substring(7,uri.toString().length()));
								
							}
						  
					} catch (Exception e) {
						CustomToast.show(PublishDetailsActivity.this, "未知图片路径，请选择本地图库");
					}
					
				}
			} else if (requestCode == PHOTO_CLIP) {// 从剪切图片返回的数据 由于剪切后图片会覆盖之前图片，,
				
				System.out.println(data.getData()==null);
				
				// Crop result: the file at path, which photoClip chose as the crop output, is
				// decoded and added to the grid, and then also passed to ComImg.
				try {
					bitmap = BitmapFactory
							.decodeStream(new FileInputStream(new File(path)));
					System.out.println("PublishDetails path=="+path.toString());
					bitmapList.add(bitmap);
					showDetailPic(bitmapList);
					 ComImg(
							 path);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Asks the system crop action for a 200 by 200 square saved to a new file from saveImg; the
	 * result returns under PHOTO_CLIP, and onActivityResult reads it from path.
	 */
	private void photoClip(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", "1");
		intent.putExtra("aspectY", "1");
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		
		try {
			// path must be set before the EXTRA_OUTPUT line below builds its URI; if saveImg
			// throws, path keeps its previous value.
			path = saveImg(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection

		startActivityForResult(intent, PHOTO_CLIP);
		System.out.println("裁剪"+uri);
	}
	
	/**
	 * Compresses the file on a new thread and passes the result path back through a Handler
	 * created on the calling thread, so the grid and the upload run there; an empty path means
	 * failure.
	 */
	private void ComImg(final String picPathString){
		// On success it decodes the compressed file, adds it to the grid, enables the add button
		// again and uploads it, with compPath as the shared input of gotoUploadImage.
		final Handler handler=new Handler() {
			public void handleMessage(Message msg) {
				String path = (String)msg.obj;
				if (path.equals("")) {
					CustomToast.show("压缩图片失败，请重新选择图片");
				}else{
					compPath = path;
					try {
						bitmap = BitmapFactory.decodeFile(path);
					} catch (Exception e) {
						e.printStackTrace();
					}
					System.out.println("PublishDetails path=="+path.toString());
					bitmapList.add(bitmap);
					
					showDetailPic(bitmapList);					
						if (!img_pub_add.isClickable()) {
							img_pub_add.setClickable(true);
					}
					gotoUploadImage();// 上传图片到服务器。
				}				
			};

		};
		// When four thumbnails already exist, the add button is disabled while the fifth is
		// processed.
		if (bitmapList.size() == 4) {
			img_pub_add.setClickable(false);
		}
		new Thread(new Runnable() {
			public void run() {

				// The message starts as the empty-path failure, so a null result or an exception
				// still reaches the handler.
				Message message=handler.obtainMessage(0, "");
				System.out.println("picPathString-->"+picPathString);
				try {
					// FileUtils.compressImg returns the compressed file, or null, which keeps the
					// failure message.
					File file =FileUtils. compressImg(new File(picPathString));
					if (file!=null) {
						 message = handler.obtainMessage(0, file.getAbsolutePath());
					}
			
				} catch (Exception e) {
					message = handler.obtainMessage(0, "");
				}
				handler.sendMessage(message); // 将消息对象加入到消息队列
			}
		
				}).start();
	}
	
	
	/**
	 * Creates an empty file in FILE_SAVEPATH named after the current second and returns its path,
	 * writing the bitmap as PNG only when one is given; photoClip passes null.
	 */
	public static String saveImg(Bitmap b) throws Exception {
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String cropFileName = "osc_crop_" + timeStamp + ".jpg";
		protraitPath = FILE_SAVEPATH + cropFileName;
		File mediaFile = new File(protraitPath);
		// An existing file with the same timestamp name is deleted and created again, so two calls
		// within one second share one file.
		if (mediaFile.exists()) {
			mediaFile.delete();
		}
		if (!new File(FILE_SAVEPATH).exists()) {
			new File(FILE_SAVEPATH).mkdirs();
		}
		mediaFile.createNewFile();
		if (b != null) {
			FileOutputStream fos = new FileOutputStream(mediaFile);
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		}
		return mediaFile.getPath();
	}

	// 上传图片
	private void gotoUploadImage() {

		// Sends compPath as base64; on RESULT_OK with a path other than the text null, the path is
		// stored at img_thing[thing] and thing goes up by one.
		getlDialog().show();
		
		String imgStr="";
		try {
			// If encoding fails, imgStr stays empty and is still posted.
			imgStr = ImageUtils.encodeBase64File(compPath);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		Type classType = new TypeToken<DataResult>() {
		}.getType();

		Map<String, String> param = new HashMap<String, String>();

		param.put("methodname", "UploadImage");
		param.put("pictype", pictype);
		param.put("base64string", imgStr);

		VolleyUtil.initialize(PublishDetailsActivity.this);

		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
				new ResponseListener<DataResult>() {

					@Override
					public void onErrorResponse(VolleyError error) {

						lDialog.cancel();
						errorMsg(error);

					}

					@Override
					public void onResponse(DataResult response) {
						lDialog.cancel();
						if (response != null) {
							String msg = response.getMsg();
							if (response.getRescode() == DataResult.RESULT_OK) {
								if (response.getRescode() == DataResult.RESULT_OK) {

									// When five paths are stored, the counter wraps to 0, so the
									// next upload overwrites slot 0.
									if (thing == 5) {
										thing = 0;
									}
									// The literal text null counts as a failed upload: the user is
									// asked to upload again and thing does not change.
									if (response.getLookPath().equals("null")) {
										CustomToast.show("请重新上传");
									} else {
										img_thing[thing] = response.getLookPath();
										thing = thing + 1;
									}
								}
							}
						}
					}
				});
	}

	// 获取招标方式

	private void getDemandWay() {
		// Fetches the bidding-way setting and appends its options to mListZhao and mString, after
		// calling the setView that has no arguments.
		setView();
		Type classType = new TypeToken<DataResult<DemandWayInfo>>() {
		}.getType();

		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", "GetDemandWay");
		param.put("token", userInfo.getCompany_id());
		for (Entry<String, String> i : param.entrySet()) {
			System.out.println(i.getKey() + "-->" + i.getValue());
		}
		getlDialog().show();

		VolleyUtil.initialize(PublishDetailsActivity.this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
				new ResponseListener<DataResult<DemandWayInfo>>() {
					@Override
					public void onErrorResponse(VolleyError error) {

						lDialog.cancel();
						errorMsg(error);

					}

					@Override
					public void onResponse(DataResult<DemandWayInfo> response) {
						lDialog.cancel();

						if (response != null) {
							String msg = response.getMsg();
							if (response.getRescode() == DataResult.RESULT_FAIL) {
								CustomToast.show(msg);
							} else {
								DemandWayInfo demandWayInfo = response.getData();
								// A value of 1 appends both options and 0 appends only 暗标; any
								// other value adds nothing.
								if (demandWayInfo.getWay_isused().equals("1")) {// 判断是否开启明标
									String[] zhao = new String[] { "暗标", "明标" };
									for (int i = 0; i < zhao.length; i++) {
										mListZhao.add(zhao[i]);
									}
									mString.add(mListZhao);// 获取数据源

								
								} else if (demandWayInfo.getWay_isused()
										.equals("0")) {
									String[] zhao = new String[] { "暗标" };
									for (int i = 0; i < zhao.length; i++) {
										mListZhao.add(zhao[i]);
									}
									mString.add(mListZhao);// 获取数据源
								}

							}
						}
					}
				});

	}

	private void customDialog() {
		// Confirmation that cannot be cancelled; its button sets result code 2 for the caller and
		// finishes this activity.
		final AlertDialog builder = new AlertDialog.Builder(PublishDetailsActivity.this).create();
		View view = LayoutInflater.from(PublishDetailsActivity.this).inflate(
				R.layout.dialog_perfect_data, null);
		TextView text = (TextView) view.findViewById(R.id.textView1);
		text.setText("您的申请已提交，请耐心等待审核。审核成功我们将以短信形式告知您");
		Button queryBtn = (Button) view.findViewById(R.id.btn_custom_dialog);
		queryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(2);
				finish();
			}
		});
		builder.show();
		builder.setCancelable(false);
		builder.getWindow().setContentView(view);
	}

	// 获取所有类型
	private void getType() {
		// Requests the demand types for the user's company; RESULT_OK with a non-empty list builds
		// the form from the first entry, while an empty list leaves the form unbuilt, with no
		// message.
		HashMap<String, String> param = new HashMap<>();
		Type classtype = new TypeToken<DataResult<ArrayList<DemandTypeInfo>>>() {
		}.getType();
		param.put("methodname", BaseConstants.GetDemandWay);
		param.put("company_id", userInfo.getCompany_id());
		VolleyUtil.initialize(PublishDetailsActivity.this);

		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype,
				new ResponseListener<DataResult<ArrayList<DemandTypeInfo>>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						errorMsg(error);
					}

					@Override
					public void onResponse(
							DataResult<ArrayList<DemandTypeInfo>> response) {
						// The reply is read without a null check, unlike the other handlers in
						// this activity.
						if (response.getRescode() == DataResult.RESULT_OK) {
							if (response.getData().size()!=0) {
								setView(response.getData().get(0));
								setListener();
							}
							
						} else {
							CustomToast.show(response.getMsg());
						}
					}
				});

	}

	/**
	 * Returns true when timeBefore is at or before the current time string from
	 * ChangeDemandActivity.setLastUpdateTime; both are parsed with format.
	 */
	private Boolean comperTime(String timeBefore) {

		@SuppressWarnings("unused")
		SimpleDateFormat formatf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String tiemeAfter = ChangeDemandActivity.setLastUpdateTime();
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = format.parse(timeBefore);
			date2 = format.parse(tiemeAfter);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date1.getTime() > date2.getTime()) {// 点击提交比较时间
			return false;
		}
		return true;
	}

	/**
	 * True when timeBefore is less than 20 minutes after the current time; 1 * 20 * 60 * 1000 is
	 * 20 minutes in milliseconds.
	 */
	private Boolean BigTwentyTime(String timeBefore) {
		@SuppressWarnings("unused")
		SimpleDateFormat formatf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String tiemeAfter = ChangeDemandActivity.setLastUpdateTime();
		Date date1 = null;
		Date date2 = null;
		try {
			date1 = format.parse(timeBefore);
			date2 = format.parse(tiemeAfter);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (date2.getTime() + 1 * 20 * 60 * 1000 > date1.getTime()) {// 点击提交比较时间
			return true;
		}
		return false;
	}

	/**
	 * Saves the user's true name, company, both address names, the contact phone and both
	 * coordinate pairs as GoodInfo JSON; showInformation reads it back.
	 */
	private void keepInformation(){
		
		String good_people_name = userInfo.getUser_truename(); 
		String good_business = userInfo.getUser_companyname();
		String good_addr = demand_addr;
		String good_linkphone =  demand_contacts;
		String pro_addr = demand_destination;
		GoodInfo goodInfo = new GoodInfo( good_people_name,  good_business,  good_addr,
				 good_linkphone,  pro_addr,  longitude,latitude,dis_longitude,  dis_latitude);	
		PreferencesUtils.setStringPreferences(
				BaseConstants.AccountManger_Address, "Address", new Gson().toJson(goodInfo));		
	}
	
	private void showInformation(){
		
		// With nothing saved, only the company is filled from the login; otherwise the saved
		// phone, company and coordinates come back only when the saved name equals the current
		// user's true name.
		String info = PreferencesUtils.getStringPreferences(
		BaseConstants.AccountManger_Address, "Address", "");
		if (info.equals("")){
			et_demang_enterprise.setText(userInfo.getUser_companyname());
		}else {
			
			GoodInfo goodInfo = new Gson().fromJson(info, GoodInfo.class);
			String good_people_name = goodInfo.getGood_people_name();
			if (good_people_name.equals(userInfo.getUser_truename())) {// 若为同一个人填写
				et_demand_contacts.setText(goodInfo.getGood_linkphone());
				et_demang_enterprise.setText(goodInfo.getGood_business());
				longitude = goodInfo.getAddr_log();
				latitude = goodInfo.getAddr_lat();
				dis_longitude = goodInfo.getDestination_log();
				dis_latitude = goodInfo.getDestination_lat();
			}
		}

	}
	/**
	 * Dismisses progDialog if it has been set; this method never assigns it.
	 */
	public void dismissDialog() {
		if (progDialog != null) {
			progDialog.dismiss();
		}
	}
	
	/***
	 * 获取历史地址，type 0为发货地址，1为目的地址
	 */
	private void getLocInfo(final int type){
		// Requests the saved addresses of one type, 0 for the sender and 1 for the destination,
		// and stores them in list1 or list2 before setNewLoc builds that selector.
		Type classType = new TypeToken<DataResult<ArrayList<AddressInfo>>>() {
		}.getType();

		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", "GetAddress");
		param.put("user_id", userInfo.getUser_id());
		param.put("type", String.valueOf(type));

		for (Entry<String, String> i : param.entrySet()) {
			System.out.println(i.getKey() + "-->" + i.getValue());
		}

		VolleyUtil.initialize(PublishDetailsActivity.this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
				new ResponseListener<DataResult<ArrayList<AddressInfo>>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						errorMsg(error);
					}

					@Override
					public void onResponse(
							DataResult<ArrayList<AddressInfo>> response) {
						// A null response is ignored. Codes other than 200 and 401 still load
						// the list if one came back and then show the message.
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								// The type captured at request time decides which list and
								// selector the reply fills, so the two replies can arrive in
								// either order.
								if (type==0) {									
									list1=response.getData();
									setNewLoc(0);
								}else{
									list2=response.getData();
									setNewLoc(1);
								}
								
								
							} else if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
								// Logged in elsewhere: the app's reLogin flow runs, and this
								// selector is not built.
								CustomToast.show
								("您的账号已经在别处登录，请重新登录");
								BaseApplication.getInstance().reLogin(
										PublishDetailsActivity.this);
								
							} else {
								
								// A reply with no data keeps the previous list, but the selector
								// is still built so its dropdown exists.
								if (type==0) {									
									if (response.getData() != null) {
										list1=response.getData();
									}
									setNewLoc(0);
								}else{
									if (response.getData() != null) {
										list2=response.getData();
									}
									setNewLoc(1);
								}
								CustomToast.show(response.getMsg());
							}
						}
					}
				});

	
	}

}
