/*
 * Tests the group-buy list and the group-buy detail screen against the shop server. List tests
 * build GroupPurchaseListActivity, settle its first reply and read the grid adapter. They check
 * sorting, opening an offer, favourites through a confirm dialog, paging with failures and the
 * search bar. Detail tests build the screen through detail and check its text, gallery, favourite
 * removal and comments, plus the quantity dialog before checkout. Where a test needs more rows, it
 * adds them to a server table before the screen opens, and it reads results back with find and
 * where.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.network.HttpType;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopstub.ShopServer;

/** 限时团购 (group buys 101 to 104; the others are flash sales) and 团购详情. */
@RunWith(RobolectricTestRunner.class)
public class GroupPurchaseActivityTest {

	private ShopServer server;

	@Before
	public void setUp() {
		server = Shop.start();
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Depth-first search for the first EditText under v. It reaches the quantity field inside the
	 * dialog's view tree without knowing the field's id.
	 */
	private static EditText editText(View v) {
		if (v instanceof EditText)
			return (EditText) v;
		// A view that is not a ViewGroup ends the loop at once, so any other leaf returns null.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return null;
	}

	/**
	 * Opens the detail as the list does, with an empty title and the group id, and settles its
	 * reply.
	 */
	private GroupPurchaseDetailActivity detail(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupPurchaseDetailActivity.class);
		intent.putExtra("title", "").putExtra("id", id);
		GroupPurchaseDetailActivity screen = Robolectric.buildActivity(GroupPurchaseDetailActivity.class, intent).setup().get();
		Shop.settle();
		return screen;
	}

	@Test
	public void listShowsGroupBuysSortsThemAndOpensOne() {
		GroupPurchaseListActivity list = Robolectric.buildActivity(GroupPurchaseListActivity.class).setup().get();
		Shop.settle();
		GridView grid = (GridView) list.findViewById(R.id.gvsv);
		// Four group buys, 101 to 104. The default order puts 运动鞋团购 first, with its group price
		// and discount.
		assertEquals(4, grid.getAdapter().getCount());
		View first = grid.getAdapter().getView(0, null, grid);
		assertEquals("运动鞋团购", text(first, R.id.title));
		assertEquals("￥199.00", text(first, R.id.new_price));
		assertEquals("4.9折", text(first, R.id.zhekou));
		Tap.tap(list, "价格");
		Shop.settle();
		// Looked up again after the sort, so the test reads the grid the screen shows now.
		grid = (GridView) list.findViewById(R.id.gvsv);
		first = grid.getAdapter().getView(0, null, grid);
		assertEquals("保温杯团购", text(first, R.id.title));
		// A cell click opens the detail with that cell's group id, 104, and its title.
		first.performClick();
		Intent open = Tap.next(list, GroupPurchaseDetailActivity.class);
		assertEquals("104", open.getStringExtra("id"));
		assertEquals("保温杯团购", open.getStringExtra("title"));
	}

	/** A cell's 收藏 asks the state: alice's group buy 101 is deleted by its record id, 102 is added as a group buy. */
	@Test
	public void collectDeletesByRecordIdOrAddsAGroupBuy() {
		Shop.signIn("1");
		GroupPurchaseListActivity list = Robolectric.buildActivity(GroupPurchaseListActivity.class).setup().get();
		Shop.settle();
		GridView grid = (GridView) list.findViewById(R.id.gvsv);
		// User 1 already collects 101, cell 0, under record 3, so the dialog offers to delete it.
		// Cell 1, 102, is not collected, so its dialog offers to collect it.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.collection_tv).performClick();
		Shop.settle();
		Tap.tapDialog("我要删除");
		Shop.settle();
		assertNull(server.find("collects", "rec_id", "3"));
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		grid.getAdapter().getView(1, null, grid).findViewById(R.id.collection_tv).performClick();
		Shop.settle();
		Tap.tapDialog("我要收藏");
		Shop.settle();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		// Type 2 marks the new record as a group buy.
		assertTrue(server.where("collects", "userid", "1").stream()
				.anyMatch(c -> c.getString("id").equals("102") && c.getString("type").equals("2")));
	}

