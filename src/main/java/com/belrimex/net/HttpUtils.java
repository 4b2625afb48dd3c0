package com.belrimex.net;

import com.belrimex.application.BaseConstants;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {

	public static final String CACHE_SAVE_IMG_PATH = BaseConstants.CACHE_SAVE_IMG_PATH;

	/** GET 请求，返回内容流 */
	public static InputStream readXMLDataFromInternet(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(BaseConstants.TimeoutConnection);
		conn.setReadTimeout(BaseConstants.TimeoutSocket);
		return conn.getInputStream();
	}
}
