/*
 * Feeds a list view with rows built from a list of ThemeHousBean, each row showing the category
 * image, loaded through the application's shared image loader, and the category name. Rows are
 * recycled with a holder kept in each view's tag. The inner MyCli click listener runs a collection
 * flow for one GoodsBean: it asks the server for the item's collect status, then opens a dialog
 * that adds, deletes or sends the user to log in. Server replies come back to its onFinish, which
 * tells them apart by a thread name.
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
import com.evrorex.tp005.activity.LoginActivity;
import com.evrorex.tp005.activity.MainActivity;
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

public class ThemeListViewAdapter extends BaseAdapter {
	/**
	 * Backing rows, read on every getCount and getView call, so it must be set, which only the
	 * list-and-Context constructor does.
	 */
	private List<ThemeHousBean> hotlist;
	private Context context;
	/**
	 * Overwritten with the current row's bean on each getView call; it carries nothing from one
	 * row to the next.
	 */
	private ThemeHousBean bean;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	/**
	 * Last parsed server reply, written by MyCli.onFinish and shared by every MyCli instance of
	 * this adapter.
	 */
	private ResultBean resultBean;
	private MyCli myCli;

	/**
	 * @ClassName: Holder
	 * @Description:界面控件
	 * 
	 */
	class Holder {
		/**
		 * Views of one inflated row; price2 is never assigned by getView, so it stays null.
		 */
		public ImageView imgv1;
		public TextView title1, price2,collection_tv;
		public LinearLayout lil1;
	}

	public ThemeListViewAdapter(List<ThemeHousBean> list, Context context) {
		
		super();
		System.out.println("=====================33");
		this.hotlist = list;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Pending, failed and empty-URI images all show the load drawable. Images are cached in
        // memory and on disk, fade in over 300 ms and are scaled to exactly the view's size.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.load)
                .showImageOnFail(R.drawable.load)
                .imageScaleType(ImageScaleType.EXACTLY)
                .showImageForEmptyUri(R.drawable.load).cacheInMemory(true)
                .cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
	}

	// Leaves every field unset.
	public ThemeListViewAdapter(List<GoodsBean> goodsList, MainActivity activity) {
	}

	@Override
	public int getCount() {

		return hotlist.size();

	}

	@Override
	public Object getItem(int position) {

		// Returns the position boxed as an Integer, not the ThemeHousBean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;

		// A null convertView means there is no recycled row. Inflate one, look up its views once
		// and store the holder as the tag, so a recycled row skips findViewById.
		if (convertView == null) {
			holder = new Holder();

			convertView = inflater.inflate(R.layout.ppzq_gv_item, null);
			holder.imgv1 = (ImageView) convertView.findViewById(R.id.imgv1);
			holder.title1 = (TextView) convertView.findViewById(R.id.title1);
			holder.collection_tv = (TextView) convertView.findViewById(R.id.collection_tv);
			holder.lil1 = (LinearLayout) convertView.findViewById(R.id.lil1);
			convertView.setTag(holder);
		} else {

			holder = (Holder) convertView.getTag();
		}
		// Any exception while binding is printed and swallowed, so that row comes back showing
		// whatever the recycled view last held.
		try {

			bean = hotlist.get(position);
			// An empty image URL shows the load drawable, so a recycled row drops the image of the
			// row it last showed.
			if (!TextUtils.isEmpty(bean.getCategory_img())) {
	    			// Clears any background first so only the loaded image or its stub shows.
	    			holder.imgv1.setBackgroundDrawable(null);
	    			IApplication.getInstance().imageLoader.displayImage(bean.getCategory_img(), holder.imgv1, options);
	    		} else {
	    			IApplication.getInstance().imageLoader.displayImage(null, holder.imgv1, options);
	    		}
			holder.title1.setText(bean.getCat_name() );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;

	}
	/**
	 * Collection toggle for one goods item. It keeps the row's holder so it can update
	 * collection_tv, and it is its own HTTP callback, so replies to its requests arrive in
	 * onFinish.
	 */
	class MyCli extends MyOnClickListener{
		private Holder holder;
		private HttpCallback httpCallback ;
		private GoodsBean goodsBean;
		public MyCli(final Holder holder,final GoodsBean bean,final Context context){
			this.holder = holder;
			this.httpCallback = this;
			this.mContext = context;
			this.goodsBean = bean;
		}
		@Override
		public void onClick(View v) {
			// Only a stored true isLogion flag starts the status request tagged "status";
			// otherwise the dialog is opened with a null choice, which leads to login.
			if(IApplication.getInstance().getBooleanValue("isLogion")){
				request = HttpFactory.getCollectStatus(v.getContext(), httpCallback, "collectstatus", IApplication.getInstance().getStrValue("userid"), goodsBean.getGoods_id(),"status");
				request.setDebug(true);
			}else{
				showDialog("登录之后才能操作收藏哦!", "去登录", null);
			}
		}
		
		@Override
		public void onFinish(boolean success, String respond, String threadName) {
			super.onFinish(success, respond, threadName);
			if (success) {
				if ("status".equals(threadName)) {
					// Replies of six characters or fewer are ignored with no UI change; for
					// example "{}", of length 2, is skipped.
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						// The status value is kept as rec_id, and the delete request later sends
						// it as the record id. Status 5 gives rec_id "5", marks the item collected
						// and offers deletion; status 0 marks it uncollected and offers to add it.
						goodsBean.setRec_id(String.valueOf(resultBean.getStatus()));
						switch (resultBean.getStatus()) {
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
				}else if("add".equals(threadName)){
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						// For add and delete replies, error 0 means success and any other code
						// shows a failure toast, leaving the label unchanged.
						switch (resultBean.getError()) {
						case 0://收藏成功
							collectsSuccess();
							break;
						
						default:
							alertToast("收藏操作失败");
							break;
						}
						
					}
				}else if("delete".equals(threadName)){
					if (respond.length() > 6) {
						resultBean = JSON.parseObject(respond, ResultBean.class);
						switch (resultBean.getError()) {
						case 0://取消成功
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

		private void collectsFail() {
			// The Boolean tag on collection_tv records the collected state next to its label and
			// icon.
			holder.collection_tv.setTag(false);
			holder.collection_tv.setText("收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.information_detail_collection_no),
					null, null, null);
		}

		private void collectsSuccess() {
			holder.collection_tv.setTag(true);
			holder.collection_tv.setText("已收藏");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.information_detail_collection_yes),
					null, null, null);
		}
		/**
		 * is picks the right-hand button's action: null opens LoginActivity, true sends an add
		 * request tagged "add", and false sends a delete request tagged "delete". The left button
		 * only closes the dialog.
		 */
		private void showDialog(String contentS, String cancelS, final Boolean is){
			final AlertDialog dlg = new AlertDialog.Builder(mContext).create();
			// show() runs before setContentView on the window, so the custom layout replaces the
			// content that the AlertDialog installs when it is first shown.
			dlg.show();
			Window window = dlg.getWindow();
			window.setContentView(R.layout.dialog_main_select);
			TextView content = (TextView) window.findViewById(R.id.dialog_txt);
			content.setText(contentS);
			TextView ok = (TextView) window.findViewById(R.id.dialog_btn_left);
			ok.setText("什么也不做");
			TextView cancel = (TextView) window.findViewById(R.id.dialog_btn_right);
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
					if(is==null){
						mContext.startActivity(new Intent(mContext, LoginActivity.class));
					}else{
						if(is){
							request = HttpFactory.getAddCollect(v.getContext(), httpCallback, "jsoncollect", IApplication.getInstance().getStrValue("userid"), goodsBean.getGoods_id(),"1", "add");
							request.setDebug(true);
						}else{
							request = HttpFactory.getAddCollect(v.getContext(), httpCallback, "delcollect", IApplication.getInstance().getStrValue("userid"),goodsBean.getRec_id(), "", "delete");
							request.setDebug(true);
						}
					}
					// The dialog closes after any right-button action; the request's reply arrives
					// later in onFinish.
					dlg.cancel();
				}
			});
		}
		
	}
}
