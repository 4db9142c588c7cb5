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
 * 修改昵称: the new name is kept as "username" once the server has it.
 */
public class ChangeUserNameActivity extends BaseActivity {

	private EditText et_username;
	private String username;

	@Override
	protected void setContentView() {
		setContentView(MCResource.getInstance(this).getLayoutId("activity_changeinfo"));
	}

	@Override
	protected void initView() {
		isshow((ImageView) findViewById(R.id.iv));
		((TextView) findViewById(R.id.title_name_tv)).setText("修改昵称");
		et_username = (EditText) findViewById(R.id.et);
		et_username.setText(IApplication.getInstance().getStrValue("username"));
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	public void submit(View v) {
		username = et_username.getText().toString().trim();
		if (TextUtils.isEmpty(username)) {
			alertToast("请输入昵称");
		} else {
			request = HttpFactory.setUserInfo(this, this, "change_username",
					IApplication.getInstance().getStrValue("userid"), "username", username, "username");
			request.setDebug(true);
		}
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success && "username".equals(threadName) && respond.length() > 6) {
			ResultBean bean = JSON.parseObject(respond, ResultBean.class);
			if (bean.getStatus() == 1) {
				IApplication.getInstance().saveValue("username", username);
				finish();
			}
			alertToast(bean.getMessage());
		}
	}
}
