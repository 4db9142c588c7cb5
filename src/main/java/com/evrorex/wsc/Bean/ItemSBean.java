/*
 * Holds one product's image, title and price, all kept as strings, so the price is text and not a
 * number.
 */
package com.evrorex.wsc.Bean;

public class ItemSBean {

	private String img;
	private String title;
	private String price;
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
}
