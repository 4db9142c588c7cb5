/*
 * Base click listener that also takes HttpRequest callbacks and ties a progress dialog to a
 * request: onStartRequest sets is_requesting and, if is_alert_request_dialog is true, shows a
 * CustomProgressDialog created lazily from mContext. onFinish and onSocketTimeOut go through
 * closeDialog, which hides the dialog and clears is_requesting. mContext is never assigned here,
 * so a subclass sets it, along with onClick.
 */
package com.evrorex.tp005.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpRequest;
import com.evrorex.tp005.view.CustomProgressDialog;

public abstract class MyOnClickListener implements View.OnClickListener,
		HttpCallback {
	/**
	 * 发送请求的类
	 */
	protected HttpRequest request = null;

	/**
	 * 是否正在请求数据
	 */
	protected boolean is_requesting = false;

	/**
	 * 线程名
	 */
	protected String threadName = "";

	/**
	 * 是否在访问的时候弹出提示框mpDialog
	 */
	protected boolean is_alert_request_dialog = true;

	/**
	 * 提示框Progress
	 */
	protected Dialog mpDialog;

	protected String tip = "";

	/**
	 * 加载提示文字
	 */
	protected String message = "正在努力的加载中,请稍等";

	/**
	 * 上下文
	 */

	protected Context mContext;

	@Override
	public void onStartRequest(String id) {
		is_requesting = true;
		if (is_alert_request_dialog)
			showDialog();
	}

	/**
	 * 调用Dialog
	 */

	private void showDialog() {

		if (mpDialog == null)
			mpDialog = CustomProgressDialog.createDialog(mContext);
		mpDialog.show();
	}

	@Override
	public void onFinish(boolean success, String result, String id) {
		closeDialog();
	}

	@Override
	public void onCancel(String id) {
	}

	@Override
	public void onSocketTimeOut(boolean is_stop_auto_refresh) {
		closeDialog();

		// The timeout toast appears only when is_stop_auto_refresh is true, the opposite of
		// onSocketNo.
		if (is_stop_auto_refresh)
			alertToast("连接超时");
	}

	@Override
	public void onSocketNo(boolean is_stop_auto_refresh) {
		// This handler does not call closeDialog, so is_requesting keeps its value.
		if (!is_stop_auto_refresh) {
			// 如果不可用
			alertToast("请检查网络连接!");
		}
	}

	/**
	 * 关闭对话框
	 */
	protected void closeDialog() {
		if (mpDialog != null && mpDialog.isShowing()) {
			mpDialog.dismiss();
			// Clearing the reference makes the next showDialog build a fresh dialog.
			mpDialog = null;
		}
		// Also drops a dialog that exists but is not showing.
		if (mpDialog != null)
			mpDialog = null;
		is_requesting = false;
	}

	/**
	 * toast
	 */
	protected void alertToast(String text) {
		// Any exception from building the toast, such as a null mContext, is swallowed.
		try {
			Toast.makeText(mContext.getApplicationContext(), text,
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
		}
	}
}
