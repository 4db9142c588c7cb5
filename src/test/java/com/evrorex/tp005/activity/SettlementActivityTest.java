/*
 * Tests the checkout screen reached from the cart. It covers the address, shipping and payment
 * shown by default, and postage against each shipping's free-postage amount. It also covers
 * picking other options through list screens started for a result, paging the payment list, and
 * submitting and paying the order. Most tests go through checkout, which opens the cart with
 * ShoppingCarActivityTest helpers, taps 结算 and keeps the started SettlementActivity in screen.
 * Results are checked on screen and in the server's orders table, whose last row is the order just
 * submitted. PayTask.answerNext sets how the next payment ends, and PayTask.lastOrder holds the
 * order text the payment was given.
 */
package com.evrorex.tp005.activity;

import static com.evrorex.tp005.activity.AddressActivityTest.spinning;
import static com.evrorex.tp005.activity.CommentListAcytivityTest.scrollToEnd;
import static com.evrorex.tp005.activity.ShoppingCarActivityTest.follow;
import static com.evrorex.tp005.activity.ShoppingCarActivityTest.goods;
import static com.evrorex.tp005.activity.ShoppingCarActivityTest.openCart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.pay.lib.PayTask;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/**
 * 结算 from alice's cart (纯棉T恤 59 x2, 保温杯 39.9 x1: 157.9, under 顺丰速运's free-postage 199,
 * so 10 postage), her first address 张三 in 广东广州天河区.
 */
@RunWith(RobolectricTestRunner.class)
public class SettlementActivityTest {

	private ShopServer server;
	private SettlementActivity screen;

	@Before
	public void setUp() {
		server = Shop.start();
		Shop.signIn("1");
	}

	/**
	 * Each call builds a new cart and replaces screen, so a test can check out twice with
	 * different server data.
	 */
	private void checkout(GoodsBean... rows) {
		ShoppingCarActivity cart = openCart(rows);
		Tap.tap(cart, "结算");
		screen = follow(cart, SettlementActivity.class);
	}

