/*
 * Holds one service as id, title and thumb, the same three values t_servicecollect stores per
 * user; Serializable with no declared serialVersionUID.
 */
package com.evrorex.tp005.bean;

import java.io.Serializable;

public class ServiceBean implements Serializable {

	private String id;
	private String title;
	private String thumb;
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getThumb() {
		return thumb;
	}
	public void setThumb(String thumb) {
		this.thumb = thumb;
	}
}
