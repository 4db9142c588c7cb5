/*
 * Holds one comment as five text values with plain getters and setters; comment_rank is kept as a
 * string, so any sorting or arithmetic on it needs parsing by the caller.
 */
package com.evrorex.tp005.bean;

public class CommentBean {

	private String comment_id;
	private String user_name;
	private String content;
	private String comment_rank;
	/**
	 * add_time is text in whatever form it was set; this class does not parse it into a time.
	 */
	private String add_time;
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getComment_rank() {
		return comment_rank;
	}
	public void setComment_rank(String comment_rank) {
		this.comment_rank = comment_rank;
	}
	public String getAdd_time() {
		return add_time;
	}
	public void setAdd_time(String add_time) {
		this.add_time = add_time;
	}
}
