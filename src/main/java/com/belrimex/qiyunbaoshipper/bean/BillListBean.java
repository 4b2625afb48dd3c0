/*
 * Holds one bill-list row in eight String fields, each with a getter and setter and no other
 * behaviour. Fields read null until set, and setters keep whatever they receive without
 * validation.
 */
package com.belrimex.qiyunbaoshipper.bean;

public class BillListBean {
	private String demand_name;
	private String demand_weight;
	private String demand_addr;
	private String demand_destination;
	/**
	 * demand_createtime is text, so sorting rows by it compares characters rather than time
	 * values.
	 */
	private String demand_createtime;
	/**
	 * chosenprice and serviceprice are Strings, so any sum or comparison of amounts needs parsing
	 * by the caller, and a null or non-numeric value is passed through as is.
	 */
	private String chosenprice;
	private String demang_enterprise;
	private String serviceprice;
	
	
	public String getServiceprice() {
		return serviceprice;
	}

	public void setServiceprice(String serviceprice) {
		this.serviceprice = serviceprice;
	}

	public String getDemand_name() {
		return demand_name;
	}

	public void setDemand_name(String demand_name) {
		this.demand_name = demand_name;
	}

	public String getDemand_weight() {
		return demand_weight;
	}

	public void setDemand_weight(String demand_weight) {
		this.demand_weight = demand_weight;
	}

	public String getDemand_addr() {
		return demand_addr;
	}

	public void setDemand_addr(String demand_addr) {
		this.demand_addr = demand_addr;
	}

	public String getDemand_destination() {
		return demand_destination;
	}

	public void setDemand_destination(String demand_destination) {
		this.demand_destination = demand_destination;
	}

	public String getDemand_createtime() {
		return demand_createtime;
	}

	public void setDemand_createtime(String demand_createtime) {
		this.demand_createtime = demand_createtime;
	}

	public String getChosenprice() {
		return chosenprice;
	}

	public void setChosenprice(String chosenprice) {
		this.chosenprice = chosenprice;
	}

	public String getDemang_enterprise() {
		return demang_enterprise;
	}

	public void setDemang_enterprise(String demang_enterprise) {
		this.demang_enterprise = demang_enterprise;
	}

}
