/*
 * Shows a list of brands, each row holding a logo and a name. Logos load through the application's
 * shared image loader, using display options built once in the constructor. With those options the
 * load drawable stands in while loading, on failure and for an empty address, and images are
 * cached in memory and on disk and fade in over 300 ms.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evrorex.tp005.IApplication;
import com.evrorex.tp005.bean.PPSBean;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class PPTMNewAdapter extends BaseAdapter {
	private List<PPSBean> hotlist;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;

	public PPTMNewAdapter(List<PPSBean> hotlist , Context context) {
		this.hotlist = hotlist;
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		options = new DisplayImageOptions.Builder()
		.showStubImage(
				R.drawable.load)
				.showImageOnFail(R.drawable.load)
				.showImageForEmptyUri(R.drawable.load)
				.cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300))
				.imageScaleType(ImageScaleType.EXACTLY).build();

	}
	@Override
	public int getCount() {
		// A null list counts as empty.
		return hotlist==null? 0 :hotlist.size();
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
		// The Holder is made only when a row is inflated; below, it is always read back from the
		// tag, which covers both new and recycled rows.
		if(convertView==null){
			Holder holder=new Holder();	
			convertView = inflater.inflate(R.layout.pp_lv_item1, null);
			holder.imgv4 = (ImageView) convertView.findViewById(R.id.imgv4);
			holder.ppname = (TextView) convertView.findViewById(R.id.ppname);
			convertView.setTag(holder);
		}
		Holder	holder = (Holder) convertView.getTag();
		try{
			// Logo addresses are used as given, with no URL_IMG prefix.
			if(!TextUtils.isEmpty(hotlist.get(position).getBrand_logo())){
				IApplication.getInstance().imageLoader.displayImage(hotlist.get(position).getBrand_logo(), holder.imgv4, options);
			}else{
				// Shows the empty-address picture instead of a reused row's logo, even one still loading.
				IApplication.getInstance().imageLoader.displayImage(null, holder.imgv4, options);
			}
			holder.ppname.setText(hotlist.get(position).getBrand_name());
		}catch (Exception e){
			e.printStackTrace();
		}
		return convertView;
	}
	class Holder{
		private TextView ppname;	
		private LinearLayout linall;
		private ImageView imgv4;
	}
}
