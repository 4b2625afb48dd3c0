/*
 * Lets a signed-in shipper edit an existing freight demand and send it back to the server.
 * onCreate checks the saved login and then calls getType; the form is built only in setView, once
 * that response arrives. setView fills the form from the NeedInfo and list_photo extras and starts
 * two address-list requests, and each response calls setNewLoc to build its location row. New
 * photos are compressed on a worker thread, uploaded as base64, and their server paths are stored
 * in img_thing, counted by thing. gotoPublish validates the fields, maps the dropdown labels to
 * codes and posts UpdateDemand with the joined photo paths.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.app.AlertDialog;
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

import com.android.volley.VolleyError;
import com.belrimex.adapter.CommonAdapter;
import com.belrimex.adapter.SpinerAdapter;
import com.belrimex.adapter.SpinerAdapter.IOnItemSelectListener;
import com.belrimex.adapter.SpinerAdapterLoc;
import com.belrimex.adapter.ViewHolder;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.base.DemandTypeInfo;
import com.belrimex.base.NeedInfo;
import com.belrimex.net.HttpUtils;
import com.belrimex.qiyunbaoshipper.R;
import com.belrimex.qiyunbaoshipper.bean.AddressInfo;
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
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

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

import kankan.wheel.widget.SpinerPopWindow;
import kankan.wheel.widget.SpinerPopWindowLoc;

/**
 *
 * 修改需求
 *
 */
@SuppressWarnings("deprecation")
public class ChangeDemandActivity extends BaseActivity implements OnClickListener,IOnItemSelectListener {
	/**
	 * Origin (latitude/longitude) and destination (dis_*) coordinates. setView seeds them from
	 * NeedInfo; a history-address pick or a map result (requests 2000/3000) replaces them.
	 * UpdateDemand sends them and keepInformation saves them.
	 */
	private String dis_longitude, dis_latitude,latitude,longitude;
	/**
	 * Set from the form in gotoPublish; keepInformation later reads demand_addr, demand_contacts
	 * and demand_destination after a successful update.
	 */
	String demang_enterprise, demand_contacts, demand_destination,
			demand_consignee, demand_consignee_tel,demand_addr;
	String demand_arrivaltime, demand_cube, demand_endtime, demand_mark,
			demand_maxprice, demand_thtime, demand_weight;
	String pubdata_realname;
	/**
	 * Option lists for the four dropdowns, filled in setView in this order: goods type, tax type,
	 * settlement, bidding way. onItemClick reads the list whose isClicked flag is set.
	 */
	private List<String> mListThing = new ArrayList<String>();
	private List<String> mListShui = new ArrayList<String>();
	private List<String> mListFuKuan = new ArrayList<String>();
	private List<String> mListZhao = new ArrayList<String>();
	private TextView tv_details_jiebiao, tv_details_tihuo, tv_details_daohuo;
	/**
	 * Shared pattern for parsing times in comperTime, comperTwoTime and BigTwentyTime, so every
	 * date text on screen must use this form.
	 */
	private SimpleDateFormat format = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	private EditText et_demand_consignee, et_demand_consignee_tel,
			et_demand_weight, et_demand_cube, et_demand_contacts,
			et_pubdata_realname, et_demang_enterprise, et_demand_mark,
			et_demand_maxprice, demand_people;
	private TextView et_needdet_num;

