package com.belrimex.qiyunbaoshipper.bean;

import java.io.Serializable;

/**
 * One message left on a haulway (GetHaulwayMsg).
 */
public class MsgInfo implements Serializable {
	private String msg_username;
	private String msg_createtime;
	private String msg_content;

	public String getMsg_username() {
		return msg_username;
	}

	public String getMsg_createtime() {
		return msg_createtime;
	}

	public String getMsg_content() {
		return msg_content;
	}

}
