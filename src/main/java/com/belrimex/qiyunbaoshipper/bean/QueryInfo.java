/*
 * Describes a user record for JSON mapping. Every field is a String marked @Expose, so a Gson
 * instance built to exclude unannotated fields still reads and writes all of them. The accessors
 * mirror the field names exactly, underscores included, and pass values in and out unchanged. The
 * first eighteen fields match UserInfo, but this class does not extend DataResult, and it adds
 * role_id, list_id and list_qyzzs in place of UserInfo's URL lists and company name.
 */
package com.belrimex.qiyunbaoshipper.bean;

import com.google.gson.annotations.Expose;

public class QueryInfo {
	@Expose
	private String user_id; // 记录ID
	@Expose
	private String user_phone; // 手机号
	/**
	 * Yes/no values such as this one, user_isused, user_isonline and user_isallowpush are strings,
	 * not booleans. Checks must compare text and allow for null when a key was absent.
	 */
	@Expose
	private String user_vip; // 是否为vip
	@Expose
	private String user_linkphone; // 联系电话
	@Expose
	private String user_password; // 密码
	@Expose
	private String user_truename; // 真实姓名
	@Expose
	private String user_companyname; // 公司名称
	@Expose
	private String user_yyzz; // 营运执照地址
	@Expose
	private String user_headurl; // 头像地址
	@Expose
	private String user_sex; // 性别
	/**
	 * Creation and last-login times are raw strings. Any ordering or date math needs them parsed
	 * first.
	 */
	@Expose
	private String user_createtime; // 创建时间
	@Expose
	private String user_lasttime; // 最后一次登录时间
	@Expose
	private String user_isused; // 是否可用
	@Expose
	private String user_token; // 登录令牌
	@Expose
	private String user_isonline; // 是否在线
	@Expose
	private String user_pushid; // TAG_ID
	@Expose
	private String user_isallowpush; // 是否允许推送
	@Expose
	private String company_id; // 公司信息主键(有可能为空)
	@Expose
	private String role_id; // 角色ID
	/**
	 * list_id and list_qyzzs exist here but not in UserInfo. Gson skips JSON keys that have no
	 * matching field, so parsing the same data into UserInfo drops these two.
	 */
	@Expose
	private String list_id; // 记录id
	@Expose
	private String list_qyzzs; // 企业资质信息
	

	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getUser_phone() {
		return user_phone;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
	public String getUser_vip() {
		return user_vip;
	}
	public void setUser_vip(String user_vip) {
		this.user_vip = user_vip;
	}
	public String getUser_linkphone() {
		return user_linkphone;
	}
	public void setUser_linkphone(String user_linkphone) {
		this.user_linkphone = user_linkphone;
	}
	public String getUser_password() {
		return user_password;
	}
	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}
	public String getUser_truename() {
		return user_truename;
	}
	public void setUser_truename(String user_truename) {
		this.user_truename = user_truename;
	}
	public String getUser_companyname() {
		return user_companyname;
	}
	public void setUser_companyname(String user_companyname) {
		this.user_companyname = user_companyname;
	}
	public String getUser_yyzz() {
		return user_yyzz;
	}
	public void setUser_yyzz(String user_yyzz) {
		this.user_yyzz = user_yyzz;
	}
	public String getUser_headurl() {
		return user_headurl;
	}
	public void setUser_headurl(String user_headurl) {
		this.user_headurl = user_headurl;
	}
	public String getUser_sex() {
		return user_sex;
	}
	public void setUser_sex(String user_sex) {
		this.user_sex = user_sex;
	}
	public String getUser_createtime() {
		return user_createtime;
	}
	public void setUser_createtime(String user_createtime) {
		this.user_createtime = user_createtime;
	}
	public String getUser_lasttime() {
		return user_lasttime;
	}
	public void setUser_lasttime(String user_lasttime) {
		this.user_lasttime = user_lasttime;
	}
	public String getUser_isused() {
		return user_isused;
	}
	public void setUser_isused(String user_isused) {
		this.user_isused = user_isused;
	}
	public String getUser_token() {
		return user_token;
	}
	public void setUser_token(String user_token) {
		this.user_token = user_token;
	}
	public String getUser_isonline() {
		return user_isonline;
	}
	public void setUser_isonline(String user_isonline) {
		this.user_isonline = user_isonline;
	}
	public String getUser_pushid() {
		return user_pushid;
	}
	public void setUser_pushid(String user_pushid) {
		this.user_pushid = user_pushid;
	}
	public String getUser_isallowpush() {
		return user_isallowpush;
	}
	public void setUser_isallowpush(String user_isallowpush) {
		this.user_isallowpush = user_isallowpush;
	}
	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public String getRole_id() {
		return role_id;
	}
	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}
	public String getList_id() {
		return list_id;
	}
	public void setList_id(String list_id) {
		this.list_id = list_id;
	}
	public String getList_qyzzs() {
		return list_qyzzs;
	}
	public void setList_qyzzs(String list_qyzzs) {
		this.list_qyzzs = list_qyzzs;
	}
	
}
