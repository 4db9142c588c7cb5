/*
 * Collects a user name, an e-mail and a password typed twice, then sends them with the request
 * named by act. The screen closes when the server answers with status 1. act is passed both as the
 * request's act and as its thread name, so onFinish handles only the reply to this form's own
 * request, whatever act a subclass sets.
 */
package com.evrorex.tp005.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpFactory;
import com.zaldavo.templte.R;

/**
 * 邮箱注册: a new user with a name, an e-mail and a password. ForgetpasswordActivity sends the same
 * form under its own act.
 */
public class RegisterEmailActivity extends BaseActivity {

	protected String title = "注册";
	protected String act = "register";

	private EditText et_username;
	private EditText et_email;
	private EditText et_pswd;
	private EditText et_repswd;

	@Override
	protected void setContentView() {
		setContentView(MCResource.getInstance(this).getLayoutId("activity_register"));
	}

	@Override
	protected void initView() {
		isshow((ImageView) findViewById(R.id.iv));
		((TextView) findViewById(R.id.title_name_tv)).setText(title);
		et_username = (EditText) findViewById(R.id.et_login_username);
		et_email = (EditText) findViewById(R.id.email_edit);
		et_pswd = (EditText) findViewById(R.id.passwordET);
		et_repswd = (EditText) findViewById(R.id.repeatPasswordET);
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	/**
	 * This is the button handler. Name and e-mail are trimmed, but the passwords are compared
	 * exactly as typed, so a trailing space counts.
	 */
	public void submit(View v) {
		String name = et_username.getText().toString().trim();
		String email = et_email.getText().toString().trim();
		String pswd = et_pswd.getText().toString();
		if (TextUtils.isEmpty(name) || TextUtils.isEmpty(email) || TextUtils.isEmpty(pswd)) {
			alertToast("请填写完整");
		} else if (!pswd.equals(et_repswd.getText().toString())) {
			alertToast("两次输入的密码不一致");
		} else {
			request = HttpFactory.getRegister(this, this, act, name, email, pswd, act);
			request.setDebug(true);
		}
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		// A reply of six characters or fewer is ignored, and no toast is shown.
		if (success && act.equals(threadName) && respond.length() > 6) {
			ResultBean bean = JSON.parseObject(respond, ResultBean.class);
			// The server's message is shown either way. On status 1 the screen also finishes, and
			// the toast still appears after that.
			if (bean.getStatus() == 1)
				finish();
			alertToast(bean.getMessage());
		}
	}
}
