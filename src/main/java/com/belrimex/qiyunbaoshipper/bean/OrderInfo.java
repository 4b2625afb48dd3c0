/*
 * Holds one order record as a plain serializable bean. Each private field is read and written
 * through a getter/setter pair, with no checks and no link between fields. Most values, including
 * weights, prices, times and coordinates, are kept as text. The tax type, result type, state and
 * way are ints that read as 0 until set. Because the class implements Serializable, an instance
 * can go through default Java serialization, which records each field under its declared name
 * rather than its accessor name.
 */
package com.belrimex.qiyunbaoshipper.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class OrderInfo implements Serializable{
	/**
	 * Field names are snake_case, some with capital letters, while most accessors are camelCase.
	 * Default Java serialization keys on field names, so renaming a field here stops older
	 * serialized instances from filling it back in.
	 */
	private String demand_id;
	private String demand_name;
	private String demand_goodtype;
	/**
	 * This is an int, unlike most fields around it, so an unset value reads as 0 rather than null.
	 * A caller cannot tell a never-set tax type from a stored 0.
	 */
	private int demand_taxtype;
	private String demang_enterprise;
	private String demand_addr;
	private String demand_contacts;
	private String demand_destination;
	private String demand_consignee;
	private String demand_consignee_tel;
	/**
	 * Weight and cube are strings. Any arithmetic needs them parsed first, with handling for null
	 * or non-numeric text; for example "12.5" must become 12.5 before it can be added.
	 */
	private String demand_weight;
	private String demand_cube;
	private String demand_endtime;
	private String demand_thtime;
	private String demand_arrivaltime;
	/**
	 * The maximum price is also text, as are chosenprice and serviceprice below. Comparing them as
	 * strings would order "100" before "20", so parse them before comparing.
	 */
	private String demand_maxprice;
	private int demand_resulttype;
	private String demand_mark;
	private String demand_createtime;
	/**
	 * State and way are ints that default to 0, the same as the tax and result types above.
	 */
	private int demand_state;
	private int demand_way;
	private String demand_type;
	private String awaki;
	private String user_id;
	private String chosenprice;
	private String com_id;
	private String com_linkphone;
	private String com_contacts;
	private String company_id;
	private String Competition_total;
	private String Company_name;
	private String User_truename;
	private String isplatformpay;
	/**
	 * The addr_log/addr_lat and destination_log/destination_lat pairs are stored as strings. They
	 * must be parsed to numbers before any distance or map use.
	 */
	private String addr_log;
	private String addr_lat;
	private String destination_log;
	private String destination_lat;
	private String userdeputies;

	/** 服务费 */
	private String serviceprice;

	public String getServiceprice() {
		return serviceprice;
	}

	public void setServiceprice(String serviceprice) {
		this.serviceprice = serviceprice;
	}

	/**
	 * The list field is declared below the service price accessors but is an ordinary instance
	 * field like the rest.
	 */
	private ArrayList<String> Listphotos;

	/**
	 * Returns the stored list itself, not a copy, so a caller's changes show up in this order. It
	 * is null until set.
	 */
	public ArrayList<String> getListphotos() {
		return Listphotos;
	}

	/**
	 * Keeps the caller's list reference, so later edits to that list change this order's photos
	 * too.
	 */
	public void setListphotos(ArrayList<String> listphotos) {
		Listphotos = listphotos;
	}

	/**
	 * Accessor names do not always follow the field: getCompanyName reads Company_name, and
	 * getCompetitionTotal reads Competition_total. Trace a value by its field, not by the method
	 * name.
	 */
	public String getCompanyName() {
		return Company_name;
	}

	public void setCompanyName(String company_name) {
		Company_name = company_name;
	}

	public String getUserTrueName() {
		return User_truename;
	}

	public void setUserTrueName(String user_truename) {
		User_truename = user_truename;
	}

	public String getCompetitionTotal() {
		return Competition_total;
	}

	public void setCompetitionTotal(String competition_total) {
		Competition_total = competition_total;
	}

	public String getDemandId() {
		return demand_id;
	}

	public void setDemandId(String demand_id) {
		this.demand_id = demand_id;
	}

	public String getDemandName() {
		return demand_name;
	}

	public void setDemandName(String demand_name) {
		this.demand_name = demand_name;
	}

	public String getDemandGoodtype() {
		return demand_goodtype;
	}

	public void setDemandGoodtype(String demand_goodtype) {
		this.demand_goodtype = demand_goodtype;
	}

	/**
	 * The accessor keeps the "Demang" spelling of its field demang_enterprise. Callers must use
	 * this exact name.
	 */
	public String getDemangEnterprise() {
		return demang_enterprise;
	}

	public void setDemangEnterprise(String demang_enterprise) {
		this.demang_enterprise = demang_enterprise;
	}

	public String getDemandAddr() {
		return demand_addr;
	}

	public void setDemandAddr(String demand_addr) {
		this.demand_addr = demand_addr;
	}

	public String getDemandContacts() {
		return demand_contacts;
	}

	public void setDemandContacts(String demand_contacts) {
		this.demand_contacts = demand_contacts;
	}

	public String getDemandDestination() {
		return demand_destination;
	}

	public void setDemandDestination(String demand_destination) {
		this.demand_destination = demand_destination;
	}

	public String getDemandConsignee() {
		return demand_consignee;
	}

	public void setDemandConsignee(String demand_consignee) {
		this.demand_consignee = demand_consignee;
	}

	public String getDemandConsigneeTel() {
		return demand_consignee_tel;
	}

	public void setDemandConsigneeTel(String demand_consignee_tel) {
		this.demand_consignee_tel = demand_consignee_tel;
	}

	public String getDemandWeight() {
		return demand_weight;
	}

	public void setDemandWeight(String demand_weight) {
		this.demand_weight = demand_weight;
	}

	public String getDemandCube() {
		return demand_cube;
	}

	public void setDemandCube(String demand_cube) {
		this.demand_cube = demand_cube;
	}

	public String getDemandEndtime() {
		return demand_endtime;
	}

	public void setDemandEndtime(String demand_endtime) {
		this.demand_endtime = demand_endtime;
	}

	public String getDemandThtime() {
		return demand_thtime;
	}

	public void setDemandThtime(String demand_thtime) {
		this.demand_thtime = demand_thtime;
	}

	public String getDemandArrivaltime() {
		return demand_arrivaltime;
	}

	public void setDemandArrivaltime(String demand_arrivaltime) {
		this.demand_arrivaltime = demand_arrivaltime;
	}

	public String getDemandMaxprice() {
		return demand_maxprice;
	}

	public void setDemandMaxprice(String demand_maxprice) {
		this.demand_maxprice = demand_maxprice;
	}

	/**
	 * Returns the raw int. A result of 0 may be either a stored 0 or a value that was never set.
	 */
	public int getDemandTaxtype() {
		return demand_taxtype;
	}

	public void setDemandTaxtype(int demand_taxtype) {
		this.demand_taxtype = demand_taxtype;
	}

	public int getDemandResulttype() {
		return demand_resulttype;
	}

	public void setDemandResulttype(int demand_resulttype) {
		this.demand_resulttype = demand_resulttype;
	}

	public String getDemandMark() {
		return demand_mark;
	}

	public void setDemandMark(String demand_mark) {
		this.demand_mark = demand_mark;
	}

	public String getDemandCreatetime() {
		return demand_createtime;
	}

	public void setDemandCreatetime(String demand_createtime) {
		this.demand_createtime = demand_createtime;
	}

	public int getDemandState() {
		return demand_state;
	}

	public void setDemandState(int demand_state) {
		this.demand_state = demand_state;
	}

	public int getDemandWay() {
		return demand_way;
	}

	public void setDemandWay(int demand_way) {
		this.demand_way = demand_way;
	}

	public String getDemandType() {
		return demand_type;
	}

	public void setDemandType(String demand_type) {
		this.demand_type = demand_type;
	}

	public String getUserId() {
		return user_id;
	}

	public void setUserId(String user_id) {
		this.user_id = user_id;
	}

	public String getChosenprice() {
		return chosenprice;
	}

	public void setChosenprice(String chosenprice) {
		this.chosenprice = chosenprice;
	}

	public String getComId() {
		return com_id;
	}

	public void setComId(String com_id) {
		this.com_id = com_id;
	}

	public String getComLinkphone() {
		return com_linkphone;
	}

	public void setComLinkphone(String com_linkphone) {
		this.com_linkphone = com_linkphone;
	}

	public String getComContacts() {
		return com_contacts;
	}

	public void setComContacts(String com_contacts) {
		this.com_contacts = com_contacts;
	}

	public String getCompanyId() {
		return company_id;
	}

	public void setCompanyId(String company_id) {
		this.company_id = company_id;
	}

	public String getIsplatformpay() {
		return isplatformpay;
	}

	public void setIsplatformpay(String isplatformpay) {
		this.isplatformpay = isplatformpay;
	}

	/**
	 * These coordinate accessors keep the underscores of their fields, unlike the camelCase
	 * accessors above.
	 */
	public String getAddr_log() {
		return addr_log;
	}

	public void setAddr_log(String addr_log) {
		this.addr_log = addr_log;
	}

	public String getAddr_lat() {
		return addr_lat;
	}

	public void setAddr_lat(String addr_lat) {
		this.addr_lat = addr_lat;
	}

	public String getDestination_log() {
		return destination_log;
	}

	public void setDestination_log(String destination_log) {
		this.destination_log = destination_log;
	}

	public String getDestination_lat() {
		return destination_lat;
	}

	public void setDestination_lat(String destination_lat) {
		this.destination_lat = destination_lat;
	}

	public String getUserdeputies() {
		return userdeputies;
	}

	public void setUserdeputies(String userdeputies) {
		this.userdeputies = userdeputies;
	}

	public String getAwaki() {
		return awaki;
	}

	public void setAwaki(String awaki) {
		this.awaki = awaki;
	}

}
