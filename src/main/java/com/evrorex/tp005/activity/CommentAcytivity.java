/*
 * Comment form. processLogic takes goodsid and from from the extras, submit sends the trimmed
 * non-empty text with the stored userid, and onFinish treats error 0 as success. On success from a
 * service screen, it bumps the shared counter and tells that screen to update before closing.
 */
package com.evrorex.tp005.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.Constant;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpFactory;
import com.zaldavo.templte.R;

/**
 * 添加评论: posts a comment on the goods of the extra "goodsid". A comment written from a service's
 * details (extra from "service") is added to that screen's count through Constant.comment.
 */
public class CommentAcytivity extends BaseActivity {

	private EditText et;
	/**
	 * Empty until processLogic reads the extras; a bundle without goodsid sets it to null.
	 */
	private String goodsid = "";
	private String from;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_comment);
	}

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		((TextView) findViewById(R.id.title_name_tv)).setText("添加评论");
		et = (EditText) findViewById(R.id.et);
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	protected void processLogic() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			goodsid = bundle.getString("goodsid");
			from = bundle.getString("from");
		}
	}

	// 发表评论
	public void submit(View v) {
		String content = et.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			alertToast("请输入评论内容");
			return;
		}
		// The request is named "add", which onFinish matches.
		request = HttpFactory.setGoodsAssess(this, this, "AddComment",
				IApplication.getInstance().getStrValue("userid"), "", content, goodsid, "", "add");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success && "add".equals(threadName) && respond.length() > 6) {
			ResultBean resultBean = JSON.parseObject(respond, ResultBean.class);
			// Success is judged by error 0 here, not by status 1 as on the other forms.
			if (resultBean.getError() == 0) {
				alertToast("评论成功");
				if ("service".equals(from)) {
					// Incremented before setComment is called, so the shared count already
					// includes this comment.
					Constant.comment++;
					ServiceDetailsActivity.setComment();
				}
				finish();
			} else {
				alertToast(resultBean.getMessage());
			}
		}
	}
}
