/*
 * Shows one message passed in by the list screen: its title and filtered content as given, and its
 * time extra converted from epoch milliseconds to a yyyy-MM-dd date.
 */
package com.evrorex.tp005.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.BaseActivity;
import com.evrorex.tp005.util.ToolUtils;
import com.zaldavo.templte.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class MyMessagesBox extends BaseActivity {

	private TextView title;
	private TextView time;
	private TextView content;
	private TextView titles;

	@Override
	protected void setContentView() {
		setContentView(R.layout.messagesbox);
	}

	@Override
	protected void initView() {
		ImageView iv = (ImageView) findViewById(R.id.iv);
		title = (TextView) findViewById(R.id.title_name_tv);
		titles = (TextView) findViewById(R.id.titles);
		content = (TextView) findViewById(R.id.content);
		time = (TextView) findViewById(R.id.time);
		title.setText("消息内容");
		isshow(iv);

	}

	@Override
	protected void setOnClickListener() {

	}

	@Override
	protected void processLogic() {

		Intent intent = getIntent();
		String tit = intent.getStringExtra("title");
		String cont = intent.getStringExtra("content");
		String tim = intent.getStringExtra("time");
		// Long.parseLong throws NumberFormatException when the time extra is missing or not a
		// whole number, so the caller must pass digits only.
		Date date = new Date(Long.parseLong(tim));

		GregorianCalendar gc = new GregorianCalendar();
		gc.setTime(date);

		// Formats in the device's default time zone; 86400000 ms becomes 1970-01-02 in UTC but
		// 1970-01-01 in zones west of it.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		String dateText = format.format(gc.getTime());

		time.setText(dateText);
		titles.setText(tit);
		content.setText(ToolUtils.StringFilter(cont));
		time.setText(dateText);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event) || super.dispatchTouchEvent(event);

	}
}