	/** With eleven group buys, a failed next page ends loading; reached again once the shop answers,
	 * it comes. A failed pull ends too. */
	@Test
	public void failedNextPageIsAskedForAgain() {
		// Seven copies of offer 101, with ids 116 to 122, raise the total to eleven: a first page
		// of ten and one on the next page.
		JSONObject offer = server.find("group_buys", "group_id", "101");
		for (int id = 116; id < 123; id++)
			server.table("group_buys").add(((JSONObject) offer.clone()).fluentPut("group_id", "" + id));
		GroupPurchaseListActivity list = Robolectric.buildActivity(GroupPurchaseListActivity.class).setup().get();
		Shop.settle();
		GridView grid = (GridView) list.findViewById(R.id.gvsv);
		assertEquals(10, grid.getAdapter().getCount());
		server.fail("group_buy_list", true);
		// This scroll's page fails. After the switch is off, the second scroll has to ask again
		// and bring the eleventh.
		CommentListAcytivityTest.scrollToEnd(list, R.id.refresh_gv);
		server.fail("group_buy_list", false);
		CommentListAcytivityTest.scrollToEnd(list, R.id.refresh_gv);
		assertEquals(11, grid.getAdapter().getCount());
		// A pull that fails must still hide the refresh header.
		server.fail("group_buy_list", true);
		HistoryActivityTest.pull((ListView) list.findViewById(R.id.refresh_gv));
		assertFalse(HistoryActivityTest.refreshing((ListView) list.findViewById(R.id.refresh_gv)));
	}

	/** The search bar takes the title's place, and its search key searches the goods. */
	@Test
	public void searchBarSearchesTheGoods() {
		GroupPurchaseListActivity list = Robolectric.buildActivity(GroupPurchaseListActivity.class).setup().get();
		Shop.settle();
		Tap.tap(list, "搜索");
		assertEquals(View.VISIBLE, list.findViewById(R.id.inc_serch_title).getVisibility());
		EditText keyword = (EditText) list.findViewById(R.id.et_keyword);
		keyword.setText("T恤");
		// The IME search action opens a search GoodsActivity with the key and stores the key in
		// the historykeys value. It also brings back the main title bar.
		keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		Intent search = Tap.next(list, GoodsActivity.class);
		assertEquals("search", search.getStringExtra("cid"));
		assertEquals("T恤", search.getStringExtra("key"));
		assertFalse(IApplication.getInstance().getStrValue("historykeys").isEmpty());
		assertEquals(View.VISIBLE, list.findViewById(R.id.inc_main_title).getVisibility());
		// Opening the bar again and tapping 取消 hides it without searching.
		Tap.tap(list, "搜索");
		Tap.tap(list, "取消");
		assertEquals(View.GONE, list.findViewById(R.id.inc_serch_title).getVisibility());
	}

	@Test
	public void detailShowsTheGroupBuy() {
		GroupPurchaseDetailActivity screen = detail("101");
		// The screen shows the goods name 运动鞋, not the group title.
		assertEquals("运动鞋", text(screen.getWindow().getDecorView(), R.id.goodsname_tv));
		String shown = Shop.screenText(screen);
		// The prices, the discount, the saving of 200 (399 minus 199), the sold count and the
		// deadline label must all be in the screen text.
		for (String s : new String[] { "￥199.00", "￥399.00", "5.0折", "省了￥200.00", "已售36", "活动截止时间:" })
			assertTrue(s + " in " + shown, shown.contains(s));
		// 猜你喜欢: the running group buys of the same category, with the goods' promotion and discount
		GridView guess = (GridView) screen.findViewById(screen.getResources()
				.getIdentifier("guesslove_gv", "id", "com.zaldavo.templte"));
		assertEquals(2, guess.getAdapter().getCount());
		View cell = guess.getAdapter().getView(0, null, guess);
		assertTrue(Tap.find(cell, "￥259.00") != null && Tap.find(cell, "6.5折") != null);
		Tap.tap(screen, "图文详情");
		// 图文详情 opens a web page for goods 3, the goods of group 101, titled with the goods name.
		UrlWebActivity page = Tap.follow(screen, UrlWebActivity.class);
		assertEquals("运动鞋", text(page.getWindow().getDecorView(), R.id.title_name_tv));
		String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(HttpType.URL + "goods.php?id=3", url);
		assertTrue(Shop.fetch(url).contains("<h3>运动鞋</h3>"));
	}

