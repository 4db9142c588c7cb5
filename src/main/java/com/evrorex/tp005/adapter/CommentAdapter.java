/*
 * Binds comment beans to rows showing writer, time and text. Each row's three TextViews are cached
 * in a Holder tag, so recycled rows skip the lookups. A null list gives no rows.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrorex.tp005.bean.CommentBean;
import com.zaldavo.templte.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 评论列表: one row per comment, with its writer, time and text.
 */
public class CommentAdapter extends BaseAdapter {
	private List<CommentBean> list;
	private LayoutInflater inflater;

	public CommentAdapter(List<CommentBean> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_comment, null);
			holder = new Holder();
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.time_tv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.content_tv = (TextView) convertView.findViewById(R.id.content_tv);
			// The else branch reads this tag back when the view is recycled.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// For an add_time of 1700000000, the Date below gets 1700000000000 ms and is formatted in
		// the device's time zone. A value that is not a whole number makes parseLong throw.
		CommentBean bean = list.get(position);
		holder.name_tv.setText(bean.getUser_name());
		// add_time is in epoch seconds
		holder.time_tv.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(
				new Date(Long.parseLong(bean.getAdd_time()) * 1000)));
		holder.content_tv.setText(bean.getContent());
		return convertView;
	}

	class Holder {
		TextView name_tv, time_tv, content_tv;
	}
}
