/*
 * A profile-completion screen where a shipper enters a real name and a company name, attaches up
 * to two ID photos and up to five company-certificate photos, and submits them. Photos come from
 * the camera or the gallery through a bottom popup, are compressed on a worker thread in ComImg,
 * shown in frames or a grid, and then each is uploaded as base64 by gotoUploadImage. The paths the
 * server returns are kept in img_shenfenUrl and img_qyzzUri, and the counters shenfen and qyzz
 * track how many slots are filled. pictype ("2" for ID, "3" for company) is set on the add click
 * and read by every later step, so it must not change before the upload answers. gotoReg validates
 * the input, posts the joined URLs, and on success setUser rewrites the cached user and
 * customDialog closes the screen.
 */
package com.belrimex.qiyunbaoshipper.app;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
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
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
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
import com.belrimex.net.HttpUtils;
import com.belrimex.qiyunbaoshipper.bean.LocalData;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.GridViewForScrollView;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.LocalUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 *完善资料界面
 */

public class PerfectDataActivity extends BaseActivity implements OnClickListener, OnItemClickListener {
	
	/**选择框架*/
	private PopupWindow pop;
	private EditText ed_per_realname;
	private EditText ed_per_bussinessname;
	private ImageView iv_perdata_add1,iv_perdata_add2;
	private GridViewForScrollView gb_sfz;
	private GridViewForScrollView gb_qyzz;
	
	
	private ArrayList<Bitmap> sfzBitmaps;//身份证图片
	private ArrayList<Bitmap> qyzzBitmaps;//企业证照图片
	private  CommonAdapter sfz_Adapter;
	private CommonAdapter qyzz_Adapter;
	private TextView tv_per_divider,tv_per_div;
	private Button btn_perdata_sumbit;
	private String phone;
	/**
	 * Last decoded image, written by the clip branch of onActivityResult and by the ComImg
	 * handler.
	 */
	Bitmap bitmap;
    /**
     * Path of the most recent compressed file; the ComImg handler sets it before calling
     * gotoUploadImage, which encodes this file.
     */
    String compPath;
    private FrameLayout lay_per_img1,lay_per_img2;
    private ImageView img1,img2,frame_img1,frame_img2;
    private String[] img_shenfenUrl=new String[]{"",""};//用于存储身份证上传完后返回的url
    /**
     * Slots fill from index 0, with qyzz as the next write position, so the five slots match the
     * five-photo limit.
     */
    private String[] img_qyzzUri=new String[5];//用于存储企业证照上传完后返回的url
    /**
     * Receives all five slots of img_qyzzUri after every successful company upload, so it grows by
     * five entries each time.
     */
    private ArrayList<String> img_url;
    private String img_yyzzUri="";//用于存储营业执照上传完后返回的url
    /**
     * Index-aligned with imageViews: showSFZ puts sfzBitmaps.get(i) into imageViews[i] and reveals
     * frameLayouts[i].
     */
    private FrameLayout[] frameLayouts;
    private ImageView[] imageViews;
 	private String truename;
 	private String companyName;
 
 	private static String TAG = "tag";
    private final static String FILE_SAVEPATH = HttpUtils.CACHE_SAVE_IMG_PATH;
    // 用来标识请求裁剪图片后的activity
    private static final int PHOTO_CLIP = 2;
    // 裁剪头像的绝对路径
    private static String protraitPath;
    //相片的原始路径url
    private static String oldImgPath;
    /**
     * Crop output file path, set by photoClip and decoded in the PHOTO_CLIP branch of
     * onActivityResult.
     */
    String path;
    /**
     * Set from a gallery result: the original content URI, and below it a file URI for the
     * resolved path.
     */
    Uri uri1;
    Uri uri2;
    /**
     * Request codes passed to startActivityForResult and matched again in onActivityResult.
     */
    protected final int PICTYPE_LIB=20;
    protected final int PICTYPE_CAMERA=30;
    /**
     * "2" marks ID photos and "3" marks company photos; the value is also sent to the server as
     * the upload's pictype field.
     */
    String pictype;
    /**
     * Also serves as the index of the next img_shenfenUrl slot that an upload writes.
     */
    int shenfen=0;//身份照片张数
    int qyzz=0;//企业证照张数
    @SuppressLint("NewApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_per);
        // setView must run first: it may call setComp, which sets flag, and setListener reads flag
        // to decide whether the company add button gets a listener.
        setView();
        setListener();
    }

