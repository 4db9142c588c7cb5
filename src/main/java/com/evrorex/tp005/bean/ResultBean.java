/*
 * Holds a reply's int status and error and its text message; an unset status or error reads 0, the
 * same as a 0 that was set.
 */
package com.evrorex.tp005.bean;

public class ResultBean {

	private int status;
	private int error;
	private String message;
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getError() {
		return error;
	}
	public void setError(int error) {
		this.error = error;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
}
