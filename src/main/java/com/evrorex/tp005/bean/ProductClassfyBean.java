/*
 * Holds one category with its id, name, a check flag and the second-level ProductClassfyTwoBean
 * entries under it.
 */
package com.evrorex.tp005.bean;

import java.util.ArrayList;

public class ProductClassfyBean {

	private String id;
	private String name;
	/**
	 * cat_id holds the ArrayList of child categories, not an id; the same list reference is stored
	 * and returned, and it is null until set.
	 */
	private ArrayList<ProductClassfyTwoBean> cat_id;
	private boolean ischeck;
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
	public ArrayList<ProductClassfyTwoBean> getCat_id() {
		return cat_id;
	}
	public void setCat_id(ArrayList<ProductClassfyTwoBean> cat_id) {
		this.cat_id = cat_id;
	}
	public boolean isIscheck() {
		return ischeck;
	}
	public void setIscheck(boolean ischeck) {
		this.ischeck = ischeck;
	}
}
