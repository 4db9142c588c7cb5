/*
 * Holds a group id and an image URL. The setter turns a relative image path into a full URL by
 * prefixing HttpType.URL_IMG.
 */
package com.evrorex.tp005.bean;

import com.evrorex.tp005.network.HttpType;

public class ImageBean {
	private String group_id;
	private String img_url;

	public String getGroup_id() {
		return group_id;
	}
	public void setGroup_id(String group_id) {
		this.group_id = group_id;
	}
	public String getImg_url() {
		return img_url;
	}
	public void setImg_url(String img_url) {
		// Setting "a.jpg" stores URL_IMG followed by "a.jpg". A null argument becomes the prefix
		// followed by the text "null".
		this.img_url = HttpType.URL_IMG+img_url;
	}


}
