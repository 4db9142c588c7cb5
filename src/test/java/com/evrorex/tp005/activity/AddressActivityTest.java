/*
 * Drives the address list and the add and edit form for user 1, who starts with two addresses.
 * setUp resets the server, signs user 1 in and opens the list from the user centre. Helpers read
 * the list through lv, count only its data rows, and add rows to the table with addAddresses. The
 * paging tests grow the table past one page and use server.fail to make AddressList requests fail.
 * They then check that rows are neither lost nor listed twice and that no refresh or load spinner
 * is left running.
 */
package com.evrorex.tp005.activity;

import static com.evrorex.tp005.activity.CommentListAcytivityTest.scrollToEnd;
import static com.evrorex.tp005.activity.ShoppingCarActivityTest.follow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** 收货地址 from the user centre: alice has 张三 (广东 广州 天河区) and 李四 (北京 北京 朝阳区). */
@RunWith(RobolectricTestRunner.class)
public class AddressActivityTest {

	private ShopServer server;
	private AddressListActivity list;

	@Before
	public void setUp() {
		server = Shop.start();
		Shop.signIn("1");
		// openList can be called again to build a fresh list over the current data.
		openList();
	}

	private void openList() {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		Tap.tap(centre, "收货地址");
		list = follow(centre, AddressListActivity.class);
	}

	private LikeNeteasePull2RefreshListView lv() {
		return (LikeNeteasePull2RefreshListView) list.findViewById(R.id.lv);
	}

	private int rows() {
		// The adapter also counts header and footer views, so only the addresses are left after
		// subtracting them.
		return lv().getAdapter().getCount() - lv().getHeaderViewsCount() - lv().getFooterViewsCount();
	}

	/** Gives alice n more addresses, copies of her first. */
	private void addAddresses(int n) {
		for (int i = 0; i < n; i++) {
			// The row with address_id 1 is the template, and each added row gets the next free id
			// from nextId.
			JSONObject a = (JSONObject) server.find("addresses", "address_id", "1").clone();
			a.put("address_id", server.nextId("addresses", "address_id"));
			server.table("addresses").add(a);
		}
	}

