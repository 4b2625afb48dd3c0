/*
 * Carries one position entry as a serializable bean with five text fields: an id, the position
 * text, a demand id, a user id and a time. Each field is read and written through a getter/setter
 * pair with no checks.
 */
package com.belrimex.qiyunbaoshipper.bean;

import java.io.Serializable;

public class PositionInfo implements Serializable{
	private String position_id;
	private String position_info;
	private String demand_id;
	private String c_user_id;
	private String position_time;
	
	public String getPositionTime() {
		return position_time;
	}
	public void setPositionTime(String position_time) {
		this.position_time = position_time;
	}
	public String getPositionId() {
		return position_id;
	}
	public void setPositionId(String position_id) {
		this.position_id = position_id;
	}
	public String getPositionInfo() {
		return position_info;
	}
	public void setPositionInfo(String position_info) {
		this.position_info = position_info;
	}
	public String getDemandId() {
		return demand_id;
	}
	public void setDemandId(String demand_id) {
		this.demand_id = demand_id;
	}
	/**
	 * The method name capitalizes the C of the field c_user_id.
	 */
	public String getCUserId() {
		return c_user_id;
	}
	public void setCUserId(String c_user_id) {
		this.c_user_id = c_user_id;
	}
	
}
