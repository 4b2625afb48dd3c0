package com.belrimex.util;

import android.os.Environment;
import android.util.Log;

import com.belrimex.application.BaseApplication;
import com.belrimex.qiyunbaoshipper.app.R;

import java.io.File;
import java.io.IOException;

public class CacheUtils {
	
	private static final String TAG = CacheUtils.class.getName();
	/**
	 * Read once at class load, so the application instance must already exist before this class is
	 * first used.
	 */
	static String Save_RootFile=BaseApplication.getInstance().getString(R.string.app_name_en);
	public static String CACHE_TYPE_FILE_PATH = android.os.Environment
			.getExternalStorageDirectory()
			+ File.separator
			+ Save_RootFile
			+ File.separator + "cache" + "/" + "filecache/";

	/**  @Description: 7天  */
	private static final int CONFIG_CACHE_MOBILE_TIMEOUT = 7*24*60*60*1000;
	/**  @Description: 约18天  */
	private static final int CONFIG_CACHE_WIFI_TIMEOUT = 1568930816;
	
	/**
	 *  @Description: 获取对应的网络地址内容，如果存在缓存且没有过期，则获取缓存
	 *  @param url
	 *  @return String
	 */
	public static String getUrlCache(String url){
		String result = null;
		// A null url returns null without touching the disk.
		if(url == null){
			return result;
		}
		int NETWORKTYPE = NetworkUtils.getNetworkState();
		// 指定网络地址缓存的文件
		String filePath = SetUrlToFilePath(CACHE_TYPE_FILE_PATH, url);
		File file = new File(filePath);
		if(file.exists() && file.isFile()){
			// 如果存在
			//超时时间：现在 - 文件最后修改的时间（一般写操作会更新文件的最后修改时间） 
			long expiredTime = System.currentTimeMillis() - file.lastModified();
			Log.d(TAG, file.getAbsolutePath() + " expiredTime:" + (expiredTime/(60*1000))+"min");
			/*
			 * 网络状态：0 无网络，1 wifi，2 移动网络
			 * 无网络时 直接返回缓存内容
			 * 有网络且超时时间小于0 （缓存文件修改时间大于系统时间---系统时间改了） 返回null
			 * 当前为wifi 超时时间不允许 返回null 
			 * 当前为移动网络 超时时间不允许 返回null
			 * 其余情况 直接返回缓存内容
			 */
			if((NETWORKTYPE == 0 || expiredTime >= 0)
					&& !(NETWORKTYPE == 1 && expiredTime > CONFIG_CACHE_WIFI_TIMEOUT)
					&& !(NETWORKTYPE == 2 && expiredTime > CONFIG_CACHE_MOBILE_TIMEOUT)){
				// Any network state other than 0, 1 or 2 only rejects a negative age. Mobile
				// limit: 7*24*60*60*1000 = 604,800,000 ms, which still fits an int.
				try {
					// A failed read leaves result null, so callers see a cache miss.
					result =FileUtils.readTextFile(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}


	/**
	 *  @Description: 把网络地址转换为对应的缓存文件
	 *  @param fileSavePath 文件缓存的根目录（其中二级目录已经定义好了）
	 *  @param url 网络地址
	 *  @return String
	 */
	public static String SetUrlToFilePath(String fileSavePath, String url) {
		StringBuilder sb = new StringBuilder(fileSavePath);
		sb.append(url.replaceAll("[/|&|?|:|%]+", "_")).append(".dat");
		return sb.toString();
	}
	
	/**
	 *  @Description: 保存对应网络的文件
	 *  @param data
	 *  @param url void
	 */
	public static void setUrlCache(String data, String url){
		String filePath = SetUrlToFilePath(CACHE_TYPE_FILE_PATH, url);
		File file = new File(filePath);
		try {
			// A write failure is only logged, so the caller is never told.
			FileUtils.writeTextFile(file, data);
		} catch (IOException e) {
			Log.d(TAG, "write " + file.getAbsolutePath() + " data failed!");
			e.printStackTrace();
		}
	}
	
	/**
	 *  @Description: 清除网络请求的缓存
	 *  @param url void
	 */
	public static void clearCacheByUrl(String url){
		// 指定网络地址缓存的文件
		String filePath = SetUrlToFilePath(CACHE_TYPE_FILE_PATH, url);
		File file = new File(filePath);
		FileUtils.delFile(file);
	}
	

}
