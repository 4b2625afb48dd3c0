/*
 * Holds one competition record in seventeen String fields behind getter and setter pairs, with no
 * logic beyond storing and returning values. Implementing Serializable lets the whole object,
 * every field included, go through Java serialization. Accessor names are camel-cased and do not
 * always follow the field spelling, so callers reach a field through its accessor rather than by
 * its name.
 */
package com.belrimex.qiyunbaoshipper.bean;

import java.io.Serializable;

public class CompetitionInfo implements Serializable {
	private String com_id;
	private String com_companyname;
	private String com_contacts;
	private String com_linkphone;
	private String com_createtime;
	private String user_id;
	/**
	 * user_id and c_user_id are separate fields with separate accessors; setUserId never touches
	 * c_user_id, and setCUserId never touches user_id.
	 */
	private String c_user_id;
	/**
	 * com_price, Chosenprice and com_serviceprice are text, so comparing two prices with compareTo
	 * compares characters: "9" sorts after "10".
	 */
	private String com_price;
	private String demand_id;
	/**
	 * com_chosen and com_islast are Strings rather than booleans, so a flag check must compare
	 * text, and a null value has to be handled by the caller.
	 */
	private String com_chosen;
	private String com_islast;
	private String company_id;
	private String com_chosentime;
	private String demand_type;
	/**
	 * User_truename and Chosenprice start with a capital letter unlike the other fields; their
	 * accessors are getUserTruename and getChosenprice.
	 */
	private String User_truename;
	private String Chosenprice;
	private String com_serviceprice;
	
	
	public String getCom_serviceprice() {
		return com_serviceprice;
	}

	public void setCom_serviceprice(String com_serviceprice) {
		this.com_serviceprice = com_serviceprice;
	}

	public String getChosenprice() {
		return Chosenprice;
	}

	/**
	 * The parameter chosenprice differs from the field Chosenprice only in case, so the bare
	 * assignment writes the field; naming the parameter Chosenprice would make this a
	 * self-assignment and the field would stay null.
	 */
	public void setChosenprice(String chosenprice) {
		Chosenprice = chosenprice;
	}

	public String getUserTruename() {
		return User_truename;
	}

	/**
	 * Same rule as setChosenprice: the lower-case parameter keeps the bare assignment pointed at
	 * the field User_truename.
	 */
	public void setUserTruename(String user_truename) {
		User_truename = user_truename;
	}

	public String getComId() {
		return com_id;
	}

	public void setComId(String com_id) {
		this.com_id = com_id;
	}

	public String getComCompanyname() {
		return com_companyname;
	}

	public void setComCompanyname(String com_companyname) {
		this.com_companyname = com_companyname;
	}

	public String getComContacts() {
		return com_contacts;
	}

	public void setComContacts(String com_contacts) {
		this.com_contacts = com_contacts;
	}

	public String getComLinkphone() {
		return com_linkphone;
	}

	public void setComLinkphone(String com_linkphone) {
		this.com_linkphone = com_linkphone;
	}

	public String getComCreatetime() {
		return com_createtime;
	}

	public void setComCreatetime(String com_createtime) {
		this.com_createtime = com_createtime;
	}

	public String getCUseId() {
		return c_user_id;
	}

	public void setCUserId(String c_user_id) {
		this.c_user_id = c_user_id;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public String getComPrice() {
		return com_price;
	}

	public void setComPrice(String com_price) {
		this.com_price = com_price;
	}

	public String getDemandId() {
		return demand_id;
	}

	public void setDemandId(String demand_id) {
		this.demand_id = demand_id;
	}

	public String getComChosen() {
		return com_chosen;
	}

	public void setComChosen(String com_chosen) {
		this.com_chosen = com_chosen;
	}

	public String getComIslast() {
		return com_islast;
	}

	public void setComIslast(String com_islast) {
		this.com_islast = com_islast;
	}

	public String getCompanyId() {
		return company_id;
	}

	public void setCompanyId(String company_id) {
		this.company_id = company_id;
	}

	public String getComChosentime() {
		return com_chosentime;
	}

	public void setComChosentime(String com_chosentime) {
		this.com_chosentime = com_chosentime;
	}

	public String getDemandType() {
		return demand_type;
	}

	public void setDemandType(String demand_type) {
		this.demand_type = demand_type;
	}

}
