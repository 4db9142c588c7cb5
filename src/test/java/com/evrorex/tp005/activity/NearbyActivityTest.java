/*
 * Drives the nearby screen reached from the main screen's bottom bar: its category list, its
 * keyword box with three history slots, and the path from a sub-category through the matching
 * services to one service's details. setUp calls Shop.start before any screen is built, then taps
 * the bottom-bar item, and Tap.follow hands back the NearbyActivity that tap started. Each
 * launched screen is first checked through Robolectric's record of the next started activity. It
 * is then built from that same intent, so every step feeds the next. Shop.settle runs after a
 * screen is built and before anything it loads is read.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.bean.ServiceBean;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NearbyActivityTest {

	/**
	 * Set anew in setUp before each test; view and opened both read from it, so neither may be
	 * called before setUp has run.
	 */
	private NearbyActivity nearby;

	@Before
	public void setUp() {
		Shop.start();
		// 附近 is the bottom bar's third item.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rl_bottom_nearby).performClick();
		nearby = Tap.follow(main, NearbyActivity.class);
	}

	/**
	 * Resolves the view by its resource name through MCResource instead of an R.id constant, so
	 * tests use the names neary_lv, nearedittext and history1 to history3 as they stand.
	 */
	private View view(String name) {
		return nearby.findViewById(MCResource.getInstance(nearby).getViewId(name));
	}

	/**
	 * getNextStartedActivity removes the start it returns, so successive calls check successive
	 * starts. The call fails unless the start is NearbyDetailActivity, and throws if nothing was
	 * started. It returns the keyword carried under the extra "name".
	 */
	private String opened() {
		Intent intent = shadowOf(nearby).getNextStartedActivity();
		assertEquals(NearbyDetailActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getStringExtra("name");
	}

	/**
	 * The cast assumes the id names a TextView in the given row; any other view type throws.
	 */
	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A category's sub-category lists its services, and a service opens its details. */
	@Test
	public void categoryToServicesToDetails() {
		// Rows are built straight from the adapter with a null convertView, so each call inflates
		// a fresh row without laying out the list.
		ListView lv = (ListView) view("neary_lv");
		View food = lv.getAdapter().getView(0, null, lv);
		assertEquals("餐饮:", text(food, R.id.neary_tex0));
		assertEquals("火锅", text(food, R.id.neary_tex1));
		// A category without sub-categories shows its name alone.
		View takeOut = lv.getAdapter().getView(4, null, lv);
		assertEquals("外卖:", text(takeOut, R.id.neary_tex0));
		// The sub-category label is hidden with GONE, not left empty, when a category has no
		// sub-categories.
		assertEquals(View.GONE, takeOut.findViewById(R.id.neary_tex1).getVisibility());

		// Clicking the sub-category label, not the row, is what starts NearbyDetailActivity with
		// that label as its keyword.
		food.findViewById(R.id.neary_tex1).performClick();
		Intent intent = shadowOf(nearby).getNextStartedActivity();
		assertEquals("火锅", intent.getStringExtra("name"));
		// Built from the exact intent the click started, so the detail screen searches with the
		// same "name" extra.
		NearbyDetailActivity detail = Robolectric.buildActivity(NearbyDetailActivity.class, intent).setup().get();
		Shop.settle();
		ListView services = (ListView) detail.findViewById(R.id.lv);
		assertEquals(2, services.getAdapter().getCount());
		View first = services.getAdapter().getView(0, null, services);
		assertEquals("老码头火锅", text(first, R.id.title));
		assertEquals("￥88/人", text(first, R.id.price));

		// A null view with position 0 reaches the list's item-click listener as a tap on the first
		// service.
		services.performItemClick(null, 0, 0);
		Intent open = shadowOf(detail).getNextStartedActivity();
		// The service travels as a Serializable ServiceBean under "sb"; id 101 is the first listed
		// service.
		assertEquals("101", ((ServiceBean) open.getSerializableExtra("sb")).getId());
		ServiceDetailsActivity service = Robolectric.buildActivity(ServiceDetailsActivity.class, open).setup().get();
		Shop.settle();
		// All visible text of the service screen is gathered into one string, so each expected
		// piece is a simple contains check.
		String screen = Shop.screenText(service);
		for (String shown : new String[] { "服务详情", "老码头火锅", "浏览121次", "共计0条评论", "88元/人", "0571-88000101" })
			assertTrue(shown, screen.contains(shown));
	}

	/** A keyword no service matches leaves the list empty with "没有数据". */
	@Test
	public void noMatchingService() {
		// Built directly rather than tapped, with a keyword no service in the shop carries.
		Intent intent = new Intent(nearby, NearbyDetailActivity.class).putExtra("name", "团购");
		NearbyDetailActivity detail = Robolectric.buildActivity(NearbyDetailActivity.class, intent).setup().get();
		Shop.settle();
		assertEquals(0, ((ListView) detail.findViewById(R.id.lv)).getAdapter().getCount());
		assertEquals("没有数据", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * The history slots: a new keyword goes first and drops the oldest, a repeated one keeps the
	 * order, and each slot opens the keyword it shows.
	 */
	@Test
	public void historySlots() {
		EditText box = (EditText) view("nearedittext");
		// Traced: 火锅 gives [火锅], KTV gives [KTV, 火锅], 家政 gives [家政, KTV, 火锅]. KTV again is already
		// present, so the order stays. 爱车 then pushes 火锅 out, leaving [爱车, 家政, KTV].
		for (String key : new String[] { "火锅", "KTV", "家政", "KTV", "爱车" }) {
			box.setText(key);
			// Finds the search button by its shown text 搜索 anywhere in the decor view and clicks
			// it.
			HomePageTest.text(nearby.getWindow().getDecorView(), "搜索").performClick();
			assertEquals(key, opened());
		}
		String[] slots = { "爱车", "家政", "KTV" };
		for (int i = 0; i < 3; i++) {
			assertEquals(slots[i], ((TextView) view("history" + (i + 1))).getText().toString());
			// The slots are also stored under history1 to history3 in IApplication, so both the
			// shown text and the stored value are compared.
			assertEquals(slots[i], IApplication.getInstance().getStrValue("history" + (i + 1)));
			view("history" + (i + 1)).performClick();
			assertEquals(slots[i], opened());
		}
		// A keyword of spaces only counts as empty. The screen shows a toast and starts nothing.
		box.setText("  ");
		HomePageTest.text(nearby.getWindow().getDecorView(), "搜索").performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// Every earlier start was already consumed by opened, so any start left here could only
		// come from the blank search.
		assertNull(shadowOf(nearby).getNextStartedActivity());
	}
}
