/*
 * Robolectric tests of LoginActivity. logIn builds the form from the given intent, types a name
 * and password, clicks login and settles. The tests then check the values IApplication stored,
 * whether the form is finishing, and the latest toast.
 */
package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Tests read the stored user values from this object by key after logging in.
	 */
	private final IApplication app = IApplication.getInstance();

	@Before
	public void setUp() {
		Shop.start();
	}

	private LoginActivity logIn(Intent intent, String name, String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		Tap.type(login, R.id.et_login_username, name);
		Tap.type(login, R.id.et_login_pswd, password);
		login.findViewById(R.id.login_btn).performClick();
		Shop.settle();
		return login;
	}

	/** A login keeps what every screen reads and closes the form. */
	@Test
	public void loginKeepsTheUser() {
		// The avatar path is set on user 1 before login; the stored logo is expected to be
		// HttpType.URL_IMG followed by that path.
		Shop.start().find("users", "userid", "1").put("logo", "data/avatar/1.jpg");
		LoginActivity login = logIn(new Intent(app, LoginActivity.class), "alice", "alice123");
		assertTrue(app.getBooleanValue("isLogion"));
		assertEquals("1", app.getStrValue("userid"));
		assertEquals("alice", app.getStrValue("username"));
		assertEquals("alice@example.com", app.getStrValue("email"));
		assertEquals(HttpType.URL_IMG + "data/avatar/1.jpg", app.getStrValue("logo"));
		assertTrue(login.isFinishing());
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void wrongPasswordIsRefused() {
		LoginActivity login = logIn(new Intent(app, LoginActivity.class), "alice", "alice124");
		assertFalse(app.getBooleanValue("isLogion"));
		// A refused login leaves userid as an empty string and keeps the form open.
		assertEquals("", app.getStrValue("userid"));
		assertFalse(login.isFinishing());
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
	}

	/** The cart opens the login with "car" "4" and gets its section back. */
	@Test
	public void loginFromTheCartGoesBackToTheCart() {
		// With "car" set to "4" in the intent, a successful login starts MainActivity with
		// "shopcar" set to "4".
		LoginActivity login = logIn(new Intent(app, LoginActivity.class).putExtra("car", "4"), "bob", "bob123");
		assertEquals("4", Tap.next(login, MainActivity.class).getStringExtra("shopcar"));
		assertEquals("2", app.getStrValue("userid"));
	}
}
