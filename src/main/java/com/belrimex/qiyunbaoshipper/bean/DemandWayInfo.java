/*
 * Holds two String fields, demand_way and way_isused, with plain getters and setters; both read
 * null until set.
 */
package com.belrimex.qiyunbaoshipper.bean;

public class DemandWayInfo  {
	private String demand_way;
	private String way_isused;
	public String getDemand_way() {
		return demand_way;
	}
	public void setDemand_way(String demand_way) {
		this.demand_way = demand_way;
	}
	public String getWay_isused() {
		return way_isused;
	}
	public void setWay_isused(String way_isused) {
		this.way_isused = way_isused;
	}
	
	
}
