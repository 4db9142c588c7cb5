/*
 * Password change form. submit checks that both fields are filled and that the new password equals
 * the repeat, then sends the old and new passwords with the stored userid. On status 1 the screen
 * closes, and the server's message is shown either way.
 */
package com.evrorex.tp005.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpFactory;
import com.zaldavo.templte.R;

/**
 * 修改密码: the old password, the new one twice.
 */
public class ChangePasswordActivity extends BaseActivity {

	private EditText et_oldpswd;
	private EditText et_newpswd;
	private EditText et_repswd;

	@Override
	protected void setContentView() {
		setContentView(R.layout.changepassword);
	}

	@Override
	protected void initView() {
		isshow((ImageView) findViewById(R.id.iv));
		((TextView) findViewById(R.id.title_name_tv)).setText("修改密码");
		et_oldpswd = (EditText) findViewById(R.id.et_changepswd_oldpswd);
		et_newpswd = (EditText) findViewById(R.id.et_changepswd_newpswd);
		et_repswd = (EditText) findViewById(R.id.et_changepswd_repswd);
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	public void submit(View v) {
		// Passwords are not trimmed, unlike names, so spaces count as characters.
		String oldpswd = et_oldpswd.getText().toString();
		String newpswd = et_newpswd.getText().toString();
		if (TextUtils.isEmpty(oldpswd) || TextUtils.isEmpty(newpswd)) {
			alertToast("请填写完整");
		} else if (!newpswd.equals(et_repswd.getText().toString())) {
			alertToast("两次输入的密码不一致");
		} else {
			request = HttpFactory.setPassword(this, this, "change_password",
					IApplication.getInstance().getStrValue("userid"), oldpswd, newpswd, "password");
			request.setDebug(true);
		}
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		// Checks "password", the request name given in submit.
		if (success && "password".equals(threadName) && respond.length() > 6) {
			ResultBean bean = JSON.parseObject(respond, ResultBean.class);
			if (bean.getStatus() == 1)
				finish();
			alertToast(bean.getMessage());
		}
	}
}
