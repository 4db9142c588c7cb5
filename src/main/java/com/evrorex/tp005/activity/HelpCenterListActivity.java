/*
 * Shows an expandable list filled from a single "HelpCenter" request. processLogic sends the
 * request tagged "list", and onFinish parses the reply into mList and gives it to a new
 * HelpCenterAdapter. A reply of 6 characters or fewer hides the list and shows a no-data toast. A
 * failed reply gets only BaseActivity's handling.
 */
package com.evrorex.tp005.activity;

import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.adapter.HelpCenterAdapter;
import com.evrorex.tp005.bean.HelpClassBean;
import com.evrorex.tp005.network.HttpFactory;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

public class HelpCenterListActivity extends BaseActivity {
	private MCResource res;
	private int page = 1;
	private int pagesize = 10;
	private List<HelpClassBean> mList = new ArrayList<>();
	private ExpandableListView elv;
	private HelpCenterAdapter centerAdapter;
	private TextView title_tv;

	@Override
	protected void setContentView() {
		res = MCResource.getInstance(this);
		setContentView(res.getLayoutId("activity_helpcenter"));
	}

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		isshow(iv);
		elv = (ExpandableListView) findViewById(res.getViewId("elv"));
		title_tv = (TextView) findViewById(res.getViewId("title_name_tv"));
		title_tv.setText("帮助中心");
	}

	@Override
	protected void setOnClickListener() {
	}

	@Override
	public void goBack(View v) {
		finish();
	}

	@Override
	protected void processLogic() {
		refreshList();
	}

	private void refreshList() {
		page = 1;
		// page is reset here but never sent, because getPPTM takes only the service name and the
		// thread name.
		request = HttpFactory.getPPTM(this, this, "HelpCenter", "list");
		request.setDebug(true);
	}

	private void loadMoreList() {
		page++;
		request = HttpFactory.getPPTM(this, this, "HelpCenter", "more");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("list".equals(threadName)) {
				// mList is replaced, not appended to, on each "list" reply.
				mList = new ArrayList<>();
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, HelpClassBean.class);
					elv.setVisibility(View.VISIBLE);
					centerAdapter = new HelpCenterAdapter(this, mList);
					elv.setAdapter(centerAdapter);
					elv.setGroupIndicator(null);//去掉默认箭头
					elv.setDivider(null);//去掉默认的横线
				} else {
					elv.setVisibility(View.GONE);
					alertToast("没有数据");
				}
			}
		}
	}
}
