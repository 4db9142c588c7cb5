/*
 * Fills a single list row with four goods cards taken from the first four entries of the supplied
 * list. getCount reports one row for any non-null list, and getView binds card slots 1 to 4 to
 * list indices 0 to 3. Each card gets a name, a formatted shop price, a hidden struck-through
 * market price and an image loaded through the application's shared image loader. Tapping a card
 * opens GoodsDetailActivity for that entry and, when a userid value is stored, saves the entry to
 * browsing history through HistoryDao.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.activity.GoodsDetailActivity;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.db.HistoryDao;
import com.evrorex.tp005.util.MoneyUtils;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/**
 * 最新最热小项
 * 
 */
public class NewBestAdapter extends BaseAdapter {

	private int index = 0;
	private LayoutInflater inflater;
	private List<GoodsBean> hotlist;
	private Context context;
	/**
	 * Holds the first entry's image URL between assignment and the display call; slots 2 to 4 pass
	 * their URL straight to the loader instead.
	 */
	private String image;
	private DisplayImageOptions options;

	/**
	 * The list is kept by reference, so changes made to it later show on the next getView or the
	 * next tap.
	 */
	public NewBestAdapter(List<GoodsBean> hotlist, int index, Context context) {
		this.hotlist = hotlist;
		this.context = context;

		this.index = index;

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Built once per adapter and shared by all four slots: the load drawable stands in while
		// loading, on failure and for an empty URI, bitmaps are cached in memory and on disc, fade
		// in over 300 ms and are scaled to exactly fill their view.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.showImageForEmptyUri(R.drawable.load).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		// The whole list is drawn as one row of four cards, so the count is 1 for any non-null
		// list, even an empty one, which then reaches getView and fails inside its try block.
		return hotlist == null ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the GoodsBean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh Holder is made on every call but is stored only when a view is inflated; a
		// recycled convertView keeps the Holder from its first inflation, which is read back from
		// the tag below.
		Holder holder = new Holder();
		if (convertView == null) {
			// Inflated with a null parent, so the root layout parameters of pp_lv_item are not
			// applied against the list.
			convertView = inflater.inflate(R.layout.pp_lv_item, null);
			holder.imgv1 = (ImageView) convertView.findViewById(R.id.imgv1);
			holder.imgv2 = (ImageView) convertView.findViewById(R.id.imgv2);
			holder.imgv3 = (ImageView) convertView.findViewById(R.id.imgv3);
			holder.imgv4 = (ImageView) convertView.findViewById(R.id.imgv4);

			holder.lil1 = (LinearLayout) convertView.findViewById(R.id.lil1);
			holder.lil2 = (LinearLayout) convertView.findViewById(R.id.lil2);
			holder.lil3 = (LinearLayout) convertView.findViewById(R.id.lil3);
			holder.lil4 = (LinearLayout) convertView.findViewById(R.id.lil4);

			holder.name1 = (TextView) convertView.findViewById(R.id.tv_name1);
			holder.name2 = (TextView) convertView.findViewById(R.id.tv_name2);
			holder.name3 = (TextView) convertView.findViewById(R.id.tv_name3);
			holder.name4 = (TextView) convertView.findViewById(R.id.tv_name4);

			holder.price1 = (TextView) convertView.findViewById(R.id.tv_price1);
			holder.price2 = (TextView) convertView.findViewById(R.id.tv_price2);
			holder.price3 = (TextView) convertView.findViewById(R.id.tv_price3);
			holder.price4 = (TextView) convertView.findViewById(R.id.tv_price4);
			holder.tv_market1 = (TextView) convertView
					.findViewById(R.id.tv_market1);
			holder.tv_market2 = (TextView) convertView
					.findViewById(R.id.tv_market2);
			holder.tv_market3 = (TextView) convertView
					.findViewById(R.id.tv_market3);
			holder.tv_market4 = (TextView) convertView
					.findViewById(R.id.tv_market4);
			convertView.setTag(holder);
		}

		Holder viewHolder = (Holder) convertView.getTag();

		// Slots read hotlist.get(0) to get(3) in order, so a shorter list throws
		// IndexOutOfBoundsException at the first missing index and the catch only prints it. For
		// example, a two-entry list binds slots 1 and 2, stops at get(2), and slots 3 and 4 keep
		// layout defaults or what a recycled view last showed.
		try {

			image = hotlist.get(0).getGoods_img();

			viewHolder.name1.setText(hotlist.get(0).getGoods_name());
			// The shop price goes through MoneyUtils.getFormatMoney, while the market price below
			// is appended raw after the ¥ sign.
			viewHolder.price1.setText("¥"
					+ MoneyUtils.getFormatMoney(hotlist.get(0).getShop_price()));

			viewHolder.tv_market1.setText("¥" + hotlist.get(0).getMarket_price());
			// setFlags replaces the paint's whole flag set with strike-through alone; the view is
			// then set to GONE, so neither the text nor its styling is seen.
			viewHolder.tv_market1.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.tv_market1.setVisibility(View.GONE);
			IApplication.getInstance().imageLoader.displayImage(image,
					viewHolder.imgv1, options);

			viewHolder.lil1.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The entry is read when the card is tapped, not when it was bound, so it
					// reflects what sits at index 0 at click time.
					GoodsBean nb = hotlist.get(0);

					Intent mIntent = new Intent(context,
							GoodsDetailActivity.class);
					mIntent.putExtra("title", nb.getGoods_name());
					mIntent.putExtra("id", nb.getGoods_id());
					context.startActivity(mIntent);
					
					// The detail screen is started first; TextUtils.isEmpty treats both null and
					// "" as no userid, and in that case history is not saved.
					if (!TextUtils.isEmpty(IApplication.getInstance().getStrValue("userid"))) {
						HistoryDao dao = new HistoryDao(context);
						// 记录浏览历史
						dao.saveHistory(nb);
					}
				}
			});
			// Slots 2, 3 and 4 repeat slot 1's binding and click handling against indices 1, 2 and
			// 3.
			IApplication.getInstance()
					.imageLoader.displayImage(hotlist.get(1).getGoods_img(),
							viewHolder.imgv2, options);
			viewHolder.name2.setText(hotlist.get(1).getGoods_name());
			viewHolder.price2.setText("¥"
					+ MoneyUtils.getFormatMoney(hotlist.get(1).getShop_price()));

			viewHolder.tv_market2.setText("¥" + hotlist.get(1).getMarket_price());
			viewHolder.tv_market2.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.tv_market2.setVisibility(View.GONE);
			viewHolder.lil2.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GoodsBean nb = hotlist.get(1);

					Intent mIntent = new Intent(context,
							GoodsDetailActivity.class);
					mIntent.putExtra("title", nb.getGoods_name());
					mIntent.putExtra("id", nb.getGoods_id());
					context.startActivity(mIntent);
					
					if (!TextUtils.isEmpty(IApplication.getInstance().getStrValue("userid"))) {
						HistoryDao dao = new HistoryDao(context);
						// 记录浏览历史
						dao.saveHistory(nb);
					}
				}
			});
			IApplication.getInstance()
					.imageLoader.displayImage(hotlist.get(2).getGoods_img(),
							viewHolder.imgv3, options);
			viewHolder.name3.setText(hotlist.get(2).getGoods_name());
			viewHolder.price3.setText("¥"
					+ MoneyUtils.getFormatMoney(hotlist.get(2).getShop_price()));

			viewHolder.tv_market3.setText("¥" + hotlist.get(2).getMarket_price());
			viewHolder.tv_market3.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.tv_market3.setVisibility(View.GONE);
			viewHolder.lil3.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GoodsBean nb = hotlist.get(2);

					Intent mIntent = new Intent(context,
							GoodsDetailActivity.class);
					mIntent.putExtra("title", nb.getGoods_name());
					mIntent.putExtra("id", nb.getGoods_id());
					context.startActivity(mIntent);
					
					if (!TextUtils.isEmpty(IApplication.getInstance().getStrValue("userid"))) {
						HistoryDao dao = new HistoryDao(context);
						// 记录浏览历史
						dao.saveHistory(nb);
					}
				}
			});
			IApplication.getInstance()
					.imageLoader.displayImage(hotlist.get(3).getGoods_img(),
							viewHolder.imgv4, options);
			viewHolder.name4.setText(hotlist.get(3).getGoods_name());
			viewHolder.price4.setText("¥"
					+ MoneyUtils.getFormatMoney(hotlist.get(3).getShop_price()));

			viewHolder.tv_market4.setText("¥" + hotlist.get(3).getMarket_price());
			// Here GONE comes before the strike-through flag; the order has no visible effect
			// because the view is hidden either way.
			viewHolder.tv_market4.setVisibility(View.GONE);
			viewHolder.tv_market4.getPaint().setFlags(
					Paint.STRIKE_THRU_TEXT_FLAG);

			viewHolder.lil4.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					GoodsBean nb = hotlist.get(3);

					Intent mIntent = new Intent(context,
							GoodsDetailActivity.class);
					mIntent.putExtra("title", nb.getGoods_name());
					mIntent.putExtra("id", nb.getGoods_id());
					context.startActivity(mIntent);
					
					if (!TextUtils.isEmpty(IApplication.getInstance().getStrValue("userid"))) {
						HistoryDao dao = new HistoryDao(context);
						// 记录浏览历史
						dao.saveHistory(nb);
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	/**
	 * Caches five views per card, which makes twenty in all: image, name, price, market price and
	 * the tappable container, so a recycled row skips findViewById.
	 */
	class Holder {
		public ImageView imgv1;
		public ImageView imgv2;
		public ImageView imgv3;
		public ImageView imgv4;

		public TextView name1;
		public TextView name2;
		public TextView name3;
		public TextView name4;
		public TextView price1;
		public TextView price2;
		public TextView price3;
		public TextView price4;
		public TextView tv_market1;
		public TextView tv_market2;
		public TextView tv_market3;
		public TextView tv_market4;

		public LinearLayout lil1;
		public LinearLayout lil2;
		public LinearLayout lil3;
		public LinearLayout lil4;
	}

}
