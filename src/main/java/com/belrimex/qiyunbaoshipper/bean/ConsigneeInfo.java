/*
 * Wraps one response: a msg, an int rescode, an ArrayList<String> data and a nested Consignee
 * record of seven String fields. Both types implement Serializable, so serializing the outer
 * object also writes the Consignee and the list. Setters store references directly, so a list
 * passed to setData stays shared with the caller and later changes to it show through getData.
 */
package com.belrimex.qiyunbaoshipper.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ConsigneeInfo implements Serializable {

	/**
	 * The field has the same name as the nested type Consignee, and setConsignee's parameter uses
	 * it too, so this.Consignee is what reaches the field.
	 */
	private Consignee Consignee;
	private String msg;

	/**
	 * rescode is an int and reads 0 until set, while msg, data and Consignee read null.
	 */
	private int rescode;
	private ArrayList<String> data;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getRescode() {
		return rescode;
	}

	public void setRescode(int rescode) {
		this.rescode = rescode;
	}

	public ArrayList<String> getData() {
		return data;
	}

	public void setData(ArrayList<String> data) {
		this.data = data;
	}

	public Consignee getConsignee() {
		return Consignee;
	}

	public void setConsignee(Consignee Consignee) {
		this.Consignee = Consignee;
	}

	/**
	 * A static nested class, serializable like the ConsigneeInfo that holds it.
	 */
	public static class Consignee implements Serializable {
		private String con_id;
		private String con_name;
		private String con_phone;
		private String demand_id;
		private String c_user_id;
		private String con_sfz;
		private String con_time;

		public String getConId() {
			return con_id;
		}

		public void setConId(String con_id) {
			this.con_id = con_id;
		}

		public String getConName() {
			return con_name;
		}

		public void setConName(String con_name) {
			this.con_name = con_name;
		}

		public String getConPhone() {
			return con_phone;
		}

		public void setConPhone(String con_phone) {
			this.con_phone = con_phone;
		}

		public String getConSfz() {
			return con_sfz;
		}

		public void setConSfz(String con_sfz) {
			this.con_sfz = con_sfz;
		}

		public String getConTime() {
			return con_time;
		}

		public void setConTime(String con_time) {
			this.con_time = con_time;
		}

		public String getCUserId() {
			return c_user_id;
		}

		public void setCUserId(String c_user_id) {
			this.c_user_id = c_user_id;
		}

		public String getDemandId() {
			return demand_id;
		}

		public void setDemandId(String demand_id) {
			this.demand_id = demand_id;
		}
	}
}
