/*
 * Holds one address record in eight String fields, each with a plain getter and setter and no
 * other logic. Every field reads null until set, and setters store the given value unchanged, with
 * no check on format or content.
 */
package com.belrimex.qiyunbaoshipper.bean;

public class AddressInfo {
	private String addr_id;
	private String addr_name;
	private String address;
	/**
	 * addr_long and addr_lat are text, so any numeric use needs parsing by the caller, and a null
	 * or non-numeric value passes through this class unchanged.
	 */
	private String addr_long;
	private String addr_lat;
	private String user_id;
	private String addr_type;
	private String addr_createtime;

	public String getAddr_id() {
		return addr_id;
	}

	public void setAddr_id(String addr_id) {
		this.addr_id = addr_id;
	}

	public String getAddr_name() {
		return addr_name;
	}

	public void setAddr_name(String addr_name) {
		this.addr_name = addr_name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddr_long() {
		return addr_long;
	}

	public void setAddr_long(String addr_long) {
		this.addr_long = addr_long;
	}

	public String getAddr_lat() {
		return addr_lat;
	}

	public void setAddr_lat(String addr_lat) {
		this.addr_lat = addr_lat;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getAddr_type() {
		return addr_type;
	}

	public void setAddr_type(String addr_type) {
		this.addr_type = addr_type;
	}

	public String getAddr_createtime() {
		return addr_createtime;
	}

	public void setAddr_createtime(String addr_createtime) {
		this.addr_createtime = addr_createtime;
	}

}
