/*
 * Drives the goods list screen under Robolectric against a shop server started before every test.
 * Each test opens the screen with cid, key and title extras, settles the replies, and then reads
 * the grid's or the list's adapter. The helpers open, grid, list, cell and loadMore all read the
 * screen field, so open must run first in every test. Tests switch server failures on and off by
 * request name to check that sorting, paging, pull-to-refresh and empty results recover. Cart,
 * history and follow state are checked through the local database and the server's collects table.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.DatabaseHelper;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsActivityTest {

	/**
	 * Server for this test, set again in setUp; tests change its tables and failure switches and
	 * read its collects records.
	 */
	private ShopServer server;
	/**
	 * Screen built by the last open call; every helper reads its views, so open, or a build by
	 * hand, comes first.
	 */
	private GoodsActivity screen;

	@Before
	public void setUp() {
		server = Shop.start();
	}

	/**
	 * Builds the screen with the category id and search key. The title repeats the key, which is
	 * null for category lists. The settle means the first page is already in the grid when open
	 * returns.
	 */
	private void open(String cid, String key) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("key", key);
		intent.putExtra("title", key);
		// setup runs create, start and resume, so the screen is live before any assertion.
		screen = Robolectric.buildActivity(GoodsActivity.class, intent).setup().get();
		Shop.settle();
	}

	private GridView grid() {
		return (GridView) screen.findViewById(R.id.gvsv);
	}

	/** The list-mode list, beside the grid in the pull list's header. */
	private ListView list() {
		// Searched from the grid's parent, not from the screen, because the screen's R.id.lv is
		// the pull list itself (loadMore casts it so), and a search from the screen would return
		// that instead.
		return (ListView) ((View) grid().getParent()).findViewById(R.id.lv);
	}

	/** The name the grid's cell at position shows. */
	private String cell(int position) {
		// Binds a new cell with no convertView, so the name comes from that position's data alone.
		View cell = grid().getAdapter().getView(position, null, grid());
		return ((TextView) cell.findViewById(R.id.title)).getText().toString();
	}

	/** Scrolling to the end asks for the next page. */
	private void loadMore() {
		LikeNeteasePull2RefreshListView pull = (LikeNeteasePull2RefreshListView) screen.findViewById(R.id.lv);
		// rows is the whole adapter count, header rows included.
		int rows = pull.getAdapter().getCount();
		Tap.drag(pull);
		// First visible 0, visible count rows, total rows: the last row counts as on screen, which
		// is the condition for asking for the next page.
		pull.onScroll(pull, 0, rows, rows);
		Shop.settle();
	}

	@Test
	public void sortTabsOrderTheListBothWays() {
		open("11", null);
		assertEquals("纯棉T恤", cell(0));
		// Each sort tab sends a new request, so a settle comes before the cell is read.
		Tap.tap(screen, "价格");
		Shop.settle();
		assertEquals("短裤", cell(1)); // 69.00, after 59.00
		Tap.tap(screen, "价格");
		Shop.settle();
		assertEquals("风衣", cell(0)); // 459.00
		Tap.tap(screen, "人气");
		Shop.settle();
		assertEquals("夹克", cell(0)); // clicked 34 times, the fewest
	}

	/** A sort that finds nothing any more leaves no old row to tap; a pull that finds nothing ends. */
	@Test
	public void emptiedListShowsNoRows() {
		open("11", null);
		// Emptying the goods table after the first page makes the re-sort return nothing, so the
		// grid has to drop the rows it already had.
		server.table("goods").clear();
		Tap.tap(screen, "价格");
		Shop.settle();
		assertEquals(0, grid().getAdapter().getCount());
		ListView pull = (ListView) screen.findViewById(R.id.lv);
		// An empty reply to the pull must still hide the refresh header.
		HistoryActivityTest.pull(pull);
		assertFalse(HistoryActivityTest.refreshing(pull));
	}

	@Test
	public void nextPageShowsInGridAndListModes() {
		open("11", null);
		screen.findViewById(R.id.title_right_iv).performClick(); // list mode
		assertEquals(View.GONE, grid().getVisibility());
		assertEquals(View.VISIBLE, list().getVisibility());
		// before includes any header rows of the list, so only the change is asserted.
		int before = list().getCount();
		loadMore();
		// Twelve is the first page of ten plus the two goods of the second page; the list gains
		// the same two.
		assertEquals(12, grid().getAdapter().getCount());
		assertEquals(before + 2, list().getCount());
	}

	/** A next page that fails is asked for again, not skipped. */
	@Test
	public void failedNextPageIsAskedForAgain() {
		open("11", null);
		// The first loadMore fails. The second, with failures off, has to ask for the same page
		// again, so the grid ends at twelve and no page is skipped.
		server.fail("category_goods_list", true);
		loadMore();
		server.fail("category_goods_list", false);
		loadMore();
		assertEquals(12, grid().getAdapter().getCount());
	}

	/** Paging stops at the last page and starts again with a new sort. */
	@Test
	public void newSortPagesAgainAfterTheLastPage() {
		open("11", null);
		loadMore();
		// Page two was short, so paging has ended. The sort tap must reset paging, so that the
		// next loadMore again brings page two and the grid ends at twelve.
		loadMore(); // past the last page
		Tap.tap(screen, "价格");
		Shop.settle();
		loadMore();
		assertEquals(12, grid().getAdapter().getCount());
	}

	/** A failed pull-to-refresh ends, so the next page can load. */
	@Test
	public void failedPullStopsRefreshing() {
		open("11", null);
		server.fail("category_goods_list", true);
		LikeNeteasePull2RefreshListView pull = (LikeNeteasePull2RefreshListView) screen.findViewById(R.id.lv);
		// Both pulls fail. Each must end the refreshing state, or the loadMore below could not
		// bring page two.
		Tap.pull(pull); // a drag to the top of the list
		Tap.pull(pull);
		server.fail("category_goods_list", false);
		loadMore();
		assertEquals(12, grid().getAdapter().getCount());
	}

	/** With no first page come, the list's next layout asks for no second page; a pull brings the first. */
	@Test
	public void aFailedFirstPageIsNotPagedOn() {
		server.fail("category_goods_list", true);
		open("11", null);
		server.fail("category_goods_list", false);
		LikeNeteasePull2RefreshListView pull = (LikeNeteasePull2RefreshListView) screen.findViewById(R.id.lv);
		// With the first page failed, a fresh layout pass must not trigger a page-two request.
		// Only the pull that follows loads, and it brings the first page.
		pull.requestLayout(); // as the list's next layout pass
		HistoryActivityTest.layout(pull);
		Shop.settle();
		HistoryActivityTest.pull(pull);
		// Ten is exactly the first page: neither a second page alone nor two pages.
		assertEquals(10, grid().getAdapter().getCount());
	}

	@Test
	public void shortFirstPageTurnsPagingOff() {
		// The 耳机 search finds a single goods, fewer than a page, so paging is turned off at once
		// with the 没有更多数据 toast.
		open("search", "耳机");
		assertEquals(1, grid().getAdapter().getCount());
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
	}

	/** The home screen's 品牌专区, 主题馆 and one theme (a category, in "index"). */
	@Test
	public void homeEntriesShowTheirFirstPage() {
		// pptm and theme open like a category: the pull list must show and the first page must
		// hold ten.
		open("pptm", null);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.lv).getVisibility());
		assertEquals(10, grid().getAdapter().getCount());
		open("theme", null);
		assertEquals(10, grid().getAdapter().getCount());
		// The theme entry passes index instead of key and title, so its intent is built here by
		// hand.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GoodsActivity.class);
		screen = Robolectric.buildActivity(GoodsActivity.class,
				intent.putExtra("cid", "cat_down_goods").putExtra("index", "2")).setup().get();
		Shop.settle();
		assertEquals("保温杯", cell(0)); // 家居: 保温杯 and 陶瓷餐具套装, under 餐厨
		assertEquals(2, grid().getAdapter().getCount());
	}

	/** The grid's layout is also the 实体店 screen: its title bar shows there, not in this list. */
	@Test
	public void sharedListLayoutShowsItsTitleBarOnlyAsAScreen() {
		open("11", null);
		String shown = Shop.screenText(screen);
		// 返回 appears only once in the screen text, so the shared layout's own title bar must be
		// hidden here.
		assertEquals(shown.indexOf("返回"), shown.lastIndexOf("返回"));
		shown = Shop.screenText(Robolectric.buildActivity(EntityShopListActivity.class).setup().get());
		assertTrue(shown, shown.startsWith("返回\n实体店\n"));
	}

	@Test
	public void addToCartTwiceCountsTwo() {
		open("11", null);
		// The same cell is clicked twice. The second click must raise the stored count to 2 and
		// not add a second cart row.
		View cell = grid().getAdapter().getView(0, null, grid());
		cell.findViewById(R.id.click).performClick();
		List<GoodsBean> cart = new ShopCarDao(screen).selectShopCar();
		assertEquals(1, cart.size());
		assertEquals("1", cart.get(0).getGoods_id());
		assertEquals(1, cart.get(0).getShop_num());
		cell.findViewById(R.id.click).performClick();
		assertEquals(2, new ShopCarDao(screen).selectShopCar().get(0).getShop_num());
	}

	@Test
	public void reusedCellShowsItsBadge() {
		open("11", null);
		View cell = grid().getAdapter().getView(8, null, grid()); // 风衣, no badge
		assertEquals(View.GONE, cell.findViewById(R.id.imgv1).getVisibility());
		// The same view, rebound for a best seller, must show the badge again; a GONE left over
		// from the earlier binding would fail here.
		grid().getAdapter().getView(7, cell, grid()); // 夹克, best seller
		assertEquals(View.VISIBLE, cell.findViewById(R.id.imgv1).getVisibility());
	}

	@Test
	public void openingAListRowShowsThatGoodsAndKeepsItInHistory() {
		Shop.signIn("1");
		open("11", null);
		screen.findViewById(R.id.title_right_iv).performClick();
		// The position counts the list header, so 3 is the third goods. The intent must carry id
		// 7, and t_history must record goods 7 for user 1.
		list().performItemClick(null, 3, 3); // the third goods row
		Intent next = Tap.next(screen, GoodsDetailActivity.class);
		assertEquals("7", next.getStringExtra("id"));
		Cursor c = new DatabaseHelper(screen).getReadableDatabase()
				.rawQuery("select goods_id, userid from t_history", null);
		c.moveToFirst();
		assertEquals("7", c.getString(0));
		assertEquals("1", c.getString(1));
		c.close();
	}

	@Test
	public void followAndUnfollowFromAListRow() {
		open("11", null);
		View row = list().getAdapter().getView(3, null, list()); // 条纹衬衫, goods 7
		TextView follow = (TextView) row.findViewById(R.id.collection_tv);
		// Without a sign-in the tap only opens LoginActivity.
		follow.performClick();
		Tap.next(screen, LoginActivity.class);

		Shop.signIn("1");
		// Once signed in, each tap toggles the follow state. After each reply, the label and the
		// server's collects record must agree.
		follow.performClick();
		Shop.settle();
		assertEquals("已关注", follow.getText().toString());
		JSONObject rec = collect("1", "7");
		assertNotNull(rec);
		follow.performClick();
		Shop.settle();
		assertEquals("关注", follow.getText().toString());
		assertNull(collect("1", "7"));
		// drawn again, the row still shows it unfollowed
		row = list().getAdapter().getView(3, row, list());
		assertEquals("关注", follow.getText().toString());
	}

	/** A list opened anew shows the user's favourites followed: alice's 纯棉T恤. */
	@Test
	public void listShowsTheFavouritesFollowed() {
		Shop.signIn("1");
		open("11", null);
		screen.findViewById(R.id.title_right_iv).performClick();
		// Position 0 of the list's adapter is the header, so 1 is the first goods.
		View row = list().getAdapter().getView(1, null, list()); // below the list's header
		assertEquals("纯棉T恤", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("已关注", ((TextView) row.findViewById(R.id.collection_tv)).getText().toString());
	}

	private JSONObject collect(String userid, String id) {
		// Searches user's collects for the goods id and returns null when the goods is not
		// followed.
		for (JSONObject c : server.where("collects", "userid", userid))
			if (id.equals(c.getString("id")))
				return c;
		return null;
	}
}
