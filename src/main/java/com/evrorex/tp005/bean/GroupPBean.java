/*
 * Holds one group entry as eight text values, group_id, group_name, group_image, three prices,
 * discount and rec_id, each with a plain getter and setter and null until set.
 */
package com.evrorex.tp005.bean;

public class GroupPBean {

	private String group_id;
	private String group_name;
	private String group_image;
	/**
	 * The three prices are strings, so their text is kept as set, with no parsing, rounding or
	 * comparison between them.
	 */
	private String shop_price;
	private String market_price;
	private String promote_price;
	private String discount;
	/**
	 * rec_id and the other seven names also appear on GoodsBean; nothing here copies between the
	 * two.
	 */
	private String rec_id;
	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String group_name) {
		this.group_name = group_name;
	}
	public String getGroup_image() {
		return group_image;
	}
	public void setGroup_image(String group_image) {
		this.group_image = group_image;
	}
	public String getShop_price() {
		return shop_price;
	}
	public void setShop_price(String shop_price) {
		this.shop_price = shop_price;
	}
	public String getMarket_price() {
		return market_price;
	}
	public void setMarket_price(String market_price) {
		this.market_price = market_price;
	}
	public String getPromote_price() {
		return promote_price;
	}
	public void setPromote_price(String promote_price) {
		this.promote_price = promote_price;
	}
	public String getDiscount() {
		return discount;
	}
	public void setDiscount(String discount) {
		this.discount = discount;
	}
	public String getRec_id() {
		return rec_id;
	}
	public void setRec_id(String rec_id) {
		this.rec_id = rec_id;
	}
}
