/*
 * Fetches the message list on start and again on each pull-to-refresh, and opens a tapped
 * message's title, time and content in MyMessagesBox. processLogic and refreshList both send the
 * same request tagged "message". onFinish rebuilds the adapter from the response and ends the
 * refresh. The list stays hidden until the first non-empty response, and load-more is kept off
 * throughout.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.adapter.MessageAdapter;
import com.evrorex.tp005.bean.MessageBean;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView;
import com.evrorex.tp005.view.LikeNeteasePull2RefreshListView.OnRefreshListener;
import com.zaldavo.templte.R;

import java.util.ArrayList;
import java.util.List;

public class MessageActivity extends BaseActivity {
	private LikeNeteasePull2RefreshListView refresh_lv;
	/**
	 * Null until the first "message" response; item clicks read their row from it.
	 */
	private List<MessageBean> mList;

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_public_list2);
	}

	private TextView title;

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		title = (TextView) findViewById(R.id.title);
		title.setText("消息列表");
		isshow(iv);
		refresh_lv = (LikeNeteasePull2RefreshListView) findViewById(R.id.lv);
		refresh_lv.setCanLoadMore(false);
		// Hidden so nothing shows before data arrives; onFinish makes it visible only for a
		// non-empty response.
		refresh_lv.setVisibility(View.INVISIBLE);
		refresh_lv.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Lowered before a request started by a pull.
				is_alert_request_dialog = false;
				refreshList();
				refresh_lv.setCanLoadMore(false);
			}
		});
	}

	protected void loadMoreList() {

	}

	protected void refreshList() {
		// Same request as processLogic; its "message" tag routes the reply to onFinish.
		request = HttpFactory.getSlide(this, this, "getart", "message");
		request.setDebug(true);

	}

	@Override
	protected void setOnClickListener() {
		refresh_lv.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(MessageActivity.this,
						MyMessagesBox.class);
				// The time extra is read back in MyMessagesBox as epoch milliseconds. Row 0 is the
				// list's own header, so rows are one ahead of mList.
				intent.putExtra("title", mList.get(position - 1).getTitle());
				intent.putExtra("time", mList.get(position - 1).getAdd_time());
				intent.putExtra("content", mList.get(position - 1).getContent());
				startActivity(intent);
			}
		});
	}

	@Override
	protected void processLogic() {
		request = HttpFactory.getSlide(this, this, "getart", "message");
		request.setDebug(true);
	}

	@Override
	public void onFinish(boolean success, String respond, String threadName) {
		super.onFinish(success, respond, threadName);
		if (success) {
			if ("message".equals(threadName)) {
				mList = new ArrayList<MessageBean>();
				// A response of 6 characters or fewer empties the list and leaves its visibility
				// unchanged.
				if (respond.length() > 6) {
					mList = JSON.parseArray(respond, MessageBean.class);
					MessageAdapter messageAdapter = new MessageAdapter(
							MessageActivity.this, mList);
					refresh_lv.setAdapter(messageAdapter);
					refresh_lv.onRefreshComplete();
					refresh_lv.setVisibility(View.VISIBLE);
				} else {
					// An adapter over the empty list clears any rows shown before.
					refresh_lv.setAdapter(new MessageAdapter(MessageActivity.this, mList));
					refresh_lv.onRefreshComplete();
				}
			}
		} else {
			// A failed request keeps the current rows and only closes the refresh header.
			refresh_lv.onRefreshComplete();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);

	}
}
