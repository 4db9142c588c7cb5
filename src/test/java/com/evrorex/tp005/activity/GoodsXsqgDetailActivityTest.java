/*
 * Tests the flash-sale detail screen, opened with id, time 0 and isgroup true as the flash-sale
 * list opens it. Every screen is built through a controller, so tearDown can destroy it and stop
 * its countdown threads. open settles the reply and then ticks the countdown once, so the
 * remaining time is on screen before any assertion. The tests cover a running offer, ended and
 * unknown offers, thread shutdown on destroy, the time format, checkout and following.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evrorex.tp005.Shop;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.util.DateTimeUtil;
import com.zaldavo.templte.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopstub.ShopServer;

/** 限时抢购详情, opened as the flash-sale list does; group buy 105 ends in two hours, 114 has ended. */
@RunWith(RobolectricTestRunner.class)
public class GoodsXsqgDetailActivityTest {

	private ShopServer server;
	/**
	 * Kept so that tearDown or a test can destroy the screen; set to null once a test has
	 * destroyed it itself.
	 */
	private ActivityController<GoodsXsqgDetailActivity> controller;
	private GoodsXsqgDetailActivity screen;

	@Before
	public void setUp() {
		server = Shop.start();
	}

	/** A closed screen's countdown stops. */
	@After
	public void tearDown() {
		// Skipped when a test has already destroyed the screen and nulled the controller.
		if (controller != null)
			controller.destroy();
	}

	private void open(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsXsqgDetailActivity.class);
		// time is 0, so the remaining time shown has to come from the offer's own end.
		intent.putExtra("title", "").putExtra("id", id).putExtra("time", 0L).putExtra("isgroup", true);
		controller = Robolectric.buildActivity(GoodsXsqgDetailActivity.class, intent).setup();
		screen = controller.get();
		Shop.settle();
		// One tick so the countdown has written its first value.
		LimitTimeListActivityTest.tick();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void runningOfferCountsDownToItsEnd() {
		open("105");
		assertEquals("蓝牙耳机", text(R.id.goodsname_tv));
		assertEquals("￥149.00", text(R.id.new_price));
		assertEquals("立即抢购", text(R.id.shopnow));
		assertTrue(screen.findViewById(R.id.shopnow).isEnabled());
		// Two hours from the end, a moment later, is 1:59:xx, so the hours show 01.
		assertEquals("01", text(R.id.hours));
		assertEquals(View.GONE, screen.findViewById(R.id.alerend).getVisibility());
	}

	/** An ended offer, and one whose end is unknown, cannot be bought. */
	@Test
	public void endedOrUnknownOfferCannotBeBought() {
		open("114");
		assertEquals("不可抢购", text(R.id.shopnow));
		assertFalse(screen.findViewById(R.id.shopnow).isEnabled());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.alerend).getVisibility());
		// Destroyed before reopening so the first screen's countdown ends; open then replaces both
		// controller and screen.
		controller.destroy();
		// The server knows no offer 99, so its end is unknown and buying stays disabled.
		open("99");
		assertFalse(screen.findViewById(R.id.shopnow).isEnabled());
	}

	/** Closing the screen ends its countdown. */
	@Test
	public void closingEndsTheCountdown() throws InterruptedException {
		open("105");
		// countdowns returns the live countdown threads of this class; each gets up to two seconds
		// to end after destroy, and then none may remain.
		List<Thread> running = LimitTimeListActivityTest.countdowns(GoodsXsqgDetailActivity.class);
		assertFalse(running.isEmpty());
		controller.destroy();
		// Nulled so tearDown does not destroy the screen a second time.
		controller = null;
		for (Thread t : running)
			t.join(2000);
		assertTrue(LimitTimeListActivityTest.countdowns(GoodsXsqgDetailActivity.class).isEmpty());
	}

	@Test
	public void countdownTextKeepsCountingHoursPastADay() {
		// 90061000 ms is 25 h 1 min 1 s, so hours are not wrapped at 24. 999 ms is under a second
		// and shows as zeros.
		assertEquals("25:01:01", DateTimeUtil.formatTime(90061000L));
		assertEquals("00:00:00", DateTimeUtil.formatTime(999L));
	}

	/** 立即抢购 goes to checkout with the one flash-sale item at its price. */
	@Test
	public void buyGoesToCheckout() {
		Shop.signIn("1");
		open("105");
		Tap.tap(screen, "立即抢购");
		Intent checkout = Tap.next(screen, SettlementActivity.class);
		// Checkout gets type group, one item, and a list whose only goods carries the offer id 105
		// at the sale price 149.
		assertEquals("group", checkout.getStringExtra("type"));
		assertEquals(1, checkout.getIntExtra("goodsnum", 0));
		@SuppressWarnings("unchecked")
		List<GoodsBean> items = (List<GoodsBean>) checkout.getSerializableExtra("buyShop");
		assertEquals("105", items.get(0).getGoods_id());
		assertEquals(149f, items.get(0).getGoods_price(), 0);
	}

	/** Following files the offer as a group buy; its comment count is of the goods itself. */
	@Test
	public void followsAsAGroupBuyAndCountsTheGoodsComments() {
		Shop.signIn("2");
		open("113");
		// The screen is for offer 113, but the count is the goods' own 12 comments.
		assertEquals("共有12条评论", text(R.id.comment_tv));
		screen.findViewById(R.id.guanzhu).performClick();
		Shop.settle();
		assertEquals("关注成功!", ShadowToast.getTextOfLatestToast());
		// Type 2 files the favourite as a group buy, with the offer id 113 as its id.
		assertTrue(server.where("collects", "userid", "2").stream()
				.anyMatch(c -> c.getString("id").equals("113") && c.getString("type").equals("2")));
	}
}
