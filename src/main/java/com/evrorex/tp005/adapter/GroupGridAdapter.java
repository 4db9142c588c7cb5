/*
 * Binds group-buy goods to grid cells that show an image, the group name, the group price and the
 * market price with a strike-through. The ImageView's tag keeps the URL it last loaded, and that
 * image is loaded through ImageLoadUtil with a placeholder. Any exception during binding is
 * printed and the cell is returned as far as it got.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.evrorex.tp005.util.MoneyUtils;
import com.zaldavo.templte.R;

import java.util.List;
import java.util.Timer;

/**
 * 团购商品列表
 */

public class GroupGridAdapter extends BaseAdapter {
	private Context context;
	private List<GoodsBean> list;
	private LayoutInflater inflater;
	private GoodsBean bean;
	private String image;
	private ImageLoadUtil loadUtil;
	private int i = 0;
	private TextView tv_time;

	public GroupGridAdapter(List<GoodsBean> lists, Context context) {
		this.list = lists;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadUtil = new ImageLoadUtil();
	}

	@Override
	public int getCount() {
		// A null list gives zero cells.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Timer mTimer = new Timer();
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.gv_item_groupbuy, null);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv3);
			holder.tv_price3 = (TextView) convertView.findViewById(R.id.tv_price3);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.view = convertView.findViewById(R.id.view);
			holder.dismoney = (TextView) convertView.findViewById(R.id.dismoney);
			convertView.setTag(holder);
		}
		// The holder is read from the tag in both branches, including right after a fresh inflate.
		holder = (Holder) convertView.getTag();
		try {
			// The first cell hides its divider view but keeps its space, since INVISIBLE still
			// takes part in layout.
			if (position == 0) {
				holder.view.setVisibility(View.INVISIBLE);
			} else {
				holder.view.setVisibility(View.VISIBLE);
			}
			bean = list.get(position);
			// Group image is tried first here, then thumb, then goods image; only null moves on.
			image = bean.getGroup_image();
			if (image == null) {
				image = bean.getGoods_thumb();
				if (image == null) {
					image = bean.getGoods_img();
				}
			}
			if (!TextUtils.isEmpty(image)) {
				if (!image.contains(HttpType.URL_IMG)) {
					image = HttpType.URL_IMG + image;
				}
				// Clears any background left on a recycled cell before the image is shown.
				holder.imgv.setBackgroundDrawable(null);
				
				// With the cache enabled, a cell that already has a bitmap or drawable of this image
				// keeps it; a cell recycled from another item loads the new item's image.
				holder.imgv.setDrawingCacheEnabled(true);
				Bitmap bitmap=holder.imgv.getDrawingCache(); 
				// only load when the view shows nothing yet, or another item's image
				if (TextUtils.isEmpty(image)|| (bitmap!=null || holder.imgv.getDrawable()!=null) && image.equals(holder.imgv.getTag())) {
					
				}else {
					// The view is tagged with the URL before loading, so a later bind of the same
					// item can see that it already holds this image.
					holder.imgv.setDrawingCacheEnabled(false);
					holder.imgv.setTag(image);
				loadUtil.display(image, holder.imgv, R.drawable.load);
				}
			} else {
				// no image: the placeholder, not the image of the item the cell showed before
				holder.imgv.setTag(image);
				loadUtil.display(image, holder.imgv, R.drawable.load);
			}
			// The shop price is shown as the group price, and the market price as the
			// struck-through price below it.
			holder.tv_price3.setText("¥" + MoneyUtils.getFormatMoney(bean.getShop_price()));
			holder.tv_name.setText(bean.getGroup_name());
			holder.dismoney.setText("¥" + MoneyUtils.getFormatMoney(bean.getMarket_price()));
			// setFlags replaces every paint flag with strike-through alone, and it is set again on
			// each bind.
			holder.dismoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);	
			} catch (Exception e) {
			// The error is printed and the cell is still returned, possibly only partly bound.
			e.printStackTrace();
		}
		return convertView;
	}
	
	/**
	 * Only tv_price3, imgv, tv_name, view and dismoney are assigned in getView; the other fields
	 * stay null.
	 */
	class Holder {
		public TextView tv_price3;
		public TextView tv_time;
		public ImageView imgv;
		public TextView tv_name;
		public TextView tv_name3;
		public View view;
		public TextView dismoney;
		public ImageView brand_logo_iv;
		public TextView hours;
		public TextView mm;
		public TextView ss;
	}

}
