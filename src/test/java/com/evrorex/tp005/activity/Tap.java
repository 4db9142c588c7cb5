/*
 * Gives tests the steps a user takes on Robolectric screens: finding a visible view by its exact
 * text, tapping it or its nearest clickable ancestor, pulling a list, typing into a field and
 * following started intents. find walks the view tree depth first. tap, tapDialog and the Activity
 * overload all go through find, and follow builds the next screen from the intent that next has
 * checked.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.tp005.Shop;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** Test helper for the account screens: taps and types as a user does, and follows the screens. */
class Tap {

	/** The visible view showing text under root, or null. */
	static View find(View root, String text) {
		// An invisible view hides its whole subtree, so text under a GONE parent is never found.
		if (root.getVisibility() != View.VISIBLE)
			return null;
		// The text must match exactly, and the first match in child order wins.
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = find(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}

	/** Taps what shows text: the view itself, or the row it labels. */
	static void tap(View root, String text) {
		View v = find(root, text);
		assertNotNull("nothing shows " + text, v);
		// Labels are often not clickable themselves, so the tap climbs to the first clickable
		// ancestor; reaching the window root without finding one fails the test.
		while (!v.isClickable()) {
			assertTrue(text + " cannot be tapped", v.getParent() instanceof View);
			v = (View) v.getParent();
		}
		v.performClick();
	}

	static void tap(Activity a, String text) {
		tap(a.getWindow().getDecorView(), text);
	}

	/** Pulls the view down past the refresh distance and lets go, as a user refreshes a list. */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// The events go straight to onTouchEvent: down at y 10, a move to y 300 after 50 ms and up
		// after 100 ms, a drag of 290 pixels.
		v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 300, 0));
		v.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 300, 0));
		Shop.settle();
	}

	/** The user starts a drag on the list, as to scroll it. */
	static void drag(ListView lv) {
		((AbsListView.OnScrollListener) lv).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
	}

	/** Taps a text of the dialog shown last. */
	static void tapDialog(String text) {
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The screen a started, opened with the intent it started it with. */
	static <T extends Activity> T follow(Activity a, Class<T> expected) {
		Intent next = next(a, expected);
		T screen = Robolectric.buildActivity(expected, next).setup().get();
		Shop.settle();
		return screen;
	}

	/** The intent a started last, checked to open expected. */
	static Intent next(Activity a, Class<?> expected) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each call checks the
		// next screen started after the one checked before.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}
}
