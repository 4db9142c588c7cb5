/*
 * Tests the review flow signed in as user "1". An order row's 去评价 opens AssessGoodsListActivity, a
 * goods row's button opens EditAssessActivity, and a saved review then shows in MyAssessActivity
 * from the user centre. Rows are inflated through the adapter at getHeaderViewsCount(), past the
 * pull header. Server tables are read back to check what was stored, and calls are failed by name
 * to check that pulls end and failed pages return.
 */
package com.evrorex.tp005.activity;

import static com.evrorex.tp005.activity.HistoryActivityTest.follow;
import static com.evrorex.tp005.activity.HistoryActivityTest.openOrders;
import static com.evrorex.tp005.activity.HistoryActivityTest.pull;
import static com.evrorex.tp005.activity.HistoryActivityTest.refreshing;
import static com.evrorex.tp005.activity.HistoryActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.network.HttpType;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** Reviews: from an order's 去评价 to the goods list, the review screen and 我的评论. */
@RunWith(RobolectricTestRunner.class)
public class EditAssessActivityTest {

	private ShopServer server;

	@Before
	public void setUp() {
		server = Shop.start();
		Shop.signIn("1");
	}

	/** The goods of an order, from its row's 去评价. */
	private AssessGoodsListActivity goodsOf(String orderSn) {
		HistoryActivity history = openOrders();
		// row finds the order's row by its order number, and orderitem_bt3 is that row's 去评价
		// button.
		row((ListView) history.findViewById(R.id.lv), orderSn).findViewById(R.id.orderitem_bt3).performClick();
		return follow(history, AssessGoodsListActivity.class);
	}

	/** The review screen of the order's first goods item. */
	private EditAssessActivity review(AssessGoodsListActivity goods) {
		ListView lv = (ListView) goods.findViewById(R.id.lv);
		// The first data row sits after the pull list's header views.
		View first = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		first.findViewById(R.id.assess_bt).performClick();
		return follow(goods, EditAssessActivity.class);
	}

	private static void write(EditAssessActivity edit, int stars, String text) {
		((RatingBar) edit.findViewById(R.id.rb)).setRating(stars);
		((EditText) edit.findViewById(R.id.et)).setText(text);
		// goRight is the title bar's right-button handler and submits the review; settle lets the
		// reply arrive.
		edit.goRight(null);
		Shop.settle();
	}

