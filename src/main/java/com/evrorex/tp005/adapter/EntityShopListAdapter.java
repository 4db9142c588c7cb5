/*
 * Binds shop beans to rows with a picture, name, address and phone. Each row's four views are
 * found once and kept in a Holder set as its tag, and recycled rows take the else branch. A null
 * list gives no rows.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.EntityShopBean;
import com.evrorex.tp005.network.HttpType;
import com.zaldavo.templte.R;

import java.util.List;

/**
 * 实体店列表: one row per shop with its picture, name, address and phone.
 */
public class EntityShopListAdapter extends BaseAdapter {
	private List<EntityShopBean> list;
	private LayoutInflater inflater;

	public EntityShopListAdapter(List<EntityShopBean> list, Context context) {
		this.list = list;
		// This yields the same inflater as LayoutInflater.from(context), fetched through the
		// system service.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
			holder = new Holder();
			convertView = inflater.inflate(R.layout.lv_item_entityshop, null);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.address_tv = (TextView) convertView.findViewById(R.id.address_tv);
			holder.phone_tv = (TextView) convertView.findViewById(R.id.phone_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The picture is requested on every bind, recycled rows included, so each reused image
		// view is given this row's picture. A thumb of shop/a.jpg loads URL_IMG followed by
		// shop/a.jpg.
		EntityShopBean bean = list.get(position);
		// 图片路径是相对的
		IApplication.getInstance().imageLoader.displayImage(HttpType.URL_IMG + bean.getThumb(), holder.imgv);
		holder.name_tv.setText(bean.getShopname());
		holder.address_tv.setText(bean.getAddress());
		holder.phone_tv.setText(bean.getTel());
		return convertView;
	}

	class Holder {
		public ImageView imgv;
		public TextView name_tv, address_tv, phone_tv;
	}
}
