package com.belrimex.qiyunbaoshipper.bean;

import java.io.Serializable;

/**
 * One carrier company with monthly bills (GetBigCuserCustomerList).
 */
public class ZhanDanBean implements Serializable {
	private String company_id;
	private String company_name;

	public String getCompany_id() {
		return company_id;
	}

	public String getCompany_name() {
		return company_name;
	}

}
