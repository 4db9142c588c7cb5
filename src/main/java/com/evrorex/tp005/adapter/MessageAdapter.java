/*
 * Binds message beans to rows with a title and a date. The context is kept to inflate rows whose
 * layout MCResource looks up by name. getCount reads the list directly, so the list must not be
 * null.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.bean.MessageBean;
import com.zaldavo.templte.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 消息列表: each row shows a message's title and date.
 */
public class MessageAdapter extends BaseAdapter {

	private Context context;
	private List<MessageBean> mList;

	public MessageAdapter(Context context, List<MessageBean> mList) {
		this.context = context;
		this.mList = mList;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The layout id is resolved by name at run time, and recycled rows skip that lookup.
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(
					MCResource.getInstance(context).getLayoutId("lv_item_message"), null);
		// No factor is applied to add_time, unlike the seconds CommentAdapter multiplies by 1000.
		// A non-numeric value makes parseLong throw.
		MessageBean bean = mList.get(position);
		((TextView) convertView.findViewById(R.id.title)).setText(bean.getTitle());
		// add_time is in epoch milliseconds, as MyMessagesBox reads it
		((TextView) convertView.findViewById(R.id.time)).setText(new SimpleDateFormat("yyyy-MM-dd")
				.format(new Date(Long.parseLong(bean.getAdd_time()))));
		return convertView;
	}
}
