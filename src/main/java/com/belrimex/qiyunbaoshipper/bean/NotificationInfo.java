package com.belrimex.qiyunbaoshipper.bean;

import java.io.Serializable;

/**
 * The extras JSON of a push (notice_type, demand_type, demand_id), all Strings.
 */
public class NotificationInfo implements Serializable {
	private String notice_type;
	private String demand_type;
	private String demand_id;

	public String getNotice_type() {
		return notice_type;
	}

	public String getDemand_type() {
		return demand_type;
	}

	public String getDemand_id() {
		return demand_id;
	}

}
