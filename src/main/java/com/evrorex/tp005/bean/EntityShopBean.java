/*
 * Holds one shop as five text values, id, shopname, address, tel and thumb, with a plain getter
 * and setter for each, all null until set.
 */
package com.evrorex.tp005.bean;

public class EntityShopBean {

	private String id;
	private String shopname;
	private String address;
	/**
	 * tel is text, so leading zeros and separators survive as given.
	 */
	private String tel;
	private String thumb;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
