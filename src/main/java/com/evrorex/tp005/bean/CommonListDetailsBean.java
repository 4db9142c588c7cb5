/*
 * Holds the sixteen text values of one detail record, from id and catid through shopname, money,
 * tel, address and beizhu, each with a plain getter and setter; nothing is derived, checked or
 * parsed, and every field reads null until set.
 */
package com.evrorex.tp005.bean;

public class CommonListDetailsBean {

	private String id;
	private String catid;
	private String commentid;
	/**
	 * commentcount and viewcount are strings, not ints, so a caller that adds to them or compares
	 * them must parse first; as text, "9" sorts after "10".
	 */
	private String commentcount;
	private String title;
	private String description;
	private String thumb;
	/**
	 * urls is one string; this class does not split it into parts.
	 */
	private String urls;
	/**
	 * inputtime is kept as text exactly as set, not parsed into a time.
	 */
	private String inputtime;
	private String viewcount;
	private String thecity;
	private String shopname;
	/**
	 * money is text, so it keeps whatever format it was given; no rounding or currency handling
	 * happens here.
	 */
	private String money;
	private String tel;
	private String address;
	private String beizhu;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCatid() {
		return catid;
	}
	public void setCatid(String catid) {
		this.catid = catid;
	}
	public String getCommentid() {
		return commentid;
	}
	public void setCommentid(String commentid) {
		this.commentid = commentid;
	}
	public String getCommentcount() {
		return commentcount;
	}
	public void setCommentcount(String commentcount) {
		this.commentcount = commentcount;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
	public String getUrls() {
		return urls;
	}
	public void setUrls(String urls) {
		this.urls = urls;
	}
	public String getInputtime() {
		return inputtime;
	}
	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}
	public String getViewcount() {
		return viewcount;
	}
	public void setViewcount(String viewcount) {
		this.viewcount = viewcount;
	}
	public String getThecity() {
		return thecity;
	}
	public void setThecity(String thecity) {
		this.thecity = thecity;
	}
	public String getShopname() {
		return shopname;
	}
	public void setShopname(String shopname) {
		this.shopname = shopname;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getBeizhu() {
		return beizhu;
	}
	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}
}
