/*
 * Fills cells of the lv_item_limittime layout from a list of ItemSBean, showing each item's image,
 * title and price; ItemListViewAdapter creates one of these for each section's nested grid.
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

import com.evrorex.tp005.util.ImageLoadUtil;
import com.evrorex.wsc.Bean.ItemSBean;
import com.zaldavo.templte.R;

import java.util.List;

public class ItemsGridAdapter extends BaseAdapter {
	private ItemSBean bean;
	private List<ItemSBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoadUtil loadUtil;

	public ItemsGridAdapter(List<ItemSBean> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// One ImageLoadUtil instance performs the image loads for every cell of this adapter.
		loadUtil = new ImageLoadUtil();
	}

	@Override
	public int getCount() {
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
		// Only a freshly inflated cell gets a new Holder; a recycled cell reuses the one stored in
		// its tag.
		if (convertView == null) {
			Holder holder = new Holder();
			convertView = inflater.inflate(R.layout.lv_item_limittime, null);
			holder.imgv=(ImageView)convertView.findViewById(R.id.imgv);
			holder.title_tv=(TextView)convertView.findViewById(R.id.title_tv);
			holder.discount_tv=(TextView)convertView.findViewById(R.id.discount_tv);
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		try {
			bean = list.get(position);
			// The image load runs only for a non-empty url, with the load drawable as placeholder
			// while fetching.
			if(!TextUtils.isEmpty(bean.getImg())){
				holder.imgv.setBackgroundDrawable(null);
				loadUtil.display(bean.getImg(), holder.imgv,
						R.drawable.load);
			}
			if(!TextUtils.isEmpty(bean.getImg()) && holder.brand_logo_iv != null){
				holder.brand_logo_iv.setBackgroundDrawable(null);
				loadUtil.display(bean.getImg(), holder.brand_logo_iv,
						R.drawable.load);
			}
			holder.title_tv.setText(bean.getTitle());
			// The price is prefixed with the yen sign and shown exactly as the bean returns it,
			// with no number formatting.
			holder.discount_tv.setText("￥"+bean.getPrice());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class Holder {
		public ImageView imgv;
		public ImageView brand_logo_iv;
		public TextView title_tv,discount_tv,endtime_tv;
	}

}
