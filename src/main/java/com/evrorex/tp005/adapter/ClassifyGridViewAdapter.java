/*
 * Fills a grid of category titles from ProductClassfyBean entries and flags the entry at the
 * selected index given to the constructor. getView reuses cells through Holder. It maps names
 * containing three suffixes to fixed labels and sets each bean's check flag to whether its
 * position equals clickItem. Any exception while binding is swallowed, and the cell is returned as
 * it stands. The constructor also initialises the image-loader singleton and options, and
 * Stringinsert replaces one character at an offset.
 */
package com.evrorex.tp005.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrorex.tp005.bean.ProductClassfyBean;
import com.zaldavo.templte.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.List;

public class ClassifyGridViewAdapter extends BaseAdapter {
	/**
	 * Index of the selected category. It is set only by the constructor.
	 */
	private int clickItem = 0;
	private LayoutInflater inflater;
	private List<ProductClassfyBean> list;/* 数据 */
	private Context context;/* 上下文 */
	private ProductClassfyBean bean;
	private ImageLoader imageLoader;/* 异步加载图片对象 */
	private DisplayImageOptions options;/* 异步加载图片对配置对象 */
	/**
	 * Label of the cell bound most recently. It is overwritten on each getView call.
	 */
	private String name;
	private String substring;

	/*
	 * 创建构造方法初始化数据
	 */
	public ClassifyGridViewAdapter(List<ProductClassfyBean> list, int clickItem, Context context) {
		this.list = list;
		this.clickItem = clickItem;
		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).build();
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config);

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
		// A null list reports 16 cells. Binding them fails on list.get inside the try below, so
		// each cell keeps its inflated layout.
		return (list == null ? 16 : list.size());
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

			convertView = inflater.inflate(R.layout.gv_item_classify, null);
			holder.titlel = (TextView) convertView.findViewById(R.id.titleleft);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		// Anything thrown while binding, including a null name or a null bean reaching setIscheck,
		// is caught and ignored.
		try {
			bean = list.get(position);
			if (bean != null) {
				// The first matching branch wins. For example, any name containing "/婚庆" shows as
				// "老酒/婚庆" whatever else it contains, and names matching no branch show unchanged.
				if(bean.getName().contains("/婚庆")){
					name="老酒/婚庆";
				}else if(bean.getName().contains("/啤酒")){
					name="养生/黄/啤酒";
				}else if(bean.getName().contains("/酒具")){
					name="酒具周边";
				}else{
					name=bean.getName();
				}
				holder.titlel.setText(name);
			}
			// 标记当前选中的类目
			if (position == clickItem) {
				// The selected cell's background is not touched here.
				bean.setIscheck(true);
			} else {
				// Only unselected cells get this dark gray background.
				holder.titlel.setBackgroundColor(Color.parseColor("#4C5157"));
				bean.setIscheck(false);
			}
		} catch (Exception e) {

		}
		return convertView;
	}

	/**
	 * Caches the title view, which is looked up once per inflated cell.
	 */
	class Holder {
		public TextView titlel;
		public ImageView iv_left;
	}
	/*
	 * 用插入的字符串替换指定位置的字符
	 */
	 public String Stringinsert( String str,  String insert,  int atOffset){
	        // Replaces the one character at atOffset, e.g. ("abcd", "X", 1) gives "aXcd". atOffset
	        // must be from 0 to str.length()-1, or substring throws.
	        String begin=str.substring(0, atOffset);//获取指定位置之前的字符串
	        String end=str.substring(atOffset+1,str.length());//获取指定位置之后的字符串
	        return begin+insert+end;
	    }
		
	
	
}