	@Test
	public void pictureOpensTheGallery() {
		GroupPurchaseDetailActivity screen = detail("101");
		screen.findViewById(R.id.imgv).performClick();
		Shop.settle();
		Intent pager = Tap.next(screen, ImagePagerActivity.class);
		// The intent carries all the group's image urls and starts at index 0; the second url is
		// the group's second picture.
		assertEquals(HttpType.URL_IMG + "images/group1b.png", pager.getStringArrayExtra("image_urls")[1]);
		assertEquals(0, pager.getIntExtra("image_index", -1));
	}

	/** A group buy that is already a favourite (alice's 101) is removed by its record id. */
	@Test
	public void favouriteIsRemovedByItsRecordId() {
		Shop.signIn("1");
		GroupPurchaseDetailActivity screen = detail("101");
		// The favourite button is hidden on this screen; its listener is kept.
		screen.findViewById(R.id.right_image).performClick();
		Shop.settle();
		assertNull(server.find("collects", "rec_id", "3"));
	}

	/** 评论 lists the comments of the group buy's goods, where 写评论 writes them. */
	@Test
	public void commentWrittenAndListed() {
		Shop.signIn("1");
		// Comments of group 102 belong to its goods, so the comment written here shows in the list
		// opened from 评论.
		GroupPurchaseDetailActivity screen = detail("102");
		Tap.tap(screen, "写评论");
		CommentAcytivity write = Tap.follow(screen, CommentAcytivity.class);
		Tap.type(write, R.id.et, "团购的餐具很精致");
		Tap.tap(write, "发表评论");
		Shop.settle();
		Tap.tap(screen, "评论");
		CommentListAcytivity list = Tap.follow(screen, CommentListAcytivity.class);
		assertTrue(Shop.screenText(list).contains("团购的餐具很精致"));
	}

	/** The quantity is asked for (one to three) and goes to checkout with the group buy. */
	@Test
	public void buyAsksTheQuantityAndGoesToCheckout() {
		Shop.signIn("1");
		GroupPurchaseDetailActivity screen = detail("101");
		Tap.tap(screen, "立即团购");
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText count = editText(dialog.getWindow().getDecorView());
		// Five is over the limit of 3 and only toasts. The dialog stays open, so the same field is
		// set to 2 and the neutral button is pressed again.
		count.setText("5");
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Shop.settle();
		assertEquals("您要购买的数量不能大于3", ShadowToast.getTextOfLatestToast());
		count.setText("2");
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		Shop.settle();
		// Checkout gets type group, count 2, and group 101 at its group price, 199.
		Intent checkout = Tap.next(screen, SettlementActivity.class);
		assertEquals("group", checkout.getStringExtra("type"));
		assertEquals(2, checkout.getIntExtra("goodsnum", 0));
		@SuppressWarnings("unchecked")
		List<GoodsBean> items = (List<GoodsBean>) checkout.getSerializableExtra("buyShop");
		assertEquals("101", items.get(0).getGoods_id());
		assertEquals(199f, items.get(0).getGoods_price(), 0);
		// 写评论 passes goods id 3, the goods of group 101, not the group id.
		Tap.tap(screen, "写评论");
		assertEquals("3", Tap.next(screen, CommentAcytivity.class).getStringExtra("goodsid"));
	}
}
