/*
 * Receives a request's start, result, cancellation and socket failures.
 */
package com.evrorex.tp005.network;

/**
 * 请求回调. id is the thread name given to HttpFactory, handed back as it was given.
 */
public interface HttpCallback {

	void onStartRequest(String id);

	/**
	 * Runs on the main thread. result is the reply body, "" when nothing came back.
	 */
	void onFinish(boolean success, String result, String id);

	void onCancel(String id);

	/**
	 * These two get no id, so a callback shared by several requests cannot tell from the arguments
	 * which one failed.
	 */
	void onSocketTimeOut(boolean is_stop_auto_refresh);

	void onSocketNo(boolean is_stop_auto_refresh);
}
