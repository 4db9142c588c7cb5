/*
 * Shared test helpers around one ShopServer, kept in a static field for the whole run. start must
 * come first, because signIn reads users from that server. settle and sent both watch busy, which
 * looks for live HttpRequest threads and a live thread named PayMethod. settle also runs the main
 * looper so that queued replies reach their callbacks, while sent only waits. fetch reads a page
 * over HTTP, and screenText collects the texts an activity's window shows.
 */
package com.evrorex.tp005;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.network.HttpRequest;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import shopstub.ShopServer;

/**
 * Test helper: starts the shop stand-in once, with fresh data for each test, and runs the main
 * looper until every reply has been handed to its callback.
 */
public class Shop {

	private static ShopServer server;

	/** The stand-in with the data file's contents, as at the start of a test. */
	public static ShopServer start() {
		try {
			// The server is built once and reset afterwards, so later tests reuse the port and get
			// the data file's rows again.
			if (server == null)
				server = new ShopServer(ShopServer.sitePort());
			else
				server.reset();
			return server;
		} catch (Exception e) {
			// Checked failures from building or resetting become unchecked, so callers need no
			// throws clause.
			throw new IllegalStateException(e);
		}
	}

	/** Signs one of the stand-in's users in, with the values a login stores. */
	public static void signIn(String userid) {
		// userid must name an existing user, because find gives null otherwise and the getString
		// calls below would fail.
		JSONObject user = server.find("users", "userid", userid);
		IApplication app = IApplication.getInstance();
		app.saveValue("isLogion", true);
		app.saveValue("userid", userid);
		app.saveValue("username", user.getString("username"));
		app.saveValue("email", user.getString("email"));
		app.saveValue("logo", user.getString("logo"));
	}

	/**
	 * Runs the main looper until no request (nor payment, PayMethod's thread) is under way and
	 * nothing is left queued.
	 */
	public static void settle() {
		// There are at most 1000 rounds with a 10 ms pause each, so a request that never ends
		// fails the test after at least 10 s.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			// A reply may be queued by a request that ended after the idle: run it first.
			if (!busy() && shadowOf(Looper.getMainLooper()).isIdle())
				return;
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt stops the waiting without an error.
				return;
			}
		}
		throw new AssertionError("requests still running");
	}

	/** Waits until no request is under way, leaving their replies queued for settle(). */
	public static void sent() {
		// The bound is the same as in settle, but there is no error on timeout and the main looper
		// is not run, so replies stay queued.
		for (int i = 0; i < 1000 && busy(); i++) {
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	private static boolean busy() {
		// Not Thread.getAllStackTraces(), which leaves out a thread that has only just started.
		ThreadGroup root = Thread.currentThread().getThreadGroup();
		// Climbing to the root group lets threads started from any group be seen.
		while (root.getParent() != null)
			root = root.getParent();
		// activeCount is only an estimate and enumerate drops threads that do not fit, so the
		// array is oversized: 40 active threads give 96 slots.
		Thread[] threads = new Thread[root.activeCount() * 2 + 16];
		// Passing true makes enumerate include every subgroup.
		for (int i = 0, n = root.enumerate(threads, true); i < n; i++)
			if ((threads[i] instanceof HttpRequest || "PayMethod".equals(threads[i].getName())) && threads[i].isAlive())
				return true;
		return false;
	}

	/** The page at url, as a web view given it gets it. */
	public static String fetch(String url) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			// Any status other than 200 fails the test and names both the url and the status.
			if (c.getResponseCode() != 200)
				throw new AssertionError(url + " answers " + c.getResponseCode());
			try (InputStream in = c.getInputStream()) {
				// The body is read whole and decoded as UTF-8.
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (IOException e) {
			throw new AssertionError(url, e);
		}
	}

	/** The texts the screen shows, one per line, in view order. */
	public static String screenText(Activity activity) {
		StringBuilder out = new StringBuilder();
		// The search starts at the decor view, so the whole window, title bars included, is
		// covered.
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		// An INVISIBLE or GONE view hides its whole subtree, so the subtree is skipped.
		if (v.getVisibility() != View.VISIBLE)
			return;
		// An EditText is a TextView, so typed input counts; empty texts add no line.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.append(((TextView) v).getText()).append('\n');
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}
}
