package com.evrorex.tp005.network;

/**
 * 请求回调. id is the thread name given to HttpFactory, handed back as it was given.
 */
public interface HttpCallback {

	void onStartRequest(String id);

	/**
	 * Runs on the main thread. result is the reply body, "" when nothing came back.
	 */
	void onFinish(boolean successed, String result, String id);

	void onCancel(String id);

	void onScokedTimeOut(boolean is_stop_auot_refresh);

	void onScokedNo(boolean is_stop_auot_refresh);
}
