/*
 * Tests the followed-goods screen as the user centre or the empty cart opens it. The screen shows
 * a grid inside a pull ListView, and reaching that list's end asks for the next page of ten.
 * Helpers come from HistoryActivityTest: follow builds the activity that was just started, layout
 * runs a layout pass, and pull and refreshing drive the pull-to-refresh. Extra goods and collects
 * rows are added to the stub server before opening, and calls are failed by name to check that
 * pages and pulls recover.
 */
package com.evrorex.tp005.activity;

import static com.evrorex.tp005.activity.HistoryActivityTest.follow;
import static com.evrorex.tp005.activity.HistoryActivityTest.layout;
import static com.evrorex.tp005.activity.HistoryActivityTest.pull;
import static com.evrorex.tp005.activity.HistoryActivityTest.refreshing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.Shop;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** 我的关注: alice follows goods 1, 3 and 5 and group buy 101 (rec_id 1 to 4). */
@RunWith(RobolectricTestRunner.class)
public class CollectionListActivityTest {

	private ShopServer server;
	private CollectionListActivity screen;

	@Before
	public void setUp() {
		server = Shop.start();
		// Requests carry user "1", whose collects rows are the four follows the fixture starts
		// with.
		Shop.signIn("1");
	}

	/** 我的收藏 as the user centre opens it. */
	private void open() {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// The handler is called with no view, as the button would call it; follow then builds the
		// CollectionListActivity it started.
		centre.collect(null);
		screen = follow(centre, CollectionListActivity.class);
	}

	private GridView grid() {
		return (GridView) screen.findViewById(R.id.gv);
	}

	private View cell(int i) {
		// A null convertView makes the adapter inflate a fresh cell that shows its current item.
		return grid().getAdapter().getView(i, null, grid());
	}

	private List<String> names() {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid().getAdapter().getCount(); i++)
			names.add(((TextView) cell(i).findViewById(R.id.title1)).getText().toString());
		return names;
	}

	private static JSONObject row(Object... keyValues) {
		// Takes keys and values in turn: row("a", 1, "b", 2) gives {a:1, b:2}. Keys must be
		// Strings, and an odd count throws ArrayIndexOutOfBoundsException.
		JSONObject o = new JSONObject();
		for (int i = 0; i < keyValues.length; i += 2)
			o.put((String) keyValues[i], keyValues[i + 1]);
		return o;
	}

	@Test
	public void listsMyFavouritesNewestFirst() {
		// from the empty cart's 我的关注
		ShoppingCarActivity cart = ShoppingCarActivityTest.openCart();
		cart.findViewById(R.id.gogz).performClick();
		screen = follow(cart, CollectionListActivity.class);
		assertEquals("我的关注", ((TextView) screen.findViewById(R.id.title_name_tv)).getText().toString());
		assertEquals(Arrays.asList("陶瓷餐具套装", "运动鞋团购", "运动鞋", "纯棉T恤"), names());
		// Cell 1 is the group buy 运动鞋团购, shown with its own price.
		assertEquals("￥199.00", ((TextView) cell(1).findViewById(R.id.price1)).getText().toString());
	}

	/** Pages of 10: the next page brings the rest, none twice. */
	@Test
	public void pagesFavourites() {
		for (int i = 1; i <= 12; i++) {
			// Adds goods "101" to "1012" named 商品1 to 商品12 and a follow for each, which makes 16
			// follows in all with the fixture's four.
			server.table("goods").add(row("goods_id", "10" + i, "goods_name", "商品" + i, "shop_price", "1.00"));
			server.table("collects").add(row("rec_id", "10" + i, "userid", "1", "id", "10" + i, "type", "1"));
		}
		open();
		assertEquals(10, names().size());
		assertEquals("商品12", names().get(0));
		// scrolled to the end of the list, the grid's bottom just above the list's
		ListView lv = (ListView) screen.findViewById(R.id.refresh_lv);
		layout(lv);
		// Laying out first gives the list its height and first child. The offset then sets row 1
		// so that it sits just inside the bottom edge, and the second layout applies it so the
		// list reports its end.
		lv.setSelectionFromTop(1, lv.getHeight() - lv.getChildAt(0).getHeight() - 20);
		layout(lv);
		Shop.settle();
		List<String> all = names();
		assertEquals(16, all.size());
		// The same size as a set shows that no name came twice across the two pages.
		assertEquals(16, new HashSet<String>(all).size());
		assertEquals("纯棉T恤", all.get(15));
	}

	@Test
	public void unfollowsOne() {
		open();
		// imgv5 is the unfollow button of cell 0, 陶瓷餐具套装, whose rec_id is 4.
		cell(0).findViewById(R.id.imgv5).performClick();
		Shop.settle();
		assertNull(server.find("collects", "rec_id", "4"));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("运动鞋团购", "运动鞋", "纯棉T恤"), names());
	}

	@Test
	public void opensAFollowedGoodsOrGroupBuy() {
		open();
		// Cell 2 is plain goods 3 and opens GoodsDetailActivity. Cell 1 is group buy 101 and opens
		// GoodsXsqgDetailActivity with isgroup set.
		grid().performItemClick(cell(2), 2, 2);
		Intent goods = shadowOf(screen).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("3", goods.getStringExtra("id"));
		grid().performItemClick(cell(1), 1, 1);
		Intent group = shadowOf(screen).getNextStartedActivity();
		assertEquals(GoodsXsqgDetailActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("101", group.getStringExtra("id"));
		assertTrue(group.getBooleanExtra("isgroup", false));
	}

	/** Scrolled to the end of the list, the grid's bottom just above the list's. */
	private void toEnd() {
		ListView lv = (ListView) screen.findViewById(R.id.refresh_lv);
		// The drag first makes reaching the end count as a user scroll.
		Tap.drag(lv);
		layout(lv);
		lv.setSelectionFromTop(1, lv.getHeight() - lv.getChildAt(0).getHeight() - 20);
		layout(lv);
		Shop.settle();
	}

	/** A page that fails is asked for again at the next end of the list; a failed pull ends too. */
	@Test
	public void aFailedPageComesNextTime() {
		for (int i = 1; i <= 12; i++) {
			server.table("goods").add(row("goods_id", "10" + i, "goods_name", "商品" + i, "shop_price", "1.00"));
			server.table("collects").add(row("rec_id", "10" + i, "userid", "1", "id", "10" + i, "type", "1"));
		}
		open();
		// Failing only after the first page has come means only the end-of-list page fails.
		server.fail("CollectionList", true);
		toEnd();
		server.fail("CollectionList", false);
		toEnd();
		// Page two came exactly once on the retry: 10 + 6 distinct names.
		assertEquals(16, new HashSet<String>(names()).size());
		server.fail("CollectionList", true);
		ListView lv = (ListView) screen.findViewById(R.id.refresh_lv);
		// The pull fails as well, and the refresh must still end.
		pull(lv);
		assertFalse(refreshing(lv));
	}
}
