/*
 * Shows product rows with a thumbnail, name, prices and discount, and lets the user check and
 * toggle a product's favourite status from each row. getView binds a GoodsBean into a recycled row
 * and attaches a new MyCli that carries that row's Holder and bean. A click by a logged-in user
 * requests the collect status. The reply drives a dialog whose right button sends an add or delete
 * request. onFinish tells replies apart by the tag ("status", "add", "delete") given to
 * HttpFactory, and updates the collect button through collectsSuccess or collectsFail.
 */
package com.evrorex.tp005.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.MCResource;
import com.evrorex.tp005.activity.LoginActivity;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.MyOnClickListener;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class GoodsMainAdapter extends BaseAdapter {
	private LayoutInflater inflater; /* 布局填充器 */
	private Context context;

	/**
	 * Must not be null: getCount calls size() on it directly.
	 */
	private List<GoodsBean> hotlist;/* 数据 */

	private DisplayImageOptions options;/* 异步加载图片对配置对象 */
	/**
	 * Shared by every MyCli of this adapter and overwritten by each parsed reply.
	 */
	private ResultBean resultBean;// 数据结果
	private MyCli myCli;
	private GoodsBean bean;

	/*
	 * 创建构造函数初始化数据
	 */
	public GoodsMainAdapter(List<GoodsBean> hotlist, Context context) {
		System.out.println("=====================33");
		this.hotlist = hotlist;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Used with IApplication's image loader in getView; this adapter does not initialise a
		// loader itself.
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
		return hotlist.size();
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
			convertView = inflater.inflate(R.layout.lt_lv_item, null);
			holder.imgv1 = (ImageView) convertView.findViewById(R.id.imgv1);
			holder.title1 = (TextView) convertView.findViewById(R.id.title1);
			holder.price1 = (TextView) convertView.findViewById(R.id.price1);
			holder.collection_tv = (TextView) convertView
					.findViewById(R.id.collection_tv);
			holder.lil1 = (LinearLayout) convertView.findViewById(R.id.lil1);
			// price2 and discount are looked up by their id names through MCResource at runtime
			// rather than through R constants.
			holder.price2 = (TextView) convertView.findViewById(MCResource.getInstance(context).getViewId("price2"));
			holder.discount = (TextView) convertView.findViewById(MCResource.getInstance(context).getViewId("discount"));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		try {
			bean = hotlist.get(position);
			// A fresh listener is created on each bind, so a recycled row's button acts on the
			// bean now shown in it.
			myCli = new MyCli(holder, bean, context);

			// 显示网络图片
			if (!TextUtils.isEmpty(bean.getGoods_thumb())) {
				// The background is cleared only when a thumbnail URL exists; loading, failure and
				// empty-URI cases show the load drawable set in options.
				holder.imgv1.setBackgroundDrawable(null);
				IApplication
						.getInstance()
						.imageLoader
						.displayImage(bean.getGoods_thumb(), holder.imgv1,
								options);
			}

			holder.title1.setText(bean.getGoods_name());
			holder.price1.setText("￥" + bean.getShop_price());
			// The promote price is written only when it is non-empty.
			if (!TextUtils.isEmpty(bean.getPromote_price())) {
				holder.price2.setText("￥" + bean.getPromote_price());
			}
			// 折扣
			if (!TextUtils.isEmpty(bean.getDiscount())) {
				// For example, discount "8.5" shows "8.5折" and hides the collect button for that
				// row.
				holder.discount.setText(bean.getDiscount() + "折");
				// 有折扣隐藏收藏按钮
				holder.collection_tv.setVisibility(View.GONE);
			}
			holder.collection_tv.setOnClickListener(myCli);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}

	class Holder {
		public TextView collection_tv, discount, price2;
		public TextView title1, price1;
		public ImageView imgv1;
		public LinearLayout lil1;
	}

	/**
	 * Serves as both the click listener and the HTTP callback. mContext and request come from
	 * MyOnClickListener.
	 */
	class MyCli extends MyOnClickListener {
		private Holder holder;
		private GoodsBean goodsBean;
		private HttpCallback httpCallback;

		public MyCli(Holder holder, GoodsBean bean, Context context) {
			this.holder = holder;
			// Passing itself as the callback makes every reply to its requests arrive in this
			// object's onFinish.
			httpCallback = this;
			mContext = context;
			goodsBean = bean;
		}

		@Override
		public void onClick(View v) {
			// 选择收藏
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
				// Login state comes from the "isLogion" flag and the user from "userid". The final
				// "status" argument is the name that onFinish receives as threadName.
				request = HttpFactory.getCollectStatus(v.getContext(),
						httpCallback, "collectstatus", IApplication
								.getInstance().getStrValue("userid"),
						goodsBean.getGoods_id(), "status");
				request.setDebug(true);
			} else {
				// 创建Dialog
				showDialog("登录之后才能操作收藏哦!", "去登录", null);
			}
		}

		@Override
		public void onFinish(boolean success, String respond, String threadName) {
			// The parent's handling runs first; the branches below act only on successful replies.
			super.onFinish(success, respond, threadName);
			if (success) {

				// 收藏状态
				if ("status".equals(threadName)) {
					// Replies of six characters or fewer are ignored: nothing is parsed and the
					// button is left unchanged.
					if (respond.length() > 6) {
						GoodsMainAdapter.this.resultBean = JSON.parseObject(respond, ResultBean.class);
						// The status number is stored as the bean's rec_id, and the delete request
						// later sends rec_id as the record to remove. For example, status 57 is
						// stored as rec_id "57", and the delete request then sends "57".
						goodsBean.setRec_id(String.valueOf(GoodsMainAdapter.this.resultBean
								.getStatus()));

						// Status 0 means not collected: the button shows "收藏" and the dialog
						// offers to add (is = true). Any other status shows collected and offers
						// to delete (is = false).
						switch (GoodsMainAdapter.this.resultBean.getStatus()) {
						case 0:
							collectsFail();
							showDialog(GoodsMainAdapter.this.resultBean.getMessage(), "我要收藏", true);
							break;

						default:
							collectsSuccess();
							showDialog(GoodsMainAdapter.this.resultBean.getMessage(), "我要删除", false);
							break;
						}

					}

				} else if ("add".equals(threadName)) {
					// 添加收藏
					if (respond.length() > 6) {
						GoodsMainAdapter.this.resultBean = JSON.parseObject(respond, ResultBean.class);
						// For the add reply, error 0 marks the item collected; any other value
						// only shows the failure toast.
						switch (GoodsMainAdapter.this.resultBean.getError()) {
						case 0:
							collectsSuccess();
							break;
						default:
							alertToast("收藏操作失败");
							break;
						}

					}
				} else if ("delete".equals(threadName)) {
					// 删除收藏

					if (respond.length() > 6) {
						GoodsMainAdapter.this.resultBean = JSON.parseObject(respond, ResultBean.class);
						// For the delete reply, error 0 marks the item uncollected and shows the
						// server's message.
						switch (GoodsMainAdapter.this.resultBean.getError()) {
						case 0:
							collectsFail();
							alertToast(GoodsMainAdapter.this.resultBean.getMessage());
							break;
						default:
							alertToast("收藏操作失败");
							break;
						}

					}
				}
			}
		}

		/**
		 * 显示未收藏状态
		 */
		private void collectsFail() {
			// The view tag records the state as a Boolean beside the text and icon.
			holder.collection_tv.setTag(false);
			holder.collection_tv.setText("收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(
							R.drawable.information_detail_collection_no),
					null, null, null);
		}

		/**
		 * 显示已收藏状态
		 */
		private void collectsSuccess() {
			holder.collection_tv.setTag(true);
			holder.collection_tv.setText("已收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(mContext
					.getResources().getDrawable(
							R.drawable.information_detail_collection_yes),
					null, null, null);
		}

		/**
		 * 
		 * @param contentS
		 *            提示内容
		 * @param cancelS
		 *            右侧按钮文字
		 * @param is
		 *            null 去登录，true 添加收藏，false 删除收藏
		 */
		private void showDialog(String contentS, String cancelS, final Boolean is) {
			// show() runs before setContentView so that the custom layout replaces the default
			// AlertDialog content instead of being replaced by it when the dialog is created.
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_main_select);
			TextView content = (TextView) window.findViewById(R.id.dialog_txt);
			content.setText(contentS);
			TextView ok = (TextView) window.findViewById(R.id.dialog_btn_left);
			// The left button only closes the dialog.
			ok.setText("什么也不做");
			TextView cancel = (TextView) window
					.findViewById(R.id.dialog_btn_right);
			cancel.setText(cancelS);

			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dlg.cancel();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With null the user is sent to LoginActivity. With true an add request goes
					// out with the goods id and "1". With false a delete request goes out with the
					// stored rec_id and an empty string.
					if (is == null) {// 去登录
						mContext.startActivity(new Intent(mContext,
								LoginActivity.class));
					} else {
						if (is) {
							request = HttpFactory
									.getAddCollect(v.getContext(),
											httpCallback, "jsoncollect",
											IApplication.getInstance()
													.getStrValue("userid"),
											goodsBean.getGoods_id(), "1", "add");
							request.setDebug(true);
						} else {
							// 删除收藏
							request = HttpFactory.getAddCollect(v.getContext(),
									httpCallback, "delcollect", IApplication
											.getInstance().getStrValue("userid"),
									goodsBean.getRec_id(), "", "delete");
							request.setDebug(true);
						}
					}
					// The dialog is closed after each of the three branches.
					dlg.cancel();
				}

			});
		}
	}

}
