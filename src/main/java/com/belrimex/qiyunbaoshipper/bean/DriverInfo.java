/*
 * Holds one driver record in seven String fields with getter and setter pairs and no other logic.
 * It is Serializable, so the whole record can go through Java serialization. Fields read null
 * until set, and setters keep values unchecked.
 */
package com.belrimex.qiyunbaoshipper.bean;

import java.io.Serializable;

public class DriverInfo implements Serializable {
	private String driver_id;
	private String driver_name;
	private String driver_tel;
	private String driver_platenumber;
	/**
	 * demand_id and c_user_id are text like the other fields, so matching a driver to another
	 * record means comparing strings with equals, not numbers.
	 */
	private String demand_id;
	private String driver_type;
	private String c_user_id;

	public String getDriverId() {
		return driver_id;
	}

	public void setDriverId(String driver_id) {
		this.driver_id = driver_id;
	}

	public String getDriverName() {
		return driver_name;
	}

	public void setDriverName(String driver_name) {
		this.driver_name = driver_name;
	}

	public String getDriverTel() {
		return driver_tel;
	}

	public void setDriverTel(String driver_tel) {
		this.driver_tel = driver_tel;
	}

	public String getDriverPlatenumber() {
		return driver_platenumber;
	}

	public void setDriverPlatenumber(String driver_platenumber) {
		this.driver_platenumber = driver_platenumber;
	}

	public String getDemandId() {
		return demand_id;
	}

	public void setDemandId(String demand_id) {
		this.demand_id = demand_id;
	}

	public String getDriverType() {
		return driver_type;
	}

	public void setDriverType(String driver_type) {
		this.driver_type = driver_type;
	}

	public String getCUserId() {
		return c_user_id;
	}

	public void setCUserId(String c_user_id) {
		this.c_user_id = c_user_id;
	}
}
