/*
 * Pairs a demand id with a long time value. The constructor sets both at once, and the setters can
 * change either one afterwards.
 */
package com.belrimex.qiyunbaoshipper.bean;

public class ReceiverBean {
	private String demand_id;
	private long time;

	public String getDemand_id() {
		return demand_id;
	}

	public void setDemand_id(String demand_id) {
		this.demand_id = demand_id;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public ReceiverBean(String demand_id, long time) {
		super();
		this.demand_id = demand_id;
		this.time = time;
	}

}
