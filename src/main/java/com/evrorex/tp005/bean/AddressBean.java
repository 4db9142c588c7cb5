/*
 * Holds one delivery address as nine text values, each with its own getter and setter; every field
 * stays null until set, and nothing here checks, joins or formats them.
 */
package com.evrorex.tp005.bean;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the default one is computed from the class
 * shape; adding, removing or retyping a field makes copies serialized before the change fail to
 * read back.
 */
public class AddressBean implements Serializable {

	private String address_id;
	private String consignee;
	private String mobile;
	private String tel;
	private String zipcode;
	private String address;
	private String province;
	private String city;
	private String district;
	public String getAddress_id() {
		return address_id;
	}
	public void setAddress_id(String address_id) {
		this.address_id = address_id;
	}
	public String getConsignee() {
		return consignee;
	}
	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getDistrict() {
		return district;
	}
	public void setDistrict(String district) {
		this.district = district;
	}
}
