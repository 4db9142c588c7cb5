/*
 * Holds one shipping option as four strings: id, name, fee and free_money. The constructor sets
 * all four, and the getters and setters read or replace one field each without parsing or checks.
 */
package com.evrorex.tp005.bean;

public class ShoppInfoBean {
	private String shipping_id;
	private String shipping_name;
	private String shipping_fee;
	private String free_money;

	/**
	 * The arguments come in the order id, name, fee, free_money, even though the body assigns them
	 * in a different order.
	 */
	public ShoppInfoBean(String shipping_id,String shipping_name,String shipping_fee,String free_money){
		this.shipping_fee = shipping_fee;
		this.shipping_id = shipping_id;
		this.shipping_name = shipping_name;
		this.free_money = free_money;
	}

	public String getShipping_id() {
		return shipping_id;
	}

	public void setShipping_id(String shipping_id) {
		this.shipping_id = shipping_id;
	}

	public String getShipping_name() {
		return shipping_name;
	}

	public void setShipping_name(String shipping_name) {
		this.shipping_name = shipping_name;
	}

	public String getShipping_fee() {
		return shipping_fee;
	}

	public void setShipping_fee(String shipping_fee) {
		this.shipping_fee = shipping_fee;
	}

	public String getFree_money() {
		return free_money;
	}

	public void setFree_money(String free_money) {
		this.free_money = free_money;
	}
}
