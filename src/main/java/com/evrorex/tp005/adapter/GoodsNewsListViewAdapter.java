/*
 * Binds a list of new goods to rows that show a badge, the name, the price, an image and a follow
 * marker. Tapping a row's click area copies that item into the local shopping cart through
 * ShopCarDao. If the item is already in the cart its quantity goes up by one; otherwise it is
 * saved with a quantity of one. After either change a registered HolderClickListener receives the
 * row image and its position in the window. The cart is also read once into mList when the adapter
 * is built.
 */
package com.evrorex.tp005.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.db.ShopCarDao;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.MoneyUtils;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.HashMap;
import java.util.List;

/**
 * 新品列表Adapter
 *
 */
public class GoodsNewsListViewAdapter extends BaseAdapter {
	/**
	 * bean, mBean, image and id are scratch fields overwritten on every bind or tap.
	 */
	private Context context;
	private List<GoodsBean> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private GoodsBean bean;
	private GoodsBean mBean;
	private String image;
	private int num = 1;
	private ResultBean resultBean;
	private List<GoodsBean> mList;
	private ShopCarDao shopCarDao;
	private int width;
	private int height;
	private GoodsBean goodsBean;
	private String id;
	private HolderClickListener mHolderClickListener;
	private HashMap<Integer,Boolean> isFirst;

	public GoodsNewsListViewAdapter(List<GoodsBean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		// The DAO lives as long as the adapter, and the cart list is read once here at
		// construction.
		shopCarDao = new ShopCarDao(context);
		mList = shopCarDao.selectShopCar();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		// The "load" drawable is shown while loading, on failure and for an empty URI; loaded
		// images are cached in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.load).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new SimpleBitmapDisplayer())
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// The position index is returned rather than the bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.lv_item_newgoods, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.collection_tv = (TextView) convertView
					.findViewById(R.id.collection_tv);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			holder.imave = (ImageView) convertView.findViewById(R.id.imave);
			holder.imgv1 = (ImageView) convertView.findViewById(R.id.imgv1);
			holder.click = (LinearLayout) convertView.findViewById(R.id.click);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		// The position is stored on the click area every bind, so a recycled row reports its
		// current position when tapped.
		holder.click.setTag(position);

		bean = list.get(position);
		if (bean != null) {
			// Badge priority is is_best, then is_hot, then is_new, each needing "1". The badge
			// shows unless the no-badge branch hides it, also in a reused row that hid it.
			holder.imgv1.setVisibility(View.VISIBLE);
			if (bean.getIs_best() != null && bean.getIs_best().equals("1")) {
				holder.imgv1.setBackgroundResource(R.drawable.zyrx);
			} else if (bean.getIs_hot() != null && bean.getIs_hot().equals("1")) {
				holder.imgv1.setBackgroundResource(R.drawable.rmbk);
			} else if (bean.getIs_new() != null && bean.getIs_new().equals("1")) {
				holder.imgv1.setBackgroundResource(R.drawable.qctm);
			} else {
				holder.imgv1.setVisibility(View.GONE);
			}
			// Unlike the featured-goods list, the name is shown untrimmed and a null name still
			// binds the row.
			holder.title.setText(bean.getGoods_name());
			holder.content.setText("￥"
					+ MoneyUtils.getFormatMoney(bean.getShop_price()));

			// Fallback order is thumb, then group image, then goods image; only null moves on.
			image = bean.getGoods_thumb();
			if (image == null) {
				image = bean.getGroup_image();
				if (image == null) {
					image = bean.getGoods_img();
				}
			}
			if (!TextUtils.isEmpty(image)) {
				if (!image.contains(HttpType.URL_IMG)) {
					image = HttpType.URL_IMG + image;
				}
				// Clears a placeholder background that a recycled row may still carry from an item
				// with no image.
				holder.imgv.setBackgroundDrawable(null);
				imageLoader.displayImage(image, holder.imgv, options);
				holder.imgv.setVisibility(View.VISIBLE);
			} else {
				holder.imgv.setBackgroundResource(R.drawable.load);
			}
			id = bean.getRec_id();
			System.out.println("是否被收藏=========="  + id);
			// An empty rec_id or "0" means not followed, with a Boolean tag to match; this marker
			// has no click handler in this adapter.
			if ((TextUtils.isEmpty(id))
					|| TextUtils.equals(id, "0")) {// 不存在
				holder.collection_tv.setTag(false);
				holder.collection_tv.setText("关注");
				holder.collection_tv
						.setCompoundDrawablesWithIntrinsicBounds(
								context.getResources()
										.getDrawable(
												R.drawable.information_detail_collection_no),
								null, null, null);
			} else {// 存在
				holder.collection_tv.setTag(true);
				holder.collection_tv.setText("已关注");
				holder.collection_tv
						.setCompoundDrawablesWithIntrinsicBounds(
								context.getResources()
										.getDrawable(
												R.drawable.information_detail_collection_yes),
								null, null, null);
			}

			// A new listener is set on each bind; it captures this row's holder so the tap reports
			// the image view it currently shows.
			holder.click.setOnClickListener(new View.OnClickListener() {
				private GoodsBean goodsBean;

				@Override
				public void onClick(View v) {
					// The position comes from the view tag set above, so it matches what the row
					// shows at tap time.
					int tag = (Integer) v.getTag();
					addCar(tag, holder.imgv);
				}
			});
		}
		return convertView;
	}

