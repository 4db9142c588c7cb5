/*
 * Checks the user centre opened from the home screen's bottom bar, both logged in and logged out,
 * and the message list and message screen it leads to. open and Tap.follow build each screen from
 * the intent the screen before it started. Tap.next consumes each intent, so a loop can check one
 * row after another. The local pull reports whether the list header still shows that it is
 * refreshing after a pull is released.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evrorex.tp005.Shop;
import com.evrorex.tp005.bean.MessageBean;
import com.zaldavo.templte.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** 个人中心 and the messages it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest {

	@Before
	public void setUp() {
		Shop.start();
	}

	/** The bottom bar's 我的, as the app opens it. */
	private static UserCenterActivity open() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Shop.settle();
		main.findViewById(R.id.rl_bottom_productf).performClick();
		return Tap.follow(main, UserCenterActivity.class);
	}

	/** Pulls the list down and lets go, as a user refreshes it; true while it shows it is refreshing. */
	private static boolean pull(ListView lv) {
		Tap.pull(lv);
		// Position 0 is bound afresh as the header; a null result means the 正在刷新... text is gone,
		// so the refresh has ended.
		return Tap.find(lv.getAdapter().getView(0, null, lv), "正在刷新...") != null;
	}

	/** Logged in: the name instead of the login button, and each entry opens its screen. */
	@Test
	public void entriesOpenTheUsersScreens() {
		Shop.signIn("1");
		UserCenterActivity centre = open();
		assertEquals("alice", ((TextView) centre.findViewById(R.id.user_name_text)).getText().toString());
		assertEquals(View.GONE, centre.findViewById(R.id.user_login_off).getVisibility());
		String[] rows = { "我的订单", "我的收藏", "我的评价", "我的消息", "收货地址", "个人信息", "更多" };
		Class<?>[] screens = { HistoryActivity.class, CollectionListActivity.class, MyAssessActivity.class,
				MessageActivity.class, AddressListActivity.class, UserChangeActivity.class, UserMoreActivity.class };
		for (int i = 0; i < rows.length; i++) {
			Tap.tap(centre, rows[i]);
			// getIntExtra falls back to -1 when a screen gets no type extra, which holds for every
			// row except the address list.
			int type = Tap.next(centre, screens[i]).getIntExtra("type", -1);
			// the address list opens an address to edit with type 0
			assertEquals(screens[i] == AddressListActivity.class ? 0 : -1, type);
		}
	}

	/** Logged out: a login button, and the user's own lists ask for a login first. */
	@Test
	public void loggedOutListsAskForALogin() {
		UserCenterActivity centre = open();
		assertEquals(View.GONE, centre.findViewById(R.id.user_login_on).getVisibility());
		Tap.tap(centre, "登录 / 注册");
		Tap.next(centre, LoginActivity.class);
		// Each of these rows sends a logged-out user to LoginActivity in place of its list; 我的消息
		// is left out because it opens without a login, as the next test shows.
		for (String row : new String[] { "我的订单", "我的收藏", "我的评价", "收货地址" }) {
			Tap.tap(centre, row);
			Tap.next(centre, LoginActivity.class);
		}
	}

	/** 我的消息: newest first; a message opens with its title, date and text. */
	@Test
	public void messagesListAndOpen() {
		UserCenterActivity centre = open();
		Tap.tap(centre, "我的消息");
		MessageActivity messages = Tap.follow(centre, MessageActivity.class);
		ListView lv = (ListView) messages.findViewById(R.id.lv);
		assertEquals(View.VISIBLE, lv.getVisibility());
		// Without headers and footers, the list holds three messages.
		assertEquals(3, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		// With the newest first, the welcome message comes last, at position 3.
		assertEquals("欢迎光临微商城", ((MessageBean) lv.getItemAtPosition(3)).getTitle());
		// Position 1 is the newest message, and its screen must show that message's title, date
		// and text.
		lv.performItemClick(null, 1, 1);
		MyMessagesBox box = Tap.follow(messages, MyMessagesBox.class);
		String screen = Shop.screenText(box);
		assertTrue(screen, screen.contains("双十二活动预告"));
		// The expected date is formatted as yyyy-MM-dd in the JVM's default time zone.
		assertTrue(screen, screen.contains(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1702000000000L))));
		assertTrue(screen, screen.contains("12月12日全场满199减50。"));
	}

	/** A refresh that brings no messages empties the list, and one that fails stops refreshing too. */
	@Test
	public void messagesRefresh() {
		UserCenterActivity centre = open();
		Tap.tap(centre, "我的消息");
		MessageActivity messages = Tap.follow(centre, MessageActivity.class);
		ListView lv = (ListView) messages.findViewById(R.id.lv);
		// getart is marked to fail before the first pull, and the pull must still end with the
		// refreshing text gone.
		Shop.start().fail("getart", true);
		assertFalse(pull(lv));
		// Then the messages table is cleared, and a refresh that brings back nothing must empty
		// the list too.
		Shop.start().table("messages").clear();
		assertFalse(pull(lv));
		assertEquals(0, lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
	}
}
