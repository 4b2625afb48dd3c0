package com.belrimex.qiyunbaoshipper.bean;

import android.os.Environment;

import com.belrimex.application.BaseApplication;
import com.belrimex.qiyunbaoshipper.app.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

/**
 * Shared request URLs, storage paths, size limits and action names. The storage paths are built
 * from the application instance when this class first loads, so that instance must already exist.
 */
public class ApiConfig {

	public static final String AboutUsURL = System.getProperty("qiyunbao.server", "http://203.0.113.1") + "/kdx/index.php/api/user/useraboutus";
	public static final String RegistrationAgreementURL = "http://203.0.113.1/kdx/index.php/api/user/userprotocal";

	/** 存储根目录名，仅做命名使用 */
	static String Save_RootFile = BaseApplication.getInstance().getString(
			R.string.app_name_en);
	/** 保存图片和cache文件的路径 */
	public static final String CACHE_SAVE_IMG_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ Save_RootFile
			+ "/cache/save/";
	/** 缓存的图片文件路径 */
	public static final String CACHE_IMG_TEMP_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ Save_RootFile
			+ "/cache/temp/";
	/** 缓存的录音文件路径 */
	public static final String CACHE_VOICE_TEMP_PATH = Environment
			.getExternalStorageDirectory().getAbsolutePath()
			+ "/"
			+ Save_RootFile + "/vioice/";
	/*** 超时断开时间+连接时间 */
	public static int TimeoutConnection = 5000;
	public static int TimeoutSocket = 5000;

	public static int pageSize = 5;

	/*** url主路径 */
	public static String url = "http://api-host.example/kdx/index.php/api/"; // 正式
	public static String updateUrl() {
		return "http://203.0.113.2:9002/app_update/android_update_user.txt";
	}

	/**
	 * Parameters are added in the map's iteration order, and keys must be non-null. Every value is
	 * URL-encoded. A null map gives just the base, "?a=" and apiname. For example, apiname "x"
	 * with SearchDate "a b" gives url + "?a=x&SearchDate=a+b".
	 */
	public static String getApiGetUrl(String apiname, Map<String, String> param) {
		String urlGet = url + "?a=" + apiname;
		if (param != null) {
			Iterator<String> it = param.keySet().iterator();
			while (it.hasNext()) {
				String key = it.next();
				// Starts from the raw value, so if encoding throws, the unencoded value is
				// still appended.
				String value = param.get(key);
				try {
					value = URLEncoder.encode(param.get(key), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				urlGet = urlGet + "&" + key + "=" + value;
			}
		}
		System.out.println("url-->" + urlGet);
		return urlGet;
	}

	/**
	 * There is no separator between the base and apiname; the base already ends in "/". For
	 * example, name.SendSms gives url + "sendsms".
	 */
	public static String getApiPostUrl(String apiname) {
		String urlPost = url + apiname;
		System.out.println("url-->" + urlPost);
		return urlPost;
	}

	/**
	 * The attachment upload endpoint under the base url.
	 */
	public static String attPostAPIUrl() {
		return url + "attpostapi.php";
	}

	/******************** 阿里云路径 ********************/
	/*** 阿里云路径 */
	public static String urlAliyun = "http://oss-bucket.example/";

	/** 保存的文件大小 */
	public static final long FILE_IMAGE_MAXSIZE = 102400; // 参数设置
	/** 当文件大时显示的大小 ---小于0.5M */
	public static final long FILE_LARGEIMAGE_MAXSIZE = 512000; // 参数设置
	/**
	 * 204800 = 200 × 1024. The two limits above are 100 × 1024 and 500 × 1024.
	 */
	public static final long FILE_CHAT_PIC = 204800; // 参数设置

	/*** 图片链接 */
	public static String urlImageSource = url + "checkout/";

	/**
	 * 封装统一图片接口压缩图片，gif及无扩展名的地址原样返回
	 */
	public static String requestImageUrl(int width, int height, String url,
			int type) {
		// The url parameter hides the static field, so the base is named ApiConfig.url. A null url
		// throws here. For example, width 100, height 80, type 1 and "h/p.jpg" give
		// ApiConfig.url + "imageandroidapi.php?width=100&height=80&scale=1&path=h/p.jpg".
		if (url.contains("/")) {

			String picType = url.substring(url.lastIndexOf('/') + 1);
			// The extension check ignores case, so "a/b.GIF" comes back unchanged, as does "a/b"
			// with no extension.
			if (picType.contains(".")
					&& !picType.substring(picType.lastIndexOf('.')).equalsIgnoreCase(".gif")) {
				String result;
				// Type 2 keeps the url unchanged. Any type other than 1 or 2 behaves like 0.
				switch (type) {
				case 0:
					result = ApiConfig.url + "imageandroidapi.php?width=" + width + "&height="
							+ height + "&scale=0&path=" + url;
					break;
				case 1:
					result = ApiConfig.url + "imageandroidapi.php?width=" + width + "&height="
							+ height + "&scale=1&path=" + url;
					break;
				case 2:
					result = url;
					break;
				default:
					result = ApiConfig.url + "imageandroidapi.php?width=" + width + "&height="
							+ height + "&scale=0&path=" + url;
					break;
				}
				url = result;
			}

		}
		return url;
	}


	/******************** action名称 ********************/
	public static class name {

		/**
		 * These are the action names passed as apiname. They are not final, so reassigning one
		 * changes every URL built from it afterwards.
		 */
		public static String PhoneGoodsTypeFather = "phone_goodstypefather"; // 商品_获取父分类
		public static String PhoneGoodsTypeSon = "phone_goodstypeson"; // 商品_获取指定子分类
		public static String PhoneGoodsListByType = "phone_goodslistbytype"; // 商品_根据类型获取商品列表
		public static String PhoneOrderAdd = "phone_orderadd"; // 适用设备_提交服务订单
		public static String PhoneOrderList = "phone_orderlist"; // 适用设备_查询指定用户下的副订单列表
		public static String PhoneOrderAttachmentList = "phone_orderattachmentlist"; // 适用设备_查询指定用户下的副订单内的附属商品列表
		public static String PhoneOrderBill = "phoneorderbill"; // 适用设备_根据订单编号查询订单详细票据信息

		// Android:
		public static String PhoneOrderListPay = "phone_orderlist_pay"; // Android版_查询指定用户下的已支付的副订单列表
		public static String PhoneOrderListNoPay = "phone_orderlist_nopay"; // Android版_查询指定用户下的未支付的副订单列表
		public static String PayMoney = "pay_money";
		public static String PayAlipay = "pay_zhifubao";
		
		
		public static String SendSms = "sendsms"; // 发送短信
		public static String CheckCode = "checkcode"; // 校验验证码
		public static String ShoppingAdd = "shoppingadd"; // 添加商品到购物车
		public static String GetShopping = "getshopping"; // 查询购物车内容
		public static String ShoppingEdit = "shoppingedit"; // 编辑购物车内的商品
		public static String GetGoodsDetail= "getgoodsdetail";
		public static String ShoppingDelete = "shoppingdelete";
		

	}

}
