/*
 * Holds two strings, name and sub, each with a plain getter and setter and null until set.
 */
package com.evrorex.tp005.bean;

public class NearyBean {

	private String name;
	private String sub;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSub() {
		return sub;
	}
	public void setSub(String sub) {
		this.sub = sub;
	}
}
