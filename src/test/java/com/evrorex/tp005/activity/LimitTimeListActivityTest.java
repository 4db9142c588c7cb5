/*
 * Robolectric tests of LimitTimeListActivity. setUp builds the screen against a freshly started
 * shop and settles it. Tests then read rows through the adapter wrapped inside the list's
 * HeaderViewListAdapter. They also scroll to the end for the next page, switch the sort tabs,
 * click rows and inspect the countdown threads. The controller is kept so tearDown can destroy
 * whatever screen a test left open.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.Shop;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zaldavo.templte.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** 限时抢购: eleven flash sales, group buys 105 to 115; 114 and 115 have ended. */
@RunWith(RobolectricTestRunner.class)
public class LimitTimeListActivityTest {

	/**
	 * Kept so tearDown and closingEndsTheCountdown can destroy the activity.
	 */
	private ActivityController<LimitTimeListActivity> controller;
	private LimitTimeListActivity screen;

	@Before
	public void setUp() {
		Shop.start();
		controller = Robolectric.buildActivity(LimitTimeListActivity.class).setup();
		screen = controller.get();
		Shop.settle();
	}

	/** A closed screen's countdown stops. */
	@After
	public void tearDown() {
		// closingEndsTheCountdown destroys the screen itself, so this check skips a screen that is
		// already destroyed.
		if (!screen.isDestroyed())
			controller.destroy();
	}

	private ListView list() {
		return (ListView) screen.findViewById(R.id.refresh_gv);
	}

	private ListAdapter rows() {
		// The list wraps its adapter with header views; positions in the wrapped adapter start at
		// the first offer, not at the header.
		return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
	}

	private View row(int position) {
		return rows().getView(position, null, list());
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** Lets the once-a-second countdown tick. */
	static void tick() {
		try {
			// 1100 ms is more than one second, so at least one tick passes; the sleep is real, so
			// each call adds over a second to the test.
			Thread.sleep(1100);
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		Shop.settle();
	}

	/** Every row, the sixth and later too, counts down to its end; an ended offer says so. */
	@Test
	public void rowsCountDownAndAnEndedOfferShowsEnded() {
		tick();
		// The first page holds ten offers; the eleventh arrives only after scrolling to the end.
		assertEquals(10, rows().getCount());
		View sixth = row(5);
		assertEquals("餐具秒杀", text(sixth, R.id.title_tv));
		assertEquals("¥138", text(sixth, R.id.discount_tv));
		assertEquals("¥238", text(sixth, R.id.dismoney));
		assertEquals("已抢45%", text(sixth, R.id.yiq));
		assertEquals(View.VISIBLE, sixth.findViewById(R.id.llno).getVisibility());
		// Read after a tick, these show that the sixth row's countdown is filled in like those of
		// the first five.
		assertEquals("03", text(sixth, R.id.hours));
		assertEquals("59", text(sixth, R.id.mm));
		// Wrapped position 9 is group buy 114, which has ended: alerend is shown and llno is
		// hidden.
		View ended = row(9);
		assertEquals("运动鞋早场", text(ended, R.id.title_tv));
		assertEquals(View.VISIBLE, ended.findViewById(R.id.alerend).getVisibility());
		assertEquals(View.GONE, ended.findViewById(R.id.llno).getVisibility());
		CommentListAcytivityTest.scrollToEnd(screen, R.id.refresh_gv);
		assertEquals(11, rows().getCount());
		// Another tick lets the row loaded by scrolling, group buy 115, show that it has ended as
		// well.
		tick();
		assertEquals(View.VISIBLE, row(10).findViewById(R.id.alerend).getVisibility());
	}

	/** A row the list reuses loads its new offer's picture, though it draws the old one. */
	@Test
	public void reusedRowLoadsItsOwnPicture() {
		View reused = row(0);
		// Measured and laid out at 480 px wide, so the reused row has a real size, like one the
		// list has shown.
		reused.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), 0);
		reused.layout(0, 0, 480, reused.getMeasuredHeight());
		ImageLoader loader = IApplication.getInstance().imageLoader;
		// Clearing the memory cache means the picture for position 5 cannot be set straight from
		// memory, so the loader still reports its loading URI.
		loader.clearMemoryCache();
		rows().getView(5, reused, list());
		// valueOf turns a null URI into "null", so the assertion message shows it.
		String loading = String.valueOf(loader.getLoadingUriForView((ImageView) reused.findViewById(R.id.imgv)));
		assertTrue(loading, loading.contains("images/group10.png"));
	}

	/** A failed next page ends loading; reached again once the shop answers, that page comes. A
	 * failed pull ends too. */
	@Test
	public void failedNextPageIsAskedForAgain() {
		// A new Shop.start() handle is set to fail "shan"; scrolling then must leave the count at
		// ten.
		Shop.start().fail("shan", true);
		CommentListAcytivityTest.scrollToEnd(screen, R.id.refresh_gv);
		assertEquals(10, rows().getCount());
		// A fresh start is expected to clear that failure; scrolling again must fetch the same
		// page and reach eleven rows.
		Shop.start();
		CommentListAcytivityTest.scrollToEnd(screen, R.id.refresh_gv);
		assertEquals(11, rows().getCount());
		Shop.start().fail("flash_sale", true);
		// A failed pull must still end the refreshing state.
		HistoryActivityTest.pull(list());
		assertFalse(HistoryActivityTest.refreshing(list()));
	}

	/** The countdown threads of screen that are running. */
	static List<Thread> countdowns(Class<?> screen) {
		List<Thread> running = new ArrayList<>();
		// Countdown threads are found among all live threads by the class name of the screen's
		// nested ShopThread.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getClass().getName().equals(screen.getName() + "$ShopThread"))
				running.add(t);
		return running;
	}

	/** Closing the screen ends its countdown. */
	@Test
	public void closingEndsTheCountdown() throws InterruptedException {
		List<Thread> running = countdowns(LimitTimeListActivity.class);
		assertFalse(running.isEmpty());
		controller.destroy();
		for (Thread t : running)
			t.join(2000);
		assertTrue(countdowns(LimitTimeListActivity.class).isEmpty());
	}

	private void sortBy(String tab) {
		Tap.tap(screen, tab);
		Shop.settle();
	}

	@Test
	public void priceTabSortsBothWays() {
		// A second tap on 价格 reverses the order; 时间 then sorts by time.
		sortBy("价格");
		assertEquals("保温杯秒杀", text(row(0), R.id.title_tv));
		sortBy("价格");
		assertTrue(text(row(0), R.id.title_tv).startsWith("运动鞋"));
		sortBy("时间");
		assertEquals("蓝牙耳机第二波", text(row(0), R.id.title_tv));
	}

	/** A row opens the flash-sale item as a group buy. */
	@Test
	public void rowOpensTheFlashSaleItem() {
		// ListView position 2 minus the one header is wrapped position 1, the second offer, which
		// is group buy 106.
		list().performItemClick(null, 2, 0);
		Intent item = Tap.next(screen, GoodsXsqgDetailActivity.class);
		assertEquals("106", item.getStringExtra("id"));
		assertTrue(item.getBooleanExtra("isgroup", false));
	}
}
