/*
 * Binds a goods list in which each row shows a badge from the best, hot and new flags, the name, a
 * formatted price, an image chosen from up to three fields, and a follow label drawn from the
 * goods' rec_id. Each bind attaches a new MyCli to the follow label. With a stored login, a tap
 * requests the follow status; without one, it opens the login screen. onFinish routes replies by
 * thread name: a status reply immediately sends an add or a delete, and the add and delete replies
 * update the row's label and rec_id.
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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class IndexAdapter extends BaseAdapter{

	private List<GoodsBean> list;
	private Context context;
	private GoodsBean bean;
	private ResultBean resultBean;
	private MyCli myCli;
	private ImageLoader imageLoader ;
	private DisplayImageOptions options;
	private LayoutInflater inflater;
	/**
	 * id and image are scratch values rewritten on each bind, holding only the last row bound.
	 */
	private String id;
	private String image;
	
	public IndexAdapter(List<GoodsBean> list,Context context) {
		this.list=list;
		this.context=context;
		// Same loader setup as the group list: the shared ImageLoader is initialised here and the
		// load drawable is the placeholder for every state.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);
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
		// Returns the position, not the goods bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=null;
		if (convertView==null) {
			holder=new Holder();
			convertView=inflater.inflate(R.layout.index_newgoods, null);
			holder.title=(TextView) convertView.findViewById(R.id.title);
			holder.content=(TextView) convertView.findViewById(R.id.content);
			holder.collection_tv=(TextView) convertView.findViewById(R.id.collection_tv);
			holder.imgv=(ImageView) convertView.findViewById(R.id.imgv);
			holder.imgv1=(ImageView) convertView.findViewById(R.id.imgv1);
			convertView.setTag(holder);
		}else {
			holder=(Holder) convertView.getTag();
		}
		
		
		bean = list.get(position);
		// A new listener is made for every bind, capturing this position's bean and holder; it is
		// attached only if the bean is non-null.
		myCli=new MyCli(holder,position,context);
		if (bean!=null) {
			
			// Badge priority is best, then hot, then new. Only the exact string "1" counts, and
			// with no flag the badge view is hidden; it shows again for a row with a flag.
			holder.imgv1.setVisibility(View.VISIBLE);
			if(bean.getIs_best()!=null&&bean.getIs_best().equals("1")){
				holder.imgv1.setBackgroundResource(R.drawable.zyrx);
			}else if(bean.getIs_hot()!=null&&bean.getIs_hot().equals("1")){
				holder.imgv1.setBackgroundResource(R.drawable.rmbk);
			}else if(bean.getIs_new()!=null&&bean.getIs_new().equals("1")){
				holder.imgv1.setBackgroundResource(R.drawable.qctm);
			}else {
				holder.imgv1.setVisibility(View.GONE);
			}
			holder.title.setText(bean.getGoods_name());
			holder.content.setText("￥"+MoneyUtils.getFormatMoney(bean.getShop_price()));
			
			// Falls back to group_image, then goods_img, only when the previous field is null; an
			// empty thumb stops the chain and takes the no-image branch.
			image=bean.getGoods_thumb();
			if (image==null) {
				image=bean.getGroup_image();
				if (image==null) {
					image=bean.getGoods_img();
				}
			}
			if (!TextUtils.isEmpty(image)) {
				// Relative paths get the image base URL prepended; a value that already contains
				// it is left as is.
				if(!image.contains(HttpType.URL_IMG)){
					image=HttpType.URL_IMG + image;
				}
				holder.imgv.setBackgroundDrawable(null);
				imageLoader.displayImage(image, holder.imgv, options);
				holder.imgv.setVisibility(View.VISIBLE);
			}else{
				holder.imgv.setBackgroundResource(R.drawable.load);
				// drops the image a recycled row showed, or was loading, for its last goods
				imageLoader.displayImage(image, holder.imgv, options);
			}
		
			id=bean.getRec_id();
			System.out.println("是否被收藏=========="+id);
			// Any rec_id other than null, empty or "0" marks the row as followed, and the tag
			// mirrors that state.
			if (!TextUtils.isEmpty(id)&&!TextUtils.equals(id, "0")) {
				holder.collection_tv.setTag(true);
				holder.collection_tv.setText("已关注");
				holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.information_detail_collection_yes), null, null, null);
			} else {
				holder.collection_tv.setTag(false);
				holder.collection_tv.setText("关注");
				holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.drawable.information_detail_collection_no), null, null, null);
			}
			holder.collection_tv.setOnClickListener(myCli);
		}
				
		return convertView;
	}
	
	class Holder{
		public 	TextView title;
		public TextView content;
		public TextView collection_tv;
		public ImageView imgv;
		public ImageView imgv1;
	}
	
	class MyCli extends MyOnClickListener{

		private Holder holder;

		private HttpCallback httpCallback;

		private GoodsBean goodsBean;
		
		private int position;

		/**
		 * The holder captured here is the one collectsSuccess and collectsFail later update.
		 */
		public MyCli(Holder holder,int position,Context context) {
			this.holder=holder;
			httpCallback=this;
			mContext=context;
			this.position=position;
			goodsBean=list.get(position);
		}
		
		@Override
		public void onClick(View v) {
			if(IApplication.getInstance().getBooleanValue("isLogion")){
				request = HttpFactory.getCollectStatus(v.getContext(),
						httpCallback, "collectstatus", IApplication.getInstance().getStrValue("userid"), goodsBean.getGoods_id(), "status");
				request.setDebug(true);
			}else{
				// Unlike the group list, no dialog is shown; the login screen opens directly.
				Intent intent=new Intent(context, LoginActivity.class);
				context.startActivity(intent);
			}
		}
		
		@Override
		public void onFinish(boolean success, String respond,
				String threadName) {
			super.onFinish(success, respond, threadName);
			// Failed requests, and replies of six characters or fewer in every branch, change
			// nothing.
			if (success) {
				if("status".equals(threadName)){
					if (respond.length()>6) {
						resultBean=JSON.parseObject(respond,ResultBean.class);
						// The status value is stored as rec_id, and that is what a delete request
						// sends.
						goodsBean.setRec_id(String.valueOf(resultBean.getStatus()));
						// The label first shows the server's current state, then the toggle
						// starts: status 0 sends an add, any other status a delete. Example:
						// status 5 sets rec_id to "5", marks the row followed and sends a delete
						// with rec_id "5".
						switch (resultBean.getStatus()) {
						case 0:
							collectsFail();
							showDialog(resultBean.getMessage(), "我要关注", true);
							break;
						default:
							collectsSuccess();
							showDialog(resultBean.getMessage(), "我要删除", false);
							break;
						}
					}	
				}else if("add".equals(threadName)){
					if (respond.length()>6) {
						resultBean=JSON.parseObject(respond,ResultBean.class);
						switch (resultBean.getError()) {
						case 0:
							// On the next bind any value other than empty or "0" counts as
							// followed, so this literal keeps the row followed.
							goodsBean.setRec_id("Rec_id");
							collectsSuccess();
							break;
						default:
							alertToast("关注操作失败");
							break;
						}
					}	
				}else if("delete".equals(threadName)){
					if (respond.length()>6) {
						resultBean=JSON.parseObject(respond,ResultBean.class);
						switch (resultBean.getError()) {
						case 0:
							// "0" makes the next bind show the row as not followed.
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
		 * Shows the not-followed text and icon on the captured holder's label and sets its tag to
		 * false.
		 */
		private void collectsFail(){

			holder.collection_tv.setTag(false);
			holder.collection_tv.setText("关注");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.information_detail_collection_no), null, null,
					null);
		}
		
		/**
		 * Shows the followed text and icon on the captured holder's label and sets its tag to
		 * true.
		 */
		private void collectsSuccess(){
			holder.collection_tv.setTag(true);
			holder.collection_tv.setText("已关注");
			holder.collection_tv.setCompoundDrawablesWithIntrinsicBounds(
					mContext.getResources().getDrawable(R.drawable.information_detail_collection_yes), null, null,
					null);
		}
		
		/**
		 * No dialog is drawn here despite the name; the Boolean picks the action directly: null
		 * for login, true for an add with the goods id, false for a delete with the stored rec_id.
		 */
		private void showDialog(String contentS,String cancelS,final Boolean is) {
			if (is==null) {
				mContext.startActivity( new Intent(
						mContext, LoginActivity.class));
			}else if (is) {
				request = HttpFactory.getAddCollect(mContext,
						httpCallback,"jsoncollect", IApplication.getInstance().getStrValue("userid"), goodsBean.getGoods_id(),"1","add");
				request.setDebug(true);
			}else {
				request = HttpFactory.getAddCollect(mContext,
						httpCallback, "delcollect", IApplication.getInstance().getStrValue("userid"), goodsBean.getRec_id(), "","delete");
				request.setDebug(true);
			}
		}
	}
	
	
}
