/*
 * Binds GoodsBean entries of a time-limited sale to rows of lv_item_limittime, showing the image,
 * name, sale price, struck-through market price, a claimed-percent progress bar, and either a
 * countdown or an ended banner. The image url is the first non-null of the group image, thumbnail
 * and full image, prefixed with the image base url when it lacks it. Progress values come from
 * fixed arrays indexed by row position, not from the bean. The lose-time string drives the
 * countdown: an exact end marker shows the ended layout, and any other value is split into hours,
 * minutes and seconds.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.network.HttpType;
import com.evrorex.tp005.util.ImageLoadUtil;
import com.evrorex.tp005.util.MoneyUtils;
import com.zaldavo.templte.R;

import java.util.List;

public class LimitTimeLVAdapter extends BaseAdapter {
	private GoodsBean bean;
	private List<GoodsBean> hotlist;
	private Context context;
	private LayoutInflater inflater;
	private ImageLoadUtil loadUtil;
	private String image;
	/**
	 * Fixed progress values indexed by row position, repeating every five rows. progressMax is 100 for
	 * each entry, so a progress value reads directly as a percent.
	 */
	private int[] progress = { 45,100,32,49,68 };
	private int[] progressMax = { 100,100,100,100,100};
	public LimitTimeLVAdapter(List<GoodsBean> mList, Context context) {
		this.hotlist = mList;
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loadUtil = new ImageLoadUtil();
		
		
	}

	@Override
	public int getCount() {

		// hotlist must be non-null; the count is simply its size.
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
		
		if (convertView == null) {
			Holder holder = new Holder();
			convertView = inflater.inflate(R.layout.lv_item_limittime, null);
			holder.imgv=(ImageView)convertView.findViewById(R.id.imgv);
			holder.progressBar1=(ProgressBar)convertView.findViewById(R.id.progressBar1);
			holder.title_tv=(TextView)convertView.findViewById(R.id.title_tv);
			holder.discount_tv=(TextView)convertView.findViewById(R.id.discount_tv);
			holder.dismoney=(TextView)convertView.findViewById(R.id.dismoney);
			holder.alerend=(LinearLayout)convertView.findViewById(R.id.alerend);
			holder.llno=(LinearLayout)convertView.findViewById(R.id.llno);
			holder.yiq=(TextView)convertView.findViewById(R.id.yiq);
			
			holder.endtime_tv=(TextView)convertView.findViewById(R.id.endtime_tv);
			holder.hours=(TextView)convertView.findViewById(R.id.hours);
			holder.mm=(TextView)convertView.findViewById(R.id.mm);
			holder.ss=(TextView)convertView.findViewById(R.id.ss);
			
			convertView.setTag(holder);
		}
		Holder holder = (Holder) convertView.getTag();
		try {
			
			bean=hotlist.get(position);
			
			// Only a null value falls through to the next source; an empty group image is kept and
			// then hides the image view below.
			image = bean.getGroup_image();
			if (image==null){
				image = bean.getGoods_thumb();
				if (image==null){
					image = bean.getGoods_img();
				}				
			}
			if (TextUtils.isEmpty(image)) {
				holder.imgv.setVisibility(View.GONE);
			} else{
				// The check looks anywhere in the string, so a url already containing the base is
				// left alone, while "a.jpg" becomes URL_IMG + "a.jpg".
				if (!image.contains(HttpType.URL_IMG)) {
					image = HttpType.URL_IMG + image;
				}
				holder.imgv.setBackgroundDrawable(null);
				holder.imgv.setDrawingCacheEnabled(true);
				if (!TextUtils.isEmpty(image)) {
					holder.imgv.setDrawingCacheEnabled(false);
					// 异步加载网络图片
					loadUtil.display(image, holder.imgv,
							R.drawable.load);
				}
				holder.imgv.setVisibility(View.VISIBLE);
			}
			
			// Modulo wraps the position onto the five-entry arrays, so row 7 uses index 2, giving
			// max 100 and progress 32.
			holder.progressBar1.setMax(progressMax[position % progressMax.length]);
			holder.progressBar1.setProgress(progress[position % progress.length]);
			holder.title_tv.setText(bean.getGroup_name());
			holder.discount_tv.setText("¥"+MoneyUtils
					.getFormatMoney(bean.getShop_price()));
			holder.dismoney.setText("¥"+MoneyUtils.getFormatMoney(bean
					.getMarket_price()));
			// The same array value feeds the "已抢" label, so the bar and the percent text always
			// show the same figure.
			holder.yiq.setText("已抢"+progress[position % progress.length]+"%");
			
			// The market price is drawn with a line through it to set it apart from the sale price
			// beside it.
			holder.dismoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			// The end marker must match exactly. Any other value is split on ":" and needs three
			// parts, so "05:12:30" gives 05, 12 and 30. A null or shorter string throws and is
			// caught below.
			if(bean.getLose_time().equals("活动已结束")){
				holder.llno.setVisibility(View.GONE);
				holder.alerend.setVisibility(View.VISIBLE);
			}else{
				holder.llno.setVisibility(View.VISIBLE);
				holder.alerend.setVisibility(View.GONE);
				holder.hours.setText(bean.getLose_time().split(":")[0]);
				holder.mm.setText(bean.getLose_time().split(":")[1]);
				holder.ss.setText(bean.getLose_time().split(":")[2]);
			}
			
						
		} catch (Exception e) {
			// Exceptions are printed, and the partly bound row is still returned.
			e.printStackTrace();
		}
		return convertView;
	}

	class Holder {
		public ImageView imgv;
		public ProgressBar progressBar1;
		public TextView title_tv,discount_tv,dismoney,yiq;
		public TextView endtime_tv;
		public LinearLayout alerend,llno;
		public TextView hours,mm,ss;
	}

}
