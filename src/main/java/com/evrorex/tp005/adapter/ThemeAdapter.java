/*
 * Fills a list or grid with up to four theme cells, each showing a category image and name from a
 * ThemeHousBean. getView inflates one of two layouts chosen by i, keeps the looked-up child views
 * in a Holder stored as the view's tag, and hands the image URL to the application's shared image
 * loader. The nested MyCli drives a favourite toggle for one goods item. A click from a logged-in
 * user queries the collect status over HTTP, and onFinish routes each reply by its tag. The
 * resulting dialog then sends an add or delete request, and that reply updates the holder's
 * collection label.
 */
package com.evrorex.tp005.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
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
import com.evrorex.tp005.activity.LoginActivity;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.bean.ThemeHousBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.MyOnClickListener;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/*
 * 主题馆适配器
 * */
public class ThemeAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;

	private DisplayImageOptions options;
	private List<ThemeHousBean> hotlist;
	private Context context;
	private ThemeHousBean bean;
	private ResultBean resultBean;
	/**
	 * Layout selector set once in the constructor: 1 inflates ppzq_gv_item, any other value
	 * inflates lt_lv_item.
	 */
	private int i = 0;
	private MyCli myCli;
	public ThemeAdapter(List<ThemeHousBean> hotlist, int i, Context context) {
		System.out.println("=====================33");

		this.hotlist = hotlist;
		this.context = context;
		this.i = i;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Shared by every cell: the same load drawable appears while loading, on failure and for
		// an empty URI. Bitmaps are cached in memory and on disk and fade in over 300 ms.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.load).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();

	}

	@Override
	public int getCount() {

		// Shows exactly four cells when the list holds at least four themes and none otherwise.
		// For example, 3 themes give 0 cells and 10 give 4, so positions 0 to 3 always fall inside
		// the list.
		return hotlist.size() >= 4 ? 4 : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the ThemeHousBean, so a caller needing the item
		// must index hotlist.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// A view is inflated only when none is recycled; its children are kept in a Holder on the
		// tag so reused views skip findViewById.
		if (convertView == null) {
			holder = new Holder();
			if (i == 1) {
				convertView = inflater.inflate(R.layout.ppzq_gv_item, null);
			} else {
				convertView = inflater.inflate(R.layout.lt_lv_item, null);
			}

			holder.imgv1 = (ImageView) convertView.findViewById(R.id.imgv1);
			holder.title1 = (TextView) convertView.findViewById(R.id.title1);
			holder.collection_tv = (TextView) convertView
					.findViewById(R.id.collection_tv);
			holder.lil1 = (LinearLayout) convertView.findViewById(R.id.lil1);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		try {
			// bean is a field that every getView call overwrites, so it only ever holds the most
			// recently bound theme.
			bean = hotlist.get(position);
			// Clears any background left on a recycled image view before the loader shows the stub
			// and then the image.
			holder.imgv1.setBackgroundDrawable(null);
			IApplication.getInstance().imageLoader.displayImage(
					bean.getCategory_img(), holder.imgv1, options);
			holder.title1.setText(bean.getCat_name());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class Holder {
		public ImageView imgv1;
		public TextView title1;
		public TextView price2;
		public TextView collection_tv;
		public LinearLayout lil1;
	}
	
	/**
	 * Acts as its own HttpCallback, and each request carries a tag (status, add or delete) that
	 * onFinish uses to tell the replies apart. request and mContext are inherited from
	 * MyOnClickListener.
	 */
	class MyCli extends MyOnClickListener {
		private Holder holder;
		private HttpCallback httpCallback;
		private GoodsBean goodsBean;

		public MyCli(Holder holder,GoodsBean bean, Context context) {
			this.holder = holder;
			httpCallback = this;
			this.mContext = context;
			goodsBean = bean;
		}

		@Override
		public void onClick(View v) {
			// A logged-out user gets a dialog with a null flag, so its right button opens
			// LoginActivity instead of sending a request.
			if (IApplication.getInstance().getBooleanValue("isLogion")) {
				request = HttpFactory.getCollectStatus(v.getContext(),
						httpCallback, "collectstatus", IApplication
								.getInstance().getStrValue("userid"),
						goodsBean.getGoods_id(), "status");
				request.setDebug(true);
			} else {
				showDialog("登录之后才能操作收藏哦!", "去登录", null);
			}

		}

		@Override
		public void onFinish(boolean success, String respond, String threadName) {
			super.onFinish(success, respond, threadName);
			if (success) {
				if ("status".equals(threadName)) {// 查询收藏状态
					// Replies of six characters or fewer are ignored without parsing or any UI
					// change.
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						// The status number is stored as rec_id, and a later delete sends this
						// value; for example, status 1 sends "1".
						goodsBean.setRec_id(resultBean.getStatus() + "");
						// Status 0 offers adding (flag true); any other status offers deleting
						// (flag false).
						switch (resultBean.getStatus()) {
						case 0:// 0表示没有收藏
							collectsFail();
							showDialog(resultBean.getMessage(), "我要收藏", true);
							break;

						default:// 1表示已经收藏
							collectsSuccess();
							showDialog(resultBean.getMessage(), "我要删除", false);
							break;
						}

					}

				} else if ("add".equals(threadName)) {// 添加收藏
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						switch (resultBean.getError()) {
						case 0:
							collectsSuccess();
							break;
						default:
							alertToast("收藏操作失败");
							break;
						}

					}

				} else if ("delete".equals(threadName)) {// 删除收藏
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						// Error 0 flips the label back to not collected and toasts the server's
						// message; any other code toasts a fixed failure text.
						switch (resultBean.getError()) {
						case 0:
							collectsFail();
							alertToast(resultBean.getMessage());
							break;
						default:
							alertToast("收藏操作失败");
							break;
						}
					}
				}
			}
		}

		/******* 设置收藏失败后的显示的UI ********/
		private void collectsFail() {
			// Tag false, the plain label and the "no" icon on the left together mark the item as
			// not collected; collectsSuccess sets the opposite three.
			holder.collection_tv.setTag(false);
			holder.collection_tv.setText("收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(
							R.drawable.information_detail_collection_no),
					null, null, null);
		}

		/******* 设置收藏成功后的显示的UI ********/
		private void collectsSuccess() {
			holder.collection_tv.setTag(true);
			holder.collection_tv.setText("已收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(
							R.drawable.information_detail_collection_yes),
					null, null, null);
		}

		// 展示对话框
		private void showDialog(String contentS, String cancelS, final Boolean is) {
			// is selects the right button's action: null opens login, true sends an add for
			// goods_id, and false sends a delete for rec_id. The left button only dismisses.
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			// Shown before its content is replaced, because AlertDialog installs its own layout on
			// first show and would otherwise overwrite dialog_main_select.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_main_select);
			TextView content = (TextView) window.findViewById(R.id.dialog_txt);
			content.setText(contentS);
			TextView ok = (TextView) window.findViewById(R.id.dialog_btn_left);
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
					if (is == null) {
						mContext.startActivity(new Intent(mContext,
								LoginActivity.class));
					} else {
						if (is) {
							request = HttpFactory.getAddCollect(
									v.getContext(),
									httpCallback,
									"jsoncollect",
									IApplication.getInstance().getStrValue(
											"userid"), goodsBean.getGoods_id(),
									"1", "add");
							request.setDebug(true);
						} else {
							request = HttpFactory
									.getAddCollect(v.getContext(),
											httpCallback,
											"delcollect",
											IApplication.getInstance()
													.getStrValue("userid"),
											goodsBean.getRec_id(), "",
											"delete");
							request.setDebug(true);
						}
					}

					// Dismissed right after the request starts; the reply arrives later in
					// onFinish.
					dlg.cancel();
				}
			});
		}
	}
}