	private void setView() {
		// Registers this screen with the application object.
		BaseApplication.getInstance().addActivity(this);
		setName("资料完善");
		setBack();
    	ed_per_realname=(EditText) findViewById(R.id.et_perdata_realname);
    	ed_per_bussinessname=(EditText) findViewById(R.id.et_perdata_bussinessname);
    	iv_perdata_add1=(ImageView) findViewById(R.id.iv_perdata_add1);
    	iv_perdata_add2=(ImageView) findViewById(R.id.iv_perdata_add2);
    	tv_per_divider=(TextView) findViewById(R.id.tv_per_divider);
    	tv_per_div=(TextView) findViewById(R.id.tv_per_div);
    	img1=(ImageView) findViewById(R.id.img1);
    	img2=(ImageView) findViewById(R.id.img2);
    	frame_img1=(ImageView) findViewById(R.id.frame_img1);
    	frame_img2=(ImageView) findViewById(R.id.frame_img2);
    	img_url=new ArrayList<String>();
    	imageViews=new ImageView[]{frame_img1,frame_img2};
    	lay_per_img1=(FrameLayout) findViewById(R.id.lay_per_img1);
    	lay_per_img2=(FrameLayout) findViewById(R.id.lay_per_img2);
    	frameLayouts=new FrameLayout[]{lay_per_img1,lay_per_img2};
    	gb_sfz=(GridViewForScrollView) findViewById(R.id.gb_per_sfz);
    	gb_qyzz=(GridViewForScrollView) findViewById(R.id.gb_per_qyzz);
    	gb_sfz.setOnItemClickListener(this);
    	gb_qyzz.setOnItemClickListener(this);
    	gb_qyzz.setSelector(new ColorDrawable(Color.TRANSPARENT));
    	sfzBitmaps=new ArrayList<Bitmap>();
    	qyzzBitmaps=new ArrayList<Bitmap>();
    	// The list was created just above and is always empty, so the company divider always
    	// starts hidden.
    	if(qyzzBitmaps.size()==0){
    		tv_per_divider.setVisibility(View.GONE);
    	}
    	btn_perdata_sumbit=(Button) findViewById(R.id.btn_perdata_sumbit);
    	// The phone number comes from the cached user and is sent with the submit request.
    	phone=LocalData.getInstance().getUserInfo().getUser_phone();
    	
    	System.out.println("getIntent().hasExtra-->"+getIntent().hasExtra("flag"));
    	// Only the presence of the "flag" extra matters; its value is never read.
    	if(getIntent().hasExtra("flag")){
    		setComp();
    	}
	}

	/**
	 * True in company-locked mode: company photos cannot be added, and both ID photos become
	 * mandatory in gotoReg.
	 */
	private boolean flag=false;
	private void setComp() {
		
		// Fills and locks the name fields from the cached user, blocks adding company photos, and
		// shows any stored company URLs read-only.
		flag=true;
		findViewById(R.id.iv_perdata_dot4).setVisibility(View.VISIBLE);
		ed_per_realname.setText(LocalData.getInstance().getUserInfo().getUser_truename());
		ed_per_realname.setEnabled(false);
		ed_per_bussinessname.setText(LocalData.getInstance().getUserInfo().getCompany_name());
		ed_per_bussinessname.setEnabled(false);
		iv_perdata_add2.setClickable(false);
    	if(LocalData.getInstance().getUserInfo().getUrls().size()!=0){
    		// Existing company URLs fill the first slots and set qyzz to their count, so the
    		// submit sends them again. This needs at most five stored URLs.
    		qyzz=LocalData.getInstance().getUserInfo().getUrls().size();
    		for(int i=0;i<LocalData.getInstance().getUserInfo().getUrls().size();i++){
    			img_qyzzUri[i]=LocalData.getInstance().getUserInfo().getUrls().get(i);
    		}
    		// Shows the stored URLs as strings in qyzz_Adapter; the new pictures cannot be deleted
    		// because the delete icon is hidden.
    		showList(LocalData.getInstance().getUserInfo().getUrls());
    		return;
    	}
	}