	private RelativeLayout rel_pub_dem;
	private LinearLayout lay_spinner;
	LinearLayout lay_dis, text_addr;
	private TextView tv_issspecoff_shui, tv_pub_divider,
			change_public_head_divider;
	/**
	 * All four dropdown popups share this activity as their item listener. onClick sets the flag
	 * of the dropdown it opens, and onItemClick serves the first set flag and clears it.
	 */
	private Boolean isClicked1 = false, isClicked2 = false,
			isClicked3 = false, isClicked4 = false;
	//--------------
	private Button btn_publish_details_sumbit;
	private ImageLoader imageLoader;
	private CheckBox mCheckBox;
	private ImageView img_pub_add,iv1,iv2;
	private GridViewForScrollView mGridView;
	/**
	 * Photo-source popup, created on the first showPopup call and reused after that.
	 */
	private PopupWindow pop;
	/**
	 * Request codes for gallery and camera results handled in onActivityResult.
	 */
	protected final int PICTYPE_LIB = 20;
	protected final int PICTYPE_CAMERA = 30;
	/**
	 * Sent as "pictype" with every UploadImage request.
	 */
	String pictype = "1";
	/**
	 * Request code for the crop result. It differs from 20, 30, 2000 and 3000, so onActivityResult
	 * can tell the cases apart.
	 */
	private static final int PHOTO_CLIP = 2;// 设置图像裁剪标记
	/**
	 * Set as a side effect of each saveImg call to the file it creates.
	 */
	private static String protraitPath;// 保存路径
	private static String oldImgPath;// 原保存路径
	/**
	 * Crop output file chosen by photoClip, read back in the PHOTO_CLIP case.
	 */
	String path;
	private static final String FILE_SAVEPATH = HttpUtils.CACHE_SAVE_IMG_PATH;
	/**
	 * Set from a gallery result: the picked content URI and a file URI for its resolved path.
	 */
	Uri uri1;
	Uri uri2;
	//--------------
	private NeedInfo needInfo;
	/**
	 * Grid adapter over bitmapList, created by the first showDetailPic call. The image-loader
	 * callbacks in setView run only after showDetailPic has been called, so they find it set.
	 */
	private CommonAdapter mgbAdapter;
	// 存储压缩图路径
	String compPath;
	// 存储资质认证上传到服务器地址
	String img_Url;
	// 图片列表
	private ArrayList<Bitmap> bitmapList;
	// 已上传图片的地址
	private String[] img_thing = new String[5];
	/**
	 * Relative server paths of the demand's existing photos. setView loops over this list, so the
	 * screen expects the list_photo extra.
	 */
	private ArrayList<String> ListPhotos;
	// 截取网络图片，方便在本地设置
	Bitmap bitmap;
	/**
	 * Number of filled slots in img_thing. The next upload is stored at img_thing[thing];
	 * gotoPublish joins slots 0 to thing-1; a delete shifts later slots down and decrements it.
	 */
	private int thing = 0;
	// 下拉框
	private int[] id = { R.id.spiner1, R.id.spiner2, R.id.spiner3, R.id.spiner4 };
	private TextView[] tv = new TextView[id.length];
	private View[] view = new View[id.length];
	private SpinerPopWindow[] mSpinerPopWindow = new SpinerPopWindow[id.length];
	private SpinerAdapter[] mAdapter = new SpinerAdapter[id.length];
	private ArrayList<List<String>> mString;
	/**
	 * Shared onTimeSetListener writes to one text: isTime1 to arrival, isTime2 to end, isTime3 to
	 * pickup. onClick sets exactly one of them before opening the picker.
	 */
	private Boolean isTime1 = false, isTime2 = false, isTime3 = false;
	/**
	 * Set true when an UpdateDemand response arrives and cleared on the OK, other-result and error
	 * paths. While it is true, a submit click does not call gotoPublish.
	 */
	private boolean isOpenDialog = false;
	/**
	 * Location rows: index 0 is the origin and index 1 the destination. Their popup and adapter
	 * are built in setNewLoc only when the fetched history list is not empty.
	 */
	private View[] view_loc = new View[2];
	private int[] id_loc = {R.id.spiner5,R.id.spiner6};
	private SpinerPopWindowLoc[] locPopWin = new SpinerPopWindowLoc[view_loc.length];
	private SpinerAdapterLoc[] adapter_loc = new SpinerAdapterLoc[view_loc.length];
	private UserInfo userInfo;
	/**
	 * Address history returned by GetAddress: list1 for type 0 (origin), list2 for type 1
	 * (destination).
	 */
	private ArrayList<AddressInfo> list1 = new ArrayList<AddressInfo>();
	private ArrayList<AddressInfo> list2 = new ArrayList<AddressInfo>();
	/**
	 * Which location popup was opened last (0 origin, 1 destination). The shared item listener in
	 * setNewLoc reads it to choose the list and the row; it stays -1 until one is opened.
	 */
	private int flag = -1;
	private DatePickerPopWin datePickerPopWin;
	private String status;
	/**
	 * Same object as needInfo, assigned in setView; setNewLoc reads the stored addresses through
	 * it.
	 */
	private NeedInfo data;
    /**
     * The last-login JSON in preferences decides access: an empty value sends the user to
     * LoginActivity and ends here before any request is made. Otherwise the form waits for
     * getType's response before setView builds it.
     */
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_publish_details);
		String lastLoginInfo= PreferencesUtils.getStringPreferences(BaseConstants.AccountManager_NAME,"LastLogin","");
		if(!lastLoginInfo.equals("")){
			userInfo=new Gson().fromJson(lastLoginInfo, UserInfo.class);
		}else{
			Intent intent=new Intent(ChangeDemandActivity.this,LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}
		// Both values of the status extra hide the status text. gotoPublish reads the same extra
		// again when deciding whether the identity-image check applies.
		if(getIntent().hasExtra("status")){
			if(getIntent().getStringExtra("status").equals("流标")){
				TextView tv = (TextView) findViewById(R.id.tv_needdet_status);
				tv.setVisibility(View.GONE);
			}else{
				TextView tv = (TextView) findViewById(R.id.tv_needdet_status);
				tv.setVisibility(View.GONE);
			}
		}
		getType();
	}

	/**
	 * Called from getType's response with its first DemandTypeInfo, which decides whether "明标" is
	 * offered. Every later step reads needInfo, so the NeedInfo extra must be present.
	 */
	private void setView(final DemandTypeInfo type){
		setName("需求详情");
		setBack();
		BaseApplication.getInstance().addActivity(this);
		imageLoader = ImageLoader.getInstance();
		// The loader is set up here, before the photo loop below calls loadImage.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        if(getIntent().hasExtra("NeedInfo")){
			needInfo=(NeedInfo) getIntent().getSerializableExtra("NeedInfo");
		}
		if (getIntent().hasExtra("list_photo")) {
			ListPhotos=getIntent().getStringArrayListExtra("list_photo");
		}
		data = needInfo;
		rel_pub_dem = (RelativeLayout) findViewById(R.id.rel_pub_dem);
		rel_pub_dem.setVisibility(View.VISIBLE);
		et_needdet_num = (TextView) findViewById(R.id.tv_needdet_num);
		et_needdet_num.setText(needInfo.getDemandId());
		tv_pub_divider = (TextView) findViewById(R.id.tv_pub_divider);
		// The list is new and therefore empty at this point, so the divider starts hidden;
		// showDetailPic shows it again once any photo is present.
		bitmapList = new ArrayList<Bitmap>();
		if(bitmapList.size()==0){
			tv_pub_divider.setVisibility(View.GONE);
		}
		text_addr=(LinearLayout) findViewById(R.id.text_choise_addr);
		lay_dis=(LinearLayout) findViewById(R.id.lay_dis);
		lay_spinner = (LinearLayout) findViewById(R.id.lay_spinner);
		tv_issspecoff_shui = (TextView) findViewById(R.id.tv_issspecoff_shui);

		tv_details_jiebiao = (TextView) findViewById(R.id.tv_details_jiebiao);

		// Slashes become dashes and the last three characters are cut, so a server time ending in
		// a ":ss" seconds field fits the yyyy-MM-dd HH:mm pattern the comparisons parse.
		String endTime = needInfo.getDemandEndtime().replace("/", "-")
				.replace("/", "");
		endTime = endTime.substring(0, endTime.length() - 3);

		String thTime = needInfo.getDemandThtime().replace("/", "-")
				.replace("/", "");
		thTime = thTime.substring(0, thTime.length() - 3);

		tv_details_jiebiao.setText(endTime);
		tv_details_tihuo = (TextView) findViewById(R.id.tv_details_tihuo);
		tv_details_tihuo.setText(thTime);

		String arrivalTime = needInfo.getDemandArrivaltime().replace("/", "-")
				.replace("/", "");
		arrivalTime = arrivalTime.substring(0, arrivalTime.length() - 3);
		tv_details_daohuo = (TextView) findViewById(R.id.tv_details_daohuo);
		tv_details_daohuo.setText(arrivalTime);
		change_public_head_divider = (TextView) findViewById(R.id.change_public_head_divider);
		change_public_head_divider.setVisibility(View.GONE);
		btn_publish_details_sumbit = (Button) findViewById(R.id.btn_publish_details_sumbit);
		btn_publish_details_sumbit.setText("提交");
		et_pubdata_realname = (EditText) findViewById(R.id.et_pubdata_realname);
		et_pubdata_realname.setText(needInfo.getDemandName());

		et_demang_enterprise = (EditText) findViewById(R.id.demang_enterprise);
		et_demang_enterprise.setText(needInfo.getDemangEnterprise());
		et_demand_contacts = (EditText) findViewById(R.id.et_demand_contacts);
		et_demand_contacts.setText(needInfo.getDemandContacts());
		et_demand_consignee = (EditText) findViewById(R.id.et_demand_consignee);
		et_demand_consignee.setText(needInfo.getDemandConsignee());
		et_demand_consignee_tel = (EditText) findViewById(R.id.et_demand_consignee_tel);
		et_demand_consignee_tel.setText(needInfo.getDemandConsigneeTel());
		et_demand_weight = (EditText) findViewById(R.id.et_demand_weight);
		et_demand_weight.setText(needInfo.getDemandWeight());
		et_demand_cube = (EditText) findViewById(R.id.et_demand_cube);
		et_demand_cube.setText(needInfo.getDemandCube());
		demand_people = (EditText) findViewById(R.id.demand_people);
		demand_people.setText(needInfo.getUserdeputies());
		// Start from the demand's stored coordinates, so an unchanged address is sent back with
		// its original position.
		latitude=needInfo.getAddr_lat();
		longitude=needInfo.getAddr_log();
		dis_latitude=needInfo.getDestination_lat();
		dis_longitude=needInfo.getDestination_log();
		mCheckBox = (CheckBox) findViewById(R.id.check_jiekuan);
		// "1" checks the platform-pay box; any other value leaves it unchecked. gotoPublish sends
		// "1" or "0" from the box.
		if(needInfo.getIsplatformpay().equals("1")){
			mCheckBox.setChecked(true);
		}else{
			mCheckBox.setChecked(false);
		}
		et_demand_mark = (EditText) findViewById(R.id.et_demand_mark);
		et_demand_mark.setText(needInfo.getDemandMark());
		((EditText) findViewById(R.id.et_demand_detailaddr)).setText(needInfo.getDemand_fhaddr());
		((EditText) findViewById(R.id.et_des_detailaddr)).setText(needInfo.getDemand_shaddr());
		img_pub_add = (ImageView) findViewById(R.id.img_pub_add);
		mGridView = (GridViewForScrollView) findViewById(R.id.gv_pub);
		bitmapList.clear();
		// Each stored photo takes its cell at once and is fetched in the background from
		// BaseConstants.TUPIAN plus its relative path, into the cell that still holds that path.
		// img_thing is seeded with the relative paths, so photos left untouched go back
		// unchanged in photourl. img_thing holds five slots, so list_photo may carry at most five
		// entries.
		for (String url : ListPhotos) {
			bitmapList.add(null);
		}
		// Existing photos fill the first slots, so uploads made on this screen are appended after
		// them.
		thing = bitmapList.size();
		if (thing > 0){
			showDetailPic(bitmapList);
		}
		for (int i = 0; i < thing; i++) {
			img_thing[i] = ListPhotos.get(i);
			imageLoader.loadImage(BaseConstants.TUPIAN+img_thing[i], new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// The callback scans the current slots instead of keeping i, so a delete made
					// before loading ends still lands in the right cell. Example: with photos A
					// and B, deleting A first leaves img_thing as [B, ""] and thing as 1, and B's
					// bitmap then goes to index 0.
					for (int j = 0; j < thing; j++) {
						if (imageUri.equals(BaseConstants.TUPIAN+img_thing[j])) {
							bitmapList.set(j, loadedImage);
						}
					}
					mgbAdapter.onDateChange(bitmapList);
				}
			});
		}
		mString = new ArrayList<List<String>>();
		String[] name = { "普通货物", "危险品", "特种品", "其他" };
		for (int i = 0; i < name.length; i++) {
			mListThing.add(name[i]);
		}
		mString.add(mListThing);
		String[] shuizhong = { "普通增值税发票", "增值税发票", "无需发票" };
		for (int i = 0; i < shuizhong.length; i++) {
			mListShui.add(shuizhong[i]);
		}
		mString.add(mListShui);
		String[] fuzhang = { "月结", "现金", "到付", "其他"};
		for (int i = 0; i < fuzhang.length; i++) {
			mListFuKuan.add(fuzhang[i]);
		}
		mString.add(mListFuKuan);
		String [] zhao;
		// When way_isused is 1, both "暗标" and "明标" are offered; for any other value only "暗标" is
		// offered.
		if(type.getWay_isused()==1){//同时显示明标
		   zhao = new String[]{"暗标","明标"};
		}else{
		   zhao = new String[]{"暗标"};
		}
		for (int i = 0; i < zhao.length; i++) {
			mListZhao.add(zhao[i]);
		}
		mString.add(mListZhao);
		// Wires each dropdown view to this activity's onClick and its popup to onItemClick. tv[i]
		// is the label inside view i that gotoPublish reads back.
		for (int i = 0; i < id.length; i++) {
			view[i] = findViewById(id[i]);
			view[i].setOnClickListener(this);
			tv[i] = (TextView) view[i].findViewById(R.id.tv_issspecoff_shui);
			mSpinerPopWindow[i] = new SpinerPopWindow(this);
			mAdapter[i] = new SpinerAdapter(this, mString.get(i));
		    mAdapter[i].refreshData(mString.get(i), 0);
			mSpinerPopWindow[i].setAdatper(mAdapter[i]);
			mSpinerPopWindow[i].setItemListener(this);
		}
	    // Stored codes become labels here, the reverse of gotoPublish's mapping. Goods type 1 to 4
	    // maps to name[0..3], tax type 0 to 2 indexes directly, settlement 4 maps to "其他" and 0 to
	    // 2 index directly, and way 1 shows "暗标" with anything else shown as "明标".
	    tv[0].setText(name[(needInfo.getDemandGoodtype())-1]);
		tv[1].setText(shuizhong[needInfo.getDemandTaxtype()]);
		if(needInfo.getDemandResulttype()== 4){
			tv[2].setText(fuzhang[3]);
		}else{
			tv[2].setText(fuzhang[needInfo.getDemandResulttype()]);
		}
		if(needInfo.getDemandWay() == 1){//暗标
			tv[3].setText("暗标");
		}else{
			tv[3].setText("明标");
		}
		iv1 = (ImageView) findViewById(R.id.loc1);
		iv2 = (ImageView) findViewById(R.id.loc2);
		// Listeners come first; the two address requests finish later, and each response fills its
		// own location row through setNewLoc.
		setListener();
		getLocInfo(0);
		getLocInfo(1);
	}

	/**
	 * 获取地址列表
	 * @param type 0-发货地址  1-收货地址
	 */
	private void getLocInfo(final int type) {
		// Posts GetAddress for this user, with type 0 for origin and type 1 for destination
		// history. The printed parameters go to standard output. A null response is ignored, so
		// setNewLoc is not called for that type.
		Type classType = new TypeToken<DataResult<ArrayList<AddressInfo>>>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", "GetAddress");
		param.put("user_id",userInfo.getUser_id());
		param.put("type",String.valueOf(type));
		for (Map.Entry<String, String> i : param.entrySet()) {
			System.out.println(i.getKey() + "-->" + i.getValue());
		}
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param,
				classType, new ResponseListener<DataResult<ArrayList<AddressInfo>>>() {
					@Override
					public void onErrorResponse(VolleyError error) {
						errorMsg(error);
					}

					@Override
					public void onResponse(DataResult<ArrayList<AddressInfo>> response) {
						if (null != response) {
							// Results other than 200 and 401 are shown as a toast, and their data,
							// if any came back, is still applied as with 200.
							if(response.getRescode() == DataResult.RESULT_OK){
								if(type == 0){
									list1 = response.getData();
									setNewLoc(0);
								}else{
									list2 = response.getData();
									setNewLoc(1);
								}
							}else if(response.getRescode() == DataResult.RESULT_OTHERLOGIN){
								CustomToast.show("您的账号已经在别处登录，请重新登录");
								BaseApplication.getInstance().reLogin(ChangeDemandActivity.this);
							}else{
								CustomToast.show(response.getMsg());
								if(type == 0){
									if(response.getData() != null) list1 = response.getData();
									setNewLoc(0);
								}else{
									if(response.getData() != null) list2 = response.getData();
									setNewLoc(1);
								}
							}
						}
					}
				});
	}

	/**
	 * Builds one location row. When its history list is not empty, it makes the row clickable and
	 * attaches a popup whose listener uses flag. It then always shows the demand's current address
	 * in the row.
	 */
	private void setNewLoc(int i) {
		ArrayList<AddressInfo> list_loc = null;
		if(i == 0){
			list_loc = list1;
		}else{
			list_loc = list2;
		}
		view_loc[i] = findViewById(id_loc[i]);
		if(list_loc.size()!=0){
			view_loc[i].setOnClickListener(this);
			locPopWin[i] = new SpinerPopWindowLoc(this);
			adapter_loc[i] = new SpinerAdapterLoc(this,list_loc);
			adapter_loc[i].refreshData(list_loc, 0);
			locPopWin[i].setAdatper(adapter_loc[i]);
			locPopWin[i].setItemListener(new SpinerAdapterLoc.IOnItemSelectListenerLoc(){
				@Override
				public void onItemClick(int pos) {
					// flag says which popup is open, and pos indexes list1 or list2 to match. The
					// pick replaces the shown name and address and the coordinates sent on submit.
					if(flag == 0){
						((TextView)view_loc[0].findViewById(R.id.tv_name)).setText(list1.get(pos).getAddr_name());
						((TextView)view_loc[0].findViewById(R.id.tv_loc)).setText(list1.get(pos).getAddress());
						((TextView)view_loc[0].findViewById(R.id.tv_loc)).setVisibility(View.VISIBLE);
						latitude = list1.get(pos).getAddr_lat();
						longitude = list1.get(pos).getAddr_long();
					}else{
						((TextView)view_loc[1].findViewById(R.id.tv_name)).setText(list2.get(pos).getAddr_name());
						((TextView)view_loc[1].findViewById(R.id.tv_loc)).setText(list2.get(pos).getAddress());
						((TextView)view_loc[1].findViewById(R.id.tv_loc)).setVisibility(View.VISIBLE);
						dis_latitude = list2.get(pos).getAddr_lat();
						dis_longitude = list2.get(pos).getAddr_long();
					}
				}
			});
		}
		if(i == 0){
			// Stored addresses have the form "name,address". For example, "Depot,12 Road" shows
			// "Depot" as the name and "12 Road" below it. Without a comma the whole string becomes
			// the name and the address line is hidden. gotoPublish joins the two texts with a
			// comma again.
			if(data.getDemandAddr().contains(",")){
				((TextView)view_loc[0].findViewById(R.id.tv_name)).setText((data.getDemandAddr().split(","))[0]);
				((TextView)view_loc[0].findViewById(R.id.tv_loc)).setText((data.getDemandAddr().split(","))[1]);
			}else{
				((TextView)view_loc[0].findViewById(R.id.tv_name)).setText(data.getDemandAddr());
				((TextView)view_loc[0].findViewById(R.id.tv_loc)).setVisibility(View.GONE);
			}
		}else{
			// data and needInfo are the same object, so checking one and splitting the other read
			// the same string.
			if(data.getDemandDestination().contains(",")){
				((TextView)view_loc[1].findViewById(R.id.tv_name)).setText((needInfo.getDemandDestination().split(","))[0]);
				((TextView)view_loc[1].findViewById(R.id.tv_loc)).setText((needInfo.getDemandDestination().split(","))[1]);
			}else{
				((TextView)view_loc[1].findViewById(R.id.tv_name)).setText(data.getDemandDestination());
				((TextView)view_loc[1].findViewById(R.id.tv_loc)).setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Every click goes to the single onClick switch below.
	 */
	private void setListener(){
		lay_dis.setOnClickListener(this);
		text_addr.setOnClickListener(this);
		tv_details_daohuo.setOnClickListener(this);
		tv_details_jiebiao.setOnClickListener(this);
		tv_details_tihuo.setOnClickListener(this);
		btn_publish_details_sumbit.setOnClickListener(this);
		img_pub_add.setOnClickListener(this);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
	}

	private void showSpinWindow(int i) {
		Log.e("", "showSpinWindow");
		// The popup is sized to match the width of its anchor view before it drops down.
		mSpinerPopWindow[i].setWidth(view[i].getWidth());
		mSpinerPopWindow[i].showAsDropDown(view[i]);
	}

	@Override
	public void onClick(View v) {
		// One handler serves the form, the dropdowns, the pickers, the photo popup buttons and the
		// title bar.
		switch (v.getId()) {
		case R.id.spiner1:
			showSpinWindow(0);
			isClicked1 = true;
			break;
		case R.id.spiner5:
			// flag must be set before the popup opens, because its item listener reads flag to
			// find the row.
			flag = 0;
			if(list1.size() == 0){
				CustomToast.show("无历史地址可供选择");
			}
			showSpinWindowLoc(0);
			break;
		case R.id.loc1:
			// Map pick for the origin; onActivityResult handles code 2000 when the result code is
			// 200.
			Intent intent=new Intent(ChangeDemandActivity.this,MapPointActivity.class);
			startActivityForResult(intent,2000);
			break;
		case R.id.spiner6:
			if(list2.size() == 0){
				CustomToast.show("无历史地址可供选择");
			}
			flag = 1;
			showSpinWindowLoc(1);
			break;
		case R.id.loc2:
			Intent intent2=new Intent(ChangeDemandActivity.this,MapPointActivity.class);
			startActivityForResult(intent2,3000);
			break;
		// Only the end time opens the picker with true. The isTime flag chosen here tells
		// onTimeSetListener which text to fill.
		case R.id.tv_details_jiebiao:// 截标时间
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
		case R.id.spiner2:
			isClicked2 = true;
			showSpinWindow(1);
			break;
		case R.id.spiner3:
			isClicked3 = true;
			showSpinWindow(2);
			break;
		case R.id.spiner4:
			isClicked4 = true;
			showSpinWindow(3);
			break;
		case R.id.img_pub_add:// 获取图片
			// New photos are offered only while fewer than five are shown, which matches the five
			// slots in img_thing.
			if (bitmapList.size() < 5) {
				showPopup();
			}
			break;
		case R.id.btn_publish_details_sumbit:
			// The button is disabled before validation. Each rejecting branch of gotoPublish, and
			// each failed response, enables it again.
			btn_publish_details_sumbit.setClickable(false);
			if (!isOpenDialog) {
				gotoPublish();
			}
			break;
			case R.id.button1:
				pop.dismiss();
				// The camera is opened only to test access and released before the capture intent
				// starts. A null instance shows the dialog instead.
				Camera camera = getCameraInstance();
				if (camera == null) {
					// 弹出提示，提醒用户开启摄像头权限
					showDialog();
				} else {
					camera.release();
					gotoCamera();
				}
				break;

			case R.id.button2:
				pop.dismiss();
				goToPhoto();
				break;

			case R.id.button3:
				pop.dismiss();
				break;
			case R.id.titlebar_right:
				gotoCancel();
				break;
		}
	}

	private void showSpinWindowLoc(int i) {
		// locPopWin[i] exists only after setNewLoc found a non-empty history list for that row.
		locPopWin[i].setWidth(view_loc[i].getWidth());
		locPopWin[i].showAsDropDown(view_loc[i]);
	}

	/**
	 * The popup is built once, with the view inflated on the first call; that view's buttons were
	 * wired on that call, and later showings reuse them.
	 */
	protected void showPopup() {
		View view = LayoutInflater.from(this).inflate(R.layout.popwin_photo,null);
		Button button1 = (Button) view.findViewById(R.id.button1);
		Button button2 = (Button) view.findViewById(R.id.button2);
		Button button3 = (Button) view.findViewById(R.id.button3);
		if (pop == null) {
			pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
			pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_trans));
			pop.setOutsideTouchable(true);
			pop.setFocusable(true);
		}
		if (!pop.isShowing()) {
			// The name field serves only as a window anchor; the popup sits at the bottom of the
			// screen.
			pop.showAtLocation(et_pubdata_realname, Gravity.BOTTOM, 0, 0);
		}
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
	}

	@Override
	public void onItemClick(int pos) {
		// The flags are checked in dropdown order, and the one served is cleared, so a later pick
		// goes only to the dropdown opened next.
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

	/**
	 * Writes the picked time to the text the set isTime flag names, then clears that flag.
	 */
	OnTimeSetListener onTimeSetListener = new OnTimeSetListener() {
		@Override
		public void onTimeSet(String time) {
			if (isTime1) {
				tv_details_daohuo.setText(time);
				isTime1 = false;
			} else if (isTime2) {
				tv_details_jiebiao.setText(time);
				isTime2 = false;
			} else if (isTime3) {
				tv_details_tihuo.setText(time);
				isTime3 = false;
			}
		}
	};

	/**
	 *
	 * @param isInt 是否是截标时间
	 */
	protected void goToChooseDate(Boolean isInt) {
		// A new picker is built on every call whichever branch runs, so each one gets the current
		// isInt value. It is anchored on the arrival text only for placement at the bottom.
		if (datePickerPopWin == null) {
			datePickerPopWin = new DatePickerPopWin(ChangeDemandActivity.this,isInt);
			datePickerPopWin.setDayView();
			datePickerPopWin.setOnTimeSetListener(onTimeSetListener);
			datePickerPopWin
					.setAnimationStyle(R.style.popwin_anim_style);
		} else {
			datePickerPopWin = null;
			datePickerPopWin = new DatePickerPopWin(ChangeDemandActivity.this,isInt);
			datePickerPopWin.setDayView();
			datePickerPopWin.setOnTimeSetListener(onTimeSetListener);
			datePickerPopWin
					.setAnimationStyle(R.style.popwin_anim_style);
		}
		datePickerPopWin.showAtLocation(
				(TextView) findViewById(R.id.tv_details_daohuo),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * The first call creates the adapter over the given list, which is bitmapList itself, and
	 * attaches it to the grid. Later calls only refresh it with the list.
	 */
	private void showDetailPic(List<Bitmap> result) {
		if (mgbAdapter == null) {
			mGridView.setVisibility(View.VISIBLE);
			mgbAdapter = new CommonAdapter<Bitmap>(this, result,
					R.layout.item_frame_pic) {

				@Override
				public void convert(ViewHolder helper, Bitmap item) {
					helper.setImageBitmap(R.id.item_gb_ig, item);
					ImageView imageView = (ImageView) helper
							.getView(R.id.img_delete);
					final int position = helper.getPosition();
					imageView
							.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Removing a photo shifts the later img_thing slots left and
									// blanks the last one. Example: [a, b, c] with thing 3,
									// deleting position 1, gives [a, c, ""] with thing 2. Deleting
									// the only photo hides the grid and sets thing to 0, so
									// photourl becomes "".
									bitmapList.remove(position);
									if (bitmapList.size() != 0) {
										for (int i = position; i < thing; i++) {
											if (i == (thing - 1))
												img_thing[i] = "";
											else
												img_thing[i] = img_thing[i + 1];
										}
										// A photo whose upload has not yet come back sits at
										// position thing or later. The guard leaves thing
										// unchanged for such a photo.
										if (position < thing) thing = thing - 1;
										mgbAdapter
												.onDateChange(bitmapList);
									} else {
										mGridView
												.setVisibility(View.GONE);
										tv_pub_divider
												.setVisibility(View.GONE);
										if (position < thing) thing = thing - 1;
									}
								}
							});
				}
			};
			mGridView.setAdapter(mgbAdapter);
		} else {
			// A single photo after the list was emptied means the grid was hidden by a delete, so
			// it is shown again.
			if (result.size() == 1) {
				mGridView.setVisibility(View.VISIBLE);
			}
			mgbAdapter.onDateChange(result);
		}
		if (result.size() > 0)
			tv_pub_divider.setVisibility(View.VISIBLE);
	}

    /**
     * 修改需求验证
     */
	private void gotoPublish() {
		String demand_taxtype = null;
		String demand_resulttype = null;
		String demand_way = null;
		final String demand_id = needInfo.getDemandId();
		pubdata_realname = et_pubdata_realname.getText().toString().trim();
		String demand_goodtype = tv[0].getText().toString().trim();
		demang_enterprise = et_demang_enterprise.getText().toString().trim();// 公司名字
		demand_contacts = et_demand_contacts.getText().toString().trim();// 公司电话
		demand_consignee = et_demand_consignee.getText().toString().trim();// 收货人姓名
		demand_consignee_tel = et_demand_consignee_tel.getText().toString()
				.trim();// 收货人电话

		demang_enterprise = et_demang_enterprise.getText().toString().trim();// 公司名
		// Place names come from the location rows, and the address line under each row is added
		// when the parameters are built.
		demand_addr = ((TextView)view_loc[0].findViewById(R.id.tv_name)).getText().toString().trim();
		demand_contacts = et_demand_contacts.getText().toString().trim();// 手机号

		demand_destination = ((TextView)view_loc[1].findViewById(R.id.tv_name)).getText().toString().trim();
		demand_contacts = et_demand_contacts.getText().toString().trim();
		demand_endtime = tv_details_jiebiao.getText().toString().trim();
		demand_thtime = tv_details_tihuo.getText().toString().trim();
		demand_arrivaltime = tv_details_daohuo.getText().toString().trim();
		demand_mark = et_demand_mark.getText().toString().trim();
		demand_weight = et_demand_weight.getText().toString().trim();
		demand_cube = et_demand_cube.getText().toString().trim();
		String demand_people_text = demand_people.getText().toString().trim();

		String taxtype = tv[1].getText().toString().trim();
		String resulttype = tv[2].getText().toString().trim();
		String way = tv[3].getText().toString().trim();
		String goodtype = tv[0].getText().toString().trim();
		Log.e("==>", String.valueOf(getIntent().getStringExtra("status").equals("流标")));
		Log.e("==>", String.valueOf(resulttype.equals("月结")));
		Log.e("==>", String.valueOf(LocalData.getInstance().getUserInfo().getId_urls().size() == 0 || (LocalData.getInstance().getUserInfo().getId_urls().size() != 0 && LocalData.getInstance().getUserInfo().getId_urls().get(0).trim().equals(""))));
		// This branch runs when status is "流标", settlement is "月结" and the user has no identity
		// image (empty id_urls or a blank first entry). It opens the profile page with flag 1 and
		// sends nothing.
		if (getIntent().getStringExtra("status").equals("流标") && resulttype.equals("月结") && (LocalData.getInstance().getUserInfo().getId_urls().size() == 0 || (LocalData.getInstance().getUserInfo().getId_urls().size() != 0 && LocalData.getInstance().getUserInfo().getId_urls().get(0).trim().equals("")))){
			btn_publish_details_sumbit.setClickable(true);
			Intent intent = new Intent(ChangeDemandActivity.this,PerfectDataActivity.class);
			intent.putExtra("flag",1);
			startActivity(intent);
			return;
		}
		// Inverse of setView's mapping. For example, settlement "其他" becomes "4". demand_goodtype
		// starts as the label text and keeps it if no label matches; the other codes stay null
		// when nothing matches.
		if(goodtype.equals("普通货物")) demand_goodtype = "1";
		else if(goodtype.equals("危险品")) demand_goodtype = "2";
		else if(goodtype.equals("特种品")) demand_goodtype = "3";
		else if(goodtype.equals("其他")) demand_goodtype = "4";

		if(taxtype.equals("普通增值税发票")) demand_taxtype = "0";
		else if(taxtype.equals("增值税发票")) demand_taxtype = "1";
		else if(taxtype.equals("无需发票")) demand_taxtype = "2";

		if(resulttype.equals("月结")) demand_resulttype = "0";
		else if(resulttype.equals("现金")) demand_resulttype = "1";
		else if(resulttype.equals("到付")) demand_resulttype = "2";
		else if(resulttype.equals("其他")) demand_resulttype = "4";

		if(way.equals("明标")) demand_way = "0";
		else if(way.equals("暗标")) demand_way = "1";

		// Joins the first thing slots with commas: paths p and q with thing 2 give "p,q", and
		// thing 0 gives "".
		String zgurl = "";
		for (int i = 0; i < thing; i++) {
			if (i == (thing - 1)) {
				zgurl = zgurl + img_thing[i];
			} else {
				zgurl = zgurl + img_thing[i]
						+ ",";
			}
		}
		// Empty time texts are rejected before the comparison checks, which parse the texts and so
		// need both in the shared pattern.
		if(pubdata_realname.equals("")){
			CustomToast.show("请输入货物名称");
			btn_publish_details_sumbit.setClickable(true);
		}else if(!LocalUtils.
				isValidTagAndAlias(pubdata_realname)){
			CustomToast.show("请输入正确的货物名称");
			btn_publish_details_sumbit.setClickable(true);
		}else if(demand_goodtype.equals("")){
			CustomToast.show("请选择货物状态");
			btn_publish_details_sumbit.setClickable(true);
		}else if (demang_enterprise.equals("")) {
			CustomToast.show("请输入发货公司");
			btn_publish_details_sumbit.setClickable(true);
		} else if(!LocalUtils.
				isValidTagAndAlias(demang_enterprise)){
			CustomToast.show("请输入正确的公司名");
			btn_publish_details_sumbit.setClickable(true);
		} else if (demand_contacts.equals("")) {
			CustomToast.show("请输入发货人联系方式");
			btn_publish_details_sumbit.setClickable(true);
		} else if(!LocalMetheds.checkPhoneNo(demand_contacts)){
			CustomToast.show("请输入正确的手机号码");
			btn_publish_details_sumbit.setClickable(true);
		}else if (demand_destination.equals("")) {
			CustomToast.show("请输入目的地址");
			btn_publish_details_sumbit.setClickable(true);
		} else if (demand_consignee.equals("")) {
			CustomToast.show("请输入收货人");
			btn_publish_details_sumbit.setClickable(true);
		} else if(!LocalUtils.
				isValidTagAndAlias(demand_consignee)){
			CustomToast.show("请输入正确的姓名");
			btn_publish_details_sumbit.setClickable(true);
		} else if (demand_consignee_tel.equals("")) {
			CustomToast.show("请输入收获人电话");
			btn_publish_details_sumbit.setClickable(true);
		}else if(!LocalMetheds.checkPhoneNo(demand_consignee_tel)){
			CustomToast.show("请输入正确的手机号码");
			btn_publish_details_sumbit.setClickable(true);
		}else if (demand_weight.equals("")) {
			CustomToast.show("请输入货物重量");
			btn_publish_details_sumbit.setClickable(true);
		} else if (demand_cube.equals("")) {
			CustomToast.show("请输入货物体积");
			btn_publish_details_sumbit.setClickable(true);
		} else if (demand_endtime.equals("")) {
			CustomToast.show("请选择结标时间");
			btn_publish_details_sumbit.setClickable(true);
		} else if (demand_thtime.equals("")) {
			CustomToast.show("请选择提货时间");
			btn_publish_details_sumbit.setClickable(true);
		} else if (demand_arrivaltime.equals("")) {
			CustomToast.show("请选择到货时间");
			btn_publish_details_sumbit.setClickable(true);
		}else if(comperTime(demand_endtime)){
			CustomToast.show("结标时间早于当前时间");
			btn_publish_details_sumbit.setClickable(true);
		}else if(BigTwentyTime(demand_endtime)){
			CustomToast.show("结标时间应比当前时间晚20分钟");
			btn_publish_details_sumbit.setClickable(true);
		} else if (comperTime(demand_arrivaltime)) {
			CustomToast.show("到货时间早于当前时间");
			btn_publish_details_sumbit.setClickable(true);
		} else if (comperTime(demand_thtime)) {
			CustomToast.show("提货时间早于当前时间");
			btn_publish_details_sumbit.setClickable(true);
		} else if (comperTwoTime(demand_endtime, demand_thtime)) {
			CustomToast.show("提货时间需比结标时间晚");
			btn_publish_details_sumbit.setClickable(true);
		} else if (comperTwoTime(demand_thtime, demand_arrivaltime)) {
			CustomToast.show("到货时间需比提货时间晚");
			btn_publish_details_sumbit.setClickable(true);
		} else if (demand_contacts.equals("")) {
			CustomToast.show("请输入收货人");
			btn_publish_details_sumbit.setClickable(true);
		} else if(demand_goodtype.equals("")){
			CustomToast.show("请选择货物状态");
			btn_publish_details_sumbit.setClickable(true);
		}else { // 提交数据
			// Fields keep their server names. demand_maxprice is always sent empty, and each
			// address goes as "name,address" from its row.
			Type classType = new TypeToken<DataResult>() { }.getType();
			Map<String, String> param = new HashMap<String, String>();
			param.put("methodname", "UpdateDemand");
			param.put("token", userInfo.getUser_token());
			param.put("phone", userInfo.getUser_phone());
			param.put("demand_id", demand_id);
			param.put("demand_name", pubdata_realname);
			param.put("demand_goodtype", demand_goodtype);
			param.put("demang_enterprise", demang_enterprise);
			param.put("demand_addr", demand_addr+","+((TextView)view_loc[0].findViewById(R.id.tv_loc)).getText().toString().trim());
			param.put("demand_contacts", demand_contacts);
			param.put("demand_destination", demand_destination+","+((TextView)view_loc[1].findViewById(R.id.tv_loc)).getText().toString().trim());
			param.put("demand_consignee", demand_consignee);
			param.put("demand_consignee_tel", demand_consignee_tel);
			param.put("demand_weight", demand_weight);
			param.put("demand_cube", demand_cube);
			param.put("demand_endtime", demand_endtime);
			param.put("demand_thtime", demand_thtime);
			param.put("demand_arrivaltime", demand_arrivaltime);
			param.put("demand_maxprice", "");
			param.put("demand_taxtype", demand_taxtype);
			param.put("demand_resulttype", demand_resulttype);
			param.put("demand_mark", demand_mark);
			param.put("demand_way", demand_way);
			param.put("photourl", zgurl);
			param.put("addr_log", longitude);
			param.put("addr_lat", latitude);
			param.put("userdeputies", demand_people_text);

			param.put("destination_log", dis_longitude);
			param.put("destination_lat", dis_latitude);
			param.put("demand_fhaddr",((EditText)findViewById(R.id.et_demand_detailaddr)).getText().toString());
			param.put("demand_shaddr",((EditText)findViewById(R.id.et_des_detailaddr)).getText().toString());
			if(mCheckBox.isChecked()){
				param.put("isplatformpay", "1");
			}else{
				param.put("isplatformpay", "0");
			}
			VolleyUtil.initialize(this);
			VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param,
					classType, new ResponseListener<DataResult>() {
						@Override
						public void onErrorResponse(VolleyError error) {
							btn_publish_details_sumbit.setClickable(true);
							errorMsg(error);
							isOpenDialog = false;
						}

						@Override
						public void onResponse(DataResult response) {
							// Set on any response, so a submit click made while this reply is
							// handled does not post again.
							isOpenDialog = true;
							if (null != response) {
								String msg = response.getMsg();
								CustomToast.show(msg);
								// On sign-in elsewhere, the saved login is cleared and the login
								// screen replaces this one. On OK, the address info is saved and
								// the success dialog is shown. Other codes re-enable the submit
								// button.
								if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
									cleanLastData();
									Intent intent=new Intent(ChangeDemandActivity.this, LoginActivity.class);
									startActivity(intent);
									finish();
								} else if(response.getRescode() == DataResult.RESULT_OK){
									keepInformation();
									customDialog();
									isOpenDialog = false;
								}else{
									CustomToast.show(msg);
									btn_publish_details_sumbit.setClickable(true);
									isOpenDialog = false;
								}
							}
						}
					});
		}
	}

	/**
	 * Returns true when start is at or before now, to the minute. Now is formatted with the same
	 * pattern, so seconds drop out: at 10:30:45, a start of 10:30 counts as not later.
	 */
	private Boolean comperTime(String start) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String text = setLastUpdateTime();
		Date date1 = null, date2 = null;
		try {
			date1 = format.parse(start);
			date2 = format.parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date1.getTime() <= date2.getTime();
	}

	/**
	 * 比较的是两个时间大小
	 */
	private boolean comperTwoTime(String start, String end) {
		Date date1 = null, date2 = null;
		try {
			date1 = format.parse(start);
			date2 = format.parse(end);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// 返回true说明需要修改日期
		return date1.getTime() > date2.getTime();
	}

	/**
	 * Current time in the form yyyy-MM-dd HH:mm, used as "now" by the time checks.
	 */
	public static String setLastUpdateTime() {
		return formatDateTime(System.currentTimeMillis());

	}

	private static String formatDateTime(long time) {

		// A zero time gives an empty string instead of a formatted date.
		if (0 == time) {
			return "";
		}

		SimpleDateFormat mDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm");
		return mDateFormat.format(new Date(time));
	}

	private void goToPhoto() {
		// The gallery result comes back under PICTYPE_LIB.
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(intent,PICTYPE_LIB);
	}

	protected void gotoCamera() {
		// The camera writes the full image to test.jpg under the app folder on external storage.
		// onActivityResult reads the same file, and each capture overwrites it.
		Intent getCameraImage = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		getCameraImage.putExtra(
				MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/" + BaseConstants.Save_RootFile
						, "test.jpg")));

		startActivityForResult(getCameraImage, PICTYPE_CAMERA);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Map picks return result code 200 with name, spec, latitude and longitude. They are
		// handled before the RESULT_OK check, which covers only photo results.
		if(requestCode==2000&&resultCode==200){
			((TextView)view_loc[0].findViewById(R.id.tv_name)).setText(data.getStringExtra("name"));
			((TextView)view_loc[0].findViewById(R.id.tv_loc)).setVisibility(View.VISIBLE);
			((TextView)view_loc[0].findViewById(R.id.tv_loc)).setText(data.getStringExtra("spec"));
			latitude=data.getStringExtra("latitude");
			longitude=data.getStringExtra("longitude");
		}
		if(requestCode==3000&&resultCode==200){
			((TextView)view_loc[1].findViewById(R.id.tv_name)).setText(data.getStringExtra("name"));
			((TextView)view_loc[1].findViewById(R.id.tv_loc)).setText(data.getStringExtra("spec"));
			((TextView)view_loc[1].findViewById(R.id.tv_loc)).setVisibility(View.VISIBLE);
			dis_latitude=data.getStringExtra("latitude");
			dis_longitude=data.getStringExtra("longitude");
		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PICTYPE_CAMERA:
					try {
						// Without mounted external storage the captured file cannot be read, so
						// the result is dropped.
						if (!Environment.getExternalStorageState().equals(
								Environment.MEDIA_MOUNTED)) {
							Log.i("tag", "SD card is not avaiable/writeable right now.");
							return;
						}
						else
						{
							File imageFile = new File(Environment.getExternalStorageDirectory()+"/"+BaseConstants.Save_RootFile+"/test.jpg");
							if (imageFile.exists()) {
								System.out.println(Uri.fromFile(imageFile));
								ComImg(imageFile.getAbsolutePath());
							}
						}
					} catch (Exception e) {
						return;
					}
					break;
				case PICTYPE_LIB:
					if (data == null) {
						return;
					} else {
						try {
							Uri uri = data.getData();
							System.out.println(uri);
							String picPathString = ImageUtils.getAbsoluteImagePath(this, uri);
							System.out.println(picPathString);
							uri1 = uri;
							uri2 = Uri.fromFile(new File(picPathString));
							// A resolved path that still contains "content:" is treated as an
							// unknown source and not compressed.
							if (picPathString.contains("content:")) {
								CustomToast.show(ChangeDemandActivity.this, "未知图片路径，请选择本地图库");
								return;
							}
							ComImg(picPathString);
						} catch (Exception e) {
							CustomToast.show(ChangeDemandActivity.this, "未知图片路径，请选择本地图库");
						}
					}

					break;
				// The crop result written to the path prepared by photoClip.
				case PHOTO_CLIP:
					System.out.println(data.getData() == null);
					try {
						bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(path)));
						System.out.println("PublishDetails path==" + path.toString());
						bitmapList.add(bitmap);
						showDetailPic(bitmapList);
						ComImg(path);
					} catch (Exception e) {
						e.printStackTrace();
					}
			}
		}

	}

	/**
	 * Starts the system crop at a 1:1 ratio and 200x200 size. saveImg names the output file, which
	 * the PHOTO_CLIP result reads back from path.
	 */
	private void photoClip(Uri uri) {
		// 调用系统中自带的图片剪裁
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", "1");
		intent.putExtra("aspectY", "1");
		// outputX,outputY 是剪裁图片的宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		try {
			path = saveImg(null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_CLIP);
		System.out.println("裁剪" + uri);
	}

	/**
	 * Compresses the image on a worker thread. The message carries the compressed path, or "" on
	 * failure or a null result. The Handler belongs to the calling thread, which here is
	 * onActivityResult's main thread. It adds the bitmap to the grid and then uploads it.
	 */
	private void ComImg(final String picPathString) {
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				String path = (String) msg.obj;
				// An empty path means compression failed, so nothing is added or uploaded.
				if(path.equals("")){
					CustomToast.show("压缩图片失败，请重新选择图片");
					return;
				}
				// 存储压缩图路径
				compPath = path;
				try {
					bitmap = BitmapFactory.decodeFile(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
				System.out.println("PublishDetails path==" + path.toString());
				bitmapList.add(bitmap);
				showDetailPic(bitmapList);
				// Re-enables adding after a fifth photo; the size check in onClick then keeps the
				// total at five.
				if (!img_pub_add.isClickable()) {
					img_pub_add.setClickable(true);
				}
				gotoUploadImage();
			}
		};
		// Four photos already shown means this is the fifth, so the add button is disabled until
		// the handler runs.
		if (bitmapList.size() == 4) {
			img_pub_add.setClickable(false);
		}
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 初始化
				Message message = handler.obtainMessage(0, "");
				try {
					File newFile = FileUtils.compressImg(new File(picPathString));
					if(newFile != null){
						message = handler.obtainMessage(0, newFile.getAbsolutePath());
					}
				} catch (Exception e) {
					message = handler.obtainMessage(0, "");
				}
				// 发送消息，修改UI线程中的组件
				handler.sendMessage(message);
			}
		}).start();
	}

	/**
	 *
	 * 保存裁剪之后的图片数据
	 *
	 *
	 */
	public static String saveImg(Bitmap b) throws Exception {
		String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss")
				.format(new Date());
		String cropFileName = "osc_crop_" + timeStamp + ".jpg";
		protraitPath = FILE_SAVEPATH + cropFileName;
		// 裁剪头像的绝对路径
		File mediaFile = new File(protraitPath);
		if (mediaFile.exists())
			mediaFile.delete();
		if (!new File(FILE_SAVEPATH).exists())
			new File(FILE_SAVEPATH).mkdirs();
		mediaFile.createNewFile();

		if (b != null) {
			FileOutputStream fos = new FileOutputStream(mediaFile);
			b.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();

		}

		return mediaFile.getPath();

	}

	/**
	 * Sends the compressed file at compPath as base64 in an UploadImage request. If encoding
	 * fails, an empty string is sent.
	 */
	private void gotoUploadImage() {
		String imgStr = "";
		try {
			imgStr = ImageUtils.encodeBase64File(compPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
		Type classType = new TypeToken<DataResult>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", "UploadImage");
		param.put("pictype", pictype);
		param.put("base64string", imgStr);
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
				new ResponseListener<DataResult>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						errorMsg(error);
					}

					@Override
					public void onResponse(DataResult response) {
						if (null != response) {
							String msg = response.getMsg();
						}
						if (response.getRescode() == DataResult.RESULT_OK) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								// With five slots taken, thing wraps to 0, so the next path
								// overwrites slot 0.
								if (thing == 5) {
									thing = 0;
								}
								// A look path of "null" takes no slot, and the user is asked to
								// upload again.
								if(response.getLookPath().equals("null")){
									CustomToast.show("请重新上传");
								}else{
									// 保存图片数据
									img_thing[thing] = response.getLookPath();
									thing++;
								}
							}

						}
					}
				});
	}

	/**
	 * Non-cancelable success dialog; its button opens MainActivity with TYPE "1" and ends this
	 * screen.
	 */
	private void customDialog() {
		AlertDialog builder = new AlertDialog.Builder(ChangeDemandActivity.this).create();
		View view = LayoutInflater.from(ChangeDemandActivity.this)
				.inflate(R.layout.dialog_perfect_data, null);
		((TextView) view.findViewById(R.id.textView1)).setText("您的申请已提交，请耐心等待审核。审核成功我们将以短信形式告知您");
		Button queryBtn = (Button) view.findViewById(R.id.btn_custom_dialog);
		queryBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(ChangeDemandActivity.this,MainActivity.class);
				intent.putExtra("TYPE", "1");
				startActivity(intent);
				finish();
			}
		});
		builder.show();
		builder.setCancelable(false);
		// The custom view is set on the window after show(), so it replaces the dialog's default
		// content.
		builder.getWindow().setContentView(view);
	}
	/**
	 * Runs from the title-bar right button and posts CancleCompetition with the user's phone and
	 * token. On OK it writes the response's look path into img_thing in the same way as
	 * gotoUploadImage.
	 */
	private void gotoCancel() {
		String com_id = null;
		Type classType = new TypeToken<DataResult>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", "CancleCompetition");
		param.put("com_id", com_id);
		param.put("phone", userInfo.getUser_phone());
		param.put("token", userInfo.getUser_token());
		VolleyUtil.initialize(this);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
				new ResponseListener<DataResult>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						errorMsg(error);
					}

					@Override
					public void onResponse(DataResult response) {
						if (null != response) {
							String msg = response.getMsg();

						}
						if (response.getRescode() == DataResult.RESULT_OK) {
							if (response.getRescode() == DataResult.RESULT_OK) {
								if (thing == 5) {
									thing = 0;
								}
								// 保存图片数据
								img_thing[thing] = response.getLookPath();
								thing++;
							}

						}
					}
				});
	}
	/**
	 * Posts GetDemandWay for the user's company. Only an OK result builds the form, using the
	 * first returned entry; any other code shows its message and leaves the form unbuilt.
	 */
	private void getType() {
			HashMap<String, String> param = new HashMap<String, String>();
			Type classtype = new TypeToken<DataResult<ArrayList<DemandTypeInfo>>>(){ }.getType();
			param.put("methodname",BaseConstants.GetDemandWay);
			param.put("company_id",userInfo.getCompany_id());
            for (Map.Entry<String, String> i : param.entrySet()) {
                System.out.println(i.getKey()+"-->"+i.getValue());
            }
			VolleyUtil.initialize(this);
			VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classtype, new ResponseListener<DataResult<ArrayList<DemandTypeInfo>>>() {

				@Override
				public void onErrorResponse(VolleyError error) {
					errorMsg(error);
				}

				@Override
				public void onResponse(DataResult<ArrayList<DemandTypeInfo>> response) {
					if(response.getRescode()==DataResult.RESULT_OK){
						setView(response.getData().get(0));
					}else{
						CustomToast.show(response.getMsg());
					}
				}
			});
		}
	/**
	 * Saves the current user's name, company and the submitted addresses, contact and coordinates
	 * as JSON under the "Address" key. showInformation reads them back.
	 */
	private void keepInformation(){
		String name = userInfo.getUser_truename();
		GoodInfo goodInfo=new GoodInfo(name, userInfo.getUser_companyname(), demand_addr, demand_contacts, demand_destination,longitude,latitude,dis_longitude,dis_latitude);
		PreferencesUtils.setStringPreferences(BaseConstants.AccountManger_Address, "Address",
				new Gson().toJson(goodInfo));
	}
	/**
	 * With nothing saved, only the company name is filled. Saved values are restored only when
	 * they belong to a person whose name equals the current user's true name.
	 */
	private void showInformation(){
		String info=PreferencesUtils.getStringPreferences(BaseConstants.AccountManger_Address, "Address","");
		if(info.equals("")){
			et_demang_enterprise.setText(userInfo.getUser_companyname());
		}else{
			GoodInfo goodInfo=new Gson().fromJson(info,GoodInfo.class);
			if(goodInfo.getGood_people_name().equals(userInfo.getUser_truename())){
				et_demang_enterprise.setText(goodInfo.getGood_business());
				et_demand_contacts.setText(goodInfo.getGood_linkphone());
				longitude = goodInfo.getAddr_log();
				latitude = goodInfo.getAddr_lat();
				dis_longitude = goodInfo.getDestination_log();
				dis_latitude = goodInfo.getDestination_lat();
			}
		}
	}
	private Boolean BigTwentyTime(String start){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String text = setLastUpdateTime();
		Date date1 = null, date2 = null;
		try {
			date1 = format.parse(start);
			date2 = format.parse(text);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Returns true when start is less than 20 minutes after now (20*60*1000 = 1,200,000 ms).
		// Example: now 10:00 and end 10:15 gives 10:20 > 10:15, so the end time is rejected.
		return (date2.getTime()+20*60*1000)>date1.getTime();
	}
}
