/*
 * Holds one goods record in nine String fields: a person name, business, address, phone and
 * destination, plus addr_log, addr_lat, destination_log and destination_lat. The only constructor
 * takes all nine values, so every instance starts with each field assigned, and the setters can
 * change any field afterwards.
 */
package com.belrimex.qiyunbaoshipper.bean;

public class GoodInfo {
	private String good_people_name;
	private String good_business;
	private String good_address;
	private String good_linkphone;
	private String good_destination;
	private String addr_log;
	private String addr_lat;
	private String destination_log;
	private String destination_lat;
	public String getGood_people_name() {
		return good_people_name;
	}
	public void setGood_people_name(String good_people_name) {
		this.good_people_name = good_people_name;
	}
	public String getGood_business() {
		return good_business;
	}
	public void setGood_business(String good_business) {
		this.good_business = good_business;
	}
	public String getGood_address() {
		return good_address;
	}
	public void setGood_address(String good_address) {
		this.good_address = good_address;
	}
	public String getGood_linkphone() {
		return good_linkphone;
	}
	public void setGood_linkphone(String good_linkphone) {
		this.good_linkphone = good_linkphone;
	}
	public String getGood_destination() {
		return good_destination;
	}
	public void setGood_destination(String good_destination) {
		this.good_destination = good_destination;
	}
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
	/**
	 * With no no-argument constructor, any code that builds objects through a default constructor
	 * cannot create this class. All nine parameters are Strings, so swapping two arguments still
	 * compiles; the order is name, business, address, phone, destination, addr_log, addr_lat,
	 * destination_log, destination_lat.
	 */
	public GoodInfo(String good_people_name, String good_business,
			String good_address, String good_linkphone,
			String good_destination, String addr_log, String addr_lat,
			String destination_log, String destination_lat) {
		// super() only runs Object's constructor; removing it changes nothing.
		super();
		this.good_people_name = good_people_name;
		this.good_business = good_business;
		this.good_address = good_address;
		this.good_linkphone = good_linkphone;
		this.good_destination = good_destination;
		this.addr_log = addr_log;
		this.addr_lat = addr_lat;
		this.destination_log = destination_log;
		this.destination_lat = destination_lat;
	}
	
}