	private void showList(ArrayList<String> result) {
		gb_qyzz.setVisibility(View.VISIBLE);
		qyzz_Adapter=new CommonAdapter<String>(this, result, R.layout.item_frame_pic) {

			@Override
			public void convert(ViewHolder helper, String item) {
				helper.getView(R.id.img_delete).setVisibility(View.GONE);
				// Each image URL is BaseConstants.NewBaseNet followed by the stored relative path.
				ImageLoader.getInstance().displayImage(BaseConstants.NewBaseNet+item, (ImageView) helper.getView(R.id.item_gb_ig));
			}
		};
		gb_qyzz.setAdapter(qyzz_Adapter);
	}

	private void setListener() {
    	iv_perdata_add1.setOnClickListener(this);
    	// In locked mode the listener is skipped, so tapping the company add button does nothing.
    	if(!flag) iv_perdata_add2.setOnClickListener(this);
    	btn_perdata_sumbit.setOnClickListener(this);
    	lay_per_img1.setOnClickListener(this);
    	lay_per_img2.setOnClickListener(this);
    	img1.setOnClickListener(this);
    	img2.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.iv_perdata_add1:
			// pictype is set before the popup opens, because the camera or gallery result is filed
			// under whichever category was chosen last.
			pictype="2";
			if(sfzBitmaps.size()<2){
				showPopup();
			}
			break;
		case R.id.img1:
			// Both frames are hidden and showSFZ then reveals one frame per image that remains, so
			// a removed image leaves no stale frame.
			frameLayouts[0].setVisibility(View.GONE);
			frameLayouts[1].setVisibility(View.GONE);
			// Removing the front image moves the back image's URL into slot 0. Otherwise slot 0 is
			// cleared. For example, ["x","y"] with shenfen 2 becomes ["y",""] and shenfen 1, and
			// the next upload writes slot 1.
			if(shenfen==2){
				img_shenfenUrl[0]=img_shenfenUrl[1];
				img_shenfenUrl[1]="";
			}else{
				img_shenfenUrl[0]="";
			}		
			shenfen--;
			if(shenfen==0){
				tv_per_div.setVisibility(View.GONE);
			}
			// Removing index 0 shifts the back image to index 0, which matches the URL shift
			// above.
			sfzBitmaps.remove(0);
			showSFZ(sfzBitmaps);
			break;
		case R.id.img2:
			frameLayouts[0].setVisibility(View.GONE);
			frameLayouts[1].setVisibility(View.GONE);
			// Deleting the back image clears only slot 1; the front URL stays in slot 0.
			img_shenfenUrl[1]="";
			shenfen--;
			if(shenfen==0){
				tv_per_div.setVisibility(View.GONE);
			}
			sfzBitmaps.remove(1);
			showSFZ(sfzBitmaps);
			break;
		case R.id.iv_perdata_add2:
			pictype="3";
			// The popup opens only while fewer than five company bitmaps are held.
			if(qyzzBitmaps.size()<5){
				showPopup();
			}
		
			break;
		case R.id.btn_perdata_sumbit:
			gotoReg();
			break;
		case R.id.button1://打开照相界面和相册取图片
			pop.dismiss();
			// The camera is opened as a probe: if getCameraInstance gives null, showDialog runs
			// instead; otherwise the probe camera is released first so the capture app can open
			// it.
			Camera camera=getCameraInstance();
			if(camera==null){
				showDialog();
			}else {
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
		default:
			break;
		}
	}
	
