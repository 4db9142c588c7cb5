package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.tp005.Shop;
import com.zaldavo.templte.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** 限时抢购: eleven flash sales, group buys 105 to 115; 114 and 115 have ended. */
@RunWith(RobolectricTestRunner.class)
public class LimitTimeListActivityTest {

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
		controller.destroy();
	}

	private ListView list() {
		return (ListView) screen.findViewById(R.id.refresh_gv);
	}

	private ListAdapter rows() {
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
		assertEquals(10, rows().getCount());
		View sixth = row(5);
		assertEquals("餐具秒杀", text(sixth, R.id.title_tv));
		assertEquals("¥138", text(sixth, R.id.discount_tv));
		assertEquals("¥238", text(sixth, R.id.dismoney));
		assertEquals("已抢45%", text(sixth, R.id.yiq));
		assertEquals(View.VISIBLE, sixth.findViewById(R.id.llno).getVisibility());
		assertEquals("03", text(sixth, R.id.hours));
		assertEquals("59", text(sixth, R.id.mm));
		View ended = row(9);
		assertEquals("运动鞋早场", text(ended, R.id.title_tv));
		assertEquals(View.VISIBLE, ended.findViewById(R.id.alerend).getVisibility());
		assertEquals(View.GONE, ended.findViewById(R.id.llno).getVisibility());
		CommentListAcytivityTest.scrollToEnd(screen, R.id.refresh_gv);
		assertEquals(11, rows().getCount());
		tick();
		assertEquals(View.VISIBLE, row(10).findViewById(R.id.alerend).getVisibility());
	}

	private void sortBy(String tab) {
		Tap.tap(screen, tab);
		Shop.settle();
	}

	@Test
	public void priceTabSortsBothWays() {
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
		list().performItemClick(null, 2, 0);
		Intent item = Tap.next(screen, GoodsXsqgDetailActivity.class);
		assertEquals("106", item.getStringExtra("id"));
		assertTrue(item.getBooleanExtra("isgroup", false));
	}
}
