/*
 * Rows show the picture, name, count and line total of the goods being confirmed. Every field is
 * picked per row by one flag, which is recomputed from type on each bind.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.ImageLoadUtil;
import com.zaldavo.templte.R;

import java.text.DecimalFormat;
import java.util.List;

/**
 * 确认订单的商品: a group buy ("group") shows the group's name and price times goodsnum, other orders
 * each goods item's price times its cart quantity.
 */
public class SettlementSureLVAdapter extends BaseAdapter {
	private List<GoodsBean> list;
	private String type;
	private int goodsnum;
	private LayoutInflater inflater;

	public SettlementSureLVAdapter(List<GoodsBean> list, String type, int goodsnum, Context context) {
		this.list = list;
		this.type = type;
		this.goodsnum = goodsnum;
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
			convertView = inflater.inflate(R.layout.lv_item_settlementsure, null);
		GoodsBean bean = list.get(position);
		// TextUtils.equals treats a null type as not group.
		boolean group = TextUtils.equals("group", type);
		int num = group ? goodsnum : bean.getShop_num();
		// group_price arrives as text and is parsed, so a non-numeric value makes parseFloat
		// throw. For a price of 12.5 and a num of 3, the total shows as ￥37.50, and DecimalFormat
		// rounds half-even to two places.
		float price = group ? Float.parseFloat(bean.getGroup_price()) : bean.getGoods_price();
		((TextView) convertView.findViewById(R.id.title)).setText(group ? bean.getGroup_name() : bean.getGoods_name());
		((TextView) convertView.findViewById(R.id.allsum)).setText("x" + num);
		((TextView) convertView.findViewById(R.id.allprice)).setText("￥" + new DecimalFormat("0.00").format(price * num));
		// The picture follows the same flag as the name, so a group row shows group_image.
		new ImageLoadUtil().display(HttpType.URL_IMG + (group ? bean.getGroup_image() : bean.getGoods_thumb()),
				(ImageView) convertView.findViewById(R.id.imgv), R.drawable.load);
		return convertView;
	}
}