	class Holder {
		public TextView title, content, collection_tv;
		public ImageView imgv, imave, imgv1;
		public LinearLayout click;
	}

	/**
	 * Builds a fresh cart record rather than storing the list item: a missing click count becomes
	 * "10", a missing price becomes 0, and the quantity starts at num, which is 1.
	 */
	private void addCar(int tag, ImageView imgv) {
		mBean = list.get(tag);
		if (mBean != null) {
			GoodsBean goodsBean = new GoodsBean();
			goodsBean.setGoods_id(mBean.getGoods_id());
			goodsBean.setGoods_name(mBean.getGoods_name());
			if(!TextUtils.isEmpty(mBean.getClick_count())){
				goodsBean.setClick_count(mBean.getClick_count());
			}else{
				goodsBean.setClick_count("10");
			}
			if (!TextUtils.isEmpty(mBean.getShop_price())) {
				goodsBean.setGoods_price(Float.parseFloat(mBean.getShop_price()));
			} else {
				goodsBean.setGoods_price(0f);
			}
			if (goodsBean.getGoods_img() == null) {
				goodsBean.setGoods_thumb(mBean.getGoods_thumb());
			} else {
				goodsBean.setGoods_thumb(mBean.getGoods_img());
			}
			// The exception handler below silently drops any failure from the DAO or the listener,
			// so the tap then has no visible effect.
			goodsBean.setShop_num(num);
			try {
				GoodsBean findShopCarbyId = shopCarDao.findShopCarbyId(mBean
						.getGoods_id());
				// For an item already in the cart, the stored count goes up by one, e.g. 2 becomes
				// "3", but only when a listener is registered.
				if (findShopCarbyId != null) {
					if (mHolderClickListener != null) {
						int sum = findShopCarbyId.getShop_num() + 1;
						shopCarDao.updateShopNumbyId(findShopCarbyId
								.getGoods_id(), sum + "");
						// getLocationInWindow fills [x, y] with the image's top-left corner in
						// window coordinates.
						int start_location[] = new int[2];
						imgv.getLocationInWindow(start_location);
						Drawable drawable = imgv.getDrawable();
						this.mHolderClickListener.onHolderClick(drawable,
								start_location);
					}
				} else {
					// A new item is saved with quantity 1 whether or not a listener is set.
					shopCarDao.saveShopCar(goodsBean);
					if (mHolderClickListener != null) {
						int start_location[] = new int[2];
						imgv.getLocationInWindow(start_location);
						Drawable drawable = imgv.getDrawable();
						this.mHolderClickListener.onHolderClick(drawable,
								start_location);
					}
				}
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Must be called for taps to report the image and location, and for repeat taps to raise an
	 * existing item's quantity.
	 */
	public void SetOnSetHolderClickListener(
			HolderClickListener holderClickListener) {
		this.mHolderClickListener = holderClickListener;
	}

	public interface HolderClickListener {
		void onHolderClick(Drawable drawable, int start_location[]);

	}

}
