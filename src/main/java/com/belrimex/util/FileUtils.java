/*
 * File helpers for uploads and local storage: compressImg shrinks a photo into a JPEG in the app
 * cache directory, and the read and write methods move whole files as bytes or UTF-8 text.
 * readBytes is package-private and also backs ImageUtils' Base64 encoding.
 */
package com.belrimex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.belrimex.application.BaseApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils {
	/** 压缩后图片的最长边(px)和JPEG质量 */
	private static final int MAX_SIDE = 1280, QUALITY = 80;

	/**
	 * 压缩图片供上传：按比例缩到最长边不超过MAX_SIDE，存为JPEG到缓存目录。
	 * 返回压缩后的文件，图片无法解码时返回null。
	 */
	public static File compressImg(File src) throws IOException {
		if (src == null || !src.isFile()) {
			return null;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first pass reads only the dimensions, so the full bitmap isn't loaded before the
		// scale is known.
		opts.inJustDecodeBounds = true;
		decode(src, opts);
		int sample = 1;
		// Each doubling of sample halves each side: a 5000px side goes 5000, 2500, then 1250,
		// which fits, so sample is 4.
		while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		// The second pass decodes for real with the chosen power-of-two sample size.
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = decode(src, opts);
		if (bitmap == null) {
			return null;
		}
		// createTempFile gives each compressed copy a distinct "comp_" name in the cache
		// directory, where it stays until the cache is cleared.
		File out = File.createTempFile("comp_", ".jpg", BaseApplication.getInstance().getCacheDir());
		FileOutputStream fos = new FileOutputStream(out);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos);
		} finally {
			// Closes the stream and frees the bitmap memory even if compress throws.
			fos.close();
			bitmap.recycle();
		}
		return out;
	}

	private static Bitmap decode(File file, BitmapFactory.Options opts) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			in.close();
		}
	}

	static byte[] readBytes(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	public static String readTextFile(File file) throws IOException {
		// Decodes the whole file as UTF-8, matching what writeTextFile writes.
		return new String(readBytes(file), "UTF-8");
	}

	/** 写入文本，必要时创建上级目录 */
	public static void writeTextFile(File file, String data) throws IOException {
		File parent = file.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		FileOutputStream fos = new FileOutputStream(file);
		try {
			// Replaces any existing content of the file.
			fos.write(data.getBytes("UTF-8"));
		} finally {
			fos.close();
		}
	}

	public static void delFile(File file) {
		if (file != null && file.exists()) {
			// Does nothing for null or for a file that doesn't exist.
			file.delete();
		}
	}
}
