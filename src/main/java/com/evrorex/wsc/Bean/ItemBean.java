/*
 * Holds a name and an item string, both plain settable fields.
 */
package com.evrorex.wsc.Bean;

public class ItemBean {

	private String name;
	private String item;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getItem() {
		return item;
	}
	public void setItem(String item) {
		this.item = item;
	}
}
