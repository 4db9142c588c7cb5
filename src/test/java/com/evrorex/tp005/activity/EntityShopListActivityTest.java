/*
 * Tests paging of EntityShopListActivity against the stub server. The first page shows ten shops,
 * and each time the list reaches its end the next page is appended. Past the last page it toasts
 * once and then neither loads nor toasts again. A failed page must wait for the user's next scroll
 * to the end, and a failed pull must still end.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.bean.EntityShopBean;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class EntityShopListActivityTest {

	/** The list reaches its end. */
	private static void reachEnd(LikeNeteasePull2RefreshListView lv) {
		// Outer adapter count, header and footer included, given as both visible and total so the
		// last row counts as shown.
		int rows = lv.getAdapter().getCount();
		Tap.drag(lv);
		lv.onScroll(lv, 0, rows, rows);
		Shop.settle();
	}

	/** The shops come a page of ten at a time; past the last page "没有更多数据" and no more loads. */
	@Test
	public void shopsPaged() {
		Shop.start();
		EntityShopListActivity shops = Robolectric.buildActivity(EntityShopListActivity.class).setup().get();
		Shop.settle();
		// The list's id is resolved by name through MCResource.
		LikeNeteasePull2RefreshListView lv = (LikeNeteasePull2RefreshListView) shops.findViewById(MCResource.getInstance(shops).getViewId("lv"));
		ListAdapter adapter = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		assertEquals(10, adapter.getCount());
		// 返回 and 实体店 are the title bar's lines in the shown text.
		assertTrue(Shop.screenText(shops).contains("返回\n实体店\n"));
		assertEquals("微商城西湖店", ((EntityShopBean) adapter.getItem(0)).getShopname());

		reachEnd(lv);
		assertEquals(12, adapter.getCount());
		assertEquals("微商城临平店", ((EntityShopBean) adapter.getItem(11)).getShopname());
		reachEnd(lv);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		// An unchanged toast count after a further end shows that no request and no second toast
		// followed.
		int toasts = ShadowToast.shownToastCount();
		reachEnd(lv);
		assertEquals(toasts, ShadowToast.shownToastCount());
		assertEquals(12, adapter.getCount());
	}

	/** A failed page ends loading and comes when the user next scrolls to the end, not at the layout
	 * that follows; a failed pull ends too. */
	@Test
	public void failedLoadsEnd() {
		ShopServer server = Shop.start();
		EntityShopListActivity shops = Robolectric.buildActivity(EntityShopListActivity.class).setup().get();
		Shop.settle();
		LikeNeteasePull2RefreshListView lv = (LikeNeteasePull2RefreshListView) shops.findViewById(MCResource.getInstance(shops).getViewId("lv"));
		server.fail("ShopList", true);
		reachEnd(lv);
		server.fail("ShopList", false);
		int rows = lv.getAdapter().getCount();
		// No drag comes first, so the list must not retry here: the count stays at 10 until
		// reachEnd's drag.
		lv.onScroll(lv, 0, rows, rows); // as the list's next layout reports its end: not a scroll
		Shop.settle();
		assertEquals(10, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
		reachEnd(lv);
		assertEquals(12, ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount());
		server.fail("ShopList", true);
		HistoryActivityTest.pull(lv);
		assertFalse(HistoryActivityTest.refreshing(lv));
	}
}
