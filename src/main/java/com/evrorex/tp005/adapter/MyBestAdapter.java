/*
 * Shows goods in rows of my_lv_item, each with a thumbnail, name and shop price. Tapping a row
 * opens the goods detail screen and, for a logged-in user, records the goods in local history
 * through HistoryDao. Images are loaded with the application-wide ImageLoader held by
 * IApplication, using the options built in the constructor. Binding and listener setup sit in one
 * try block, so an exception is printed and the view is returned as far as it got.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.activity.GoodsDetailActivity;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.HistoryDao;
import com.evrorex.tp005.network.HttpType;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class MyBestAdapter extends BaseAdapter {
	private List<GoodsBean> hotlist;
	private Context context;
	private LayoutInflater inflater;
	
	private DisplayImageOptions options;
	private String image;

	public MyBestAdapter(List<GoodsBean> hotlist, Context context) {
		this.hotlist = hotlist;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// The load drawable appears while loading, on failure and for an empty uri; images are
		// cached in memory and on disk and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.showImageForEmptyUri(R.drawable.load).cacheInMemory(true)
				.cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();
		
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of throwing.
		return hotlist == null ? 0 : hotlist.size();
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
		// Only the holder stored on a freshly inflated view is used; binding reads it back from
		// the tag below.
		Holder holder = new Holder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.my_lv_item, null);
			holder.imgv1 = (ImageView) convertView.findViewById(R.id.imgv1);
			holder.lil1 = (LinearLayout) convertView.findViewById(R.id.lil1);
			holder.name1 = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.price1 = (TextView) convertView.findViewById(R.id.tv_price1);	
			convertView.setTag(holder);
		}
		Holder holder1 = (Holder) convertView.getTag();
		try {
			image = hotlist.get(position).getGoods_thumb();
			
			// The thumbnail is treated as a path relative to the image base url, which is
			// prepended before loading.
			if (!TextUtils.isEmpty(image)) {
				holder1.imgv1.setBackgroundDrawable(null);
				IApplication.getInstance().imageLoader
						.displayImage(HttpType.URL_IMG +image,
								holder1.imgv1, options);
				
			} else {
				// An empty uri shows the placeholder and drops the recycled row's earlier load.
				IApplication.getInstance().imageLoader
						.displayImage(image, holder1.imgv1, options);
			}
			holder1.name1.setText(hotlist.get(position).getGoods_name());
			// The shop price is shown raw after the yen sign, whereas LimitTimeLVAdapter formats
			// it through MoneyUtils.
			holder1.price1.setText("¥"+hotlist.get(position).getShop_price());
			// The listener captures the final position, so each bind installs a handler for the
			// row's current item.
			holder1.lil1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GoodsBean nb = hotlist.get(position);

					Intent mIntent = new Intent(context,
							GoodsDetailActivity.class);
					mIntent.putExtra("title", nb.getGoods_name());
					mIntent.putExtra("id", nb.getGoods_id());
					context.startActivity(mIntent);					
					// The detail screen is started first; history is saved only when a userid is
					// stored, and a null or empty value skips it.
					if (!TextUtils
							.isEmpty(IApplication.getInstance().getStrValue(
									"userid"))) {
						new HistoryDao(context).saveHistory(nb);
					}
				}
			});
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class Holder {
		public TextView name1, name2, name3,price1;
		public LinearLayout lil1;
		public ImageView imgv1;
	}

}
