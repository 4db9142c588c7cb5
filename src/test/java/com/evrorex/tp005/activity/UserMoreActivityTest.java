/*
 * Checks the settings screen: logging out, the rows gated behind a login, and the help, about,
 * support, update and cache screens and dialogs it opens. open returns the controller so a test
 * can pause and resume the screen, while other tests take only the activity. Server-backed rows
 * are tapped, and Shop.settle runs before the dialog or toast is read. Started intents are checked
 * with Tap.next or shadowOf. Constant.tel is static and shared across tests, so setUp clears it.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.Shop;
import com.evrorex.tp005.network.HttpType;
import com.zaldavo.templte.R;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** 更多: the settings screen and the screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class UserMoreActivityTest {

	private ShopServer server;
	private final IApplication app = IApplication.getInstance();

	@Before
	public void setUp() {
		server = Shop.start();
		// Clearing it means 联系客服 starts without a number left over from an earlier test.
		Constant.tel = null;
	}

	private ActivityController<UserMoreActivity> open() {
		return Robolectric.buildActivity(UserMoreActivity.class).setup();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String dialogText() {
		// Reads the message of the last dialog shown, from its dialog_txt view.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_txt)).getText().toString();
	}

	@Test
	public void logout() {
		Shop.signIn("1");
		UserMoreActivity more = open().get();
		assertEquals("退出登录", text(more, R.id.btn_login));
		Tap.tap(more, "退出登录");
		assertFalse(app.getBooleanValue("isLogion"));
		assertEquals("", app.getStrValue("userid"));
		assertEquals("", app.getStrValue("username"));
		// Logging out goes back to MainActivity with shopcar "5" and finishes this screen.
		assertEquals("5", Tap.next(more, MainActivity.class).getStringExtra("shopcar"));
		assertTrue(more.isFinishing());
	}

	/** Logged out, the six gated rows show the login prompt instead; logged in, they open. */
	@Test
	public void gatedRowsNeedALogin() {
		UserMoreActivity more = open().get();
		String[] rows = { "修改密码", "修改邮箱", "修改昵称", "订单历史", "忘记密码", "意见反馈" };
		// Logged out, each row starts nothing and shows the login prompt instead, whose 去登录 opens
		// LoginActivity; Tap.next consumes that intent, so each row is checked on its own.
		for (String row : rows) {
			Tap.tap(more, row);
			assertNull(row, shadowOf(more).getNextStartedActivity());
			assertEquals("登录之后才能查看哦!", dialogText());
			Tap.tapDialog("去登录");
			Tap.next(more, LoginActivity.class);
		}
		Shop.signIn("1");
		Class<?>[] screens = { ChangePasswordActivity.class, ChangeEmailActivity.class, ChangeUserNameActivity.class,
				HistoryActivity.class, ForgetpasswordActivity.class, AdviceFedback.class };
		// rows and screens pair up by index.
		for (int i = 0; i < rows.length; i++) {
			Tap.tap(more, rows[i]);
			Tap.next(more, screens[i]);
		}
	}

	/** A login made from 更多 shows on its button when the screen comes back. */
	@Test
	public void loginShowsOnReturn() {
		ActivityController<UserMoreActivity> more = open();
		assertEquals("登录", text(more.get(), R.id.btn_login));
		Tap.tap(more.get(), "登录");
		LoginActivity login = Tap.follow(more.get(), LoginActivity.class);
		// Logs in as bob through the login form itself.
		Tap.type(login, R.id.et_login_username, "bob");
		Tap.type(login, R.id.et_login_pswd, "bob123");
		login.findViewById(R.id.login_btn).performClick();
		Shop.settle();
		// Pausing and resuming the screen, as coming back from the login screen does, makes the
		// button show 退出登录.
		more.pause().resume();
		assertEquals("退出登录", text(more.get(), R.id.btn_login));
	}

	/** 帮助中心: topics with their articles; an article opens in the web screen. */
	@Test
	public void helpCentreToAnArticle() {
		UserMoreActivity more = open().get();
		Tap.tap(more, "帮助中心");
		HelpCenterListActivity help = Tap.follow(more, HelpCenterListActivity.class);
		ExpandableListView elv = (ExpandableListView) help.findViewById(R.id.elv);
		// There are three topics, and topic 1, 配送与支付, has two articles.
		assertEquals(3, elv.getExpandableListAdapter().getGroupCount());
		assertEquals("配送与支付", elv.getExpandableListAdapter().getGroup(1));
		assertEquals(2, elv.getExpandableListAdapter().getChildrenCount(1));
		// The second article's view is clicked directly, without expanding its group.
		elv.getExpandableListAdapter().getChildView(1, 1, true, null, elv).performClick();
		Intent article = Tap.next(help, UrlWebActivity.class);
		assertEquals("支付方式", article.getStringExtra("title"));
		assertEquals(HttpType.URL + "article.php?id=4", article.getStringExtra("url"));
		// The stub server must serve the article's text at that URL.
		assertTrue(Shop.fetch(article.getStringExtra("url")).contains("支持支付宝在线支付和货到付款。"));
	}

	@Test
	public void aboutUs() {
		UserMoreActivity more = open().get();
		Tap.tap(more, "关于我们");
		AboutUs about = Tap.follow(more, AboutUs.class);
		assertEquals("关于我们", text(about, R.id.title_name_tv));
		// Checks the web view's last loaded URL, then fetches it from the stub server to confirm
		// it serves the page.
		String url = shadowOf((WebView) about.findViewById(R.id.webview)).getLastLoadedUrl();
		assertEquals(HttpType.URL + "ShopJApi.php?act=About&siteid=27531", url);
		assertTrue(Shop.fetch(url).contains("<h3>关于我们</h3>"));
	}

	/** 联系客服: the number comes from the server, then a call; no number, no call. */
	@Test
	public void contactSupport() {
		UserMoreActivity more = open().get();
		Tap.tap(more, "联系客服");
		// The number comes from the server, so the screen is settled before the dialog is read.
		Shop.settle();
		assertEquals("联系电话:4008001234", dialogText());
		Tap.tapDialog("拨打");
		Intent call = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4008001234", call.getDataString());

		// Before the second tap, the held number is cleared and the server's number blanked, so
		// there is nothing to call and the screen only shows a toast.
		Constant.tel = null;
		server.rows("contacts").get(0).put("tel", "");
		Tap.tap(more, "联系客服");
		Shop.settle();
		assertEquals("暂无联系方式", ShadowToast.getTextOfLatestToast());
	}

	/** 检查更新: the installed version is current; a newer one offers its download. */
	@Test
	public void versionCheck() {
		UserMoreActivity more = open().get();
		// The installed version shows as 1.0, and with no newer row on the server the check only
		// shows a toast.
		assertEquals("当前版本:1.0", text(more, R.id.appversion_tv));
		Tap.tap(more, "检查更新");
		Shop.settle();
		assertEquals("当前版本已经是最新版本", ShadowToast.getTextOfLatestToast());

		com.alibaba.fastjson.JSONObject v = new com.alibaba.fastjson.JSONObject();
		v.put("versionan", "1.1");
		v.put("apkurl", "download/tp005-1.1.apk");
		// A 1.1 row with an apkurl makes the next check offer an update, and 更新 opens the download
		// at HttpType.URL plus that path.
		server.table("versions").add(v);
		Tap.tap(more, "检查更新");
		Shop.settle();
		assertEquals("新版本:v1.1是否更新?", dialogText());
		Tap.tapDialog("更新");
		Intent download = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(HttpType.URL + "download/tp005-1.1.apk", download.getDataString());
	}

	@Test
	public void clearCache() throws Exception {
		File cached = new File(app.getCacheDir(), "page.html");
		FileOutputStream out = new FileOutputStream(cached);
		// 4096 bytes in the cache directory keep the size label above 0KB before clearing.
		out.write(new byte[4096]);
		out.close();
		UserMoreActivity more = open().get();
		String size = text(more, R.id.cacheSize_tv);
		assertFalse("0KB".equals(size));
		Tap.tap(more, "清除缓存");
		// The confirm dialog repeats the label's size; 清除 then deletes the file, shows a toast and
		// resets the label to 0KB.
		assertEquals("是否清除缓存大小:" + size + " ?", dialogText());
		Tap.tapDialog("清除");
		assertFalse(cached.exists());
		assertEquals("缓存已清空", ShadowToast.getTextOfLatestToast());
		assertEquals("0KB", text(more, R.id.cacheSize_tv));
	}
}
