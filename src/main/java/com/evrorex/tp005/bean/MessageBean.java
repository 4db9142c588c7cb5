/*
 * Holds one message as three text values, title, add_time and content, with plain getters and
 * setters; add_time is kept as text and never parsed here.
 */
package com.evrorex.tp005.bean;

public class MessageBean {

	private String title;
	private String add_time;
	private String content;
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
}
