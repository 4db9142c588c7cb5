/*
 * Adapts second-level categories to rows showing each name, reusing recycled row views. A null
 * list gives zero rows.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrorex.tp005.bean.ProductClassfyTwoBean;
import com.zaldavo.templte.R;

import java.util.List;

/**
 * 二级分类列表: one row per second-level category, showing its name. Rows are not marked, so
 * clickItem is not kept.
 */
public class ClassifyTwoListViewAdapter extends BaseAdapter {
	private List<ProductClassfyTwoBean> list;
	private LayoutInflater inflater;

	public ClassifyTwoListViewAdapter(List<ProductClassfyTwoBean> list, int clickItem, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getView assume 0 <= position < getCount. The list is held by reference, so
		// outside changes appear after notifyDataSetChanged.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// The row is inflated with no parent, so inflate does not apply the root's layout
			// params.
			convertView = inflater.inflate(R.layout.lv_item_classify, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.titleleft);
		// The TextView is looked up on every bind, since no holder is kept.
		name.setText(list.get(position).getName());
		return convertView;
	}
}
