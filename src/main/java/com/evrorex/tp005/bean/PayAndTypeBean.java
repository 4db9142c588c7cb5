/*
 * Holds a payment choice and a shipping choice together: pay_id and pay_name, shipping_id,
 * shipping_name and shipping_fee, and free_money.
 */
package com.evrorex.tp005.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so any field change makes earlier serialized
 * copies unreadable.
 */
public class PayAndTypeBean implements Serializable {

	private String pay_id;
	private String pay_name;
	private String shipping_id;
	private String shipping_name;
	/**
	 * shipping_fee and free_money are text. HttpFactory.setSubmitOrder takes pay_id, pay_name,
	 * shipping_id, shipping_name and shipping_fee as strings under these same names.
	 */
	private String shipping_fee;
	private String free_money;
	public String getPay_id() {
		return pay_id;
	}
	public void setPay_id(String pay_id) {
		this.pay_id = pay_id;
	}
	public String getPay_name() {
		return pay_name;
	}
	public void setPay_name(String pay_name) {
		this.pay_name = pay_name;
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