	@Test
	public void reviewsAGoodsItemAndSeesItInMyReviews() {
		AssessGoodsListActivity goods = goodsOf("2024042010000004");
		assertTrue(Shop.screenText(goods).contains("订单号:2024042010000004"));
		ListView lv = (ListView) goods.findViewById(R.id.lv);
		View first = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("运动鞋", ((TextView) first.findViewById(R.id.title)).getText().toString());
		assertEquals("评价", ((TextView) first.findViewById(R.id.assess_bt)).getText().toString());

		EditAssessActivity edit = review(goods);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.title_right_tv_lin).getVisibility());
		// startsWith allows anything that follows the image path in the pending uri.
		String loading = IApplication.getInstance().imageLoader.getLoadingUriForView((ImageView) edit.findViewById(R.id.imgv));
		assertTrue(loading, loading.startsWith(HttpType.URL_IMG + "images/goods3.png"));
		write(edit, 4, "鞋子很舒服");
		assertTrue(edit.isFinishing());
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// The stored review is keyed by order_id 4 and holds goods 3 and rank 4.
		JSONObject saved = server.where("comments", "order_id", "4").get(0);
		assertEquals("3", saved.getString("goods_id"));
		assertEquals("4", saved.getString("comment_rank"));

		// back on the goods list, the item reads reviewed
		goods = goodsOf("2024042010000004");
		lv = (ListView) goods.findViewById(R.id.lv);
		first = lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv);
		assertEquals("已评价", ((TextView) first.findViewById(R.id.assess_bt)).getText().toString());

		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		centre.assess(null);
		MyAssessActivity mine = follow(centre, MyAssessActivity.class);
		ListView reviews = (ListView) mine.findViewById(R.id.lv);
		View r = reviews.getAdapter().getView(reviews.getHeaderViewsCount(), null, reviews);
		assertEquals("运动鞋", ((TextView) r.findViewById(R.id.title)).getText().toString());
		assertEquals("鞋子很舒服", ((TextView) r.findViewById(R.id.content)).getText().toString());
		assertEquals(4f, ((RatingBar) r.findViewById(R.id.rb)).getRating(), 0.01);
	}

	/** 我的评论: alice's 7 reviews and 5 more, in pages of 10; a row opens its goods. */
	@Test
	public void pagesMyReviewsAndOpensTheGoods() {
		for (int i = 1; i <= 5; i++) {
			// Five copies of comment 14, with ids 101 to 105 and goods 1 to 5, give user "1"
			// twelve reviews.
			JSONObject c = (JSONObject) server.find("comments", "comment_id", "14").clone();
			c.put("comment_id", "10" + i);
			c.put("goods_id", "" + i);
			server.table("comments").add(c);
		}
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		centre.assess(null);
		MyAssessActivity mine = follow(centre, MyAssessActivity.class);
		ListView lv = (ListView) mine.findViewById(R.id.lv);
		// The adapter count less the list's two extra rows gives the data rows: one page of 10.
		assertEquals(10, lv.getAdapter().getCount() - 2);
		// Selecting the last data row and laying out makes the list reach its end, which asks for
		// page two.
		lv.setSelection(lv.getAdapter().getCount() - 2);
		HistoryActivityTest.layout(lv);
		Shop.settle();
		assertEquals(12, lv.getAdapter().getCount() - 2);
		// Position 1 is the first data row, and that review's goods id is 5.
		lv.performItemClick(null, 1, 1);
		Intent goods = shadowOf(mine).getNextStartedActivity();
		assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
		assertEquals("5", goods.getStringExtra("id"));
	}

	@Test
	public void aReviewNeedsTextAndAFinishedOrder() {
		EditAssessActivity edit = review(goodsOf("2024042010000004"));
		// Empty text gets the 请输入您的评价 toast, and the screen stays open.
		write(edit, 5, "");
		assertEquals("请输入您的评价", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());

		// the shipped order 3 is not finished yet
		edit = review(goodsOf("2024050315000003"));
		write(edit, 5, "还没收到");
		assertEquals("订单未完成,不能评价", ShadowToast.getTextOfLatestToast());
		assertFalse(edit.isFinishing());
		// A rejected review stores nothing for order 3.
		assertTrue(server.where("comments", "order_id", "3").isEmpty());
	}

	/** 我的评论 as the user centre opens it. */
	private static ListView myReviews() {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		centre.assess(null);
		return (ListView) follow(centre, MyAssessActivity.class).findViewById(R.id.lv);
	}

	/** Scrolled to the end of the list. */
	private static void toEnd(ListView lv) {
		Tap.drag(lv);
		// count - 2 is the last data row.
		lv.setSelection(lv.getAdapter().getCount() - 2);
		HistoryActivityTest.layout(lv);
		Shop.settle();
	}

	/** With no first page come, the list's end asks for no second one; a pull brings the first. */
	@Test
	public void aFailedFirstPageOfMyReviewsIsNotPagedOn() {
		for (int i = 1; i <= 5; i++) {
			JSONObject c = (JSONObject) server.find("comments", "comment_id", "14").clone();
			c.put("comment_id", "10" + i);
			server.table("comments").add(c);
		}
		// The first page fails while the screen opens.
		server.fail("MyComment", true);
		ListView lv = myReviews();
		server.fail("MyComment", false);
		lv.requestLayout(); // as the list's next layout pass
		HistoryActivityTest.layout(lv);
		// This layout reaches the end, but with no first page it must not ask for page two; the
		// pull then brings page one only, so 10 rows.
		Shop.settle();
		pull(lv);
		assertEquals(10, lv.getAdapter().getCount() - 2);
	}

	/** A pull that fails ends, and then one that finds no goods shows none. */
	@Test
	public void pullsTheGoodsOfAnOrder() {
		ListView lv = (ListView) goodsOf("2024042010000004").findViewById(R.id.lv);
		server.fail("OrderGoodsList", true);
		pull(lv);
		assertFalse(refreshing(lv));
		server.fail("OrderGoodsList", false);
		// With the order's goods list emptied, the second pull's reply has no goods.
		server.find("orders", "order_id", "4").getJSONArray("goods_list").clear();
		pull(lv);
		assertFalse(refreshing(lv));
		assertEquals(0, lv.getAdapter().getCount() - 2);
	}

	/** A pull that finds none of my reviews ends and leaves no row to tap. */
	@Test
	public void aPullThatFindsNoReviewsEmptiesMyReviews() {
		ListView lv = myReviews();
		// Removes every review of user "1", so the pull's reply is empty.
		server.table("comments").removeAll(server.where("comments", "userid", "1"));
		pull(lv);
		assertFalse(refreshing(lv));
		assertEquals(0, lv.getAdapter().getCount() - 2);
	}

	/** A failed pull ends, and a page that fails is asked for again at the next end of the list. */
	@Test
	public void aFailedPageOfMyReviewsComesNextTime() {
		for (int i = 1; i <= 5; i++) {
			JSONObject c = (JSONObject) server.find("comments", "comment_id", "14").clone();
			c.put("comment_id", "10" + i);
			server.table("comments").add(c);
		}
		ListView lv = myReviews();
		server.fail("MyComment", true);
		// The pull fails and must end; with the failure still on, the first toEnd fails too, and
		// the second one after it is turned off brings page two.
		pull(lv);
		assertFalse(refreshing(lv));
		toEnd(lv);
		server.fail("MyComment", false);
		toEnd(lv);
		assertEquals(12, lv.getAdapter().getCount() - 2);
	}
}
