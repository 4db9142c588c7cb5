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
 * 修改邮箱: the new e-mail is kept as "email" once the server has it.
 */
public class ChangeEmailActivity extends BaseActivity {

	private EditText et_email;
	private String email;

	@Override
	protected void setContentView() {
		setContentView(MCResource.getInstance(this).getLayoutId("activity_changeinfo"));
	}

	@Override
	protected void initView() {
		isshow((ImageView) findViewById(R.id.iv));
		((TextView) findViewById(R.id.title_name_tv)).setText("修改邮箱");
		et_email = (EditText) findViewById(R.id.et);
		et_email.setText(IApplication.getInstance().getStrValue("email"));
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
			alertToast("请输入邮箱");
		} else {
			request = HttpFactory.setUserInfo(this, this, "change_email",
					IApplication.getInstance().getStrValue("userid"), "email", email, "email");
			request.setDebug(true);
		}
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success && "email".equals(threadName) && respond.length() > 6) {
			ResultBean bean = JSON.parseObject(respond, ResultBean.class);
			if (bean.getStatus() == 1) {
				IApplication.getInstance().saveValue("email", email);
				finish();
			}
			alertToast(bean.getMessage());
		}
	}
}