	/** Whether the list's header or footer still shows its refresh or load-more spinner. */
	static boolean spinning(LikeNeteasePull2RefreshListView lv) {
		ListAdapter a = lv.getAdapter();
		// Position 0 is the header and the last position is the footer.
		return Tap.find(a.getView(0, null, lv), "正在刷新...") != null
				|| Tap.find(a.getView(a.getCount() - 1, null, lv), "正在加载...") != null;
	}

	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}

	/** A spinner of the region picker. */
	private static Spinner spinner(int id) {
		// The picker's spinners sit in the latest popup window, so the region picker must be open
		// and must be the most recent popup.
		return (Spinner) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(id);
	}

	private AddAddressActivity edit(int row) {
		// row is an adapter position: 1 is the first address because the header takes 0.
		lv().performItemClick(null, row, 0);
		return follow(list, AddAddressActivity.class);
	}

	@Test
	public void listsTheAddressesWithTheirRegions() {
		assertEquals(2, lv().getAdapter().getCount() - lv().getHeaderViewsCount() - lv().getFooterViewsCount());
		View first = lv().getAdapter().getView(1, null, lv());
		assertEquals("张三", text(first.findViewById(R.id.name_tv)));
		// A region of three levels prints all three names, while one whose province and city share
		// a name prints it once, as the second row shows.
		assertEquals("广东省 广州市 天河区", text(first.findViewById(R.id.address_tv)));
		View second = lv().getAdapter().getView(2, null, lv());
		assertEquals("北京市 朝阳区", text(second.findViewById(R.id.address_tv)));
	}

	/** Editing opens with the stored region picked in the spinners, and saves the change. */
	@Test
	public void editsAnAddress() {
		AddAddressActivity screen = edit(1);
		assertEquals("修改收货地址", text(screen.findViewById(R.id.title_name_tv)));
		assertEquals("张三", text(screen.findViewById(R.id.address_name)));
		// The stored city is already selected in the second spinner.
		assertEquals("广州", spinner(R.id.spinner_2).getSelectedItem());
		assertEquals("广东广州天河区", text(screen.findViewById(R.id.address_city)));
		((EditText) screen.findViewById(R.id.address_name)).setText("张小三");
		spinner(R.id.spinner_3).setSelection(1);
		// The pick is settled so that any request it starts is answered before saving.
		Shop.settle();
		Tap.tap(screen, "修改");
		Shop.settle();
		assertTrue(screen.isFinishing());
		JSONObject a = server.find("addresses", "address_id", "1");
		assertEquals("张小三", a.getString("consignee"));
		// The district saved is the one at index 1 of the third spinner.
		assertEquals("212", a.getString("district"));
	}

	@Test
	public void addsAnAddressPickedInTheSpinners() {
		Tap.tap(list, "新增收货地址");
		AddAddressActivity screen = follow(list, AddAddressActivity.class);
		assertEquals("新增收货地址", text(screen.findViewById(R.id.title_name_tv)));
		((EditText) screen.findViewById(R.id.address_name)).setText("赵六");
		((EditText) screen.findViewById(R.id.address_phone)).setText("138 0000 0009");
		((EditText) screen.findViewById(R.id.address_yzbm)).setText("100080");
		((EditText) screen.findViewById(R.id.address_detail)).setText("中关村9号");
		Tap.tap(screen, "保存");
		// Saving before a region is chosen is refused.
		assertEquals("请重新选择所在地", ShadowToast.getTextOfLatestToast());

		// Clicking address_city opens the region picker.
		screen.findViewById(R.id.address_city).performClick();
		Shop.settle();
		spinner(R.id.spinner_1).setSelection(1); // 北京
		// Each pick is settled so that any request it starts is answered before the next pick.
		Shop.settle();
		spinner(R.id.spinner_3).setSelection(1); // 海淀区
		Shop.settle();
		assertEquals("北京海淀区", text(screen.findViewById(R.id.address_city)));
		Tap.tap(screen, "保存");
		Shop.settle();
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JSONObject a = server.find("addresses", "consignee", "赵六");
		// Spaces typed in the phone are dropped: "138 0000 0009" is stored as "13800000009".
		assertEquals("13800000009", a.getString("mobile"));
		// The picks are stored as the ids of the province, the city and the district.
		assertEquals("3", a.getString("province"));
		assertEquals("31", a.getString("city"));
		assertEquals("312", a.getString("district"));
	}

	/** A short page turns paging off; a refresh that brings a full page turns it on again. */
	@Test
	public void aFullPageAfterAShortOneLoadsMore() {
		// With 12 stored addresses; the list opened earlier with only 2, a short page.
		addAddresses(10);
		Tap.pull(lv());
		// The refresh brings one full page, 10 of the 12.
		assertEquals(10, rows());
		scrollToEnd(list, R.id.lv);
		// Paging is on again, so reaching the end loads the remaining 2.
		assertEquals(12, rows());
	}

	/** A failed refresh or load-more ends its spinner, and the next load-more asks for the same page. */
	@Test
	public void failedLoadsEndTheirSpinnersAndKeepThePage() {
		addAddresses(10);
		// The list is reopened over 12 addresses, so its first page is full and paging is on.
		openList();
		server.fail("AddressList", true);
		Tap.pull(lv());
		// The failed refresh leaves no spinner behind.
		assertFalse(spinning(lv()));
		scrollToEnd(list, R.id.lv);
		// The failed load-more leaves no spinner behind either.
		assertFalse(spinning(lv()));
		Shop.start(); // the shop answers again, with its data as at the start
		// The table is brought back to 12 addresses before the next page is asked for.
		addAddresses(10);
		scrollToEnd(list, R.id.lv);
		// The load-more after the failed one asks for page 2 again and adds exactly the 2
		// remaining rows.
		assertEquals(12, rows());
	}

	/** A refresh that fails after two full pages keeps them, and their end asks for no page again. */
	@Test
	public void aFailedRefreshAfterTwoPagesAddsNoRowTwice() {
		// 22 stored addresses make pages of 10, 10 and 2.
		addAddresses(20);
		Tap.pull(lv());
		scrollToEnd(list, R.id.lv);
		// After the refresh and one load-more, two full pages are listed.
		assertEquals(20, rows());
		server.fail("AddressList", true);
		HistoryActivityTest.pull(lv()); // from the top of the list
		server.fail("AddressList", false);
		scrollToEnd(list, R.id.lv);
		// Still 20: the failed refresh removed nothing, and the next load-more added no row twice.
		assertEquals(20, rows());
	}

	/** With no first page come, the list's next layout asks for no second page; a pull brings the first. */
	@Test
	public void aFailedFirstPageIsNotPagedOn() {
		addAddresses(10);
		// The failure is set before opening, so the list's first page never arrives.
		server.fail("AddressList", true);
		openList();
		server.fail("AddressList", false);
		lv().requestLayout(); // as the list's next layout pass
		HistoryActivityTest.layout(lv());
		Shop.settle();
		HistoryActivityTest.pull(lv());
		// The pull then brings the first full page of 10, with nothing listed before it.
		assertEquals(10, rows());
	}

	@Test
	public void checksThePhoneFirst() {
		Tap.tap(list, "新增收货地址");
		AddAddressActivity screen = follow(list, AddAddressActivity.class);
		((EditText) screen.findViewById(R.id.address_phone)).setText("1380000");
		Tap.tap(screen, "保存");
		// The phone check is the one reported, ahead of the empty fields.
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deletesAnAddress() {
		// Position 2 is the second address, address_id 2.
		AddAddressActivity screen = edit(2);
		Tap.tap(screen, "删除收货地址");
		Shop.settle();
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// The row is gone from the server, not only from the list.
		assertNull(server.find("addresses", "address_id", "2"));
	}
}
