package com.evrorex.tp005.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.Shop;
import com.zaldavo.templte.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopstub.ShopServer;

/** The account forms, each opened the way the app opens it, carried out by the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountFormsTest {

	private ShopServer server;
	/**
	 * This is the app's single instance, where signIn and the forms store user values.
	 */
	private final IApplication app = IApplication.getInstance();

	@Before
	public void setUp() {
		server = Shop.start();
	}

	private JSONObject user(String userid) {
		// Rows are read straight from the server, so assertions see what the forms' requests
		// changed.
		return server.find("users", "userid", userid);
	}

	private static void submit(Activity form) {
		// Settling after the tap lets the request finish and its reply reach the form before any
		// assertion.
		Tap.tap(form, "提交");
		Shop.settle();
	}

	private static void fill(Activity form, String name, String email, String password, String again) {
		// All four fields are always typed, so each call overwrites what an earlier fill typed.
		Tap.type(form, R.id.et_login_username, name);
		Tap.type(form, R.id.email_edit, email);
		Tap.type(form, R.id.passwordET, password);
		Tap.type(form, R.id.repeatPasswordET, again);
	}

	/** 注册 from the login screen: mismatched passwords and a taken name refused, then a new user. */
	@Test
	public void registerMakesANewUser() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Tap.tap(login, "注册");
		// The form is taken from what the login screen started, not built directly.
		RegisterEmailActivity form = Tap.follow(login, RegisterEmailActivity.class);
		fill(form, "carol", "carol@example.com", "carol1", "carol2");
		submit(form);
		assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		// alice is user 1's name, so this attempt is refused as taken.
		fill(form, "alice", "carol@example.com", "carol1", "carol1");
		submit(form);
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		// Neither refused attempt left a row with carol's e-mail.
		assertNull(server.find("users", "email", "carol@example.com"));
		fill(form, "carol", "carol@example.com", "carol1", "carol1");
		submit(form);
		JSONObject carol = server.find("users", "username", "carol");
		// The new row keeps the password as typed.
		assertEquals("carol1", carol.getString("password"));
		assertEquals("carol@example.com", carol.getString("email"));
		// isFinishing shows that the form closed itself after the success.
		assertTrue(form.isFinishing());
	}

	/** 忘记密码 from the login screen: the registered e-mail resets the password, another does not. */
	@Test
	public void forgottenPasswordIsReset() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		Tap.tap(login, "忘记密码?");
		ForgetpasswordActivity form = Tap.follow(login, ForgetpasswordActivity.class);
		// An e-mail other than user 1's leaves the password unchanged and keeps the form open.
		fill(form, "alice", "bob@example.com", "fresh1", "fresh1");
		submit(form);
		assertEquals("alice123", user("1").getString("password"));
		assertFalse(form.isFinishing());
		fill(form, "alice", "alice@example.com", "fresh1", "fresh1");
		submit(form);
		assertEquals("fresh1", user("1").getString("password"));
		assertTrue(form.isFinishing());
	}

	/** 修改密码 from the profile: only with the right old password. */
	@Test
	public void changePassword() {
		Shop.signIn("2");
		UserChangeActivity profile = Robolectric.buildActivity(UserChangeActivity.class).setup().get();
		Tap.tap(profile, "修改密码");
		ChangePasswordActivity form = Tap.follow(profile, ChangePasswordActivity.class);
		Tap.type(form, R.id.et_changepswd_oldpswd, "wrong");
		Tap.type(form, R.id.et_changepswd_newpswd, "bob456");
		Tap.type(form, R.id.et_changepswd_repswd, "bob456");
		// A wrong old password gives the toast and leaves bob123 in place.
		submit(form);
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("bob123", user("2").getString("password"));
		// Only the old password is retyped; the new and repeat fields still hold bob456.
		Tap.type(form, R.id.et_changepswd_oldpswd, "bob123");
		submit(form);
		assertEquals("bob456", user("2").getString("password"));
		assertTrue(form.isFinishing());
	}

	/** 修改邮箱 from the profile, which shows the new e-mail on return. */
	@Test
	public void changeEmail() {
		Shop.signIn("1");
		// The controller is kept so that the profile can be paused and resumed later.
		ActivityController<UserChangeActivity> profile = Robolectric.buildActivity(UserChangeActivity.class).setup();
		Tap.tap(profile.get(), "修改邮箱");
		ChangeEmailActivity form = Tap.follow(profile.get(), ChangeEmailActivity.class);
		Tap.type(form, R.id.et, "alice@new.example");
		submit(form);
		assertEquals("alice@new.example", user("1").getString("email"));
		// The form updates the local store as well as the server.
		assertEquals("alice@new.example", app.getStrValue("email"));
		// After a pause and resume, the profile's user_email_text is expected to show the new
		// e-mail.
		profile.pause().resume();
		assertEquals("alice@new.example",
				((TextView) profile.get().findViewById(R.id.user_email_text)).getText().toString());
	}

	/** 修改昵称 from 更多. */
	@Test
	public void changeNickname() {
		Shop.signIn("1");
		UserMoreActivity more = Robolectric.buildActivity(UserMoreActivity.class).setup().get();
		Tap.tap(more, "修改昵称");
		ChangeUserNameActivity form = Tap.follow(more, ChangeUserNameActivity.class);
		// bob is user 2's name, so this nickname is refused.
		Tap.type(form, R.id.et, "bob");
		submit(form);
		assertEquals("用户名已存在", ShadowToast.getTextOfLatestToast());
		Tap.type(form, R.id.et, "ally");
		submit(form);
		assertEquals("ally", user("1").getString("username"));
		// Both the server row and the locally stored username change.
		assertEquals("ally", app.getStrValue("username"));
	}

	/** 意见反馈 from 更多: the message is stored with the user. */
	@Test
	public void sendFeedback() {
		Shop.signIn("2");
		UserMoreActivity more = Robolectric.buildActivity(UserMoreActivity.class).setup().get();
		Tap.tap(more, "意见反馈");
		AdviceFedback form = Tap.follow(more, AdviceFedback.class);
		Tap.type(form, R.id.et_advice, "希望增加夜间模式");
		submit(form);
		// The feedback row is found by the signed-in user's id and holds the typed text.
		JSONObject sent = server.find("feedbacks", "userid", "2");
		assertEquals("希望增加夜间模式", sent.getString("content"));
		assertTrue(form.isFinishing());
	}
}