	private void checkoutAlice() {
		checkout(goods("1", "纯棉T恤", 59f, 2), goods("4", "保温杯", 39.9f, 1));
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Follows a screen started for a result, picks its list row and hands the result back. */
	private void pick(Class<? extends Activity> picker, int row) {
		// peek leaves the start in place for follow to consume, while keeping the request intent
		// that receiveResult needs to match it.
		ShadowActivity.IntentForResult started = shadowOf(screen).peekNextStartedActivityForResult();
		Activity list = follow(screen, picker);
		((LikeNeteasePull2RefreshListView) list.findViewById(R.id.lv)).performItemClick(null, row, 0);
		// Tapping a row must finish the list screen, which is what sets the result read below.
		assertTrue(list.isFinishing());
		// Delivers the list's result code and data to the checkout screen as if it had returned,
		// under the original request.
		shadowOf(screen).receiveResult(started.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	private JSONObject lastOrder() {
		// Expects at least one order; on an empty table get(-1) throws.
		List<JSONObject> orders = server.rows("orders");
		return orders.get(orders.size() - 1);
	}

	@Test
	public void showsTheDefaultAddressShippingPaymentAndTotal() {
		checkoutAlice();
		assertEquals("张三  13800000001\n\n广东广州天河区天河路1号", text(R.id.address));
		assertEquals("顺丰速运", text(R.id.bottombtn_song));
		assertEquals("支付宝", text(R.id.bottombtn_pay));
		assertEquals("邮费:10.00元", text(R.id.isshop));
		assertEquals("￥167.90", text(R.id.facpay));
	}

	/** At exactly the free-postage amount the screen and the order both go without postage. */
	@Test
	public void freePostageFromTheThresholdOn() {
		// 199 equals this shipping's free-postage amount exactly, so no postage is added and the
		// total stays 199.00.
		checkout(goods("6", "蓝牙耳机", 199f, 1));
		assertEquals("邮费:包邮", text(R.id.isshop));
		assertEquals("￥199.00", text(R.id.facpay));
		Tap.tap(screen, "提交订单");
		Shop.settle();
		assertEquals("0.00", lastOrder().getString("shipping_fee"));
		assertEquals("199.00", lastOrder().getString("total_fee"));
	}

	@Test
	public void choosesAnotherAddress() {
		checkoutAlice();
		screen.findViewById(R.id.address).performClick();
		// Row 2 of the address list is the second address; the order later records its id "2".
		pick(AddressListActivity.class, 2);
		assertEquals("李四  13800000002\n\n北京朝阳区建国路2号", text(R.id.address));
		Tap.tap(screen, "提交订单");
		Shop.settle();
		assertEquals("2", lastOrder().getString("address_id"));
	}

	@Test
	public void choosesPaymentAndShipping() {
		checkoutAlice();
		Tap.tap(screen, "支付方式");
		// The same PublicListActivity serves both payment and shipping; row 2 is picked in each.
		pick(PublicListActivity.class, 2);
		assertEquals("货到付款", text(R.id.bottombtn_pay));
		Tap.tap(screen, "配送方式");
		pick(PublicListActivity.class, 2);
		assertEquals("申通快递", text(R.id.bottombtn_song));
		// 157.9 reaches 申通快递's free-postage 99
		assertEquals("邮费:包邮", text(R.id.isshop));
		assertEquals("￥157.90", text(R.id.facpay));
		Tap.tap(screen, "提交订单");
		Shop.settle();
		assertEquals("申通快递", lastOrder().getString("shipping_name"));
		assertEquals("157.90", lastOrder().getString("total_fee"));
	}

	/** The order goes with the payment the screen shows. */
	@Test
	public void submitsThePaymentShown() {
		checkoutAlice();
		Tap.tap(screen, "提交订单");
		Shop.settle();
		assertEquals("支付宝", lastOrder().getString("pay_name"));
	}

	/** A shipping without a free-postage amount adds its postage once, however often it is chosen. */
	@Test
	public void aShippingWithoutFreePostage() {
		// Blanking shipping 2's free-postage amount means its postage always applies: 157.90 plus
		// 6 is 163.90. Choosing it twice must not add 6 twice.
		server.find("shipping", "shipping_id", "2").put("free_money", "");
		checkoutAlice();
		for (int i = 0; i < 2; i++) {
			Tap.tap(screen, "配送方式");
			pick(PublicListActivity.class, 2);
		}
		assertEquals("邮费:6.00元", text(R.id.isshop));
		assertEquals("￥163.90", text(R.id.facpay));
	}

	/** A default shipping without a free-postage amount charges postage; one without postage has none. */
	@Test
	public void aDefaultShippingWithoutFreePostageOrPostage() {
		// With the free-postage amount blank, the default shipping still charges its 10, giving
		// 167.90. With its postage blank too, nothing is added and the total is the goods' 157.90.
		server.find("shipping", "shipping_id", "1").put("free_money", "");
		checkoutAlice();
		assertEquals("邮费:10.00元", text(R.id.isshop));
		assertEquals("￥167.90", text(R.id.facpay));
		server.find("shipping", "shipping_id", "1").put("shipping_fee", "");
		checkoutAlice();
		assertEquals("邮费:包邮", text(R.id.isshop));
		assertEquals("￥157.90", text(R.id.facpay));
	}

	/** A shipping without postage shows, orders and pays the goods alone. */
	@Test
	public void aShippingWithoutPostage() {
		server.find("shipping", "shipping_id", "2").put("shipping_fee", "");
		checkoutAlice();
		Tap.tap(screen, "配送方式");
		pick(PublicListActivity.class, 2);
		assertEquals("￥157.90", text(R.id.facpay));
		Tap.tap(screen, "提交订单");
		Shop.settle();
		assertEquals("申通快递", lastOrder().getString("shipping_name"));
		popup().getContentView().findViewById(R.id.dialog_btn).performClick();
		Shop.settle();
		assertTrue(PayTask.lastOrder(), PayTask.lastOrder().contains("total_fee=\"157.90\""));
	}

	/** Gives the shop n more ways to pay, copies of 货到付款. */
	private void addPayments(int n) {
		for (int i = 0; i < n; i++) {
			// Each copy gets a fresh pay_id from nextId, so the rows stay distinct. Ten copies
			// plus the shop's two give 12.
			JSONObject p = (JSONObject) server.find("payment", "pay_id", "2").clone();
			p.put("pay_id", server.nextId("payment", "pay_id"));
			server.table("payment").add(p);
		}
	}

	private PublicListActivity openPayments() {
		checkoutAlice();
		Tap.tap(screen, "支付方式");
		return follow(screen, PublicListActivity.class);
	}

	private static LikeNeteasePull2RefreshListView lv(Activity list) {
		return (LikeNeteasePull2RefreshListView) list.findViewById(R.id.lv);
	}

	private static int rows(Activity list) {
		// Headers and footers are counted by the adapter, so they are subtracted to leave only
		// data rows.
		return lv(list).getAdapter().getCount() - lv(list).getHeaderViewsCount() - lv(list).getFooterViewsCount();
	}

	/** Of 12 ways to pay, the first page shows 10 and scrolling to its end adds the other two. */
	@Test
	public void paymentsComeAPageAtATime() {
		addPayments(10);
		PublicListActivity list = openPayments();
		assertEquals(10, rows(list));
		// First page 10 rows; reaching its end brings the remaining 2.
		scrollToEnd(list, R.id.lv);
		assertEquals(12, rows(list));
	}

	/** A refresh that finds no ways to pay empties the list and ends its spinner. */
	@Test
	public void anEmptyRefreshEmptiesThePaymentList() {
		PublicListActivity list = openPayments();
		// Cleared after the first load, so the pull's answer is empty and must empty the list.
		server.table("payment").clear();
		Tap.pull(lv(list));
		assertFalse(spinning(lv(list)));
		assertEquals(0, rows(list));
	}

	/** A failed refresh or load-more ends its spinner, and the next load-more asks for the same page. */
	@Test
	public void failedPaymentLoadsEndTheirSpinnersAndKeepThePage() {
		addPayments(10);
		PublicListActivity list = openPayments();
		server.fail("PaymentInfo", true);
		Tap.pull(lv(list));
		assertFalse(spinning(lv(list)));
		scrollToEnd(list, R.id.lv);
		assertFalse(spinning(lv(list)));
		// The copies are added again after the data returns to its start, so a correct second page
		// again makes 12. Reaching 12 shows the failed load-more did not skip page 2.
		Shop.start(); // the shop answers again, with its data as at the start
		addPayments(10);
		scrollToEnd(list, R.id.lv);
		assertEquals(12, rows(list));
	}

	/** With no first page of ways to pay come, the list's next layout asks for no second page. */
	@Test
	public void aFailedFirstPageOfPaymentsIsNotPagedOn() {
		addPayments(10);
		server.fail("PaymentInfo", true);
		PublicListActivity list = openPayments();
		server.fail("PaymentInfo", false);
		// The list gets a layout pass after the failed first page. The pull that follows must then
		// load just one page of 10, not a second page as well.
		lv(list).requestLayout(); // as the list's next layout pass
		HistoryActivityTest.layout(lv(list));
		Shop.settle();
		HistoryActivityTest.pull(lv(list));
		assertEquals(10, rows(list));
	}

	@Test
	public void submitsTheOrderAndEmptiesTheCartOfIt() {
		checkoutAlice();
		// put in the cart meanwhile, so not in the order
		new ShopCarDao(IApplication.getInstance()).saveShopCar(goods("3", "运动鞋", 299f, 1));
		// Counted before the submit so exactly one new order is expected.
		int before = server.rows("orders").size();
		Tap.tap(screen, "提交订单");
		Shop.settle();
		assertEquals(before + 1, server.rows("orders").size());
		JSONObject order = lastOrder();
		assertEquals("1", order.getString("userid"));
		assertEquals("167.90", order.getString("total_fee"));
		// Two goods rows only: the shoes added after the cart was opened are not in the order.
		assertEquals(2, order.getJSONArray("goods_list").size());
		assertEquals("0", order.getString("pay_status"));
		// The submit removes just the ordered rows, so only goods 3 is left in the cart.
		List<GoodsBean> left = new ShopCarDao(screen).selectShopCar();
		assertEquals(1, left.size());
		assertEquals("3", left.get(0).getGoods_id());
		// The popup shown after submitting holds dialog_btn, the button that starts payment.
		assertTrue(popup().isShowing());
	}

	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void submitAndPay(String answer) {
		checkoutAlice();
		Tap.tap(screen, "提交订单");
		Shop.settle();
		// A null answer leaves PayTask's own outcome, which the default-payment test expects to be
		// 支付失败.
		if (answer != null)
			PayTask.answerNext(answer);
		popup().getContentView().findViewById(R.id.dialog_btn).performClick();
		Shop.settle();
	}

	@Test
	public void payingIsUnpaidByDefault() {
		submitAndPay(null);
		assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
		assertEquals("0", lastOrder().getString("pay_status"));
		// the charge is the order's total with its postage
		assertTrue(PayTask.lastOrder(), PayTask.lastOrder().contains("total_fee=\"167.90\""));
	}

	/** Float sums go with two decimals: 3 x 77.70 + 45.60 is 278.70 in the cart, at checkout and to pay. */
	@Test
	public void amountsHaveTwoDecimals() {
		// Server prices are set to match the cart rows: 3 x 77.70 = 233.10, plus 45.60, gives
		// 278.70.
		server.find("goods", "goods_id", "1").put("shop_price", "77.70");
		server.find("goods", "goods_id", "4").put("shop_price", "45.60");
		ShoppingCarActivity cart = openCart(goods("1", "黄铜台灯", 77.7f, 3), goods("4", "鱼味猫粮", 45.6f, 1));
		assertEquals("￥278.70", ((TextView) cart.findViewById(R.id.summoney_tv)).getText().toString());
		Tap.tap(cart, "结算");
		screen = follow(cart, SettlementActivity.class);
		assertEquals("￥278.70", text(R.id.facpay));
		Tap.tap(screen, "提交订单");
		Shop.settle();
		popup().getContentView().findViewById(R.id.dialog_btn).performClick();
		Shop.settle();
		assertTrue(PayTask.lastOrder(), PayTask.lastOrder().contains("total_fee=\"278.70\""));
	}

	@Test
	public void aPaidPaymentMarksTheOrderPaid() {
		submitAndPay("9000");
		// Answer 9000 leaves the order with pay_status "2" and 已付款, and MainActivity is started
		// next.
		assertEquals("2", lastOrder().getString("pay_status"));
		assertEquals("已付款", lastOrder().getString("pay_status_t"));
		assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aPaymentBeingConfirmedLeavesTheOrderUnpaid() {
		// Answer 8000 shows 支付结果确认中 and leaves pay_status at "0".
		submitAndPay("8000");
		assertEquals("支付结果确认中", ShadowToast.getTextOfLatestToast());
		assertEquals("0", lastOrder().getString("pay_status"));
	}

	/** A group buy as GroupPurchaseDetailActivity starts it: group buy 102 at 128, twice. */
	@Test
	public void aGroupBuyCountsItsQuantity() {
		List<GoodsBean> beans = new ArrayList<GoodsBean>();
		// The bean's own count is 0, so the quantity of 2 in the total and the order can only come
		// from the goodsnum extra: 128 x 2 = 256.00.
		beans.add(goods("102", "陶瓷餐具套装团购", 128f, 0));
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettlementActivity.class)
				.putExtra("type", "group").putExtra("goodsnum", 2).putExtra("buyShop", (Serializable) beans);
		screen = Robolectric.buildActivity(SettlementActivity.class, intent).setup().get();
		Shop.settle();
		assertEquals("￥256.00", text(R.id.facpay));
		// The single row's price is read through the adapter with no parent; it must show the same
		// 256.00 as the total.
		TextView row = (TextView) ((ListView) screen.findViewById(R.id.lv)).getAdapter().getView(0, null, null).findViewById(R.id.allprice);
		assertEquals("￥256.00", row.getText().toString());
		Tap.tap(screen, "提交订单");
		Shop.settle();
		assertEquals("256.00", lastOrder().getString("total_fee"));
		assertEquals("2", lastOrder().getString("is_group"));
		assertEquals("2", lastOrder().getJSONArray("goods_list").getJSONObject(0).getString("goods_number"));
	}
}
