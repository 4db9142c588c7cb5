/*
 * Binds a list of AddressBean records to list rows, one row per record. Each row shows the
 * consignee, the phone, a composed region line and the street address. The constructor keeps the
 * list, gets an inflater and initialises the image-loader singleton with display options, though
 * rows show no images. getView reuses recycled rows through the Holder tag, then fills the text
 * views from the record at that position.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evrorex.tp005.bean.AddressBean;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class AddressLVAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<AddressBean> list;/* 数据 */
	/**
	 * Reassigned on every getView call, so it only holds the record bound most recently.
	 */
	private AddressBean bean;
	private Context context;/* 上下文 */

	private ImageLoader imageLoader;/* 异步加载图片对象 */
	private DisplayImageOptions options;/* 异步加载图片对配置对象 */

	/*
	 * 创建构造方法初始化数据
	 */
	public AddressLVAdapter(List<AddressBean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.load).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public int getCount() {
		// A null list gives an empty list view rather than an exception.
		return (list == null ? 0 : list.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AddressBean, so callers must index the list
		// themselves.
		return position;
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

			// Inflating with a null parent means the row root's XML layout params are not applied
			// against the list view.
			convertView = inflater.inflate(R.layout.lv_item_address, null);
			holder.name_tv = (TextView) convertView.findViewById(R.id.name_tv);
			holder.phone_tv = (TextView) convertView
					.findViewById(R.id.phone_tv);
			holder.address_tv = (TextView) convertView
					.findViewById(R.id.address_tv);
			holder.addressdetaile_tv = (TextView) convertView
					.findViewById(R.id.addressdetaile_tv);

			// The tag keeps the Holder so recycled rows skip the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// getCount returns 0 for a null list, so this is only reached with a non-null list.
		bean = list.get(position);

		if (bean != null) {
			holder.name_tv.setText(bean.getConsignee());
			holder.phone_tv.setText(bean.getMobile());

			String address="";
			// When the province name contains the city name, the province is dropped: province
			// "北京", city "北京", district "朝阳" gives "北京市 朝阳". Otherwise both get suffixes: "广东",
			// "广州", "天河" gives "广东省 广州市 天河".
			if (bean.getProvince().contains(bean.getCity())) {
				if(bean.getCity().contains("市")){
					address = bean.getCity() + " " + bean.getDistrict();
				}else{
					address = bean.getCity() + "市" + " " + bean.getDistrict();
				}
			} else {
				address = bean.getProvince() + "省" + " " + bean.getCity() + "市"
						+ " " + bean.getDistrict();
			}
			holder.address_tv.setText(address + "");
			holder.addressdetaile_tv.setText(bean.getAddress());
		}

		return convertView;
	}

	class Holder {
		public TextView name_tv;
		public TextView phone_tv;
		public TextView address_tv;// 地址
		public TextView addressdetaile_tv;
	}
}
