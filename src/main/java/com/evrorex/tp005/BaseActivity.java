/*
 * Base class for the app's screens. onCreate builds a right-swipe gesture detector and then runs
 * the four abstract steps in a fixed order, so views found in initView are ready for
 * setOnClickListener and processLogic. Each screen is also the callback for its own requests:
 * onStartRequest shows a progress dialog unless is_alert_request_dialog is off, and onFinish or a
 * timeout closes it. Subclasses override onFinish and call super first, so the dialog is gone
 * before they read the reply. Connection problems show as short toasts on the application context.
 */
package com.evrorex.tp005;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.evrorex.tp005.activity.SerchFylist;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpRequest;
import com.evrorex.tp005.view.CustomProgressDialog;

/**
 * 界面基类: onCreate runs setContentView(), initView(), setOnClickListener() and processLogic()
 * in that order. Every activity is its own request callback, like MyOnClickListener.
 */
public abstract class BaseActivity extends Activity implements HttpCallback {

	/** 发送请求的类 */
	protected HttpRequest request = null;

	/** 是否在访问的时候弹出提示框 */
	protected boolean is_alert_request_dialog = true;

	/** 加载提示文字 */
	protected String message = "正在努力的加载中,请稍等";

	/** 右滑返回 */
	protected GestureDetector gestureDetector;

	/**
	 * Created on the first request that shows a dialog and set back to null when it closes, so
	 * each shown request gets a fresh dialog.
	 */
	private Dialog mpDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here, but this class feeds it no touch events; a screen that wants swipe-back
		// must pass its touch events to gestureDetector.
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only a long, mostly horizontal swipe to the right is taken: it goes back.
				if (e1 != null && e2.getX() - e1.getX() > 200
						&& Math.abs(e2.getY() - e1.getY()) < 100 && velocityX > 500) {
					// E.g. a fling 250 px right, 40 px down at 800 px/s passes all three tests and
					// closes the screen; 150 px right does not. e1 can be null when the start of
					// the gesture was not seen.
					finish();
					return true;
				}
				return false;
			}
		});
		// The layout must be set before initView looks up views; listeners then go on the found
		// views, and processLogic, which usually starts requests, runs last.
		setContentView();
		initView();
		setOnClickListener();
		processLogic();
	}

	/** 加载布局 */
	protected abstract void setContentView();

	/** 初始化控件 */
	protected abstract void initView();

	/** 设置监听 */
	protected abstract void setOnClickListener();

	/** 处理数据 */
	protected abstract void processLogic();

	/**
	 * A plain override: Activity's generic findViewById makes showAtLocation(findViewById(..))
	 * ambiguous.
	 */
	@Override
	public View findViewById(int id) {
		return super.findViewById(id);
	}

	/** 设置刘海: the title bar draws below the status bar, so its placeholder stays hidden. */
	public void isshow(ImageView iv) {
		if (iv != null)
			iv.setVisibility(View.GONE);
	}

	public void goBack(View v) {
		finish();
	}

	public void search(View v) {
		showSearch();
	}

	/** 打开搜索界面 */
	protected void showSearch() {
		startActivity(new Intent(this, SerchFylist.class));
	}

	public void scans(View v) {
	}

	public void onClick(View v) {
	}

	@Override
	public void onStartRequest(String id) {
		// Skipped while the screen is finishing, since a dialog needs a live window; also skipped
		// for pull-to-refresh, which turns the flag off.
		if (is_alert_request_dialog && !isFinishing()) {
			if (mpDialog == null)
				mpDialog = CustomProgressDialog.createDialog(this);
			mpDialog.show();
		}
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
		// The toast shows only when auto-refresh is stopped; otherwise the dialog closes silently.
		if (is_stop_auto_refresh)
			alertToast("连接超时");
	}

	@Override
	public void onSocketNo(boolean is_stop_auto_refresh) {
		// This is the inverse test of onSocketTimeOut: the toast shows when auto-refresh is not
		// stopped, and the dialog is left as it is.
		if (!is_stop_auto_refresh)
			alertToast("请检查网络连接!");
	}

	private void closeDialog() {
		if (mpDialog != null && mpDialog.isShowing())
			mpDialog.dismiss();
		// Cleared even when it was not showing, so onStartRequest builds a new dialog next time.
		mpDialog = null;
	}

	protected void alertToast(String text) {
		// Uses the application context, so the toast can still show after this screen finishes, as
		// it does after a successful submit.
		Toast.makeText(getApplicationContext(), text, Toast.LENGTH_SHORT).show();
	}
}
