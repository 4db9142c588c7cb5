/*
 * Lists goods the user has assessed, one lv_item_myassess row per GoodsBean, showing the name,
 * comment text, thumbnail and star rating, plus a button that opens the goods detail screen. Each
 * bind creates a MyCli listener for the row position, and that listener reads the bean from the
 * shared list when it is created, so a tap opens the goods bound at that moment. Thumbnails go
 * through the ImageLoader singleton with the options built in the constructor.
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
import android.widget.RatingBar;
import android.widget.TextView;

import com.evrorex.tp005.activity.GoodsDetailActivity;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.util.MyOnClickListener;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class MyAssessLVAdapter extends BaseAdapter {
	private GoodsBean bean;
	private MyCli myCli;
	private List<GoodsBean> list;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;	
	private ResultBean resultBean;

	public MyAssessLVAdapter(List<GoodsBean> list, Context context) {
		this.list = list;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		// The loader is the process-wide singleton; displayImage below uses it together with the
		// options built next.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		// 展示图片的设置选项，displayImage使用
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
			convertView = inflater.inflate(R.layout.lv_item_myassess, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.again_tv = (TextView) convertView.findViewById(R.id.again_tv);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			holder.rb = (RatingBar) convertView.findViewById(R.id.rb);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		bean = list.get(position);
		// A new listener on every bind ties the button to this position, even when the row view is
		// recycled from another position.
		myCli = new MyCli(holder, position, context);
		// A null entry skips all binding, so none of the row's views are touched.
		if (bean != null) {
			holder.title.setText(bean.getGoods_name());
			holder.content.setText(bean.getContent());
			String image = bean.getGoods_thumb();
			holder.imgv.setBackgroundDrawable(null);
			// The thumbnail url is passed through unchanged; with these options, a null or empty
			// url shows the load drawable.
			imageLoader.displayImage(image, holder.imgv, options);
			// comment_rank arrives as text, so "4" becomes a 4.0 rating; a null or empty value
			// leaves the bar untouched.
			if (!TextUtils.isEmpty(bean.getComment_rank())) {
				holder.rb.setRating(Float.parseFloat(bean.getComment_rank()));
			}
			holder.again_tv.setOnClickListener(myCli);
		}

		return convertView;
	}

	class Holder {
		private RatingBar rb;
		public TextView title, content,again_tv;
		public ImageView imgv;
	}
	/**
	 * Click handler for one row. It fills the mContext field inherited from MyOnClickListener, and
	 * it stores itself as httpCallback, which compiles only because MyOnClickListener is an
	 * HttpCallback.
	 */
	class MyCli extends MyOnClickListener {
		private Holder holder;
		private int position;
		private HttpCallback httpCallback;
		private GoodsBean goodsBean;
		public MyCli(Holder holder, int position, Context context) {
			this.holder = holder;
			this.httpCallback = this;
			this.mContext = context;
			this.position = position;
			// The bean is captured at construction, so the click uses the goods that sat at this
			// position when the row was bound.
			goodsBean = list.get(position);
		}

		@Override
		public void onClick(View v) {
			// Sends the goods id and name to GoodsDetailActivity as the "id" and "title" extras.
			Intent mIntent = new Intent(mContext,GoodsDetailActivity.class);
			mIntent.putExtra("id", goodsBean.getGoods_id());
			mIntent.putExtra("title",goodsBean.getGoods_name());
			mContext.startActivity(mIntent);
		}

	}

}
