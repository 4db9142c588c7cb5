/*
 * Tests the brand-sale list and one brand's goods grid, reached two ways: from that list as
 * GoodsMainActivity1, or from the home page's brand grid as GoodsMainActivity. Tests keep the
 * ShopServer that Shop.start returns. Through it they edit rows or make a named request fail
 * before or between loads. openBrand and openHomeBrand set the shared brand field, and grid, cell,
 * list and scrollToEnd all read from it, so one of the two must run first. Several checks run once
 * through each entry screen, since both goods screens must load, filter and page alike.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopstub.ShopServer;

/** 品牌特卖 and a brand's goods (GoodsMainActivity1, and GoodsMainActivity from the home page). */
@RunWith(RobolectricTestRunner.class)
public class PptmListActivityTest {

	/**
	 * Backs every screen in the test; tests change its tables and failures, and collect reads its
	 * collects table back.
	 */
	private ShopServer server;
	/**
	 * Typed as Activity because it holds either GoodsMainActivity1 or GoodsMainActivity, depending
	 * on which opener ran last.
	 */
	private Activity brand;

	@Before
	public void setUp() {
		server = Shop.start();
	}

	/** Opens the brand list and taps 棉田. */
	private void openBrand() {
		PptmListActivity list = Robolectric.buildActivity(PptmListActivity.class).setup().get();
		Shop.settle();
		// none of the goods list's sort tabs, whose handlers it lacks
		assertNull(Tap.find(list.getWindow().getDecorView(), "新品"));
		ListView brands = (ListView) list.findViewById(R.id.lv);
		assertEquals("棉田", ((TextView) brands.getAdapter().getView(1, null, brands).findViewById(R.id.ppname))
				.getText().toString());
		// Position 1 is the row checked just above; its brand id is expected to travel as the
		// string extra "bid".
		brands.performItemClick(null, 1, 1);
		Intent next = Tap.next(list, GoodsMainActivity1.class);
		assertEquals("1", next.getStringExtra("bid"));
		brand = Robolectric.buildActivity(GoodsMainActivity1.class, next).setup().get();
		Shop.settle();
	}

	private GridView grid() {
		return (GridView) brand.findViewById(R.id.gv);
	}

	/**
	 * Asks the adapter for a new cell with no view to reuse each time, so a held cell is not
	 * redrawn by later calls.
	 */
	private View cell(int position) {
		return grid().getAdapter().getView(position, null, grid());
	}

	/** A brand without a logo, drawn into a reused row, shows its own name. */
	@Test
	public void brandWithoutALogoInAReusedRowShowsItsName() {
		// The logo is blanked on brand 2's row before the list is built, so the list loads it
		// without one.
		server.find("brands", "brand_id", "2").put("brand_logo", "");
		PptmListActivity list = Robolectric.buildActivity(PptmListActivity.class).setup().get();
		Shop.settle();
		ListView brands = (ListView) list.findViewById(R.id.lv);
		// The row drawn for position 1 is handed back as convertView for position 2, as a
		// scrolling list reuses rows. The name must change to brand 2's rather than keep the
		// previous one.
		View row = brands.getAdapter().getView(1, null, brands); // 棉田
		brands.getAdapter().getView(2, row, brands);
		assertEquals("疾风", ((TextView) row.findViewById(R.id.ppname)).getText().toString());
	}

	/** A failed pull of the brands ends its indicator. */
	@Test
	public void failedPullOfTheBrandsEnds() {
		PptmListActivity list = Robolectric.buildActivity(PptmListActivity.class).setup().get();
		Shop.settle();
		// Failure is switched on only after the first load has settled, so just the pull's request
		// fails.
		server.fail("getbrandlist", true);
		HistoryActivityTest.pull((ListView) list.findViewById(R.id.lv));
		assertFalse(HistoryActivityTest.refreshing((ListView) list.findViewById(R.id.lv)));
	}

	@Test
	public void aBrandsGoodsSortFilterAndPage() {
		openBrand();
		assertEquals("棉田", ((TextView) brand.findViewById(R.id.title_name_tv)).getText().toString());
		// The first page holds 10 of the brand's 11 goods; the 11th arrives only after scrolling
		// to the end.
		assertEquals(10, grid().getAdapter().getCount());
		// Two taps on 价格, each settled, leave 夹克 in the first cell.
		Tap.tap(brand, "价格");
		Shop.settle();
		Tap.tap(brand, "价格");
		Shop.settle();
		assertEquals("￥329.00", ((TextView) cell(0).findViewById(R.id.price1)).getText().toString()); // 夹克, promote 299
		((CheckBox) brand.findViewById(R.id.goods_cb)).setChecked(true);
		Shop.settle();
		// The in-stock checkbox keeps only the goods with stock, 11 minus 3 sold out gives 8.
		assertEquals(8, grid().getAdapter().getCount()); // 3 of the 11 are sold out
		((CheckBox) brand.findViewById(R.id.goods_cb)).setChecked(false);
		Shop.settle();
		LikeNeteasePull2RefreshListView pull = (LikeNeteasePull2RefreshListView) brand.findViewById(R.id.refresh_lv);
		int rows = pull.getAdapter().getCount();
		// First visible 0, with visible and total both equal to the row count, puts the last row
		// in view. This is what makes the screen ask for its next page, bringing the grid to 11.
		pull.onScroll(pull, 0, rows, rows); // scrolled to the end
		Shop.settle();
		assertEquals(11, grid().getAdapter().getCount());
		// its 搜索 opens the search screen
		Tap.tap(brand, "搜索");
		Tap.next(brand, SerchFylist.class);
	}

