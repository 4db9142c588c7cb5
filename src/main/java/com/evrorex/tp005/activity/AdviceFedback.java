/*
 * Feedback form. submit trims the text, refuses an empty one with a toast, and otherwise sends it
 * with the stored userid. onFinish parses the reply as a ResultBean, closes the screen when its
 * status is 1, and shows the server's message either way.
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
 * 意见反馈: the user's message goes to the server.
 */
public class AdviceFedback extends BaseActivity {

	private EditText et_advice;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_advicefedback);
	}

	@Override
	protected void initView() {
		isshow((ImageView) findViewById(R.id.iv));
		((TextView) findViewById(R.id.title_name_tv)).setText("意见反馈");
		et_advice = (EditText) findViewById(R.id.et_advice);
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
	}

	public void submit(View v) {
		String content = et_advice.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			alertToast("请输入您的意见");
		} else {
			// The last argument, "advice", is the name onFinish checks against threadName to pick
			// out this reply.
			request = HttpFactory.setUserInfo(this, this, "feedback",
					IApplication.getInstance().getStrValue("userid"), "content", content, "advice");
			request.setDebug(true);
		}
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		// Replies of six characters or fewer are ignored; super has already closed the dialog.
		if (success && "advice".equals(threadName) && respond.length() > 6) {
			ResultBean bean = JSON.parseObject(respond, ResultBean.class);
			if (bean.getStatus() == 1)
				finish();
			alertToast(bean.getMessage());
		}
	}
}
