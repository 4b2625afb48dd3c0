/*
 * Sends form-encoded POST requests on one shared request queue and parses the JSON reply into the
 * caller's type with Gson. initialize has to run once before any postObjectApi call, because
 * postObjectApi adds to that queue.
 */
package com.belrimex.volley.net;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * 表单 POST 请求，返回的 JSON 用 Gson 解析为给定类型
 */
public class VolleyUtil {
	private static RequestQueue queue;

	public static void initialize(Context context) {
		if (queue == null) {
			// Uses the application context so the queue holds no Activity. Later calls keep the
			// first queue.
			queue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	public static <T> void postObjectApi(String url, Map<String, String> param, final Type type, final ResponseListener<T> listener) {
		final Map<String, String> form = new HashMap<String, String>();
		for (Map.Entry<String, String> e : param.entrySet()) {
			// Null values are sent as empty fields. The copy also keeps later changes to param out
			// of the request.
			form.put(e.getKey(), e.getValue() == null ? "" : e.getValue());
		}
		// The listener is passed as Volley's error listener here, and deliverResponse routes
		// successes to it.
		Request<T> request = new Request<T>(Request.Method.POST, url, listener) {
			@Override
			protected Map<String, String> getParams() {
				return form;
			}

			@Override
			protected Response<T> parseNetworkResponse(NetworkResponse response) {
				try {
					// Reads the body as UTF-8. Any decoding or Gson failure becomes a ParseError
					// that reaches onErrorResponse.
					T result = new Gson().fromJson(new String(response.data, "UTF-8"), type);
					return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
				} catch (Exception e) {
					return Response.error(new ParseError(e));
				}
			}

			@Override
			protected void deliverResponse(T response) {
				listener.onResponse(response);
			}
		};
		request.setShouldCache(false);
		// 上传图片等较大的请求需要更长时间；不自动重发，以免重复提交
		request.setRetryPolicy(new DefaultRetryPolicy(15000, 0, 1f));
		queue.add(request);
	}
}