	@Test
	public void collectAndUncollectFromACell() {
		// Signed in as user 1, so collects are stored under userid 1 and collect("7") can find
		// them.
		Shop.signIn("1");
		openBrand();
		// a discounted cell has no collect button
		assertEquals(View.GONE, cell(0).findViewById(R.id.collection_tv).getVisibility());
		View cell = cell(2); // 条纹衬衫, goods 7: a promote price, no discount
		assertEquals("￥79.00", ((TextView) cell.findViewById(MCResource.getInstance(brand).getViewId("price2"))).getText().toString());
		TextView collect = (TextView) cell.findViewById(R.id.collection_tv);
		// The first click opens a dialog, and only choosing 我要收藏 there adds the row. The same view
		// is then clicked again to reach the delete choice.
		collect.performClick();
		Shop.settle();
		Tap.tapDialog("我要收藏");
		Shop.settle();
		assertEquals("已收藏", collect.getText().toString());
		assertNotNull(collect("7"));
		collect.performClick();
		Shop.settle();
		Tap.tapDialog("我要删除");
		Shop.settle();
		assertEquals("收藏", collect.getText().toString());
		assertNull(collect("7"));
	}

	/** Opens 棉田 from the home page's brands. */
	private void openHomeBrand() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		Shop.settle();
		((AdapterView<?>) home.findViewById(R.id.gv)).performItemClick(null, 0, 0);
		brand = Tap.follow(home, GoodsMainActivity.class);
	}

	private LikeNeteasePull2RefreshListView list() {
		return (LikeNeteasePull2RefreshListView) brand.findViewById(R.id.refresh_lv);
	}

	/**
	 * Drags the list, then reports a scroll with the last row in view and settles the load that it
	 * starts.
	 */
	private void scrollToEnd() {
		int rows = list().getAdapter().getCount();
		Tap.drag(list());
		list().onScroll(list(), 0, rows, rows);
		Shop.settle();
	}

	/** 仅看有货 on a sold-out brand empties the grid but keeps the header, so it can be unticked. */
	@Test
	public void soldOutFilterKeepsTheHeader() {
		// Every goods row of brand 1 is marked with zero stock before either screen loads.
		for (JSONObject g : server.where("goods", "brand_id", "1"))
			g.put("goods_number", "0");
		openHomeBrand();
		// The same check runs through both entry screens; openBrand replaces brand, so the second
		// call sees GoodsMainActivity1.
		soldOutFilter();
		openBrand();
		soldOutFilter();
	}

	private void soldOutFilter() {
		CheckBox inStock = (CheckBox) brand.findViewById(R.id.goods_cb);
		inStock.setChecked(true);
		Shop.settle();
		// The checkbox sits above the grid in the pull list, so the list must stay VISIBLE even
		// with 0 goods, or it could not be unticked.
		assertEquals(View.VISIBLE, list().getVisibility());
		assertEquals(0, grid().getAdapter().getCount());
		inStock.setChecked(false);
		Shop.settle();
		assertEquals(10, grid().getAdapter().getCount());
	}

	/** A failed pull ends its indicator, and with no first page the list's end loads nothing. */
	@Test
	public void failedPullEnds() {
		// Failing before the screen opens means the first page never arrives.
		server.fail("getbrandgoodslist", true);
		openHomeBrand();
		failedPull();
		server.fail("getbrandgoodslist", true);
		openBrand();
		failedPull();
	}

	private void failedPull() {
		Tap.pull(list());
		// No view still shows 正在刷新... after the failed pull, so its indicator has ended.
		assertNull(Tap.find(list(), "正在刷新..."));
		server.fail("getbrandgoodslist", false);
		// The server answers again here, but with no first page there is nothing to append to. The
		// count of 10 after the later pull shows no page was added by this scroll.
		scrollToEnd(); // there is no list to add a second page to
		Tap.pull(list());
		assertEquals(10, grid().getAdapter().getCount());
	}

	/** A failed load-more ends its indicator, and the next end asks for the same page. */
	@Test
	public void failedLoadMoreIsAskedAgain() {
		openHomeBrand();
		failedLoadMore();
		openBrand();
		failedLoadMore();
	}

	private void failedLoadMore() {
		server.fail("getbrandgoodslist", true);
		// The first end-of-list request fails. The second must ask for page 2 again, so the grid
		// reaches 11. Had the failure advanced the page, page 2 would be skipped and the count
		// would differ.
		scrollToEnd();
		server.fail("getbrandgoodslist", false);
		scrollToEnd();
		assertEquals(11, grid().getAdapter().getCount());
	}

	/**
	 * Scans user 1's collects for the given goods id; null when absent, which the uncollect check
	 * depends on.
	 */
	private JSONObject collect(String id) {
		for (JSONObject c : server.where("collects", "userid", "1"))
			if (id.equals(c.getString("id")))
				return c;
		return null;
	}
}
