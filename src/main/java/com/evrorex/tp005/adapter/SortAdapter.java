/*
 * Shows SortModel names with a letter header over the first row of each letter, caching the two
 * TextViews in a Holder tag. getCount reads the list directly, so the list must not be null. Rows
 * that share a letter must be adjacent for each group to get exactly one header.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.sortlistview.SortModel;
import com.zaldavo.templte.R;

import java.util.List;

/**
 * 按拼音首字母排好的二级分类列表; the first row of each letter shows the letter above the name.
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private LayoutInflater inflater;

	public SortAdapter(Context mContext, List<SortModel> list) {
		this.list = list;
		inflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return list.size();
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
			holder = new Holder();
			convertView = inflater.inflate(R.layout.item, null);
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Suppose the letters are A, A, B. The section lookups return 0, 0 and 2, so rows 0 and 2
		// show A and B, while row 1 hides its header. Each lookup scans from the top, so one bind
		// is linear in the row count.
		SortModel model = list.get(position);
		// 该字母第一次出现的位置显示字母分组
		if (position == getPositionForSection(getSectionForPosition(position))) {
			holder.catalog.setVisibility(View.VISIBLE);
			holder.catalog.setText(model.getSortLetters());
		} else {
			holder.catalog.setVisibility(View.GONE);
		}
		holder.title.setText(model.getName());
		return convertView;
	}

	/** 该位置的首字母 (as a char value) */
	private int getSectionForPosition(int position) {
		// Returns the first char as an int, so 'A' gives 65, the value the scan compares against.
		return list.get(position).getSortLetters().charAt(0);
	}

	/** 首字母为 section 的第一行的位置, -1 when no row starts with it */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			// The row's letters are uppercased before comparing, so a section of 65 also matches a
			// row whose letters start with 'a'.
			char firstChar = list.get(i).getSortLetters().toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	class Holder {
		public TextView catalog, title;
	}
}
