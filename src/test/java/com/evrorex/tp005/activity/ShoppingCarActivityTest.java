/*
 * Drives the shopping-cart screen end to end under Robolectric, against the stub server that
 * Shop.start returns for each test. Goods go into the signed-in user's cart through ShopCarDao.
 * Then openCart starts MainActivity, taps its cart tab and builds the cart screen from the intent
 * that tab started, keeping the home screen in main. Tests read the bound rows through the list
 * adapter, tap views by their text through Tap, and check totals, the stored cart, toasts and the
 * intents the screen starts. Sign-in has to come before openCart when the cart should belong to a
 * user.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.view.HorizontalListView;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** 购物车: alice's cart holds 纯棉T恤 59 x2 and 保温杯 39.9 x1 unless a test says otherwise. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingCarActivityTest {

	/**
	 * The current test's server; tests read its tables and mark calls to fail through it.
	 */
	private ShopServer server;
	private ShoppingCarActivity cart;
	/** The home screen the last cart was opened from. */
	private static MainActivity main;

	@Before
	public void setUp() {
		// Each test starts the shop first and keeps the returned server, so it can seed tables,
		// mark calls to fail and read what the screens wrote.
		server = Shop.start();
	}

	/**
	 * Builds a cart row whose thumbnail path is made from the id, so goods "4" gets
	 * images/goods4.png; it is public static because ShopCarDaoTest imports it.
	 */
	public static GoodsBean goods(String id, String name, float price, int num) {
		GoodsBean g = new GoodsBean();
		g.setGoods_id(id);
		g.setGoods_name(name);
		g.setGoods_thumb("images/goods" + id + ".png");
		g.setGoods_price(price);
		g.setShop_num(num);
		return g;
	}

	/** Puts the goods in the signed-in user's cart and opens it from the bottom bar. */
	static ShoppingCarActivity openCart(GoodsBean... rows) {
		// The rows are saved before MainActivity is built, so the cart screen finds them when it
		// loads; with no arguments the cart opens empty.
		for (GoodsBean g : rows)
			new ShopCarDao(IApplication.getInstance()).saveShopCar(g);
		// main is kept so a test can check the home screen's cart badge after the cart changes it.
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_bottom_product).performClick();
		return follow(main, ShoppingCarActivity.class);
	}

	/**
	 * Asserts that the last started intent targets expected, then builds that screen from that
	 * very intent, so its extras arrive as the app sent them.
	 */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		T screen = Robolectric.buildActivity(expected, next).setup().get();
		Shop.settle();
		return screen;
	}

	private void openAlice() {
		Shop.signIn("1");
		cart = openCart(goods("1", "纯棉T恤", 59f, 2), goods("4", "保温杯", 39.9f, 1));
	}

	private LikeNeteasePull2RefreshListView lv() {
		return (LikeNeteasePull2RefreshListView) cart.findViewById(R.id.lv);
	}

	/** The cart row i as the list binds it. */
	private View row(int i) {
		// Position i + 1 skips the one header view the list puts ahead of the cart rows; every
		// call binds a new view for that row.
		return lv().getAdapter().getView(i + 1, null, lv());
	}

	private String text(int id) {
		return ((TextView) cart.findViewById(id)).getText().toString();
	}

	private List<GoodsBean> stored() {
		// Reads the cart back from the database, in the order the assertions expect, to check what
		// the screen saved.
		return new ShopCarDao(cart).selectShopCar();
	}

	@Test
	public void showsRowsQuantitiesAndTotals() {
		openAlice();
		// Only the wrapped adapter counts just the cart rows; the header wrapper's count would
		// include the header.
		assertEquals(2, ((HeaderViewListAdapter) lv().getAdapter()).getWrappedAdapter().getCount());
		assertEquals("纯棉T恤", ((TextView) row(0).findViewById(R.id.carttitle_tv)).getText().toString());
		assertEquals("2", ((TextView) row(0).findViewById(R.id.sum_et)).getText().toString());
		// 59 x 2 + 39.9 x 1 = 157.90, since both rows start checked.
		assertEquals("￥157.90", text(R.id.summoney_tv));
		// 2 + 1 = 3 pieces, so the footer counts quantities, not rows.
		assertTrue(text(R.id.foot_tv).contains("共3件商品"));

		row(0).findViewById(R.id.add_btn).performClick();
		// One more T-shirt gives 59 x 3 + 39.9 = 216.90.
		assertEquals("￥216.90", text(R.id.summoney_tv));
		row(1).findViewById(R.id.minus_btn).performClick(); // stays at 1
		// The quantity change is written to the database, not only shown on screen.
		assertEquals(3, stored().get(0).getShop_num());
		assertEquals(1, stored().get(1).getShop_num());
		assertEquals("￥216.90", text(R.id.summoney_tv));
	}

	@Test
	public void selectAllAndNone() {
		openAlice();
		// The rows open checked, so the first tap on select-all clears them all and the total
		// drops to zero.
		cart.findViewById(R.id.allselect_cb).performClick();
		assertEquals("￥0.00", text(R.id.summoney_tv));
		// Checking out with nothing checked only shows a toast.
		Tap.tap(cart, "结算");
		assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
		cart.findViewById(R.id.allselect_cb).performClick();
		assertEquals("￥157.90", text(R.id.summoney_tv));
	}

	/** Leaving edit mode checks every row again, so select-all then unchecks them. */
	@Test
	public void selectAllAfterEditMode() {
		openAlice();
		Tap.tap(cart, "编辑");
		Tap.tap(cart, "完成");
		cart.findViewById(R.id.allselect_cb).performClick();
		assertEquals("￥0.00", text(R.id.summoney_tv));
	}

	@Test
	public void deletesTheCheckedRowsInEditMode() {
		openAlice();
		Tap.tap(cart, "编辑");
		assertEquals("完成", text(R.id.title_right_text));
		assertEquals(View.VISIBLE, cart.findViewById(R.id.bottom_rl).getVisibility());
		// Entering edit mode leaves the rows unchecked, as the single delete below shows, so
		// checking the cup makes 删除 remove only goods 4.
		row(1).findViewById(R.id.item_cb).performClick();
		Tap.tap(cart, "删除");
		assertEquals(1, stored().size());
		assertEquals("1", stored().get(0).getGoods_id());
		// The home badge shows 1, not the remaining quantity 2, so it counts cart rows.
		assertEquals("1", ((TextView) main.findViewById(R.id.countcar)).getText().toString());
		row(0).findViewById(R.id.item_cb).performClick();
		Tap.tap(cart, "删除");
		assertEquals(0, stored().size());
		// Once the last row is gone, the empty-cart view appears.
		assertEquals(View.VISIBLE, cart.findViewById(R.id.isemtry).getVisibility());
	}

	@Test
	public void movesTheCheckedRowsToFavourites() {
		openAlice();
		Tap.tap(cart, "编辑");
		// With no row checked, moving only shows a toast.
		cart.findViewById(R.id.move_btn).performClick();
		assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
		row(1).findViewById(R.id.item_cb).performClick();
		cart.findViewById(R.id.move_btn).performClick();
		// The favourite goes through the server, so the test settles before it reads the toast and
		// the collects table.
		Shop.settle();
		assertEquals("已移入关注", ShadowToast.getTextOfLatestToast());
		boolean followed = false;
		// The follow has to be a collects row for user 1 with id "4" and type "1".
		for (JSONObject c : server.where("collects", "userid", "1"))
			followed |= "4".equals(c.getString("id")) && "1".equals(c.getString("type"));
		assertTrue(followed);
		// Moving to favourites does not remove the goods from the cart.
		assertEquals(2, stored().size());
	}

	@Test
	public void recommendedStripOnAnEmptyCart() {
		Shop.signIn("1");
		// An empty cart shows the recommended strip in place of rows; the strip holds one cell for
		// each goods item with is_best "1".
		cart = openCart();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.tuijian_main).getVisibility());
		assertEquals("购物车是空的", text(R.id.title));
		HorizontalListView strip = (HorizontalListView) cart.findViewById(R.id.mlist);
		List<JSONObject> best = server.where("goods", "is_best", "1");
		assertEquals(best.size(), strip.getAdapter().getCount());
		// > scrolls the strip right; < scrolls it back to 0, and one more < at the start only
		// shows a toast.
		Tap.tap(cart, ">");
		assertTrue(strip.getScrollX() > 0);
		Tap.tap(cart, "<");
		assertEquals(0, strip.getScrollX());
		Tap.tap(cart, "<");
		assertEquals("到达顶部", ShadowToast.getTextOfLatestToast());
		// The first cell opens its goods' detail screen, with that goods_id as the id extra.
		strip.getChildAt(0).findViewById(R.id.lil1).performClick();
		Intent detail = shadowOf(cart).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(best.get(0).getString("goods_id"), detail.getStringExtra("id"));
	}

	/** With no recommendations come, > shows the strip's end. */
	@Test
	public void recommendedStripThatFailed() {
		Shop.signIn("1");
		// goods_recommend is marked to fail before the cart opens, so the strip has nothing to
		// scroll to.
		server.fail("goods_recommend", true);
		cart = openCart();
		Tap.tap(cart, ">");
		assertEquals("没有了", ShadowToast.getTextOfLatestToast());
	}

	/** A strip cell reused for goods without a picture shows that goods' name. */
	@Test
	public void aReusedStripCellShowsGoodsWithoutAPicture() {
		Shop.signIn("1");
		// The second recommended goods loses its thumbnail before the cart loads.
		JSONObject second = server.where("goods", "is_best", "1").get(1);
		second.put("goods_thumb", "");
		cart = openCart();
		HorizontalListView strip = (HorizontalListView) cart.findViewById(R.id.mlist);
		// Binding position 0 and then reusing that view for position 1 checks that the name is set
		// again and not left over from the first goods.
		View cell = strip.getAdapter().getView(0, null, strip);
		strip.getAdapter().getView(1, cell, strip);
		assertEquals(second.getString("goods_name"), ((TextView) cell.findViewById(R.id.tv_name1)).getText().toString());
	}

	@Test
	public void aRowOpensItsOwnGoods() {
		openAlice();
		// Position 1 is the first cart row after the header, so the detail opens with goods id
		// "1".
		lv().performItemClick(null, 1, 0);
		Intent detail = shadowOf(cart).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1", detail.getStringExtra("id"));
	}

	/** A pull-to-refresh in edit mode leaves edit mode, so delete cannot empty the reselected cart. */
	@Test
	public void pullToRefreshLeavesEditMode() {
		openAlice();
		Tap.tap(cart, "编辑");
		// The pull brings back the normal bottom bar with every row checked, which is why the
		// total is the full 157.90.
		Tap.pull(lv());
		assertEquals("编辑", text(R.id.title_right_text));
		assertEquals(View.GONE, cart.findViewById(R.id.bottom_rl).getVisibility());
		assertEquals(View.VISIBLE, cart.findViewById(R.id.bottom_rl1).getVisibility());
		assertEquals("￥157.90", text(R.id.summoney_tv));
	}

	/** A pull-to-refresh of a cart emptied meanwhile (as an order empties it) ends with no rows. */
	@Test
	public void pullToRefreshAnEmptiedCart() {
		openAlice();
		// Both rows are deleted through the DAO while the screen stays open; the refresh must then
		// leave no rows and no 正在刷新... text.
		new ShopCarDao(cart).deleteShopCarbyId("1");
		new ShopCarDao(cart).deleteShopCarbyId("4");
		Tap.pull(lv());
		assertEquals(0, ((HeaderViewListAdapter) lv().getAdapter()).getWrappedAdapter().getCount());
		assertNull(Tap.find(lv(), "正在刷新..."));
	}

	@Test
	public void checkoutNeedsALogin() {
		// Nobody is signed in here, so 结算 sends the user to log in, with "4" in the car extra.
		cart = openCart(goods("1", "纯棉T恤", 59f, 2));
		Tap.tap(cart, "结算");
		Intent login = shadowOf(cart).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("4", login.getStringExtra("car"));

		// After sign-in, settlement opens with type single and both checked rows in buyShop.
		openAlice();
		Tap.tap(cart, "结算");
		Intent settle = shadowOf(cart).getNextStartedActivity();
		assertEquals(SettlementActivity.class.getName(), settle.getComponent().getClassName());
		assertEquals("single", settle.getStringExtra("type"));
		assertEquals(2, ((List<?>) settle.getSerializableExtra("buyShop")).size());
	}
}
