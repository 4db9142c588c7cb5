/*
 * Login form. login sends the trimmed name and the untrimmed password, and onFinish reads the
 * reply as a raw JSON object instead of a bean. On status 1, the user data goes to preferences, a
 * cart caller is sent to the home screen with the cart section, and the screen closes. The message
 * shows for every parsed reply.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.zaldavo.templte.R;

/**
 * 登录: the server checks the name and password; a login keeps isLogion, userid, username,
 * email and logo. The cart opens it with "car" "4" and gets the cart back after the login.
 */
public class LoginActivity extends BaseActivity {

	private EditText et_username;
	private EditText et_pswd;

	@Override
	protected void setContentView() {
		setContentView(R.layout.login);
	}

	@Override
	protected void initView() {
		isshow((ImageView) findViewById(R.id.iv));
		((TextView) findViewById(R.id.title_name_tv)).setText("登录");
		et_username = (EditText) findViewById(R.id.et_login_username);
		et_pswd = (EditText) findViewById(R.id.et_login_pswd);
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	public void login(View v) {
		String name = et_username.getText().toString().trim();
		String pswd = et_pswd.getText().toString();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pswd)) {
			alertToast("请输入用户名和密码");
			return;
		}
		// The request is named "login", the name that onFinish checks.
		request = HttpFactory.getLogin(this, this, "login", name, pswd, "login");
		request.setDebug(true);
	}

	/** 注册 */
	public void register(View v) {
		startActivity(new Intent(this, RegisterEmailActivity.class));
	}

	/** 忘记密码 */
	public void forgetPassword(View v) {
		startActivity(new Intent(this, ForgetpasswordActivity.class));
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success && "login".equals(threadName) && respond.length() > 6) {
			JSONObject jo = JSON.parseObject(respond);
			// getIntValue gives 0 for a missing status, so such a reply counts as a failure.
			if (jo.getIntValue("status") == 1) {
				IApplication app = IApplication.getInstance();
				// saveValue commits each value at once; a field missing from the reply gives null,
				// which removes that key.
				app.saveValue("isLogion", true);
				app.saveValue("userid", jo.getString("userid"));
				app.saveValue("username", jo.getString("username"));
				app.saveValue("email", jo.getString("email"));
				// 头像地址 comes relative to the image server
				String logo = jo.getString("logo");
				// A missing or empty logo is stored empty rather than as the bare host; e.g.
				// "a.png" becomes the image host followed by "a.png".
				app.saveValue("logo", TextUtils.isEmpty(logo) ? "" : HttpType.URL_IMG + logo);
				if ("4".equals(getIntent().getStringExtra("car"))) {
					// MainActivity reads this extra in processLogic and in onNewIntent, and both
					// open the cart section.
					Intent intent = new Intent(this, MainActivity.class);
					intent.putExtra("shopcar", "4");
					startActivity(intent);
				}
				finish();
			}
			alertToast(jo.getString("message"));
		}
	}
}
