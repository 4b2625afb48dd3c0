/*
 * Turns a gallery result into something uploadable: first a filesystem path, then that file's
 * bytes as a Base64 string.
 */
package com.belrimex.util;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.File;
import java.io.IOException;

public class ImageUtils {

	/**
	 * 图库返回的uri转为文件路径（查询MediaStore的DATA列）。
	 * file:// 直接取路径；查不到时返回uri本身的字符串（调用者据"content:"判断失败）。
	 */
	public static String getAbsoluteImagePath(Activity activity, Uri uri) {
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = null;
		try {
			cursor = activity.getContentResolver().query(uri, proj, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int index = cursor.getColumnIndex(proj[0]);
				// getColumnIndex returns -1 when the provider has no DATA column, and that case
				// counts as not found.
				String path = index < 0 ? null : cursor.getString(index);
				if (path != null && path.length() > 0) {
					return path;
				}
			}
		} catch (Exception e) {
			// Query failures are logged and fall through to the uri-string fallback.
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// Callers still get a non-null string; for a content uri it starts with "content:".
		return uri.toString();
	}

	/** 文件内容转Base64（不换行） */
	public static String encodeBase64File(String path) throws IOException {
		// NO_WRAP produces a single line with no line breaks.
		return Base64.encodeToString(FileUtils.readBytes(new File(path)), Base64.NO_WRAP);
	}
}