	/**
	 * 显示选择选项弹出框
	 */
	protected void showPopup() {
		View view=LayoutInflater.from(this).inflate(R.layout.popwin_photo, null);
		Button button1=(Button) view.findViewById(R.id.button1);
		Button button2=(Button) view.findViewById(R.id.button2);
		Button button3=(Button) view.findViewById(R.id.button3);
		// The popup window is created once and reused on later calls.
		if(pop==null){
			pop=new PopupWindow(view,LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT,false);
			pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_trans));
			pop.setOutsideTouchable(true);
	    	pop.setFocusable(true);
		}
		if(!pop.isShowing()){
			// Passes 0.5 to setAlpha while the popup shows, and the dismiss listener below passes
			// 1 back.
			setAlpha(0.5f);
			pop.showAtLocation(btn_perdata_sumbit, Gravity.BOTTOM, 0, 0);
		}
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		pop.setOnDismissListener(new OnDismissListener() {
			
			@Override
			public void onDismiss() {
				setAlpha(1);
			}
		});
	}
	private void gotoReg() {
		// Checks run in order, and the first failure shows a toast and stops the submit.
		truename=ed_per_realname.getText().toString().trim();
		companyName=ed_per_bussinessname.getText().toString().trim();
		if(truename.equals("")){
			CustomToast.show("请输入姓名");
			return;
		}else if(!LocalUtils.isValidTagAndAlias(truename)){
			CustomToast.show("请输入正确的姓名");
			return;
		}else if(companyName.equals("")){
			CustomToast.show("请输入企业名称");
			return;
		}else if(!LocalUtils.isValidTagAndAlias(companyName)){
			CustomToast.show("请输入正确的企业名称");
			return;
		}else if(flag&&(img_shenfenUrl[0].equals("")||img_shenfenUrl[1].equals(""))){
			CustomToast.show("请添加身份证照片");
			return;
		}
		else if(qyzz==0){
			CustomToast.show("请添加营业执照照片");
		}else{//都添加完成则去激活
			String zgurl="";
			// Joins the first qyzz slots with commas and no trailing comma; for example, qyzz 3
			// with slots a, b, c gives "a,b,c".
			for(int i=0;i<qyzz;i++){
				if(i==qyzz-1){
					zgurl=zgurl+img_qyzzUri[i];
				}else{
					zgurl=zgurl+img_qyzzUri[i]+",";
				}
			}
			Type classType=new TypeToken<DataResult>() {}.getType();
			Map<String, String> param=new HashMap<String, String>();
			param.put("methodname", "PerfectInformation_user");
			param.put("phone", phone);
			param.put("token", LocalData.getInstance().getUserInfo().getUser_token());
			param.put("truename", truename);
			// IDurl carries "front,back" only when both slots are set, and is empty otherwise.
			if(!img_shenfenUrl[0].equals("")&&!img_shenfenUrl[1].equals("")){
				param.put("IDurl", img_shenfenUrl[0]+","+img_shenfenUrl[1]);
			}else{
				param.put("IDurl", "");
			}
			
			param.put("companyName", companyName);
			param.put("zgurl", zgurl);
			for(Entry<String, String> i:param.entrySet()){
                // Prints every parameter, with the token's value masked as "***".
                System.out.println(i.getKey()+"-->"+("token".equals(i.getKey())?"***":i.getValue()));
            }
			VolleyUtil.initialize(this);
			
			VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType, new ResponseListener<DataResult>() {

				@Override
				public void onErrorResponse(VolleyError error) {
					errorMsg(error);
				}

				@Override
				public void onResponse(DataResult response) {
					if(response!=null){
						String msg=response.getMsg();
						CustomToast.show(msg);
					}
					// Only a success code updates the cached user and opens the closing dialog;
					// any message from the server is shown either way.
					if(response!=null&&response.getRescode()==DataResult.RESULT_OK){
						if(response.getRescode()==DataResult.RESULT_OK){
							setUser();
							customDialog();
						}
					}
				}
			});
			
		}
	}
	/**
	 * 激活成功后，更新本地用户信息
	 */
	protected void setUser() {
		// Edits the cached UserInfo object and then stores it again.
		UserInfo userInfo=LocalData.getInstance().getUserInfo();
		userInfo.setUser_truename(truename);
		userInfo.setCompany_name(companyName);
		// The stored ID URLs are replaced only when both slots are filled.
		if(!img_shenfenUrl[0].equals("")&&!img_shenfenUrl[1].equals("")){
			ArrayList<String> temp=new ArrayList<String>();
			temp.add(img_shenfenUrl[0]);
			temp.add(img_shenfenUrl[1]);
			userInfo.setId_urls(temp);
		}
		// The array length is fixed at five, so this branch always runs; copyOf keeps the first
		// qyzz entries, for example qyzz 2 gives a two-element list.
		if(img_qyzzUri.length!=0){
		ArrayList<String> temp=new ArrayList<String>();
		for(String url:Arrays.copyOf(img_qyzzUri,qyzz)){
			temp.add(url);
		}
		userInfo.setUrls(temp);
		}
		
		LocalData.getInstance().setUserInfo(userInfo);
		// Persists the whole user as JSON under the "LastLogin" key, so the next launch sees the
		// new name, company and URLs.
		PreferencesUtils.setStringPreferences(BaseConstants.AccountManager_NAME, "LastLogin", new Gson().toJson(userInfo));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch(parent.getId()){
		}
		
	}
	
	 /**
     * 此方法主要用来讲获取的图片显示
     * @param type
     * @param result
     */
    @SuppressWarnings("unchecked")
	private void showSFZList(String type,List<Bitmap> result) {
    	
    	// Each adapter is created on the first call; later calls pass the updated list through
    	// onDateChange.
    	if(type.equals("2")){
    		if(sfz_Adapter==null){
        		gb_sfz.setVisibility(View.VISIBLE);
    			sfz_Adapter=new CommonAdapter<Bitmap>(this, result, R.layout.item_per_pic) {
    				
    				@Override
    				public void convert(ViewHolder helper, Bitmap item) {
    					helper.setImageBitmap(R.id.item_gb_ig,item );
    				}
    			};
    			gb_sfz.setAdapter(sfz_Adapter);
    		}else{
    			sfz_Adapter.onDateChange(result);
    		}
    		
    	}else if(type.equals("3")){
    		if(qyzz_Adapter==null){
    			 gb_qyzz.setVisibility(View.VISIBLE);
    			// Company tiles show a delete icon, and each icon's click removes its picture and
    			// the matching URL slot.
    			qyzz_Adapter=new CommonAdapter<Bitmap>(this, result, R.layout.item_frame_pic) {
    				
    				@Override
    				public void convert(ViewHolder helper, Bitmap item) {
    					helper.setImageBitmap(R.id.item_gb_ig,item );
    					ImageView img_delete=(ImageView) helper.getView(R.id.img_delete);
    					// The position is captured when the tile is bound, and the delete handler
    					// uses it for both the bitmap and the URL slot.
    					final int position=helper.getPosition();
    					img_delete.setOnClickListener(new OnClickListener() {
							
							@Override
							public void onClick(View v) {
								qyzzBitmaps.remove(position);
								 /** 删除时要把该位置的uri删除 并把后面的往前移*/
								if(qyzzBitmaps.size()!=0){
									
									// Shifts the URLs after the deleted position one place left
									// and clears the last used slot; for example, qyzz 3 [a,b,c]
									// with position 0 becomes [b,c,""] and qyzz 2.
									for(int i=position;i<qyzz;i++){
										if(i==qyzz-1){
											img_qyzzUri[i]="";
										}else{
										img_qyzzUri[i]=img_qyzzUri[i+1];
										}
									}
									qyzz--;
									Log.v(TAG, "qyzz "+img_qyzzUri.toString());
									qyzz_Adapter.onDateChange(qyzzBitmaps);
								}else{
									// When the last picture goes, the grid and divider are hidden;
									// the URL slot is not cleared, but qyzz 0 keeps it out of the
									// submit, and the next upload writes slot 0 again.
									gb_qyzz.setVisibility(View.GONE);
									tv_per_divider.setVisibility(View.GONE);
									qyzz--;
								}
								
							}
						});
    				}
    			};
    			gb_qyzz.setAdapter(qyzz_Adapter);
    		}else{
    			// A single item means the grid may have been hidden by a delete that emptied it,
    			// so it is shown again.
    			if(result.size()==1){
    				gb_qyzz.setVisibility(View.VISIBLE);
    			}
    			qyzz_Adapter.onDateChange(result);
    		}
    		
    	}
    	
    	if(qyzzBitmaps.size()>0){
    		tv_per_divider.setVisibility(View.VISIBLE);
    	}
  
	}
	/**
	 * 用户信息激活成功后显示弹窗
	 */
	private void customDialog(){
		// setCancelable(false) means only the dialog's button, which finishes the screen, can
		// close it.
		AlertDialog builder= new AlertDialog.Builder(this).create();
		final View view=LayoutInflater.from(this).inflate(R.layout.dialog_perfect_data, null);
		Button queryBtn=(Button) view.findViewById(R.id.btn_custom_dialog);
		queryBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// The custom view goes onto the window after show(), since the dialog lays out its own
		// content when shown.
		builder.show();
		builder.setCancelable(false);
		builder.getWindow().setContentView(view);
	}
	
	/* 
     * 从相册获取图片
     * */
    private void goToPhoto() {

        // The picked image comes back in onActivityResult under PICTYPE_LIB.
        Intent intent = new Intent(Intent.ACTION_PICK,
        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, PICTYPE_LIB);
	}
    
    /**
	 * 打开相机拍照
	 */
	protected void gotoCamera() {

		Log.v(TAG, "执行到了gotoCamera里");

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// 指定照片的存储路径,为一个Uri
		System.out.println("location-->"+Environment.getExternalStorageDirectory() + "/"
				+ BaseConstants.Save_RootFile + "test.jpg");
		// The capture app writes the full image to a fixed test.jpg in the app folder, so each
		// capture overwrites the previous one, and onActivityResult reads that same file.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory() + "/"
				+ BaseConstants.Save_RootFile, "test.jpg")));
		Log.v("tag", "location-->"+Environment.getExternalStorageDirectory() + "/"
				+ BaseConstants.Save_RootFile +"test.jpg");
		startActivityForResult(intent, PICTYPE_CAMERA);
	}
    /**
     * 展示可选的2张身份证图片
     */
    private void showSFZ(ArrayList<Bitmap> result) {
		// Shows one frame per bitmap, and frameLayouts has only two entries; callers that delete
		// hide both frames first.
		for(int i=0;i<result.size();i++){
			frameLayouts[i].setVisibility(View.VISIBLE);
			tv_per_div.setVisibility(View.VISIBLE);
			imageViews[i].setImageBitmap(result.get(i));
		}
	}
    
    // 得到图片准备上传到服务器
 	@Override
 	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 		super.onActivityResult(requestCode, resultCode, data);
         // Cancelled or failed results are ignored.
         if (resultCode == RESULT_OK) {
        	 Log.v(TAG, "onActivityResult---->OK");
             if (requestCode == PICTYPE_CAMERA) {// 拍照返回的数据
            	 try {
					// Without mounted external storage the captured file cannot be read, so the
					// result is dropped.
					if (!Environment.getExternalStorageState().equals(
					        Environment.MEDIA_MOUNTED)) {
						Log.i(TAG, "SD card is not avaiable/writeable right now.");
						return;
					}

					File file=new File(Environment.getExternalStorageDirectory() + "/"
								+ BaseConstants.Save_RootFile + "/test.jpg");
					Log.v("tag", file.toString());	 							
					if(file.exists())
					{
						Log.v(TAG, "执行到onActivityResult里");
						System.out.println(Uri.fromFile(file));
				 }	
					ComImg(Environment.getExternalStorageDirectory() + "/"
							+ BaseConstants.Save_RootFile + "/test.jpg");
				} catch (Exception e) {
					e.printStackTrace();
				}	
             } else if (requestCode == PICTYPE_LIB) {// 相册返回的数据
        	   if(data!=null){
            	   try {
    			           Uri uri=data.getData();
    			            System.out.println(uri);
		                    // A non-file URI is resolved to a filesystem path through ImageUtils;
		                    // if the result still starts with "content:", the user is asked to
		                    // pick from the local gallery.
		                    if (!uri.toString().contains("file")) {
	                            String picPathString = ImageUtils.getAbsoluteImagePath(this, uri);
	                            System.out.println(picPathString);
			                    uri1=uri;
			                    uri2=Uri.fromFile(new File(picPathString));
			                    if(picPathString.contains("content:")){
			                    	CustomToast.show(this, "未知图片路径，请选择本地图库");
			                    	return;
			                    }
								ComImg(picPathString);
	                        } else if (uri.toString().contains("file")){
	                        	ComImg(uri.toString().substring(7, uri.toString().length()));
	                        }
        			   } catch (Exception e) {
        				   CustomToast.show(this, "未知图片路径，请选择本地图库");
        			    }
        			}   
             } else if (requestCode == PHOTO_CLIP) {// 裁剪返回的结果
	            System.out.println(data.getData()==null);
				try {
					// Decodes the crop output at path, adds it to the list that pictype selects
					// and shows it, then also passes the file to ComImg.
					bitmap = BitmapFactory.decodeStream(new FileInputStream(new File(path)));
					System.out.println((bitmap == null));
					if (bitmap != null) {
						if(pictype.equals("2")) {						
							sfzBitmaps.add(bitmap);
							showSFZ(sfzBitmaps);//展示圆角身份正反面图片
						}else if(pictype.equals("3")){
							qyzzBitmaps.add(bitmap);
							showSFZList(pictype, qyzzBitmaps);
						}			
					}					
					ComImg(path);	
				} catch (Exception e) {
					e.printStackTrace();
				}
	
             }
         }
     }

     /*
     * 裁剪图片
     * */
     private void photoClip(Uri uri) {
         // 调用系统中自带的图片剪裁
         Intent intent = new Intent("com.android.camera.action.CROP");
         intent.setDataAndType(uri, "image/*");
         intent.putExtra("crop", "true");
         // Requests a square 1:1 crop scaled to 200 by 200 pixels.
         intent.putExtra("aspectX", "1");
         intent.putExtra("aspectY", "1");
         intent.putExtra("outputX", 200);  
         intent.putExtra("outputY", 200);
         try {
 			// saveImg(null) creates an empty timestamped file, and its path becomes the crop
 			// output target.
 			path = saveImg(null);
 		} catch (Exception e) {
 			e.printStackTrace();
 		}
         intent.putExtra(MediaStore.EXTRA_OUTPUT,
         Uri.fromFile(new File(path)));
         // With return-data false the crop result is written to the output file rather than
         // returned in the intent.
         intent.putExtra("return-data", false);
         intent.putExtra("outputFormat",
         Bitmap.CompressFormat.JPEG.toString());
         intent.putExtra("noFaceDetection", true); // no face detection
         startActivityForResult(intent, PHOTO_CLIP);
         System.out.println("裁剪"+uri);
     }
     
     /**压缩图片后显示并上传*/
		private void ComImg(final String picPathString) {
			
			// A Handler built with no arguments binds to the calling thread's looper, so
			// handleMessage runs on the UI thread and may touch views.
			final Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					
					String path =(String) msg.obj;
					// An empty path is the worker's failure signal.
					if(path.equals("")){
						CustomToast.show("压缩图片失败，请重新选择图片");
					}else{
						compPath=path;
						// Decodes the compressed file, adds it to the list that pictype selects,
						// re-enables the matching add button, and then uploads the file whether or
						// not decoding produced a bitmap.
						try (FileInputStream in = new FileInputStream(new File(compPath))) {
						bitmap = BitmapFactory.decodeStream(in);
						System.out.println((bitmap == null));
						if (bitmap != null) {
							if(pictype.equals("2")){	
								sfzBitmaps.add(bitmap);
								showSFZ(sfzBitmaps);//展示圆角身份正反面图片
								if(!iv_perdata_add1.isClickable()){
									iv_perdata_add1.setClickable(true);
								}
							}else if(pictype.equals("3")){
								qyzzBitmaps.add(bitmap);
								showSFZList(pictype, qyzzBitmaps);
								if(!iv_perdata_add2.isClickable()){
									iv_perdata_add2.setClickable(true);
								}
							}	
						}else{
							if(pictype.equals("2")){
								if(!iv_perdata_add1.isClickable()){
									iv_perdata_add1.setClickable(true);
								}
							}else if(pictype.equals("3")){
								if(!iv_perdata_add2.isClickable()){
									iv_perdata_add2.setClickable(true);
								}	
							}
						}
						gotoUploadImage();
					} catch (IOException e) {
				
						e.printStackTrace();
						Log.v("tag", "出错了");
					}
					}
					
				}
			};
			
			// Disables the add button while the last allowed photo is processed, which is the
			// second ID (shenfen 1) or the fifth company picture (four already held); the handler
			// enables it again.
			if(pictype.equals("2")&&shenfen==1){
				iv_perdata_add1.setClickable(false);
			}
			if(pictype.equals("3")&&qyzzBitmaps.size()==4){
				iv_perdata_add2.setClickable(false);
			}
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// The message defaults to an empty path, so an exception or a null file
					// reaches the handler as a failure.
					Message  message=handler.obtainMessage(0, "");
					try {
					File file = FileUtils.compressImg(new File(picPathString));
							System.out.println("picString-->"+ file.getAbsolutePath());
							if (file != null) {
							message = handler.obtainMessage(0, file.getAbsolutePath());
							}				
					} catch (Exception e) {
						message= handler.obtainMessage(0, "");
					}
					handler.sendMessage(message);
				}
			}).start();
		}
     /*
     * 保存裁剪的图片
     * */
     public static String saveImg(Bitmap b) throws Exception {
    	 // The name has one-second resolution, so two crops in the same second share a name, and
    	 // the existing file is deleted first.
    	 String timeStamp = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
          String cropFileName = "osc_crop_" + timeStamp + ".jpg";
          protraitPath = FILE_SAVEPATH + cropFileName;
    	 File mediaFile= new File(protraitPath);
      	 if(mediaFile.exists()){
      		 mediaFile.delete();
          }
           if (!new File(FILE_SAVEPATH).exists()){
          	 new File(FILE_SAVEPATH).mkdirs();
           }
         // With a null bitmap the method returns the path of a new empty file.
         mediaFile.createNewFile();
         if(b!=null){
          FileOutputStream fos = new FileOutputStream(mediaFile);
         // Writes PNG bytes at quality 100 even though the name ends in .jpg; PNG ignores the
         // quality value.
         b.compress(Bitmap.CompressFormat.PNG, 100, fos);
         fos.flush();
         fos.close();
         }
         return mediaFile.getPath();
     }
     
     private void gotoUploadImage() {
    	String imgStr="";
		// If encoding fails, imgStr stays empty and is still sent.
		try {
			imgStr = ImageUtils.encodeBase64File(compPath);
		} catch (Exception e) {
			e.printStackTrace();
		}
 		Type classType=new TypeToken<DataResult>() {}.getType();

 		Map<String, String> param=new HashMap<String, String>();
 		param.put("methodname", "UploadImage");
 		param.put("pictype", pictype);
 		param.put("base64string", imgStr);
 		VolleyUtil.initialize(this);
 		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType, new ResponseListener<DataResult>() {

 			@Override
 			public void onErrorResponse(VolleyError error) {
 				errorMsg(error);
 			}

 			@Override
 			public void onResponse(DataResult response) {
 				String msg="";
 				if(response!=null){
 					 msg=response.getMsg();
 				}
 				if(response!=null&&response.getRescode()==DataResult.RESULT_OK){
 					if(response.getRescode()==DataResult.RESULT_OK){
 						Log.v("text", "upload shenfen:"+shenfen);
 						if(pictype.equals("2")){
 							// The ID counter wraps to 0 at 2 (or -1) before writing; for example,
 							// shenfen 1 writes slot 1 and becomes 2, and the next upload
 							// overwrites slot 0.
 							if(shenfen==2||shenfen==-1){
 								shenfen=0;
 							}
 							Log.v("tag","上传shfen"+shenfen);
 							img_shenfenUrl[shenfen]=response.getLookPath();
 	 						shenfen++;
 						}else if(pictype.equals("3")){	 							
 							// The company counter wraps to 0 at 5, so a sixth upload overwrites
 							// slot 0.
 							if(qyzz==5){
 								qyzz=0;
 							}
 							Log.v("tag","上传时qyzz:"+qyzz);
 							img_qyzzUri[qyzz]=response.getLookPath();
 	 						qyzz++;
 	 						for(int i=0;i<img_qyzzUri.length;i++){
 	 							img_url.add(img_qyzzUri[i]);
 	 						}
 						}
 					}
 				}
 			}
 		});
     }
    
}
