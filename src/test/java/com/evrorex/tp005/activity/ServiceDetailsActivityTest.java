/*
 * Tests the service details screen: collecting a service per signed-in user, writing a comment and
 * finding it in the comment list, and sharing. open builds the screen from an intent carrying a
 * ServiceBean with only its id set. The shown title and text come from the screen's own load,
 * which Shop.settle lets finish. The ShopServer from Shop.start lets a test change a service row
 * before the screen loads it.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evrorex.tp005.Shop;
import com.evrorex.tp005.bean.ServiceBean;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

@RunWith(RobolectricTestRunner.class)
public class ServiceDetailsActivityTest {

	private ShopServer server;

	@Before
	public void setUp() {
		server = Shop.start();
	}

	private static ServiceDetailsActivity open(String id) {
		// Only the id is set; everything else the screen shows comes from its own request for that
		// id.
		ServiceBean sb = new ServiceBean();
		sb.setId(id);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceDetailsActivity.class).putExtra("sb", sb);
		ServiceDetailsActivity service = Robolectric.buildActivity(ServiceDetailsActivity.class, intent).setup().get();
		Shop.settle();
		return service;
	}

	/** Collecting a service once per user: again it is "已收藏过"; signed out it asks to log in. */
	@Test
	public void collectTwice() {
		ServiceDetailsActivity service = open("105");

		// Signed out, the tap opens a dialog instead of a toast.
		HomePageTest.text(service.getWindow().getDecorView(), "收藏").performClick();
		assertEquals("登录之后才能收藏哦!",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt)).getText().toString());

		Shop.signIn("1");
		// The same user collecting twice gets 收藏成功 then 已收藏过. User 2 then gets 收藏成功 for the same
		// service, so the check is per user.
		String[] toasts = { "收藏成功", "已收藏过" };
		for (String toast : toasts) {
			HomePageTest.text(service.getWindow().getDecorView(), "收藏").performClick();
			assertEquals(toast, ShadowToast.getTextOfLatestToast());
		}
		Shop.signIn("2");
		HomePageTest.text(service.getWindow().getDecorView(), "收藏").performClick();
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * A comment written from the details adds to the count shown, and the count opens the service's
	 * comments, both kept under its commentid.
	 */
	@Test
	public void commentWrittenAndListed() {
		// The commentid is changed before the screen loads, so the comment is written and listed
		// under 902.
		server.find("services", "id", "102").put("commentid", "902");
		ServiceDetailsActivity service = open("102");
		Shop.signIn("1");
		Tap.tap(service, "写评论");
		CommentAcytivity write = Tap.follow(service, CommentAcytivity.class);
		Tap.type(write, R.id.et, "味道不错");
		// Settled after posting so the details screen's count reads 共计1条评论 before that label is
		// tapped.
		Tap.tap(write, "发表评论");
		Shop.settle();
		Tap.tap(service, "共计1条评论");
		CommentListAcytivity list = Tap.follow(service, CommentListAcytivity.class);
		assertTrue(Shop.screenText(list).contains("味道不错"));
	}

	/** 分享, once the details are in, opens the share chooser with the service's title and text. */
	@Test
	public void shareOpensTheChooser() {
		ServiceDetailsActivity service = open("105");
		Tap.tap(service, "分享");
		Intent chooser = shadowOf(service).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the actual send intent under EXTRA_INTENT. Its text begins with the
		// service's title, a colon and its description.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("如家快捷酒店: 干净舒适，近地铁"));
	}
}
