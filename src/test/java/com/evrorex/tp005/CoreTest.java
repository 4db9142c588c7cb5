/*
 * Checks three core pieces under Robolectric against the ShopServer that setUp resets: a list
 * request through HttpFactory, the defaults IApplication gives for missing stored values, and
 * MCResource's name-to-id lookups. The request test stores what the callback received in fields.
 * It then lets Shop.settle run the main looper until the request thread ends, and only after that
 * does it assert.
 */
package com.evrorex.tp005;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.MyOnClickListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.view.View;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {

	private boolean finished;
	private boolean success;
	private String body;
	private String thread;
	private Looper looper;

	@Before
	public void setUp() {
		// Each test starts from the data file's rows, so changes made by earlier tests do not
		// carry over.
		Shop.start();
	}

	@Test
	public void requestRoundTripReachesOnFinishOnTheMainThread() {
		HttpFactory.getList(IApplication.getInstance(), new MyOnClickListener() {
			{
				// This is set in the anonymous subclass's initializer, so it holds before
				// HttpFactory receives the listener.
				is_alert_request_dialog = false;
			}

			@Override
			public void onClick(View v) {
			}

			@Override
			public void onFinish(boolean succeeded, String result, String id) {
				finished = true;
				success = succeeded;
				body = result;
				thread = id;
				// The looper is recorded so the test can show that the callback ran on the main
				// looper and not on the request thread.
				looper = Looper.myLooper();
			}
		}, "hot", "", "shop_price-desc", "0", "1", "2", "list").setDebug(true);
		// The callback runs only when the main looper is run, which settle keeps doing until the
		// request thread has ended.
		Shop.settle();
		assertTrue(finished);
		assertTrue(success);
		// The last argument given to getList comes back as the id.
		assertEquals("list", thread);
		assertSame(Looper.getMainLooper(), looper);
		// The stand-in answers the first page of two hot goods, dearest first.
		List<GoodsBean> goods = JSON.parseArray(body, GoodsBean.class);
		assertEquals(2, goods.size());
		assertTrue(goods.get(0).getIs_hot().equals("1") && goods.get(1).getIs_hot().equals("1"));
		assertTrue(Float.parseFloat(goods.get(0).getShop_price()) >= Float.parseFloat(goods.get(1).getShop_price()));
	}

	@Test
	public void missingKeyReadsEmptyAndNullRemoves() {
		IApplication app = IApplication.getInstance();
		assertEquals("", app.getStrValue("userid"));
		app.saveValue("logo", "a.png");
		// Saving null removes the key, so reading it again gives "" just as for a key never set.
		app.saveValue("logo", null);
		assertEquals("", app.getStrValue("logo"));
		// A missing boolean reads as false.
		assertFalse(app.getBooleanValue("isLogion"));
	}

	@Test
	public void unknownResourceNameGivesZero() {
		MCResource res = MCResource.getInstance(IApplication.getInstance());
		// Unknown names give 0 rather than an exception, for layouts and view ids alike.
		assertEquals(0, res.getLayoutId("no_such_layout"));
		assertEquals(0, res.getViewId("no_such_id"));
		assertTrue(res.getLayoutId("activity_mainpage") != 0);
		assertEquals("27531", res.getString("siteid"));
	}
}
