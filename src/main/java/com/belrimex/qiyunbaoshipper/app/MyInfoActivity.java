/*
 * Shows the logged-in user's profile and lets them change the head picture and contact phone.
 * setView reads the saved login JSON, fills the views and calls gotoQuery, which fills the ID and
 * licence image views from the server's lists. A camera or gallery result goes to ComImg, which
 * compresses the picture off the main thread and hands the path back through a Handler. That path
 * is shown and passed to gotoUploadImage, which keeps the returned lookPath. gotoChange then
 * submits lookPath and contactPhone and saves the updated UserInfo back to preferences. A single
 * pop field is shared by both popups and cleared on dismiss.
 */
package com.belrimex.qiyunbaoshipper.app;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.belrimex.application.BaseApplication;
import com.belrimex.application.BaseConstants;
import com.belrimex.base.BaseActivity;
import com.belrimex.base.DataResult;
import com.belrimex.net.HttpUtils;
import com.belrimex.qiyunbaoshipper.bean.QueryInfo;
import com.belrimex.qiyunbaoshipper.bean.UserInfo;
import com.belrimex.ui.CustomToast;
import com.belrimex.util.FileUtils;
import com.belrimex.util.ImageUtils;
import com.belrimex.util.PreferencesUtils;
import com.belrimex.volley.net.ResponseListener;
import com.belrimex.volley.net.VolleyUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class MyInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Request code for MyInfoEditActivity; onActivityResult reads the new number from its result
	 * only under this code.
	 */
	protected static final int EDIT_PHONE_REQUEST = 1;
	/**
	 * Request code for the crop activity started by photoClip; its branch in onActivityResult
	 * reads the file at path.
	 */
	protected static final int PHOTO_REQUEST = 2;
	private static final int PHOTO_CLIP = 2;
	
	/* 从gallery挑选图片 */
	protected final int PICTYPE_LIB = 20;
	/* 相机拍照 */
	protected final int PICTYPE_CAMERA = 30;
	protected static final int CHANGE_PHONE = 3;

	/**
	 * saveImg builds file paths by appending the file name directly to this value.
	 */
	private static final String FILE_SAVEPATH = HttpUtils.CACHE_SAVE_IMG_PATH;
	private static String oldImgPath;
	private Button btn_submit;
	private ImageView iv_info_head, iv_info_sfz1, iv_info_sfz2;
	private String contactPhone;
	private TextView et_info_contactphone, tv_info_realname, tv_info_phonenum;
	private PopupWindow pop;
	private LinearLayout lay_my_info;
	private ArrayList<String> sfzList, qyzzList;
	// 图片加载器
	private ImageLoader imageLoader;
	private LinearLayout lay_info_wai;
	
	/**
	 * The order of these ids fixes each licence view's index, which is the index onClick passes to
	 * lookPhoto(1, index) and the slot gotoQuery fills with list item index.
	 */
	private int[] id = { R.id.iv_info_qyzz1, R.id.iv_info_qyzz2,
			R.id.iv_info_qyzz3, R.id.iv_info_qyzz4, R.id.iv_info_qyzz5 };
	private ImageView iv_info_qyzz[] = new ImageView[id.length];
	// 定义个数组并负值
	private ImageView[] iv_info_sfz;
	/**
	 * Sent as "pictype" with every UploadImage request; nothing in this class changes it.
	 */
	String pictype = "4";
	// 保存的登录信息
	private UserInfo userInfo;
	/**
	 * Stays empty until an upload succeeds; gotoChange treats empty as "keep the stored head url".
	 */
	private String lookPath = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info);
		setView();
		// When no login is saved, setView finishes and returns before the licence views are looked
		// up, so setListener would reach null array entries without this check.
		if (isFinishing()) return;
		setListener();
	}

	private void setView() {
		// 先初始化
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		BaseApplication.getInstance().addActivity(this);
		lay_info_wai = (LinearLayout) findViewById(R.id.lay_info_wai);
		setName("我的资料");
		setBack();
		
		iv_info_head = (ImageView) findViewById(R.id.iv_info_head);
		iv_info_sfz1 = (ImageView) findViewById(R.id.iv_info_sfz1);
		iv_info_sfz2 = (ImageView) findViewById(R.id.iv_info_sfz2);
		tv_info_realname = (TextView) findViewById(R.id.tv_info_realname);
		et_info_contactphone = (TextView) findViewById(R.id.et_info_contactphone);
		btn_submit = (Button) findViewById(R.id.btn_myinfo);
		et_info_contactphone.setOnClickListener(this);
		tv_info_phonenum = (TextView) findViewById(R.id.tv_info_phonenum);
		iv_info_sfz = new ImageView[] { iv_info_sfz1, iv_info_sfz2 };

		// An empty value means no saved login; otherwise it is the UserInfo JSON that gotoChange
		// rewrites after a successful update.
		String lastLoginInfo = PreferencesUtils.getStringPreferences(
				BaseConstants.AccountManager_NAME, "LastLogin", "");
		sfzList = new ArrayList<String>();
		qyzzList = new ArrayList<String>();
		if (!(lastLoginInfo.equals(""))) {
			userInfo = new Gson().fromJson(lastLoginInfo, UserInfo.class);
			// contactPhone starts as the saved link phone and is changed only by the edit-phone
			// result, so submitting without editing resends the old number.
			contactPhone = userInfo.getUser_linkphone();
		} else {
			// 跳转至登录页面
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			finish();
			return;
		}

		for (int i = 0; i < id.length; i++) {
			iv_info_qyzz[i] = (ImageView) findViewById(id[i]);
		}

		// 初始化UniversalImageLoader(也可以在Application里面进行初始化就可以了)
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));

		if (!(userInfo.getUser_headurl().equals(""))) {
			imageLoader.displayImage(BaseConstants.TUPIAN
					+ userInfo.getUser_headurl(), iv_info_head);
		} else {
			iv_info_head.setImageResource(R.drawable.gd_wdzl_mrtx);
		}

		tv_info_realname.setText(userInfo.getUser_truename());
		et_info_contactphone.setText(userInfo.getUser_linkphone());
		tv_info_phonenum.setText(userInfo.getUser_phone());
		// Runs last because the query needs the phone and token from userInfo.
		gotoQuery();
	}

	private void setListener() {
		iv_info_head.setOnClickListener(this);
		iv_info_sfz1.setOnClickListener(this);
		iv_info_sfz2.setOnClickListener(this);
		btn_submit.setOnClickListener(this);

		for (int i = 0; i < iv_info_qyzz.length; i++) {
			iv_info_qyzz[i].setOnClickListener(this);
		}
	}

	/**
	 * Posts GetUserInfo with the user's phone and token. Only a RESULT_OK response touches the
	 * views: each ID and licence view that gets a url is made visible and loaded with the server
	 * prefix plus that url.
	 */
	private void gotoQuery() {

		Type classType = new TypeToken<DataResult<QueryInfo>>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", "GetUserInfo");
		param.put("phone", userInfo.getUser_phone());
		param.put("token", userInfo.getUser_token());
		VolleyUtil.initialize(this);

		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
				new ResponseListener<DataResult<QueryInfo>>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						errorMsg(error);
					}

					@Override
					public void onResponse(DataResult<QueryInfo> response) {
						if (response != null) {
							if (response.getRescode() == DataResult.RESULT_OK) {

								// sfzList is replaced by the server list, and lookPhoto later
								// indexes this same field, so popup indices follow this list.
								sfzList = response.getList_id();
								Log.v("tag", "MyInfoActivity--->身份证"
										+ sfzList.size());
								int i;
								// With more than two ID photos, the loop runs from the last item
								// down to the second-to-last. For example, with 4 items i goes 3
								// then 2, and the view index size - i - 1 gives 0 then 1. So view
								// 0 shows item 3 and view 1 shows item 2. With two or fewer, view
								// i shows item i.
								if (sfzList.size() > 2) {
									for (i = sfzList.size() - 1; i >= sfzList
											.size() - 2; i--) {
										iv_info_sfz[sfzList.size() - i - 1]
												.setVisibility(View.VISIBLE);
										imageLoader
												.displayImage(
														BaseConstants.TUPIAN
																+ sfzList.get(i),
														iv_info_sfz[sfzList
																.size() - i - 1]);
									}
								} else {
									for (i = 0; i < sfzList.size(); i++) {
										Log.v("tag", sfzList.get(i));
										iv_info_sfz[i]
												.setVisibility(View.VISIBLE);
										imageLoader.displayImage(
												BaseConstants.TUPIAN
														+ sfzList.get(i),
												iv_info_sfz[i]);
									}
								}

								qyzzList = response.getList_qyzz();
								Log.v("tag", "MyInfoActivity--->营业执照"
										+ qyzzList.size());
								// Trimming is needed because iv_info_qyzz has only five slots.
								// With 7 items, indices 6 and 5 are removed, leaving 0 to 4 for
								// the loop below.
								if (qyzzList.size() > 5) {
									// 从末尾删除，只保留前5张
									for (i = qyzzList.size() - 1; i >= 5; i--) {
										qyzzList.remove(i);
									}
								}

								for (i = 0; i < qyzzList.size(); i++) {
									Log.v("tag", qyzzList.get(i));
									iv_info_qyzz[i].setVisibility(View.VISIBLE);
									imageLoader
											.displayImage(
													BaseConstants.TUPIAN
															+ qyzzList.get(i),
													iv_info_qyzz[i]);
								}

							}
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Also handles the camera, gallery and cancel buttons, because showPopup registers this
		// activity as their listener.
		switch (v.getId()) {

		case R.id.iv_info_head:
			showPopup();
			break;

		case R.id.et_info_contactphone:
			Intent it = new Intent(this, MyInfoEditActivity.class);
			startActivityForResult(it, EDIT_PHONE_REQUEST);
			break;

		case R.id.iv_info_sfz2:
			lookPhoto(0, 1);
			break;

		case R.id.iv_info_sfz1:
			lookPhoto(0, 0);
			break;

		case R.id.iv_info_qyzz2:
			lookPhoto(1, 1);
			break;

		case R.id.iv_info_qyzz1:
			lookPhoto(1, 0);
			break;

		case R.id.iv_info_qyzz3:
			lookPhoto(1, 2);
			break;

		case R.id.iv_info_qyzz4:
			lookPhoto(1, 3);
			break;

		case R.id.iv_info_qyzz5:
			lookPhoto(1, 4);
			break;

		case R.id.btn_myinfo:
			gotoChange();
			break;

		case R.id.button1:
			pop.dismiss();
			// A null camera leads to showDialog. Otherwise the camera is released straight away,
			// leaving it free for the capture activity started next.
			Camera camera = getCameraInstance();
			if (camera == null) {
				showDialog();
			} else {
				camera.release();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The capture app writes to text.jpg under Save_RootFile on external storage. The
				// PICTYPE_CAMERA branch of onActivityResult reads that same path, so the two must
				// stay in step.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
						.fromFile(new File(Environment
								.getExternalStorageDirectory()
								+ "/"
								+ BaseConstants.Save_RootFile, "text.jpg")));
				startActivityForResult(intent, PICTYPE_CAMERA);
			}
			break;

		case R.id.button2:
			pop.dismiss();
			// 激活系统图库，选择一张图片
			Intent i = new Intent(Intent.ACTION_PICK, null);
			i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(i, PICTYPE_LIB);
			break;

		case R.id.button3:
			pop.dismiss();
			break;
		}

	}

	/**
	 * type 0 reads from the ID list and any other value from the licence list; index is the
	 * tapped view's position. With more than two ID photos the two ID views show the last two,
	 * newest first, so view index maps to item size - 1 - index.
	 */
	private void lookPhoto(int type, int index) {

		// The view is inflated on every call, but it becomes the window content only when pop is
		// null, and only then is the image loaded.
		View view = LayoutInflater.from(this).inflate(
				R.layout.popwindow_shefenzheng, null);
		ImageView img = (ImageView) view
				.findViewById(R.id.popwindow_shenfenzheng);
		if (pop == null) {
			pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
			pop.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_trans));
			pop.setOutsideTouchable(true);
			pop.setAnimationStyle(R.style.popwin_anim_style);
			pop.setFocusable(true);
			if (type == 0) {
				ImageLoader.getInstance().displayImage(
						BaseConstants.TUPIAN + sfzList.get(sfzList.size() > 2 ? sfzList.size() - 1 - index : index), img);
			} else {
				ImageLoader.getInstance().displayImage(
						BaseConstants.TUPIAN + qyzzList.get(index), img);
			}

		}

		// The window is dimmed to half alpha while the popup shows; the dismiss listener restores
		// it.
		if (!pop.isShowing()) {
			setAlpha(0.5f);
			pop.showAtLocation(lay_info_wai, Gravity.CENTER, 0, 0);
		}

		// Clearing pop on dismiss makes the next tap on any image, or on the head, build a new
		// window.
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(1.0f);
				pop = null;
			}
		});
	}

	/**
	 * Builds the full-width bottom popup with the camera, gallery and cancel buttons, sharing the
	 * pop field with lookPhoto.
	 */
	private void showPopup() {
		View view = LayoutInflater.from(this)
				.inflate(R.layout.popwin_photo, null);
		Button button1 = (Button) view.findViewById(R.id.button1);
		Button button2 = (Button) view.findViewById(R.id.button2);
		Button button3 = (Button) view.findViewById(R.id.button3);
		if (pop == null) {
			pop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
			// 设置背景图片
			pop.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_trans));

			// 触摸外面的时候弹框消失
			pop.setOutsideTouchable(true);
			// 加载动画特效
			pop.setAnimationStyle(R.style.popwin_anim_style);
			pop.setFocusable(true);
		}

		if (!pop.isShowing()) {
			setAlpha(0.5f);
			pop.showAtLocation(lay_info_wai, Gravity.BOTTOM, 0, 0);
		}

		// These presses reach the button1 to button3 cases in onClick, and each case dismisses the
		// popup first.
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				setAlpha(1.0f);
				pop = null;
			}
		});
	}

	// 处理修改联系电话、拍照、图库选择和裁剪的返回结果
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The edit-phone, camera, gallery and crop results arrive here; only RESULT_OK is handled,
		// so a cancelled screen leaves all state unchanged.
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			Log.v("tag", "onActivityResult---->OK");

			// The contact phone edit screen returns the new number in the "name" extra. It is kept
			// only in contactPhone until the form is submitted.
			if (requestCode == EDIT_PHONE_REQUEST) {
				contactPhone = data.getStringExtra("name");
				Log.v("tag", contactPhone);
			}

			// The camera branch does nothing visible when storage is not mounted or text.jpg is
			// missing, and any exception is swallowed.
			if (requestCode == PICTYPE_CAMERA) {
				try {
					if (!Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						Log.i("tag",
								"SD card is not avaiable/writeable right now.");
					} else {
						File file = new File(Environment
								.getExternalStorageDirectory()
								+ "/"
								+ BaseConstants.Save_RootFile + "/text.jpg");

						if (file.exists()) {
							Log.v("tag", "执行到onActivityResult里");
							System.out.println(Uri.fromFile(file));
							ComImg(file.getAbsolutePath());
						}
					}

				} catch (Exception e) {
				}

			} else if (requestCode == PICTYPE_LIB) {
				if (data != null) {
					try {
						Uri uri = data.getData();
						System.out.println(uri);
						// If the resolved path still contains "content:", it is treated as not a
						// local file and the user gets a toast instead of compression.
						String picPathString = ImageUtils
								.getAbsoluteImagePath(this, uri);
						System.out.println(picPathString);
						uri1 = uri;
						uri2 = Uri.fromFile(new File(picPathString));
						if (picPathString.contains("content:")) {
							CustomToast.show(this, "未知图片路径，请选择本地图库");
						} else {
							ComImg(picPathString);
						}

					} catch (Exception e) {
						CustomToast.show(this, "未知图片路径，请选择本地图库");
					}

				}
			} else if (requestCode == PHOTO_REQUEST) {
				// path was set by photoClip before the crop activity started, so this branch
				// depends on photoClip having run in this instance.
				System.out.println(data.getData() == null);
				try {
					bitmap = BitmapFactory.decodeStream(new FileInputStream(
							new File(path)));
					System.out.println(bitmap == null);

					ComImg(path);

				} catch (Exception e) {
					Log.v("tag", "异常");
					e.printStackTrace();
				}
			}
		}

	}

	Bitmap bitmap;
	Uri uri1, uri2;

	/**
	 * Starts a square crop at 200 by 200 pixels. The result goes into the empty file made by
	 * saveImg, not into the returned Intent.
	 */
	private void photoClip(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", "1");
		intent.putExtra("aspectY", "1");
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);

		try {

			// saveImg(null) creates an empty timestamped file and returns its path. Keeping it in
			// the field lets the PHOTO_REQUEST branch open the same file.
			path = saveImg(null);

		} catch (Exception e) {
			Log.v("tag", "eeeeeeeeeeeeeeeeeeeeeeeee");
			e.printStackTrace();
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		// With return-data false, the cropped image is read from the EXTRA_OUTPUT file rather than
		// from the result extras.
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_REQUEST);
		System.out.println("裁剪" + uri);
		Log.v("tag", "执行到photoClip里");
	}

	/**
	 * Compresses the chosen picture on a worker thread. The Handler is created here on the calling
	 * thread, so handleMessage shows the image and starts the upload on that thread. An empty
	 * string in msg.obj signals failure.
	 */
	private void ComImg(String picPathString) {

		Log.v("tag", "执行到ComImg里");
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				String path = (String) msg.obj;
				if (path.equals("")) {
					CustomToast.show("压缩图片失败，请重新选择图片");
				} else {
					// compPath must be set before gotoUploadImage, which encodes the file it
					// names.
					compPath = path;
					// try-with-resources closes the stream even when decoding fails.
					try (FileInputStream in = new FileInputStream(new File(path))) {
						Bitmap bitmap = BitmapFactory
								.decodeStream(in);
						iv_info_head.setImageBitmap(bitmap);
					} catch (IOException e) {
						e.printStackTrace();
					}
					gotoUploadImage();
				}
			}
		};

		new Thread(new Runnable() {

			@Override
			public void run() {
				// The message starts as the empty failure value, so a null result from compressImg
				// and an exception both report failure.
				Message message = handler.obtainMessage(0, "");
				try {
					File file = FileUtils.compressImg(new File(picPathString));
					if (file != null) {
						message = handler.obtainMessage(0,
								file.getAbsolutePath());
					}
				} catch (Exception e) {
					message = handler.obtainMessage(0, "");
				}
				handler.sendMessage(message);
			}
		}).start();
	}

	private static String protraitPath;

	// 保存头像图片
	public static String saveImg(Bitmap b) throws Exception {
		// The file name uses the time to the second, so two calls in the same second yield the
		// same path. An older file there is deleted first. The parent directory is created when
		// missing, and an empty file is created even for a null bitmap, which photoClip relies on.
		// A given bitmap is written as PNG at quality 100. The path is also stored in
		// protraitPath.
		Log.v("tag", "11111111");
		// 根据系统时间生成图片的名称
		SimpleDateFormat t = new SimpleDateFormat("yyyyMMddHHmmss");
		String timeStamp = t.format(new Date());
		String cropFileName = "osc_crop_" + timeStamp + ".jpg";

		protraitPath = FILE_SAVEPATH + cropFileName;
		File mediaFile = new File(protraitPath);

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

		Log.v("tag", "saveImg" + mediaFile.getPath());
		return mediaFile.getPath();
	}

	// 图片路径的字符串
	String path;
	String compPath;

	// 上传图片
	private void gotoUploadImage() {
		// If encoding fails, imgStr stays empty and is still sent as base64string.
		String imgStr = "";

		try {
			// 编码为Base64字符串
			imgStr = ImageUtils.encodeBase64File(compPath);
		} catch (Exception e) {
			e.printStackTrace();
		}

		Log.v("tag", "执行到gotoUploadImage里");
		Type classType = new TypeToken<DataResult>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", "UploadImage");
		param.put("pictype", pictype);
		param.put("base64string", imgStr);

		VolleyUtil.initialize(this);
		// 打印Base64字符串
		Log.e("base64string-->", imgStr);
		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
				new ResponseListener<DataResult>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						errorMsg(error);
					}

					@Override
					public void onResponse(DataResult response) {
						if (response != null) {
							String msg = response.getMsg();
							// The server message is shown for every response code; only RESULT_OK
							// stores the new lookPath.
							CustomToast.show(msg);
							if (response.getRescode() == DataResult.RESULT_OK) {
								// 上传图片成功之后保存访问图片的地址

								lookPath = response.getLookPath();
							}
						}
					}
				});

	}

	// 上传修改之后的信息
	private void gotoChange() {
		// Sends the phone, token, head url and contact phone. lookPath is used as the head url
		// when an upload has succeeded, and the stored head url otherwise.
		Type classType = new TypeToken<DataResult>() {
		}.getType();
		Map<String, String> param = new HashMap<String, String>();
		param.put("methodname", "UpdateUserInfo");
		param.put("phone", userInfo.getUser_phone());
		param.put("token", userInfo.getUser_token());
		if (lookPath.equals("")) {
			param.put("headurl", userInfo.getUser_headurl());
		} else {
			param.put("headurl", lookPath);
		}

		param.put("linkphone", contactPhone);
		VolleyUtil.initialize(this);

		VolleyUtil.postObjectApi(BaseConstants.JIEKOU, param, classType,
				new ResponseListener<DataResult>() {

					@Override
					public void onErrorResponse(VolleyError error) {
						errorMsg(error);
					}

					@Override
					public void onResponse(DataResult response) {
						if (response != null) {
							// RESULT_OTHERLOGIN clears the saved login data and closes this
							// screen.
							if (response.getRescode() == DataResult.RESULT_OTHERLOGIN) {
								cleanLastData();
								finish();
							} else if (response.getRescode() == DataResult.RESULT_OK) {
								 
								// The updated userInfo is written back under "LastLogin", so the
								// next setView shows the new head picture and contact phone.
								if (!lookPath.equals("")) {
									userInfo.setUser_headurl(lookPath);
								}
								userInfo.setUser_linkphone(contactPhone);
								PreferencesUtils.setStringPreferences(
										BaseConstants.AccountManager_NAME,
										"LastLogin", new Gson()
												.toJson(userInfo));
								if (!lookPath.equals("")) {
									imageLoader.displayImage(BaseConstants.TUPIAN
											+ lookPath, iv_info_head);
								}
								et_info_contactphone.setText(userInfo
										.getUser_linkphone());
								CustomToast.show("成功");
							}
						}
					}
				});
	}

}
