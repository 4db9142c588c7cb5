/*
 * Binds a list of ItemBean sections to rows of the lv_item_goods layout. Each row shows the
 * section name and, when the bean carries a JSON string of sub-items, a nested grid of those
 * items. getView parses that string with fastjson into ItemSBean objects and hands them to a fresh
 * ItemsGridAdapter on every bind, so the grid always follows the row's current bean. When the
 * string is empty, the header block and both nested views are hidden. The constructor sets up the
 * shared ImageLoader singleton and display options.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.view.MyGridView;
import com.evrorex.tp005.view.MyListView;
import com.evrorex.wsc.Bean.ItemBean;
import com.evrorex.wsc.Bean.ItemSBean;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class ItemListViewAdapter extends BaseAdapter {
	private ItemBean bean;
	private List<ItemBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private ItemsListViewAdapter itemslvAdapter;
	private ItemsGridAdapter itemsgvAdapter;
	private ResultBean resultBean;

	public ItemListViewAdapter(List<ItemBean> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		// ImageLoader.getInstance returns a process-wide singleton, so this configuration goes to
		// the shared instance rather than to one owned by the adapter.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		// 展示图片的设置选项
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.load).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean; callers who want the data must index the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// Holder pattern: views are looked up once when a row is inflated and cached in the tag,
		// so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.lv_item_goods, null);
			holder.title=(TextView)convertView.findViewById(R.id.title);
			holder.mlv = (MyListView) convertView.findViewById(R.id.lv);
			holder.mgv = (MyGridView) convertView.findViewById(R.id.gv);
			holder.rl_rmtj = (RelativeLayout) convertView
					.findViewById(R.id.rl_rmtj);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		bean = list.get(position);
		holder.title.setText(bean.getName());
		// TextUtils.isEmpty treats both null and "" as empty, and either one hides the block and
		// both nested views.
		if (TextUtils.isEmpty(bean.getItem())) {
			holder.rl_rmtj.setVisibility(View.GONE);
			holder.mlv.setVisibility(View.GONE);
			holder.mgv.setVisibility(View.GONE);
		} else {
			holder.rl_rmtj.setVisibility(View.VISIBLE);
			items = new ArrayList<>();
			// fastjson maps a JSON array of two objects to a list of two ItemSBean, and the result
			// replaces the shared items field.
			items = JSON.parseArray(bean.getItem(), ItemSBean.class);
			// A new grid adapter is made on each bind because the row may be a recycled view that
			// last showed another section.
			itemsgvAdapter = new ItemsGridAdapter(items, context);
			holder.mgv.setAdapter(itemsgvAdapter);
			holder.mgv.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	class Holder {
		public TextView title;
		public RelativeLayout rl_rmtj;
		public MyListView mlv;
		public MyGridView mgv;
	}

	private List<ItemSBean> items = new ArrayList<>();
	
}
