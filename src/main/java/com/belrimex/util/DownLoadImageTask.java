/*
 * Downloads one image URL on a background thread into a pic folder under external storage, then
 * dismisses the given loading dialog and toasts the folder path or a failure message. The caller
 * passes the dialog to the constructor and the URL as the first execute argument.
 */
package com.belrimex.util;

import android.os.AsyncTask;
import android.os.Environment;

import com.belrimex.application.BaseConstants;
import com.belrimex.ui.CustomToast;
import com.belrimex.ui.LoadingDialog;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownLoadImageTask extends AsyncTask<String, Void, Boolean> {
	private String savePath;// 图片保存路径
	private LoadingDialog ldialog;
	public DownLoadImageTask( LoadingDialog ldialog){
		this.ldialog=ldialog;
	}

	
	@Override
	protected Boolean doInBackground(String... params) {
		String fileName=params[0].substring(params[0].lastIndexOf("/"));
		Boolean saved = false;
		savePath = Environment.getExternalStorageDirectory()+"/"+BaseConstants.Save_RootFile+"/pic";
		File file=new File(savePath);
		if(!file.exists()){
			file.mkdir();
		}
		savePath +=fileName;
		try {
			URL url = new URL(params[0]);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			try (DataInputStream stream = new DataInputStream(
					connection.getInputStream());
					// 指定文件名和路径
					DataOutputStream output = new DataOutputStream(
							new FileOutputStream(savePath))) {
				byte[] buffer = new byte[4096];
				int count = 0;
				// The loop ends when read returns -1 at end of stream.
				while ((count = stream.read(buffer)) > 0) { // 将数据写入文件
					output.write(buffer, 0, count);
				}
			} finally {
				connection.disconnect();
			}
			saved = true;
		} catch (Exception ee) {
			// Any failure, including a malformed URL, leaves saved false, so the toast reports
			// failure.
			System.out.println(ee + params[0] + savePath);
		}
		return saved;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		ldialog.dismiss();
		super.onPostExecute(result);
		String message=result ?"图片已保存至" +Environment.getExternalStorageDirectory()+"/"+BaseConstants.Save_RootFile+"/pic" +"文件夹":"保存失败";
		CustomToast.show(message);
	}
}
