/*
 * Robolectric tests of the home screen in MainActivity. Each test starts the shop server and
 * builds the activity through open(). It then draws section rows through their adapters and clicks
 * tiles, entries and buttons. Each started Intent is checked against rows queried from the server.
 * The server handle from setUp is shared, so a test may edit rows before open() and query them
 * again afterwards. Each click that starts a screen is followed by one call to next, so every
 * check reads the start that click caused.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.bean.ProductClassfyTwoBean;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class HomePageTest {

	/**
	 * Returned by Shop.start() and queried by table, column and value in every test; a new one is
	 * taken before each test.
	 */
	private ShopServer server;

	@Before
	public void setUp() {
		// Runs before open(), so rows a test edits before calling open(), as
		// newBestWithFewerThanFourGoods does, are in place when the activity first loads.
		server = Shop.start();
	}

	private MainActivity open() {
		// setup() takes the activity through create, start and resume; settle follows so that
		// every test that reads a row finds its section already filled.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Shop.settle();
		return main;
	}

	/** The first view in the screen showing exactly this text. */
	static TextView text(View v, String text) {
		// Depth-first in child order, so when two views match, the one earlier in the tree wins;
		// the whole text must match exactly.
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return (TextView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				TextView found = text(((ViewGroup) v).getChildAt(i), text);
				if (found != null)
					return found;
			}
		// Null when nothing matches; callers that click the result then fail with a
		// NullPointerException rather than a clear assertion.
		return null;
	}

	private Intent next(MainActivity main) {
		// Robolectric removes the intent it returns from its queue, so each click is checked once
		// and a later call sees only later starts.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertNotNull(intent);
		return intent;
	}

	/** The view one of the section's rows shows, as its adapter draws it. */
	private View row(MainActivity main, int id, int position) {
		AdapterView<?> list = (AdapterView<?>) main.findViewById(id);
		// Passing null as the view to reuse makes the adapter build a fresh row, whatever the list
		// currently shows.
		return list.getAdapter().getView(position, null, list);
	}

	/** The picture a section's row is given when the adapter draws position into it (a view to reuse, or null). */
	private String picture(MainActivity main, int id, int position, View into, int image) {
		AdapterView<?> list = (AdapterView<?>) main.findViewById(id);
		// When into was drawn for another position, this repeats what the list does when it
		// recycles a row; the loader's loading URI for that ImageView then shows which picture the
		// adapter asked for, or null when it asked for none.
		View v = list.getAdapter().getView(position, into, list);
		return IApplication.getInstance().imageLoader.getLoadingUriForView((ImageView) v.findViewById(image));
	}

	/** Every section is filled from the stand-in, and a tile of each opens what it shows. */
	@Test
	public void sectionsFilledAndTilesOpen() {
		MainActivity main = open();

		// Row 0 of lv1 holds the 最新最热 tiles; tile lil1 is expected to show the first goods whose
		// is_hot is "1".
		View tiles = row(main, R.id.lv1, 0);
		String hot = server.where("goods", "is_hot", "1").get(0).getString("goods_name");
		assertEquals(hot, ((TextView) tiles.findViewById(R.id.tv_name1)).getText().toString());
		tiles.findViewById(R.id.lil1).performClick();
		Intent detail = next(main);
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail intent carries goods_id under "id"; looking that id up on the server ties the
		// opened goods back to the tile's name.
		assertEquals(hot, server.find("goods", "goods_id", detail.getStringExtra("id")).getString("goods_name"));

		View goods = row(main, R.id.lv2, 0);
		String best = ((TextView) goods.findViewById(R.id.title)).getText().toString();
		// The lv2 row is matched to its goods by title, and those goods must have is_best "1".
		assertEquals("1", server.find("goods", "goods_name", best).getString("is_best"));
		((AdapterView<?>) main.findViewById(R.id.lv2)).performItemClick(goods, 0, 0);
		Intent bestDetail = next(main);
		assertEquals(GoodsDetailActivity.class.getName(), bestDetail.getComponent().getClassName());
		assertEquals(best, bestDetail.getStringExtra("title"));
		assertEquals(best, server.find("goods", "goods_id", bestDetail.getStringExtra("id")).getString("goods_name"));

		AdapterView<?> theme = (AdapterView<?>) main.findViewById(R.id.gv_theme);
		assertEquals(4, theme.getAdapter().getCount());
		// Position 1 opens GoodsActivity with cid "cat_down_goods" and the category id under
		// "index"; that category must be a child, so its parent_id is not "0".
		theme.performItemClick(null, 1, 1);
		Intent themeGoods = next(main);
		assertEquals(GoodsActivity.class.getName(), themeGoods.getComponent().getClassName());
		assertEquals("cat_down_goods", themeGoods.getStringExtra("cid"));
		JSONObject category = server.find("categories", "id", themeGoods.getStringExtra("index"));
		assertEquals(category.getString("name"), themeGoods.getStringExtra("title"));
		assertTrue(!"0".equals(category.getString("parent_id")));
		ListView allThemes = (ListView) main.findViewById(R.id.lv4);
		// The grid shows exactly four themes, while lv4 lists at least as many.
		assertTrue(allThemes.getAdapter().getCount() >= 4);

		AdapterView<?> group = (AdapterView<?>) main.findViewById(R.id.gvsv);
		// Drawn before the click so its name can be compared with the title the intent carries.
		View cell = group.getAdapter().getView(0, null, group);
		group.performItemClick(null, 0, 0);
		Intent groupBuy = next(main);
		assertEquals(GroupPurchaseDetailActivity.class.getName(), groupBuy.getComponent().getClassName());
		String groupName = server.find("group_buys", "group_id", groupBuy.getStringExtra("id")).getString("group_name");
		assertEquals(groupName, groupBuy.getStringExtra("title"));
		assertEquals(groupName, ((TextView) cell.findViewById(R.id.tv_name)).getText().toString());

		AdapterView<?> brands = (AdapterView<?>) main.findViewById(R.id.gv);
		// One brand cell per brands row; the clicked brand's id travels as "bid".
		assertEquals(server.rows("brands").size(), brands.getAdapter().getCount());
		brands.performItemClick(null, 0, 0);
		Intent brand = next(main);
		assertEquals(GoodsMainActivity.class.getName(), brand.getComponent().getClassName());
		assertEquals(server.find("brands", "brand_id", brand.getStringExtra("bid")).getString("brand_name"),
				brand.getStringExtra("title"));

		AdapterView<?> classes = (AdapterView<?>) main.findViewById(R.id.tools_gv);
		// Top-level categories have parent_id "0". The first of them heads the class grid. Its
		// click sends one ProductClassfyTwoBean per categories row whose parent_id is its id.
		JSONObject first = server.where("categories", "parent_id", "0").get(0);
		assertEquals(first.getString("name"),
				((TextView) classes.getAdapter().getView(0, null, classes).findViewById(R.id.title1)).getText().toString());
		classes.performItemClick(null, 0, 0);
		Intent sub = next(main);
		assertEquals(GoodsActivity1.class.getName(), sub.getComponent().getClassName());
		assertEquals(first.getString("name"), sub.getStringExtra("title"));
		@SuppressWarnings("unchecked")
		List<ProductClassfyTwoBean> list = (List<ProductClassfyTwoBean>) sub.getSerializableExtra("list");
		assertEquals(server.where("categories", "parent_id", first.getString("id")).size(), list.size());

		View floor = row(main, R.id.lv3, 0);
		assertEquals(first.getString("name"), ((TextView) floor.findViewById(R.id.title)).getText().toString());
		// Found on the row, not the activity, so this is the floor's own grid and not the brands
		// grid that shares the gv id.
		AdapterView<?> items = floor.findViewById(R.id.gv);
		assertTrue(items.getAdapter().getCount() > 0);
	}

	/** The search box, the entries and each section's "更多" open their screens with what they read. */
	@Test
	public void entriesOpenTheirScreens() {
		MainActivity main = open();
		// The decor view is searched, so labels anywhere in the window are found by their visible
		// text.
		View screen = main.getWindow().getDecorView();
		// Each pair is a visible label and the activity its click must start.
		Object[][] entries = { { "搜索商品", SerchFylist.class }, { "限时抢购", LimitTimeListActivity.class },
				{ "团购", GroupPurchaseListActivity.class }, { "品牌特卖", PptmListActivity.class },
				{ "实体店", EntityShopListActivity.class } };
		for (Object[] entry : entries) {
			text(screen, (String) entry[0]).performClick();
			assertEquals((String) entry[0], ((Class<?>) entry[1]).getName(), next(main).getComponent().getClassName());
		}
		// Each triple is a section title, the text expected on the header's second child (null
		// when the title itself is clicked), and the cid that GoodsActivity must receive.
		String[][] goods = { { "抢购商品", null, "xsqg" }, { "最新最热", "更多", "hoting" }, { "主题馆", "更多", "theme" },
				{ "精品推荐", "更多", "deluxe" }, { "品牌专区", "更多", "pptm" } };
		for (String[] entry : goods) {
			TextView tv = text(screen, entry[0]);
			if (entry[1] != null) {
				// The link is taken as child 1 of the title's parent, so the header layout must
				// keep title and link as siblings in that order.
				ViewGroup head = (ViewGroup) tv.getParent();
				tv = (TextView) head.getChildAt(1);
				assertEquals(entry[1], tv.getText().toString());
			}
			tv.performClick();
			Intent intent = next(main);
			assertEquals(GoodsActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(entry[2], intent.getStringExtra("cid"));
			assertNotNull(intent.getStringExtra("title"));
		}
	}

	/** A home goods row follows and unfollows its goods for the signed-in user; signed out it asks to log in. */
	@Test
	public void goodsRowFollows() {
		MainActivity main = open();
		// Signed out, the follow button starts LoginActivity instead.
		row(main, R.id.lv2, 0).findViewById(R.id.collection_tv).performClick();
		assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());

		Shop.signIn("2");
		TextView follow = (TextView) row(main, R.id.lv2, 0).findViewById(R.id.collection_tv);
		// Counting this user's collects rows before and after shows that each click adds or
		// removes exactly one row.
		int before = server.where("collects", "userid", "2").size();
		follow.performClick();
		Shop.settle();
		assertEquals("已关注", follow.getText().toString());
		assertEquals(before + 1, server.where("collects", "userid", "2").size());
		follow.performClick();
		Shop.settle();
		assertEquals("关注", follow.getText().toString());
		assertEquals(before, server.where("collects", "userid", "2").size());
		// drawn again, as on a scroll, it stays unfollowed
		assertEquals("关注", ((TextView) row(main, R.id.lv2, 0).findViewById(R.id.collection_tv)).getText().toString());
	}

	/** 最新最热 with fewer than four goods: the tiles that show goods still open them. */
	@Test
	public void newBestWithFewerThanFourGoods() {
		// The edited JSONObjects are expected to reach the server's rows. Only the first two hot
		// goods keep is_hot "1", so lil1 and lil2 show goods and lil3 shows none. subList(2, …)
		// needs at least two hot goods.
		List<JSONObject> hot = server.where("goods", "is_hot", "1");
		for (JSONObject g : hot.subList(2, hot.size()))
			g.put("is_hot", "0");
		MainActivity main = open();
		View tiles = row(main, R.id.lv1, 0);
		tiles.findViewById(R.id.lil2).performClick();
		assertEquals(hot.get(1).getString("goods_id"), next(main).getStringExtra("id"));
		tiles.findViewById(R.id.lil3).performClick();
		// The empty tile's click must start nothing.
		assertEquals(null, shadowOf(main).getNextStartedActivity());
	}

	/** A recycled 精品推荐 row, 团购 cell or 全部主题 row shows its own goods' picture, or none, not the last one's. */
	@Test
	public void recycledViewsShowTheirOwnPicture() {
		// Blanking the second best goods' thumbnail and group 103's image makes those rows draw
		// with no picture; group 103 is expected at gvsv position 2.
		server.where("goods", "is_best", "1").get(1).put("goods_thumb", "");
		server.find("group_buys", "group_id", "103").put("group_image", "");
		MainActivity main = open();
		View cell = row(main, R.id.gvsv, 0);
		// Position 1 drawn into position 0's cell must ask for the same picture as a fresh draw,
		// not keep position 0's.
		assertEquals(picture(main, R.id.gvsv, 1, null, R.id.imgv3), picture(main, R.id.gvsv, 1, cell, R.id.imgv3));
		assertNull(picture(main, R.id.gvsv, 2, cell, R.id.imgv3));
		assertNull(picture(main, R.id.lv2, 1, row(main, R.id.lv2, 0), R.id.imgv));
		assertNull(picture(main, R.id.lv4, 3, row(main, R.id.lv4, 0), R.id.imgv1)); // 运动服 has no goods
	}
}
