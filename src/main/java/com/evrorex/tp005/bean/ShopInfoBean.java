/*
 * Takes all three values at construction and offers only getters, so a record never changes after
 * it is built.
 */
package com.evrorex.tp005.bean;

/**
 * 物流跟踪的一条记录
 */
public class ShopInfoBean {

	private String time;
	private String context;
	private String ftime;

	public ShopInfoBean(String time, String context, String ftime) {
		this.time = time;
		this.context = context;
		this.ftime = ftime;
	}
	public String getTime() {
		return time;
	}
	public String getContext() {
		return context;
	}
	public String getFtime() {
		return ftime;
	}
}
