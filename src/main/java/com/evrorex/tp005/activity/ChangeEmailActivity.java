/*
 * Single-field form driven by key, title and hint, which a subclass sets in its constructor before
 * onCreate uses them. The field starts with the value stored under key. submit sends it with the
 * act "change_" + key and the request name key. On status 1, onFinish stores the submitted text
 * under key and closes the screen.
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
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpFactory;
import com.zaldavo.templte.R;

/**
 * 修改邮箱: the new e-mail is kept as "email" once the server has it. ChangeUserNameActivity
 * changes "username" the same way.
 */
public class ChangeEmailActivity extends BaseActivity {

	/** The value this form changes, its act being "change_" + key */
	protected String key = "email";
	protected String title = "修改邮箱";
	protected String hint = "请输入邮箱";
	private EditText et_email;
	/**
	 * Holds the last submitted text, so onFinish stores exactly what the server accepted.
	 */
	private String email;

	@Override
	protected void setContentView() {
		// The layout is found by name through MCResource, unlike the R ids the other screens use.
		setContentView(MCResource.getInstance(this).getLayoutId("activity_changeinfo"));
	}

	@Override
	protected void initView() {
		isshow((ImageView) findViewById(R.id.iv));
		((TextView) findViewById(R.id.title_name_tv)).setText(title);
		et_email = (EditText) findViewById(R.id.et);
		et_email.setText(IApplication.getInstance().getStrValue(key));
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	public void submit(View v) {
		email = et_email.getText().toString().trim();
		if (TextUtils.isEmpty(email)) {
			// The hint text doubles as the message for an empty field.
			alertToast(hint);
		} else {
			request = HttpFactory.setUserInfo(this, this, "change_" + key,
					IApplication.getInstance().getStrValue("userid"), key, email, key);
			request.setDebug(true);
		}
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		// Matches only when the reply name equals key, e.g. "username" for the subclass.
		if (success && key.equals(threadName) && respond.length() > 6) {
			ResultBean bean = JSON.parseObject(respond, ResultBean.class);
			if (bean.getStatus() == 1) {
				IApplication.getInstance().saveValue(key, email);
				finish();
			}
			alertToast(bean.getMessage());
		}
	}
}
