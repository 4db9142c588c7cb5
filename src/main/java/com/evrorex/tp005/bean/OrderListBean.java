/*
 * Holds one order: its ids, time, status values, total_fee and invoice_no, plus the GoodsBean
 * items in goods_list. Every scalar is text, and nothing keeps total_fee in step with the goods.
 */
package com.evrorex.tp005.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serializable, and its goods_list elements are Serializable GoodsBean objects, so a whole order
 * can be serialized when the list implementation is too; with no declared serialVersionUID,
 * changing a field here or in GoodsBean breaks reading back earlier serialized copies.
 */
public class OrderListBean implements Serializable {

	private String order_id;
	private String order_sn;
	private String order_time;
	/**
	 * order_status, pay_status and shipping_status are separate strings, with order_status_t and
	 * pay_status_t as two more text fields beside them; nothing here derives one from another.
	 */
	private String order_status;
	private String order_status_t;
	private String pay_status;
	private String pay_status_t;
	private String shipping_status;
	private String total_fee;
	private String is_group;
	private String invoice_no;
	/**
	 * setGoods_list stores the caller's list and getGoods_list returns that same list, so changes
	 * made through either show up in both; it is null until set.
	 */
	private List<GoodsBean> goods_list;
	public String getOrder_id() {
		return order_id;
	}
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}
	public String getOrder_sn() {
		return order_sn;
	}
	public void setOrder_sn(String order_sn) {
		this.order_sn = order_sn;
	}
	public String getOrder_time() {
		return order_time;
	}
	public void setOrder_time(String order_time) {
		this.order_time = order_time;
	}
	public String getOrder_status() {
		return order_status;
	}
	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}
	public String getOrder_status_t() {
		return order_status_t;
	}
	public void setOrder_status_t(String order_status_t) {
		this.order_status_t = order_status_t;
	}
	public String getPay_status() {
		return pay_status;
	}
	public void setPay_status(String pay_status) {
		this.pay_status = pay_status;
	}
	public String getPay_status_t() {
		return pay_status_t;
	}
	public void setPay_status_t(String pay_status_t) {
		this.pay_status_t = pay_status_t;
	}
	public String getShipping_status() {
		return shipping_status;
	}
	public void setShipping_status(String shipping_status) {
		this.shipping_status = shipping_status;
	}
	public String getTotal_fee() {
		return total_fee;
	}
	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}
	public String getIs_group() {
		return is_group;
	}
	public void setIs_group(String is_group) {
		this.is_group = is_group;
	}
	public String getInvoice_no() {
		return invoice_no;
	}
	public void setInvoice_no(String invoice_no) {
		this.invoice_no = invoice_no;
	}
	public List<GoodsBean> getGoods_list() {
		return goods_list;
	}
	public void setGoods_list(List<GoodsBean> goods_list) {
		this.goods_list = goods_list;
	}
}
