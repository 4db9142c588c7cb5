/*
 * Plain data holder for a category entry. It has seventeen string fields with a matching getter
 * and setter for each. Numeric-looking values such as parent_id, sort_order, goods_num and level
 * stay as strings, so any parsing or comparison is left to callers.
 */
package com.evrorex.tp005.bean;

public class ThemeHousBean {

	private String cat_id;
	private String cat_name;
	private String measure_unit;
	private String parent_id;
	private String is_floor;
	private String is_show;
	private String show_in_nav;
	private String category_img;
	private String grade;
	private String siteid;
	private String sort_order;
	private String has_children;
	private String goods_num;
	private String level;
	/**
	 * id, name and url are kept apart from cat_id and cat_name, and no setter keeps the two sets
	 * in step.
	 */
	private String id;
	private String name;
	private String url;
	
	public String getCat_id() {
		return cat_id;
	}
	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}
	public String getCat_name() {
		return cat_name;
	}
	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}
	public String getMeasure_unit() {
		return measure_unit;
	}
	public void setMeasure_unit(String measure_unit) {
		this.measure_unit = measure_unit;
	}
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public String getIs_floor() {
		return is_floor;
	}
	public void setIs_floor(String is_floor) {
		this.is_floor = is_floor;
	}
	public String getIs_show() {
		return is_show;
	}
	public void setIs_show(String is_show) {
		this.is_show = is_show;
	}
	public String getShow_in_nav() {
		return show_in_nav;
	}
	public void setShow_in_nav(String show_in_nav) {
		this.show_in_nav = show_in_nav;
	}
	public String getCategory_img() {
		return category_img;
	}
	/**
	 * category_img is stored exactly as given, with no URL prefix added, unlike
	 * ImageBean.setImg_url.
	 */
	public void setCategory_img(String category_img) {
		this.category_img = category_img;
	}
	public String getGrade() {
		return grade;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public String getSiteid() {
		return siteid;
	}
	public void setSiteid(String siteid) {
		this.siteid = siteid;
	}
	public String getSort_order() {
		return sort_order;
	}
	public void setSort_order(String sort_order) {
		this.sort_order = sort_order;
	}
	public String getHas_children() {
		return has_children;
	}
	public void setHas_children(String has_children) {
		this.has_children = has_children;
	}
	public String getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	public String getLevel() {
		return level;
	}
	public void setLevel(String level) {
		this.level = level;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	
	
}
