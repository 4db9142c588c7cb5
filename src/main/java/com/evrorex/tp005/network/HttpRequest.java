/*
 * Runs one form POST per instance on a background thread. send() notifies the callback and starts
 * the thread. run() encodes params, posts them, reads the whole reply and posts the outcome back
 * through a main-looper Handler. Every path ends with onFinish, tagged with threadName so a
 * callback shared by several requests can tell them apart. Before that, a timeout posts
 * onSocketTimeOut(true) and any other failure posts onSocketNo(false). Since each instance is a
 * Thread, it can be sent only once.
 */
package com.evrorex.tp005.network;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 发送请求: posts the form to url on its own thread and hands the reply to the callback on the
 * main thread.
 */
public class HttpRequest extends Thread {

	/**
	 * Used for both the connect and the read timeout, in milliseconds (15 s).
	 */
	private static final int TIMEOUT = 15000;

	private final HttpCallback callback;
	private final String url;
	private final Map<String, String> params;
	private final String threadName;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever thread posts them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private boolean debug;

	public HttpRequest(HttpCallback callback, String url, Map<String, String> params, String threadName) {
		this.callback = callback;
		this.url = url;
		this.params = params;
		this.threadName = threadName;
	}

	public void setDebug(boolean debug) {
		this.debug = debug;
	}

	/** Tells the callback that the request starts, then sends it. */
	public HttpRequest send() {
		// onStartRequest runs on the caller's thread before the worker starts, so it always comes
		// before the posted onFinish; returning this lets a caller build, send and keep the
		// request in one expression.
		callback.onStartRequest(threadName);
		start();
		return this;
	}

	@Override
	public void run() {
		try {
			StringBuilder form = new StringBuilder();
			// Joins key=value pairs with '&'. Only values are URL-encoded and keys go in as given.
			// A null value is sent empty, e.g. {a="1 2", b=null} becomes "a=1+2&b=". Pair order
			// follows the map's iteration order.
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (form.length() > 0)
					form.append('&');
				form.append(e.getKey()).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setConnectTimeout(TIMEOUT);
			con.setReadTimeout(TIMEOUT);
			con.setDoOutput(true);
			con.setRequestMethod("POST");
			con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = con.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			int code = con.getResponseCode();
			// Statuses of 400 and above carry their body on the error stream, which may be null;
			// the read loop then leaves the body empty.
			InputStream in = code < 400 ? con.getInputStream() : con.getErrorStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			// Reads 4 KB chunks until read reports end of stream.
			for (int n; in != null && (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			con.disconnect();
			if (debug)
				Log.d("HttpRequest", threadName + " " + url + "?" + form + " -> " + body.toString("UTF-8"));
			// Success means exactly 200; any other status, even 201 or 204, reports false along
			// with whatever body came back.
			finish(code == HttpURLConnection.HTTP_OK, body.toString("UTF-8"));
		} catch (final SocketTimeoutException e) {
			handler.post(new Runnable() {
				public void run() {
					callback.onSocketTimeOut(true);
				}
			});
			// Both posts go through the same main-thread queue, so the timeout notice arrives
			// before this onFinish.
			finish(false, "");
		} catch (Exception e) {
			if (debug)
				Log.d("HttpRequest", threadName + " " + url, e);
			handler.post(new Runnable() {
				public void run() {
					callback.onSocketNo(false);
				}
			});
			finish(false, "");
		}
	}

	/**
	 * The final parameters let the posted Runnable capture them; delivery happens later on the
	 * main thread, after the worker has moved on.
	 */
	private void finish(final boolean success, final String body) {
		handler.post(new Runnable() {
			public void run() {
				callback.onFinish(success, body, threadName);
			}
		});
	}
}
