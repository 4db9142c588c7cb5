/*
 * Lists goods at checkout, each row showing a name, a quantity, an image and a line total. The
 * type argument decides where the quantity comes from: "group" uses the single setsum for every
 * row, and anything else uses each bean's own shop_num. Images load through the ImageLoader
 * singleton, which the constructor initializes with a default configuration.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.bean.GoodsBean;
import com.evrorex.tp005.network.HttpType;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.text.DecimalFormat;
import java.util.List;

public class SettlementLVAdapter extends BaseAdapter {
	private List<GoodsBean> list;
	private Context context;
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private ImageLoader imageLoader;
	private String type;
	private int setsum;
	private GoodsBean bean;
	public SettlementLVAdapter(List<GoodsBean> list,String type,int setsum,Context context) {
		this.list=list;
		this.type=type;
		this.setsum=setsum;
		this.context=context;
		inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// ImageLoader.getInstance() returns the process-wide singleton, so this call configures
		// the same loader other code uses; the options show the load drawable while loading, on
		// failure and for an empty address.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
		imageLoader=ImageLoader.getInstance();
		imageLoader.init(config);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.load).showImageOnFail(R.drawable.load).imageScaleType(ImageScaleType.EXACTLY)
				.showImageForEmptyUri(R.drawable.load).cacheInMemory(true).cacheOnDisc(true)
				.displayer(new FadeInBitmapDisplayer(300)).imageScaleType(ImageScaleType.EXACTLY).build();
	}

	@Override
	public int getCount() {
		return list==null ? 0 :list.size();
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
		if(convertView==null){
			holder=new Holder();
			convertView=inflater.inflate(R.layout.lv_item_settlement, null);		
			holder.title=(TextView) convertView.findViewById(R.id.title);
			holder.price=(TextView) convertView.findViewById(R.id.price);
			holder.allsum=(TextView) convertView.findViewById(R.id.allsum);
			holder.allprice=(TextView) convertView.findViewById(R.id.allprice);
			holder.imgv=(ImageView) convertView.findViewById(R.id.imgv);
			convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// A null entry skips all binding, so the row keeps whatever its views already showed.
		bean=list.get(position);
		if(bean!=null){
			// The pattern has no required integer digit, so 37.5 formats as 37.50 but 0.5 formats
			// as .50.
			DecimalFormat df =new DecimalFormat(".00");
			holder.title.setText(bean.getGoods_name());
			// A group buy's quantity is the goodsnum its caller passes, not the bean's shop_num.
			int num = TextUtils.equals("group", type) ? setsum : bean.getShop_num();
			holder.allsum.setText(num+"");
			if(!TextUtils.isEmpty(bean.getGoods_price()+"")){
				// The line total is unit price times num; a price of 12.5 with num 3 shows ￥37.50.
				holder.allprice.setText("￥"+df.format(bean.getGoods_price()*num));
			}
			String image=bean.getGoods_thumb();
			if(!TextUtils.isEmpty(image)){
				// The layout background is cleared so it does not show behind the loaded image;
				// rows with no thumbnail make no image call at all.
				holder.imgv.setBackgroundDrawable(null);
				imageLoader.displayImage(HttpType.URL_IMG+image, holder.imgv, options);
			}
		}
		return convertView;
	}
	class Holder{
		private TextView title;
		private ImageView imgv;
		private TextView price;
		private TextView allsum;
		private TextView allprice;
	}
}
