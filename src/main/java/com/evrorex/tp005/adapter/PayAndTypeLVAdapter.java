/*
 * One row layout serves both kinds of option. A bean with an empty or null shipping_name is
 * treated as a payment option, and any other bean as a shipping option. A null list gives no rows.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrorex.tp005.bean.PayAndTypeBean;
import com.zaldavo.templte.R;

import java.util.List;

/**
 * 支付方式或配送方式: a payment row shows its name, a shipping row its name, fee and free-postage
 * amount.
 */
public class PayAndTypeLVAdapter extends BaseAdapter {
	private List<PayAndTypeBean> list;
	private LayoutInflater inflater;

	public PayAndTypeLVAdapter(List<PayAndTypeBean> list, Context context) {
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
		if (convertView == null)
			convertView = inflater.inflate(R.layout.lv_item_payandtype, null);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		TextView content = (TextView) convertView.findViewById(R.id.content);
		PayAndTypeBean bean = list.get(position);
		if (TextUtils.isEmpty(bean.getShipping_name())) {
			title.setText(bean.getPay_name());
			// Visibility is set in both branches because a recycled row may have shown the other
			// kind. Without this, a payment row could keep a shipping row's visible detail line.
			content.setVisibility(View.GONE);
		} else {
			title.setText(bean.getShipping_name());
			// For a fee of 10 and a free_money of 99, the line reads 运费:10元,满99元免邮.
			content.setText("运费:" + bean.getShipping_fee() + "元,满" + bean.getFree_money() + "元免邮");
			content.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
