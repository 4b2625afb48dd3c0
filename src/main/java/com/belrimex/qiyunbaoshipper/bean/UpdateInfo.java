/*
 * Holds the result of a version check: a version name, last version code, package URL and update
 * text. getFromJsonObject builds an instance from a Gson JsonObject, reading each key through the
 * JsonUtils helpers.
 */
package com.belrimex.qiyunbaoshipper.bean;

import com.belrimex.util.JsonUtils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

public class UpdateInfo {

	/** 最后一次的版本名 */
	String verName;
	/**
	 * Starts at 0, so an instance whose code was never read compares below any positive version
	 * code.
	 */
	int lastVerCode = 0;
	String apkUrl;
	String updateContent;

	public String getVerName() {
		return verName;
	}

	public void setVerName(String verName) {
		this.verName = verName;
	}

	public int getLastVerCode() {
		return lastVerCode;
	}

	public void setLastVerCode(int lastVerCode) {
		this.lastVerCode = lastVerCode;
	}

	public String getApkUrl() {
		return apkUrl;
	}

	public void setApkUrl(String apkUrl) {
		this.apkUrl = apkUrl;
	}

	public String getUpdateContent() {
		return updateContent;
	}

	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}

	public static UpdateInfo getFromJsonObject(JsonObject obj) {
		// Returns null only when obj is null. Otherwise the instance is returned even if reading
		// failed partway.
		UpdateInfo info = null;
		if (obj != null) {
			info = new UpdateInfo();
			// The setters run in the order apkUrl, lastVerCode, updateContent, verName, and any
			// exception is swallowed. For example, a failure while reading lastVerCode leaves
			// apkUrl set, the code at 0, and the later two fields null.
			try {
				info.setApkUrl(JsonUtils.getJsonString(obj.get("apkUrl")));
				info.setLastVerCode(JsonUtils.getJsonInt(obj
						.get("lastVerCode")));
				info.setUpdateContent(JsonUtils.getJsonString(obj
						.get("updateContent")));
				info.setVerName(JsonUtils.getJsonString(obj.get("verName")));

			} catch (JsonParseException e) {
			} catch (Exception e) {
			}
		}
		return info;
	}

}
