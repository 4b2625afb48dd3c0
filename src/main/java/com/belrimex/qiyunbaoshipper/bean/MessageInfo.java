/*
 * Holds one notice in twelve fields with getter and setter pairs and no other logic. Eleven are
 * Strings that read null until set; notice_type is an int, so it reads 0 when never set, and a
 * caller cannot tell that apart from an explicit 0.
 */
package com.belrimex.qiyunbaoshipper.bean;

public class MessageInfo {
	private String notice_id;
	private String user_id;
	private String user_type;
	/**
	 * For example, a freshly constructed MessageInfo returns 0 from getNoticeType but null from
	 * getNoticeTitle.
	 */
	private int notice_type;
	private String notice_title;
	private String notice_content;
	private String notice_createtime;
	private String notice_state;
	private String notice_type_id;
	/**
	 * notice_isread and notice_isdel are Strings, so a read or deleted check compares text, and a
	 * null value must be handled by the caller.
	 */
	private String notice_isread;
	private String notice_isdel;
	/**
	 * PushIDs keeps its capitalised name, and setPushIDs takes a parameter of the same name, so
	 * this.PushIDs is required to write the field.
	 */
	private String PushIDs;

	public String getPushIDs() {
		return PushIDs;
	}

	public void setPushIDs(String PushIDs) {
		this.PushIDs = PushIDs;
	}

	public String getNoticeId() {
		return notice_id;
	}

	public void setNoticeId(String notice_id) {
		this.notice_id = notice_id;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public String getUserType() {
		return user_type;
	}

	public void setUserType(String user_type) {
		this.user_type = user_type;
	}

	public int getNoticeType() {
		return notice_type;
	}

	public void setNoticeType(int notice_type) {
		this.notice_type = notice_type;
	}

	public String getNoticeTitle() {
		return notice_title;
	}

	public void setNoticeTitle(String notice_title) {
		this.notice_title = notice_title;
	}

	public String getNoticeContent() {
		return notice_content;
	}

	public void setNoticeContent(String notice_content) {
		this.notice_content = notice_content;
	}

	public String getNoticeCreatetime() {
		return notice_createtime;
	}

	public void setNoticeCreatetime(String notice_createtime) {
		this.notice_createtime = notice_createtime;
	}

	public String getNoticeState() {
		return notice_state;
	}

	public void setNoticeState(String notice_state) {
		this.notice_state = notice_state;
	}

	public String getNoticeTypeId() {
		return notice_type_id;
	}

	public void setNoticeTypeId(String notice_type_id) {
		this.notice_type_id = notice_type_id;
	}

	public String getNoticeIsread() {
		return notice_isread;
	}

	public void setNoticeIsread(String notice_isread) {
		this.notice_isread = notice_isread;
	}

	public String getNoticeIsdel() {
		return notice_isdel;
	}

	public void setNoticeIsdel(String notice_isdel) {
		this.notice_isdel = notice_isdel;
	}

}
