/*
 * Fills each group-purchase row with its name, shop and market prices, a discount label computed
 * from those prices and an optional image, and opens the detail screen when a row is tapped. Every
 * bind also attaches a new MyCli to the row's collect view. When the app records a login, a tap
 * there asks the server for the collect status. The reply's thread name then routes to a dialog
 * that starts login or sends an add or delete request. The fields bean, resultBean and myCli are
 * overwritten on each bind or reply, so each holds only the most recent value.
 */
package com.evrorex.tp005.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.activity.GroupPurchaseDetailActivity;
import com.evrorex.tp005.activity.LoginActivity;
import com.evrorex.tp005.bean.GroupPBean;
import com.evrorex.tp005.bean.ResultBean;
import com.evrorex.tp005.network.HttpCallback;
import com.evrorex.tp005.network.HttpFactory;
import com.evrorex.tp005.util.MyOnClickListener;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class GroupListViewAdapter extends BaseAdapter {
	private ImageLoader imageLoader ;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	private List<GroupPBean> list;
	private Context context;
	/**
	 * Reassigned on every getView call, so it refers to the row bound last, not to any particular
	 * row.
	 */
	private GroupPBean bean;
	/**
	 * Written by any MyCli reply and shared by all rows' listeners.
	 */
	private ResultBean resultBean;
	private MyCli myCli;
	
	public GroupListViewAdapter(List<GroupPBean> list,Context context) {
		this.list=list;
		this.context=context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// ImageLoader is a process-wide singleton; this adapter initialises it with a default
		// configuration before any displayImage call.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
		// The load drawable is shown while loading, on failure and for an empty URI; images are
		// cached in memory and on disk and fade in over 300 ms.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.load).showImageOnFail(R.drawable.load)
		.imageScaleType(ImageScaleType.EXACTLY)
		.showImageForEmptyUri(R.drawable.load).cacheInMemory(true)
		.cacheOnDisc(true).displayer(new FadeInBitmapDisplayer(300))
		.imageScaleType(ImageScaleType.EXACTLY)
		.build();
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty.
		return list==null?0:list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the bean, so callers that need the data must read the
		// list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		// View lookups run and are cached in a Holder only for a freshly inflated view; a recycled
		// view reuses the Holder in its tag.
		if (convertView==null) {
			holder=new Holder();
			convertView=inflater.inflate(R.layout.lv_item, null);
			holder.title=(TextView) convertView.findViewById(R.id.title);
			holder.new_price=(TextView) convertView.findViewById(R.id.new_price);
			holder.old_price=(TextView) convertView.findViewById(R.id.old_price);
			holder.zhekou=(Button) convertView.findViewById(R.id.zhekou);
			holder.imgv=(ImageView) convertView.findViewById(R.id.imgv);
			holder.collection_tv=(TextView) convertView.findViewById(R.id.collection_tv);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		
		
		// The position must be within the list's current size or list.get throws, so the list must
		// match what getCount last reported.
		bean = list.get(position);
		myCli=new MyCli(holder,position,context);
		holder.collection_tv.setOnClickListener(myCli);
		if (bean!=null) {
			holder.title.setText(bean.getGroup_name());
			holder.new_price.setText("￥"+bean.getShop_price());
			holder.old_price.setText("￥"+bean.getMarket_price());
			// Sets the paint's flags to strike-through alone, replacing any it had, so the market
			// price is drawn crossed out.
			holder.old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG); 
			// Both prices must parse as numbers or parseDouble throws. Example: shop 80 and market
			// 120 give 0.666…; times 10 that is 6.666666666666667, and its first three characters
			// give 6.6, so the label is truncated, not rounded.
			double zhe=Double.parseDouble(bean.getShop_price())/Double.parseDouble(bean.getMarket_price());
			zhe=zhe*10;
			String s=String.valueOf(zhe).substring(0, 3);
			holder.zhekou.setText(s+"折");
			
			String image=bean.getGroup_image();
			// A row without an image URL hides the ImageView and a row with one makes it visible
			// again, which matters because views are recycled.
			if (!TextUtils.isEmpty(image)) {
				// Clears any background so only the loaded or placeholder image shows.
				holder.imgv.setBackgroundDrawable(null);
				imageLoader.displayImage(image, holder.imgv, options);
				holder.imgv.setVisibility(View.VISIBLE);
			}else{
				holder.imgv.setVisibility(View.GONE);
			}
		}
		
		// A fresh listener is set on every bind, capturing this row's position. It reads the list
		// at click time rather than the shared bean field, which by then holds whichever row was
		// bound last.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GroupPBean cb = list.get(position);
				Intent intent=new Intent(context, GroupPurchaseDetailActivity.class);
				intent.putExtra("title",cb.getGroup_name());
				intent.putExtra("id",cb.getGroup_id());
				context.startActivity(intent);
			}
		});
				
		return convertView;
	}
	
	class MyCli extends MyOnClickListener{

		private Holder holder;

		private HttpCallback httpCallback;

		private GroupPBean groupPBean;
		
		private int position;

		/**
		 * Captures the bean at construction, so later status replies write rec_id onto that same
		 * object.
		 */
		public MyCli(Holder holder,int position,Context context) {
			this.holder=holder;
			// The listener passes itself as the callback, so replies to its own requests arrive in
			// its onFinish.
			httpCallback=this;
			mContext=context;
			this.position=position;
			groupPBean=list.get(position);
		}
		
		@Override
		public void onClick(View v) {
			// Login state is the application's stored boolean under the key isLogion; the request
			// is tagged status so onFinish can route its reply.
			if(IApplication.getInstance().getBooleanValue("isLogion")){
				request = HttpFactory.getCollectStatus(v.getContext(),
						httpCallback, "collectstatus", IApplication.getInstance().getStrValue("userid"), groupPBean.getGroup_id(), "status");
				request.setDebug(true);
			}else{
				// A null third argument makes the dialog's right button open the login screen.
				showDialog("登录之后才能操作收藏哦!", "去登录", null);
			}
		}

		/**
		 * "status" stores the status as rec_id, which the delete request later sends, and offers to
		 * add (0) or to delete; "add" and "delete" show the server's message.
		 */
		@Override
		public void onFinish(boolean success, String respond, String threadName) {
			super.onFinish(success, respond, threadName);
			// Failed requests and responses of six characters or fewer are ignored with no message
			// shown.
			if (success && respond.length() > 6) {
				resultBean = JSON.parseObject(respond, ResultBean.class);
				if ("status".equals(threadName)) {
					groupPBean.setRec_id(String.valueOf(resultBean.getStatus()));
					if (resultBean.getStatus() == 0)
						showDialog(resultBean.getMessage(), "我要收藏", true);
					else
						showDialog(resultBean.getMessage(), "我要删除", false);
				} else {
					// Add and delete replies only show the server's message; the bean's rec_id is
					// not changed here.
					alertToast(resultBean.getMessage());
				}
			}
		}
		
		private void showDialog(String contentS,String cancelS,final Boolean is) {
			AlertDialog dlg = new AlertDialog.Builder(mContext)
					.create();
			// The custom layout is installed after show() because AlertDialog builds its own
			// content when first shown, which would replace a layout set earlier.
			dlg.show();
			Window window = dlg.getWindow();
			// custom dialog layout replaces the default dialog content
			window.setContentView(R.layout.dialog_main_select);		
			
			TextView content=(TextView) window.findViewById(R.id.dialog_txt);
			content.setText(contentS);
			
			TextView ok=(TextView) window.findViewById(R.id.dialog_btn_left);
			ok.setText("什么也不做");
			
			TextView cancel=(TextView) window.findViewById(R.id.dialog_btn_right);
			cancel.setText(cancelS);

			ok.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dlg.cancel();
				}
			});

			cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// The Boolean has three states: null opens login; true sends an add tagged add
					// with the group id; false sends a delete tagged delete with the rec_id stored
					// by the last status reply.
					if (is==null) {
						mContext.startActivity( new Intent(
								mContext, LoginActivity.class));
					}else if (is) {
						request = HttpFactory.getAddCollect(v.getContext(),
								httpCallback,"jsoncollect", IApplication.getInstance().getStrValue("userid"), groupPBean.getGroup_id(),"2","add");
						request.setDebug(true);
					}else {
						request = HttpFactory.getAddCollect(v.getContext(),
								httpCallback, "delcollect", IApplication.getInstance().getStrValue("userid"), groupPBean.getRec_id(), "","delete");
						request.setDebug(true);
					}
					// The dialog closes after whichever branch ran.
					dlg.cancel();
				}
			});
		}

	}
	
	/**
	 * Holds a row's view references so findViewById runs only when a view is first inflated.
	 */
	class Holder{
		public 	TextView title;
		public TextView new_price;
		public TextView old_price;
		public Button zhekou;
		public ImageView imgv;
		public TextView collection_tv;
	}

}
