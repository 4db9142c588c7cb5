/*
 * Tests the order history screen for user 1, who is signed in before each test. It also supplies
 * static helpers that other tests in the package call: follow builds the next started activity,
 * layout reruns measure and layout, pull and refreshing drive and read pull-to-refresh, and row
 * finds an order's row. Each test opens the list through the user centre or the more screen. It
 * then taps row buttons and checks both the row texts and the order's fields on the server. row
 * binds a new view on every call, so it always reflects the adapter's current data.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.pay.lib.PayTask;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.zaldavo.templte.R;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** 订单历史: alice's orders 1 unpaid, 2 paid, 3 shipped, 4 done, 5 cancelled, 6 a done group buy. */
@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest {

	private ShopServer server;
	private HistoryActivity history;

	@Before
	public void setUp() {
		server = Shop.start();
		// User 1's orders are the ones the list shows.
		Shop.signIn("1");
	}

	/** Opens the next screen the activity started, with the intent it started it with. */
	static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// Takes the next started intent, so each started activity can be followed only once. The
		// class is asserted before the activity is built from that intent.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing started", next);
		assertEquals(expected.getName(), next.getComponent().getClassName());
		T screen = Robolectric.buildActivity(expected, next).setup().get();
		Shop.settle();
		return screen;
	}

	/** 我的订单 as the user centre opens it. */
	static HistoryActivity openOrders() {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		// Calls the orders handler directly with no view, as its click would.
		centre.orders(null);
		return follow(centre, HistoryActivity.class);
	}

	/** Lays the view out again, as the next frame would. */
	static void layout(View v) {
		// Measures exactly at the current size and lays out at the current bounds, so a layout
		// pass runs without the view moving.
		v.measure(View.MeasureSpec.makeMeasureSpec(v.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(v.getHeight(), View.MeasureSpec.EXACTLY));
		v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
	}

	/** Pulls the list, scrolled to its top, down far enough to refresh it, and settles the reply. */
	static void pull(ListView lv) {
		// the first row a little below the top, so that the list lays out its own empty header row
		lv.setSelectionFromTop(1, 20);
		layout(lv);
		// Tap.pull then drags the list down from its top.
		Tap.pull(lv);
	}

	/** Whether the list's pull-to-refresh header still shows. */
	static boolean refreshing(ListView lv) {
		// Position 0 of the adapter is the header; its first child is the refresh indicator,
		// visible while a refresh is pending.
		return ((ViewGroup) lv.getAdapter().getView(0, null, lv)).getChildAt(0).getVisibility() == View.VISIBLE;
	}

	/** The row the list's adapter shows for the order with this number, or null. */
	static View row(ListView lv, String orderSn) {
		ListAdapter a = lv.getAdapter();
		// Skips header and footer rows and binds each other position without a convertView. A row
		// matches when its ordertime_tv text ends with the order number.
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++) {
			View v = a.getView(i, null, lv);
			if (((TextView) v.findViewById(R.id.ordertime_tv)).getText().toString().endsWith(orderSn))
				return v;
		}
		// Null when no row shows that order, as for a cancelled order or another user's.
		return null;
	}

	private View row(String orderSn) {
		return row((ListView) history.findViewById(R.id.lv), orderSn);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private String order(String id, String key) {
		return server.find("orders", "order_id", id).getString(key);
	}

	@Test
	public void listsMyOrdersFromMore() {
		UserMoreActivity more = Robolectric.buildActivity(UserMoreActivity.class).setup().get();
		more.history(null);
		history = follow(more, HistoryActivity.class);
		assertEquals("订单历史", ((TextView) history.findViewById(R.id.title_name_tv)).getText().toString());
		ListView lv = (ListView) history.findViewById(R.id.lv);
		// Five rows: the user's orders without the cancelled one, with the header and footer
		// subtracted.
		assertEquals(5, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		View shipped = row("2024050315000003");
		assertEquals("下单时间   2024-05-03 15:00:00", text(shipped, R.id.time_tv));
		assertEquals("订单金额   ￥209.00", text(shipped, R.id.sumprice_tv));
		assertEquals("￥199.00", text(shipped, R.id.singcontent));
		assertNull("cancelled", row("2024041808000005"));
		assertNull("bob's", row("2024050520000007"));
	}

	/** Pages of 10, the next page at the end of the list; one that fails comes at the next end. */
	@Test
	public void pagesOrders() {
		// Eight copies of order 1, each with a new id and number, raise the listed orders to
		// thirteen, so the first page holds only ten.
		for (int i = 0; i < 8; i++) {
			JSONObject o = (JSONObject) server.find("orders", "order_id", "1").clone();
			o.put("order_id", "10" + i);
			o.put("order_sn", "10" + i);
			server.table("orders").add(o);
		}
		history = openOrders();
		ListView lv = (ListView) history.findViewById(R.id.lv);
		// The 2 is the list's header and footer.
		assertEquals(10, lv.getAdapter().getCount() - 2);
		server.fail("OrderList", true); // a page that fails is asked for again
		for (int i = 0; i < 2; i++) {
			// scrolled to the end of the list
			Tap.drag(lv);
			// Selecting the last data row and laying out reaches the end. The first pass fails;
			// the second, with failures off, asks for the same page, and the list reaches
			// thirteen.
			lv.setSelection(lv.getAdapter().getCount() - 2);
			layout(lv);
			Shop.settle();
			server.fail("OrderList", false);
		}
		assertEquals(13, lv.getAdapter().getCount() - 2);
		// Order 6 sorts last, so it arrives only with the second page.
		assertNotNull(row("2024041011000006"));
	}

	@Test
	public void buttonsFollowTheOrderState() {
		history = openOrders();
		View unpaid = row("2024050112000001"), paid = row("2024050209300002"), done = row("2024042010000004");
		assertEquals("去支付", text(unpaid, R.id.orderitem_bt2));
		assertEquals("取消订单", text(unpaid, R.id.orderitem_bt1));
		assertTrue(text(unpaid, R.id.orderstate_tv).contains("未付款"));
		assertEquals("确认收货", text(paid, R.id.orderitem_bt2));
		assertEquals("订单跟踪", text(paid, R.id.orderitem_bt1));
		assertEquals("已付款", text(paid, R.id.orderstate_tv));
		assertEquals("再次购买", text(done, R.id.orderitem_bt2));
		// A done order has no second action: bt1 is empty, while bt3 offers a review.
		assertEquals("", text(done, R.id.orderitem_bt1));
		assertEquals("已完成", text(done, R.id.orderstate_tv));
		assertEquals("去评价", text(done, R.id.orderitem_bt3));
	}

	/** The payment stand-in answers unpaid until the test makes it answer paid. */
	@Test
	public void paysAnUnpaidOrder() {
		history = openOrders();
		// The first payment answers unpaid and leaves pay_status 0. After answerNext with 9000 it
		// succeeds, pay_status becomes 2, and the row leaves the list.
		pay();
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("0", order("1", "pay_status"));
		PayTask.answerNext("9000");
		pay();
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals("2", order("1", "pay_status"));
		assertNull(row("2024050112000001"));
	}

	private void pay() {
		row("2024050112000001").findViewById(R.id.orderitem_bt2).performClick();
		Shop.settle();
	}

	@Test
	public void cancelsAnUnpaidOrder() {
		history = openOrders();
		row("2024050112000001").findViewById(R.id.orderitem_bt1).performClick();
		Shop.settle();
		// Cancelling sets order_status 2 and removes the row.
		assertEquals("2", order("1", "order_status"));
		assertEquals("订单已取消", ShadowToast.getTextOfLatestToast());
		assertNull(row("2024050112000001"));
	}

	@Test
	public void confirmsReceiptOfAShippedOrder() {
		history = openOrders();
		confirm("2024050315000003");
		// Confirming receipt sets shipping_status 2 and order_status 5, and removes the row.
		assertEquals("2", order("3", "shipping_status"));
		assertEquals("5", order("3", "order_status"));
		assertNull(row("2024050315000003"));
	}

	@Test
	public void anOrderNotShippedCannotBeReceived() {
		history = openOrders();
		// Order 2 is paid but has shipping_status 0, so confirming only toasts and keeps the row.
		confirm("2024050209300002");
		assertEquals("您的订单未发货,请您耐心等待!", ShadowToast.getTextOfLatestToast());
		assertEquals("0", order("2", "shipping_status"));
		assertNotNull(row("2024050209300002"));
	}

	private void confirm(String orderSn) {
		row(orderSn).findViewById(R.id.orderitem_bt2).performClick();
		// confirm expects the confirmation dialog with this text and presses its right button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("请确定您的商品已收到!", ((TextView) dialog.findViewById(R.id.dialog_txt)).getText().toString());
		dialog.findViewById(R.id.dialog_btn_right).performClick();
		Shop.settle();
	}

	@Test
	public void tracksAShippedOrder() {
		history = openOrders();
		row("2024050315000003").findViewById(R.id.orderitem_bt1).performClick();
		FlowInfo flow = follow(history, FlowInfo.class);
		String screen = Shop.screenText(flow);
		assertTrue(screen, screen.contains("物流来源：顺丰速运"));
		assertTrue(screen, screen.contains("订单状态：已发货"));
		assertTrue(screen, screen.contains("1件商品"));
		ListView events = (ListView) flow.findViewById(R.id.list);
		// Two tracking events; the first is the newest.
		assertEquals(2, events.getAdapter().getCount());
		View latest = events.getAdapter().getView(0, null, events);
		assertEquals("快件已到达 上海浦东转运中心", text(latest, R.id.content2s));
		assertEquals("2024-05-04 08:10:00", text(latest, R.id.time));
	}

	@Test
	public void anOrderNotShippedHasNoTracking() {
		history = openOrders();
		row("2024050209300002").findViewById(R.id.orderitem_bt1).performClick();
		FlowInfo flow = follow(history, FlowInfo.class);
		assertTrue(Shop.screenText(flow).contains("物流来源：等待物流公司取件"));
		// Before shipping, the waiting panel shows and the events list is hidden.
		assertEquals(View.VISIBLE, flow.findViewById(R.id.ll).getVisibility());
		assertEquals(View.GONE, flow.findViewById(R.id.list).getVisibility());
	}

	@Test
	public void buysAgain() {
		history = openOrders();
		row("2024042010000004").findViewById(R.id.orderitem_bt2).performClick();
		Intent cart = shadowOf(history).getNextStartedActivity();
		assertEquals(ShoppingCarActivity.class.getName(), cart.getComponent().getClassName());
		List<GoodsBean> goods = new ShopCarDao(history).selectShopCar();
		assertEquals(2, goods.size());
		// The cart's order is not fixed, so goods 3 is picked by its id.
		GoodsBean shoes = "3".equals(goods.get(0).getGoods_id()) ? goods.get(0) : goods.get(1);
		assertEquals("运动鞋", shoes.getGoods_name());
		assertEquals("images/goods3.png", shoes.getGoods_thumb());
		assertEquals(1, shoes.getShop_num());
		// The cart holds goods 3 at count 1 and its regular price, 299.
		assertEquals(299f, shoes.getGoods_price(), 0.001);

		// a group buy goes back to the group item
		row("2024041011000006").findViewById(R.id.orderitem_bt2).performClick();
		GroupPurchaseDetailActivity group = follow(history, GroupPurchaseDetailActivity.class);
		assertTrue(Shop.screenText(group).contains("已售36"));
	}

	@Test
	public void opensAnOrdersDetail() {
		history = openOrders();
		row("2024042010000004").performClick();
		OrderDetail detail = follow(history, OrderDetail.class);
		String screen = Shop.screenText(detail);
		assertTrue(screen, screen.contains("订  单  号   2024042010000004"));
		assertTrue(screen, screen.contains("下单时间   2024-04-20 10:00:00"));
		assertTrue(screen, screen.contains("已完成"));
		assertTrue(screen, screen.contains("订单金额   ￥467.00"));
		ListView goods = (ListView) detail.findViewById(R.id.lv);
		assertEquals(2, goods.getAdapter().getCount());
		View first = goods.getAdapter().getView(0, null, goods);
		assertEquals("运动鞋", text(first, R.id.title));
		assertEquals("数量:1", text(first, R.id.content));
		// The review button is hidden on this row.
		assertEquals(View.GONE, first.findViewById(R.id.assess_bt).getVisibility());
	}

	/** A row reused for an order being paid keeps none of the previous order's buttons. */
	@Test
	public void aReusedRowShowsItsOwnOrder() {
		// With pay_status 1, order 2 shows 未付款 and no buttons. Binding it into order 1's row must
		// clear that row's 去支付 and 取消订单.
		server.find("orders", "order_id", "2").put("pay_status", "1");
		history = openOrders();
		ListView lv = (ListView) history.findViewById(R.id.lv);
		// newest first: 3, 2, 1, 4, 6; order 1's row is reused for order 2
		View reused = lv.getAdapter().getView(2, row("2024050112000001"), lv);
		assertTrue(text(reused, R.id.ordertime_tv).endsWith("2024050209300002"));
		assertEquals("", text(reused, R.id.orderitem_bt2));
		assertEquals("", text(reused, R.id.orderitem_bt1));
		assertEquals("未付款", text(reused, R.id.orderstate_tv));
	}

	/** Two orders tapped before either reply comes: each reply removes its own order. */
	@Test
	public void repliesRemoveTheirOwnOrders() {
		history = openOrders();
		row("2024050315000003").findViewById(R.id.orderitem_bt2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_right).performClick();
		// Shop.sent lets the first request go out without its reply, so the second tap happens
		// while the first is pending. The one settle then delivers both replies, and each must
		// remove its own row.
		Shop.sent();
		row("2024050112000001").findViewById(R.id.orderitem_bt1).performClick();
		Shop.settle();
		assertNull(row("2024050315000003"));
		assertNull(row("2024050112000001"));
		assertNotNull(row("2024042010000004"));
	}
}
