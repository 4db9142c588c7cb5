/*
 * Holds one list entry of seven text values, id, modelid, title, description, thumb, jg and
 * danwei, each with a plain getter and setter and null until set.
 */
package com.evrorex.tp005.bean;

public class CommonListBean {

	/**
	 * id and modelid have the same names as the two arguments of
	 * HttpFactory.getInformationDetails, and both are kept as strings here.
	 */
	private String id;
	private String modelid;
	private String title;
	private String description;
	private String thumb;
	private String jg;
	private String danwei;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getModelid() {
		return modelid;
	}
	public void setModelid(String modelid) {
		this.modelid = modelid;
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
	public String getJg() {
		return jg;
	}
	public void setJg(String jg) {
		this.jg = jg;
	}
	public String getDanwei() {
		return danwei;
	}
	public void setDanwei(String danwei) {
		this.danwei = danwei;
	}
}
