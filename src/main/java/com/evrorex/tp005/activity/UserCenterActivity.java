/*
 * Shows the avatar and name, or a login prompt, and routes to the user's own screens. The state
 * lives in the app's saved values isLogion, username, logo and logo1. onResume reapplies the saved
 * flag each time the screen shows, and open sends screens that need a login to LoginActivity
 * instead.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.util.ImageUtil;
import com.zaldavo.templte.R;

/**
 * 个人中心 (the bottom bar's fifth item): the avatar and name, or a login button, and the way in
 * to the user's own screens. The static members keep it current from the other screens and do
 * nothing to its views while it has never been opened.
 */
public class UserCenterActivity extends BaseActivity {

	/**
	 * These are set in initView. isLogin and roundImg1 test them for null, so a call made before
	 * the screen is first created only touches the saved values.
	 */
	private static ImageView user_img;
	private static TextView username_tv;
	private static View login_on;
	private static View login_off;

	@Override
	protected void setContentView() {
		setContentView(R.layout.usercenter);
	}

	@Override
	protected void initView() {
		isshow((ImageView) findViewById(R.id.iv));
		((TextView) findViewById(R.id.title_name_tv)).setText("个人中心");
		user_img = (ImageView) findViewById(R.id.user_img);
		username_tv = (TextView) findViewById(R.id.user_name_text);
		login_on = findViewById(R.id.user_login_on);
		login_off = findViewById(R.id.user_login_off);
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		isLogin(IApplication.getInstance().getBooleanValue("isLogion"));
	}

	/** 登录状态; false logs out, clearing the keys a login keeps. */
	public static void isLogin(boolean b) {
		IApplication app = IApplication.getInstance();
		// Logging out clears the saved keys before the view check, so it takes effect even if this
		// screen was never opened.
		if (!b) {
			app.saveValue("isLogion", false);
			app.saveValue("userid", "");
			app.saveValue("username", "");
			app.saveValue("logo", null);
		}
		if (username_tv == null)
			return;
		login_on.setVisibility(b ? View.VISIBLE : View.GONE);
		login_off.setVisibility(b ? View.GONE : View.VISIBLE);
		// The name is read after any clearing above, so a logout shows an empty name.
		username_tv.setText(app.getStrValue("username"));
		// The remote logo is shown only when logged in. roundImg1 always runs afterwards, and
		// logo1 is not cleared on logout, so a saved local avatar is still shown either way.
		if (b && !TextUtils.isEmpty(app.getStrValue("logo")))
			app.imageLoader.displayImage(app.getStrValue("logo"), user_img);
		roundImg1();
	}

	/** 刷新头像 from the local file "logo1" */
	public static void roundImg1() {
		String logo1 = IApplication.getInstance().getStrValue("logo1");
		if (user_img == null || TextUtils.isEmpty(logo1))
			return;
		Bitmap bitmap = UserChangeActivity.getLocalBitmap(logo1);
		// The bitmap is zoomed to 100 by 100 first, then rounded with 10 as the corner argument.
		if (bitmap != null)
			user_img.setImageBitmap(ImageUtil.getRoundedCornerBitmap(ImageUtil.zoomBitmap(bitmap, 100, 100), 10));
	}

	public void login(View v) {
		startActivity(new Intent(this, LoginActivity.class));
	}

	/** 我的订单 */
	public void orders(View v) {
		open(new Intent(this, HistoryActivity.class), true);
	}

	/** 我的收藏 */
	public void collect(View v) {
		open(new Intent(this, CollectionListActivity.class), true);
	}

	/** 我的评价 */
	public void assess(View v) {
		open(new Intent(this, MyAssessActivity.class), true);
	}

	/** 我的消息 */
	public void message(View v) {
		open(new Intent(this, MessageActivity.class), false);
	}

	/** 收货地址, opening an address edits it */
	public void address(View v) {
		open(new Intent(this, AddressListActivity.class).putExtra("type", 0), true);
	}

	/** 个人信息 */
	public void userchange(View v) {
		open(new Intent(this, UserChangeActivity.class), false);
	}

	/** 更多 */
	public void more(View v) {
		open(new Intent(this, UserMoreActivity.class), false);
	}

	/** The user's own lists need a login first. */
	private void open(Intent intent, boolean needLogin) {
		// The flag is checked at tap time, so a login completed meanwhile is seen.
		if (needLogin && !IApplication.getInstance().getBooleanValue("isLogion"))
			intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
	}
}
