/*
 * Lists the goods of one order, each row showing a name, an image, a quantity or price line and a
 * review button. getView binds a row from the list entry at its position and attaches a new MyCli,
 * which opens EditAssessActivity with that entry and the adapter's order id. MyCli also serves as
 * the HTTP callback for favourite requests. onFinish dispatches on the request name, where a
 * "status" reply opens a dialog offering to add or remove the favourite. That dialog's button then
 * sends the matching add or delete request back to the same callback.
 */
package com.evrorex.tp005.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.activity.EditAssessActivity;
import com.evrorex.tp005.activity.LoginActivity;
import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.MyOnClickListener;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

/***
 * 订单详情页面下列表的适配器
 */
public class OrderDetailLVAdapter extends BaseAdapter {
	/**
	 * Passed unchanged to EditAssessActivity with every review click.
	 */
	private String order_id;
	private LayoutInflater inflater;
	private List<GoodsBean> list;
	private Context context;

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private String image;
	private String goods_name;

	/**
	 * bean, image and goods_name are overwritten on each getView call and only carry values within
	 * that call; resultBean is overwritten likewise by each onFinish branch.
	 */
	private GoodsBean bean;
	private ResultBean resultBean;
	public OrderDetailLVAdapter(List<GoodsBean> list,
			String order_id, Context context) {
		this.list = list;
		this.context = context;
		this.order_id = order_id;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// 创建ImageLoader实例
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				this.context).build();
		// ImageLoader.getInstance is a process-wide singleton, so init runs on the same instance
		// every time an adapter is built, using a default configuration built from this context.
		imageLoader = ImageLoader.getInstance();// 实例化universal图片加载工具
		imageLoader.init(config);
		// 用于显示图片的选项
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.load).cacheInMemory(true)
				.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();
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
		// Views are looked up once per inflated row and then reused through the tag.
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.lv_item_orderdetail, null);
			holder.title = (TextView) convertView.findViewById(R.id.title);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			holder.assess_bt = (Button) convertView.findViewById(R.id.assess_bt);
			holder.imgv = (ImageView) convertView.findViewById(R.id.imgv);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// The entry is read by position on every call, and the new MyCli captures that same entry
		// for the button.
		bean = list.get(position);
		myCli = new MyCli(holder, position, context);
		
		// A null entry skips all binding, so a recycled row keeps the previous entry's texts,
		// image and listener.
		if (bean != null) {
			goods_name = bean.getGoods_name();
			System.out.println("goods_name1++++++++++++"+goods_name);
			// Falls back to group_name only when goods_name is exactly "", so a group entry with
			// an empty goods_name shows its group name as the title.
			if (goods_name.equals("")) {
				goods_name = bean.getGroup_name();
				System.out.println("goods_name2++++++++++++"+goods_name);
			}
			holder.title.setText(goods_name);
			
			/** 这里是判断是否对商品进行了评论,并且据此在相应的按钮上显示相应的内容 **/
			if (TextUtils.isEmpty(bean.getComment_id())) {
				// An empty comment_id hides the button and shows the quantity. "0" shows the goods
				// price and any other id shows the shop price. Button text set in these branches
				// is replaced by the comment_id check below, so only visibility and the content
				// line stay.
				holder.assess_bt.setVisibility(View.GONE);
				holder.content.setText("数量:" + bean.getGoods_number());
			} else if (TextUtils.equals(bean.getComment_id(), "0")) {
				holder.assess_bt.setVisibility(View.VISIBLE);
				holder.assess_bt.setText("去评论");
				holder.content.setText("￥" + bean.getGoods_price());
			} else {
				holder.assess_bt.setVisibility(View.VISIBLE);
				holder.assess_bt.setText("已评论");
				holder.assess_bt.setClickable(false);
				holder.assess_bt.setFocusable(false);
				holder.content.setText("￥" + bean.getShop_price());
			}
			image = bean.getGoods_thumb();
			System.out.println("image++++++++++++"+image);
			// group_image is used only when goods_thumb is null; an empty thumb stays empty and
			// the image view is hidden below.
			if (image == null) {
				image = bean.getGroup_image();
				System.out.println("image++++++++++++"+image);
			}
			if (!TextUtils.isEmpty(image)) {
				// Clears any background drawable from the layout, then loads the relative path
				// prefixed with HttpType.URL_IMG.
				holder.imgv.setBackgroundDrawable(null);
					imageLoader.displayImage(HttpType.URL_IMG
									+ image,
							holder.imgv, options);
					holder.imgv.setVisibility(View.VISIBLE);
			}else{
				holder.imgv.setVisibility(View.GONE);
			}
			/** comment_id==0代表未评价 **/
			if (!TextUtils.isEmpty(bean.getComment_id())&&!TextUtils.equals(bean.getComment_id(), "0")) {
				// The tag records whether comment_id marks the item reviewed, meaning it is
				// non-empty and not "0".
				holder.assess_bt.setTag(true);
				holder.assess_bt.setText("已评价");
			} else {
				holder.assess_bt.setTag(false);
				holder.assess_bt.setText("评价");
			}
			// Each bound row gets a listener tied to its current position, so a recycled row does
			// not keep the previous entry's click target.
			holder.assess_bt.setOnClickListener(myCli);
		}
		return convertView;
	}

	/** 列表里评价按钮实现界面跳转事件 **/
	private MyCli myCli;

	/**
	 * Serves as both the review click handler and the callback for the favourite requests;
	 * mContext, request, alertToast and the base onFinish come from MyOnClickListener.
	 */
	class MyCli extends MyOnClickListener {
		private Holder holder;
		private int position;
		private GoodsBean goodsBean;
		private HttpCallback httpCallback;

		public MyCli(Holder holder, int position, Context context) {
			this.holder = holder;
			// Stored so the anonymous dialog listener can pass this MyCli as the request callback,
			// since inside that listener this refers to the listener itself.
			this.httpCallback = this;
			this.mContext = context;
			this.position = position;
			// The entry is captured when the listener is made, and rec_id updates in onFinish are
			// written to this same bean object in the list.
			goodsBean = list.get(position);
		}

		@Override
		public void onClick(View v) {
				// Uses the clicked view's context, not mContext; putting goodsBean as an extra
				// requires GoodsBean to be Serializable or Parcelable.
				Intent mIntent = new Intent(v.getContext(),
						EditAssessActivity.class);
				mIntent.putExtra("goodsBean", goodsBean);
				mIntent.putExtra("order_id", order_id);
				v.getContext().startActivity(mIntent);
		}

		@Override
		public void onFinish(boolean istrue, String respond, String threadName) {
			super.onFinish(istrue, respond, threadName);
			// Replies from failed requests are ignored, and any reply of six characters or fewer
			// is skipped before parsing.
			if (istrue) {
				if ("status".equals(threadName)) {
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond,
								ResultBean.class);
						// The status number is stored as rec_id text, so status 5 becomes "5",
						// which the delete request later sends; status 0 offers adding, and any
						// other value offers deleting.
						goodsBean.setRec_id(String.valueOf(resultBean
								.getStatus()));
						switch (resultBean.getStatus()) {
						case 0:
							showDialog(resultBean.getMessage(),
									"我要收藏", true);
							break;
						default:
							// 代表商品已经收藏
							showDialog(resultBean.getMessage(),
									"我要删除", false);
							break;
						}
					}
				} else if ("add".equals(threadName)) {
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond,
								ResultBean.class);
						switch (resultBean.getError()) {
						case 0:
							// A successful add stores the literal text "Rec_id" rather than an id
							// taken from the reply.
							goodsBean.setRec_id("Rec_id");
							break;
						default:
							alertToast("收藏操作失败");
							break;
						}
					}
				} else if ("delete".equals(threadName)) {
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond,
								ResultBean.class);
						switch (resultBean.getError()) {
						case 0:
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

		/** 收藏与取消收藏的对话框 **/
		private void showDialog(String contentS, String cancelS, final Boolean is) {
			/** 创建收藏与取消收藏的对话框 **/
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			// show comes before setContentView because AlertDialog installs its own layout when
			// first shown, which would replace any content set earlier.
			dlg.show();
			final Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_main_select);

			/** 对话框里的提示内容 **/
			TextView content = (TextView) window.findViewById(R.id.dialog_txt);
			content.setText(contentS);

			/** 不执行任何操作 **/
			TextView ok = (TextView) window.findViewById(R.id.dialog_btn_left);
			ok.setText("什么也不做");

			/** 执行收藏或者取消收藏操作 **/
			TextView cancel = (TextView) window
					.findViewById(R.id.dialog_btn_right);
			cancel.setText(cancelS);
			ok.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					dlg.cancel();
				}
			});
			cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The only callers, both in onFinish, pass true or false, so this login branch
					// runs only if a null is passed.
					if (is == null) {
						/** 去登陆界面 **/
						mContext.startActivity(new Intent(mContext,
								LoginActivity.class));
					} else {
						if (is) {
							// Adds goods_id through "jsoncollect" with "1"; the last argument
							// matches the "add" threadName that onFinish checks.
							request = HttpFactory.getAddCollect(
									v.getContext(), httpCallback, "jsoncollect",
									IApplication.getInstance()
											.getStrValue("userid"),
									goodsBean.getGoods_id(), "1", "add");
							request.setDebug(true);
						} else {
							// Deletes by the rec_id stored earlier, passing an empty fourth
							// argument and the name "delete" that onFinish checks.
							request = HttpFactory.getAddCollect(
									v.getContext(), httpCallback, "delcollect",
									IApplication.getInstance()
											.getStrValue("userid"),
									goodsBean.getRec_id(), "", "delete");
							request.setDebug(true);
						}
					}
					// The dialog closes after either branch without waiting for the reply.
					dlg.cancel();
				}
			});
		}
	}

	class Holder {
		public TextView title;
		public TextView content;
		public ImageView imgv;
		/**
		 * Private, but getView can still reach it because Holder is nested in the adapter.
		 */
		private Button assess_bt;
	}
}
