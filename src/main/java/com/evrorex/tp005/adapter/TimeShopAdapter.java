/*
 * Binds a list of GroupPBean entries to list rows that show an image, a name, the shop price, the
 * promote price and a discount, and reuses row views through a Holder stored as each view's tag.
 * The inner MyCli click handler runs a favorite toggle. A click checks the login flag and asks the
 * server for the goods' status. The reply comes back through onFinish under the thread name
 * "status", "add" or "delete", updates the Holder's collection_tv, and opens a dialog whose right
 * button sends the add or delete request or opens LoginActivity. Every reply is parsed with
 * fastjson into the shared resultBean field.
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
import com.evrorex.tp005.bean.GroupPBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.MyOnClickListener;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class TimeShopAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private List<GroupPBean> hotlist;
	private DisplayImageOptions options;
	private GroupPBean bean;
	private MyCli myCli;
	private ResultBean resultBean;

	public TimeShopAdapter(List<GroupPBean> hotlist2, Context context) {
		super();
		this.hotlist = hotlist2;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Images use the load drawable as the stub, failure and empty-URI placeholder, are cached
		// in memory and on disk, and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.imageScaleType(ImageScaleType.EXACTLY).showImageForEmptyUri(R.drawable.load)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300)).imageScaleType(ImageScaleType.EXACTLY)
				.build();
	}

	@Override
	public int getCount() {
		return hotlist.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself rather than the GroupPBean, so callers that need the
		// bean must index hotlist directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent) {

		final Holder holder;

		// A new row inflates lt_lv_item and caches its child views in a Holder tag. A recycled row
		// reuses that Holder, so findViewById runs only once per inflated view.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.lt_lv_item, null);
			holder.imgv1 = (ImageView) convertView
					.findViewById(R.id.imgv1);
			holder.title1 = (TextView) convertView.findViewById(R.id.title1);
			holder.price1 = (TextView) convertView
					.findViewById(R.id.price1);
			holder.collection_tv = (TextView) convertView.findViewById(R.id.collection_tv);
			holder.lil1 = (LinearLayout) convertView.findViewById(R.id.lil1);
			// price2 and discount are looked up by name through MCResource instead of through
			// generated R ids.
			holder.price2 = (TextView) convertView.findViewById(MCResource.getInstance(context).getViewId("price2"));
			holder.discount = (TextView) convertView.findViewById(MCResource.getInstance(context).getViewId("discount"));
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Any exception while binding, such as a position outside hotlist, is printed, and the
		// view is returned as far as it was filled.
		try {
			bean = hotlist.get(position);
			if (!TextUtils.isEmpty(bean.getGroup_image())) {
				holder.imgv1.setBackgroundDrawable(null);
				IApplication.getInstance().imageLoader.displayImage(bean.getGroup_image(), holder.imgv1, options);
			}
			holder.title1.setText(bean.getGroup_name());
			// Concatenating the empty string makes the price a string, so a shop price of 88 shows
			// as ￥88.
			holder.price1.setText("￥" + "" + bean.getShop_price());
			if (!TextUtils.isEmpty(bean.getPromote_price()))
				holder.price2.setText("￥" + "" + bean.getPromote_price());
			// A discount of 8.5 shows as 8.5折. An empty discount or promote price leaves whatever
			// text the view already had.
			if (!TextUtils.isEmpty(bean.getDiscount()))
				holder.discount.setText(bean.getDiscount()+"折");


		} catch (Exception e) {
			e.printStackTrace();

		}
		return convertView;
	}

	/**
	 * Favorite handler for one row. It holds that row's Holder and goods and passes itself as the
	 * HTTP callback, so replies reach onFinish tagged with the thread name given to HttpFactory.
	 */
	class MyCli extends MyOnClickListener{
		private Holder holder;
		private HttpCallback httpCallback;
		private GoodsBean goodsBean;
		public MyCli(Holder holder, GoodsBean bean, Context context){
			this.holder = holder;
			httpCallback = this;
			mContext = context;
			goodsBean = bean;
		}
		@Override
		public void onClick(View v) {

			// Without the isLogion flag it shows the dialog with a null choice, so the right
			// button opens LoginActivity instead of sending a request.
			if(IApplication.getInstance().getBooleanValue("isLogion")){
				request = HttpFactory.getCollectStatus(v.getContext(), httpCallback, "collectstatus", IApplication.getInstance().getStrValue("userid"), goodsBean.getGoods_id(), "status");
				request.setDebug(true);
			}else {
				showDialog("登录之后才能操作收藏哦!", "去登录", null);
			}
		}
		@Override
		public void onFinish(boolean success, String respond, String threadName) {
			super.onFinish(success, respond, threadName);
			if(success){
				if("status".equals(threadName)){
					// Replies of six characters or fewer are ignored without being parsed.
					if (respond.length()>6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						// The status number is stored as rec_id and later sent as the id to
						// delete, so status 57 sets rec_id "57". Status 0 marks the goods not
						// collected and offers to add it. Any other value marks it collected and
						// offers removal.
						goodsBean.setRec_id(String.valueOf(resultBean.getStatus()));
						switch(resultBean.getStatus()){
							case 0:
								collectsFail();
								showDialog(resultBean.getMessage(), "我要收藏", true);
								break;
							default:
								collectsSuccess();
								showDialog(resultBean.getMessage(), "我要删除", false);
								break;
						}
					}
				}
				else if ("add".equals(threadName)) {
					if (respond.length()>6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						// Add and delete count as done only on error code 0. Any other code shows
						// a fixed failure toast.
						switch(resultBean.getError()){
							case 0:
								collectsSuccess();
								break;
							default:
								alertToast("收藏操作失败");
								break;
						}
					}
				}
				else if ("delete".equals(threadName)) {
					if (respond.length()>6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						switch(resultBean.getError()){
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
		/**
		 * The Boolean tag on collection_tv records the state that is shown, alongside its text and
		 * icon.
		 */
		private void collectsFail(){
			holder.collection_tv.setTag(false);
			holder.collection_tv.setText("收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.information_detail_collection_no),
					null, null, null);
		}
		private void collectsSuccess(){
			holder.collection_tv.setTag(true);
			holder.collection_tv.setText("已收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.information_detail_collection_yes),
					null, null, null);
		}

		/**
		 * The is argument decides what the right button does. Null opens login. True sends
		 * jsoncollect with group_id and type "2" under thread "add". False sends delcollect with
		 * rec_id under thread "delete". The dialog is then cancelled.
		 */
		private void showDialog(String contentS, String cancelS, final Boolean is){
			AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			// The dialog is shown before its window content is set, so the custom
			// dialog_main_select layout is what appears.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_main_select);
			TextView content = (TextView) window.findViewById(R.id.dialog_txt);
			content.setText(contentS);
			TextView ok = (TextView) window.findViewById(R.id.dialog_btn_left);
			ok.setText("什么也不做");
			final AlertDialog finalDlg = dlg;
			TextView cancel = (TextView) window.findViewById(R.id.dialog_btn_right);
			cancel.setText(cancelS);
			ok.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finalDlg.cancel();
				}
			});
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(is==null){
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					}
					else if(is)
					{
						request = HttpFactory.getAddCollect(v.getContext(), httpCallback, "jsoncollect", IApplication.getInstance()
								.getStrValue("userid"), goodsBean.getGroup_id(), "2", "add");

						request.setDebug(true);
					}else{
						request = HttpFactory.getAddCollect(v.getContext(), httpCallback, "delcollect", IApplication.getInstance()
								.getStrValue("userid"), goodsBean.getRec_id(), "", "delete");
						request.setDebug(true);
					}

					finalDlg.cancel();
				}
			});
		}
	}

	/**
	 * Cache of one row's child views, stored as the tag of each inflated row.
	 */
	class Holder {
		public LinearLayout lil1;
		public ImageView imgv1;
		public TextView title1;
		public TextView price1;
		public TextView price2;
		public TextView  collection_tv;
		public TextView discount;
	}
}
