/*
 * Binds a list of goods to rows that show the name, the price, a thumbnail and a follow toggle.
 * Tapping the toggle while logged in first sends a "status" query for the item. The reply decides
 * whether an "add" or a "delete" request follows at once. Each reply reaches the same row
 * listener's onFinish, which tells them apart by thread name, updates the toggle and writes the
 * new rec_id back into the shared list item, so later binds show the same state.
 */
package com.evrorex.tp005.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.activity.LoginActivity;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.MoneyUtils;
import com.evrorex.tp005.util.MyOnClickListener;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.List;

/**
 * 精选列表Adapter
 */
public class GoodsNewListViewAdapter extends BaseAdapter {
	/**
	 * bean, image and resultBean are scratch fields shared by all rows and overwritten on every
	 * bind or reply; they hold no per-row state between calls.
	 */
	private Context context;
	private List<GoodsBean> list;
	private LayoutInflater inflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private MyCli myCli;
	private GoodsBean bean;
	private String image;
	private int index=0;
	private int index2=0;
	private ResultBean resultBean;
	public GoodsNewListViewAdapter(List<GoodsBean> list, Context context) {
		this.list = list;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The process-wide ImageLoader singleton is initialised with a default configuration each
		// time an adapter is constructed.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(configuration);
		// The "load" drawable is shown while loading, on failure and for an empty URI; loaded
		// images are cached in memory and on disk and scaled to fit exactly.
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
		// A null list gives zero rows, so getView is never asked to read from it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem returns the position index, not the bean, so callers must index the list
		// themselves.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A holder is built once per inflated row and kept in its tag, so recycled rows skip the
		// findViewById lookups.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.lv_item_goods, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.collection_tv = (TextView) convertView
					.findViewById(R.id.collection_tv);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();

		bean = list.get(position);
		// A new listener is made on every bind, so it always refers to the position and bean this
		// row now shows.
		myCli = new MyCli(holder, position, context);
		// Only a bean with a name is bound; otherwise the row's views and toggle listener stay as
		// they were.
		if (bean != null && bean.getGoods_name() != null) {
			holder.title.setText(bean.getGoods_name().trim());
			holder.content.setText("￥"
					+ MoneyUtils.getFormatMoney(bean.getShop_price()));

			// Fallback order is thumb, then group image, then goods image, and only null moves on,
			// so an empty thumb falls through to the placeholder branch below.
			image = bean.getGoods_thumb();
			if (image == null) {
				image = bean.getGroup_image();
				if (image == null) {
					image = bean.getGoods_img();
				}
			}
			if (!TextUtils.isEmpty(image)) {
				// A relative path is prefixed with the image host, so "a.jpg" becomes URL_IMG +
				// "a.jpg"; a full URL that already contains that host is used unchanged.
				if (!image.contains(HttpType.URL_IMG)) {
					image = HttpType.URL_IMG + image;
				}
				imageLoader.displayImage(image, holder.imgv, options);
				holder.imgv.setVisibility(View.VISIBLE);
			} else {
				holder.imgv.setBackgroundResource(R.drawable.load);
			}

			// An empty rec_id or "0" means not followed; any other value means followed, and the
			// Boolean tag mirrors that state.
			if (TextUtils.isEmpty(bean.getRec_id())
					|| TextUtils.equals(bean.getRec_id(), "0")) {// 不存在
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
			holder.collection_tv.setOnClickListener(myCli);
		}
		return convertView;
	}

	class Holder {
		public TextView title, content, collection_tv;
		public ImageView imgv;
	}

	/**
	 * Per-row click handler that registers itself as the HTTP callback, so all three requests it
	 * sends come back to its own onFinish.
	 */
	class MyCli extends MyOnClickListener {
		private Holder holder;
		private HttpCallback httpCallback;
		private int position;
		private GoodsBean goodsBean;

		public MyCli(Holder holder, int position, Context context) {
			this.holder = holder;
			this.httpCallback = this;
			mContext = context;
			this.position = position;
			// goodsBean is the list's own entry, so the setRec_id calls below change what the next
			// getView for this position shows.
			goodsBean = list.get(position);
		}

		@Override
		public void onClick(View v) {
			// A logged-in user sends a "status" query for this goods id; anyone else is sent to
			// the login screen and no request is made.
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
				request = HttpFactory.getCollectStatus(v.getContext(),
						httpCallback, "collectstatus", IApplication
								.getInstance().getStrValue("userid"),
						goodsBean.getGoods_id(), "status");
				request.setDebug(true);
			}else{
				Intent intent = new Intent(context,LoginActivity.class);
				context.startActivity(intent);
			}
		}

		@Override
		public void onFinish(boolean result, String respond, String threadName) {
			// The superclass handler runs first, before the reply is routed by thread name.
			super.onFinish(result, respond, threadName);
			if (result) {
				if ("status".equals(threadName)) {// 收藏\取消收藏返回状态
					// Replies of six characters or fewer are ignored and nothing is parsed or
					// changed.
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						// The status number is stored as rec_id, so status 0 becomes "0" and reads
						// as not followed on the next bind.
						goodsBean.setRec_id(String.valueOf(resultBean
								.getStatus()));

						// The status reply acts as a toggle: status 0 marks the row unfollowed and
						// sends an add; any other status marks it followed and sends a delete that
						// uses the status just stored as rec_id.
						switch (resultBean.getStatus()) {
						case 0: {// 未收藏
							collectsFail();
							showDialog(resultBean.getMessage(), "我要关注", true);
						}
							break;

						default: {// 已收藏
							collectsSuccess();
							showDialog(resultBean.getMessage(), "我要删除", false);
						}
							break;
						}
					}
				} else if ("add".equals(threadName)) {// 添加收藏返回
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						switch (resultBean.getError()) {
						case 0:// 成功
							// Any non-empty value other than "0" makes getView show this item as
							// followed.
							goodsBean.setRec_id("Rec_id");
							collectsSuccess();
							break;
						default:
							alertToast("关注操作失败");
							break;
						}
					}
				} else if ("delete".equals(threadName)) {// 删除收藏返回
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						switch (resultBean.getError()) {
						case 0:// 成功
							// "0" makes the next bind show this item as unfollowed.
							goodsBean.setRec_id("0");
							collectsFail();
							alertToast("关注已取消");
							break;
						default:
							alertToast("关注操作失败");
							break;
						}
					}
				}
			}
		}

		/**
		 * Applies the same unfollowed text, tag and icon that getView uses, but to this listener's
		 * holder at reply time.
		 */
		private void collectsFail() {
			holder.collection_tv.setTag(false);
			holder.collection_tv.setText("关注");
			holder.collection_tv
					.setCompoundDrawablesWithIntrinsicBounds(
							mContext.getResources()
									.getDrawable(
											R.drawable.information_detail_collection_no),
							null, null, null);
		}

		/**
		 * Applies the same followed text, tag and icon that getView uses.
		 */
		private void collectsSuccess() {
			holder.collection_tv.setTag(true);
			holder.collection_tv.setText("已关注");
			holder.collection_tv
					.setCompoundDrawablesWithIntrinsicBounds(
							mContext.getResources()
									.getDrawable(
											R.drawable.information_detail_collection_yes),
							null, null, null);
		}

		/**
		 * Sends the next request at once: null opens login, true sends "jsoncollect" with goods id
		 * and "1" under thread "add", and false sends "delcollect" with rec_id under thread
		 * "delete".
		 */
		private void showDialog(String contentS, String cancelS,
				Boolean is) {
			if (is == null) {
				mContext.startActivity(new Intent(mContext, LoginActivity.class));
			}else if (is) {
				request = HttpFactory.getAddCollect(mContext, httpCallback,
						"jsoncollect", IApplication.getInstance().getStrValue(
								"userid"), goodsBean.getGoods_id(), "1", "add");
				request.setDebug(true);
			} else {
				request = HttpFactory.getAddCollect(mContext, httpCallback,
						"delcollect", IApplication.getInstance().getStrValue(
								"userid"), goodsBean.getRec_id(), "", "delete");
				request.setDebug(true);
			}
		}
	}

}
