/*
 * Tests the goods search screen: its hot-keyword grid, a typed search that opens GoodsActivity,
 * and the search history kept through HistoryDao. open builds the screen through a kept
 * ActivityController so a test can later pause and resume it, which is when a new search shows in
 * the history list. play draws frames by hand so the animation started by clearing the history
 * runs to its end before the results are checked.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.tp005.Shop;
import com.evrorex.tp005.db.HistoryDao;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SerchFylistTest {

	/**
	 * Kept from open so tests can drive pause().resume() on the same screen instance.
	 */
	private ActivityController<SerchFylist> controller;
	private SerchFylist screen;

	@Before
	public void setUp() {
		Shop.start();
	}

	private void open() {
		controller = Robolectric.buildActivity(SerchFylist.class).setup();
		screen = controller.get();
		Shop.settle();
	}

	private ListView history() {
		return (ListView) screen.findViewById(R.id.mlist);
	}

	/**
	 * Lets a second pass, drawing a frame every 20 ms as the display would, so the screen's
	 * animations play out.
	 */
	private void play() {
		View decor = screen.getWindow().getDecorView();
		// mAttachInfo and its mDrawingTime are private View fields, reached through
		// ReflectionHelpers to give each drawn frame a current time.
		Object attachInfo = ReflectionHelpers.getField(decor, "mAttachInfo");
		Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
		// 50 steps of 20 ms advance the main looper about 1000 ms in all. Each step stamps the
		// current uptime as the drawing time and draws into a 480 by 800 bitmap.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
			decor.draw(canvas);
		}
	}

	@Test
	public void hotKeywordRunsItsSearch() {
		open();
		GridView hot = (GridView) screen.findViewById(R.id.gvsvw);
		assertEquals(5, hot.getAdapter().getCount());
		// Position 1 of the five hot keywords is 耳机. The search is passed with cid "search" and
		// the keyword as both key and title.
		hot.performItemClick(null, 1, 1);
		Intent next = Tap.next(screen, GoodsActivity.class);
		assertEquals("search", next.getStringExtra("cid"));
		assertEquals("耳机", next.getStringExtra("key"));
		assertEquals("耳机", next.getStringExtra("title"));
	}

	@Test
	public void typedKeywordFindsItsGoodsAndEmptyIsRefused() {
		open();
		// Spaces only count as no keyword: a toast, and no search is started.
		Tap.type(screen, R.id.et_keyword, "  ");
		Tap.tap(screen, "搜索");
		assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
		// The trailing space does not stop the match; four goods containing 衫 are found.
		Tap.type(screen, R.id.et_keyword, "衫 ");
		Tap.tap(screen, "搜索");
		GoodsActivity goods = Tap.follow(screen, GoodsActivity.class);
		// 条纹衬衫, 羊毛衫, Polo衫, 针织开衫
		assertEquals(4, ((GridView) goods.findViewById(R.id.gvsv)).getAdapter().getCount());
	}

	@Test
	public void historyIsKeptAndClearedOnce() {
		// One entry is saved before the screen opens, so the list starts with 耳机.
		new HistoryDao(RuntimeEnvironment.getApplication()).addHistory("耳机");
		open();
		Tap.type(screen, R.id.et_keyword, "衬衫");
		Tap.tap(screen, "搜索");
		// The new search shows in the list only after the screen is paused and resumed.
		controller.pause().resume();
		Shop.settle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.history).getVisibility());
		assertEquals(2, history().getAdapter().getCount());
		// Newest first: 衬衫 sits above the older 耳机.
		assertEquals("衬衫", ((TextView) history().getAdapter().getView(0, null, history())).getText().toString());

		Tap.tap(screen, "清空记录");
		// The clear goes through an animation, so frames are played before the stored rows and
		// visibility are checked.
		play();
		assertEquals(0, new HistoryDao(screen).queryHistory().size());
		assertEquals(View.GONE, screen.findViewById(R.id.history).getVisibility());

		// a later search is kept when the screen shows again
		Tap.type(screen, R.id.et_keyword, "夹克");
		Tap.tap(screen, "搜索");
		controller.pause().resume();
		play();
		// Only 夹克 remains: the clear removed both older rows, and the later search was saved
		// afterwards.
		assertEquals("[夹克]", new HistoryDao(screen).queryHistory().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.history).getVisibility());
	}
}
