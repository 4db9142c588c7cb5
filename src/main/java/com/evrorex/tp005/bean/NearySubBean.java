/*
 * Holds a single name string with a plain getter and setter.
 */
package com.evrorex.tp005.bean;

public class NearySubBean {

	private String name;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
